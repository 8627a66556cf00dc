/*
 * Stand-in for the Android support library's WakefulBroadcastReceiver, which
 * no registry here serves: starts a service while holding a partial wake lock,
 * which the service releases with completeWakefulIntent.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";
	private static final Map<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
	private static int nextId = 1;

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (wakeLocks) {
			int id = nextId++;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName comp = context.startService(intent);
			if (comp != null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
						"wake:" + comp.flattenToShortString());
				// Acquired with no timeout, unlike the support library, which lets the lock lapse
				// by itself after 60 seconds.
				wakeLock.acquire();
				wakeLocks.put(id, wakeLock);
			}
			return comp;
		}
	}

	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		synchronized (wakeLocks) {
			PowerManager.WakeLock wakeLock = wakeLocks.remove(id);
			if (wakeLock == null) {
				return false;
			}
			wakeLock.release();
			return true;
		}
	}
}
