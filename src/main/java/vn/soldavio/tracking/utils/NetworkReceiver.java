/*
 * Reacts to connectivity broadcasts. When a network is available and SoldaVioTracking.queues holds
 * work, it creates a ThreadPoolExecutor backed by that shared queue and starts a core thread,
 * which then pulls the queued tasks. register must be called to receive broadcasts; unregister
 * stops them and shuts the executor down.
 */
package vn.soldavio.tracking.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import vn.soldavio.tracking.SoldaVioTracking;

public class NetworkReceiver extends BroadcastReceiver {

	private ThreadPoolExecutor executor;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TrackingUtils.isNetworkAvailable(context)) {
			System.out.println("Internet");
			if (SoldaVioTracking.queues != null && SoldaVioTracking.queues.size() > 0) {
				System.out.println("receiver queue " + SoldaVioTracking.queues.size());
				TrackingPrefs prefs = new TrackingPrefs(context);
				// The executor is kept across broadcasts and recreated only after unregister has
				// shut it down.
				if (executor == null || executor.isShutdown()) {
					// Tasks already in the queue are not started by the constructor; a worker
					// takes them only after a core thread is started below. Threads above the
					// single core thread end after 60 idle seconds.
					executor = new ThreadPoolExecutor(1, 2, 60L, TimeUnit.SECONDS, SoldaVioTracking.queues);
				}
				// On a first launch with no stored referrer, the start is delayed by 15000 ms. new
				// Handler() binds to the looper of the calling thread, which is where onReceive
				// runs.
				if (TrackingUtils.isNullOrEmpty(prefs.getReferrer()) && prefs.isFirstLaunch()) {
					// no referrer yet on first launch: delay the queued work
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							executor.prestartCoreThread();
						}
					}, 15000);

				} else {
					// prestartCoreThread starts at most one core thread; it returns false and does
					// nothing if one is already running.
					executor.prestartCoreThread();
				}

			}
		}
	}

	public final void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(this, filter);
	}

	public final void unregister(Context context) {
		// unregisterReceiver throws if this receiver was not registered with register first.
		context.unregisterReceiver(this);
		if (executor != null) {
			try {
				executor.shutdown();
				// shutdown still lets workers drain the shared queue; the wait is capped at 2
				// seconds and does not cancel running tasks.
				executor.awaitTermination(2, TimeUnit.SECONDS);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
