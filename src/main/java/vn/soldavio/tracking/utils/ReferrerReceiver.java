/*
 * Handles an install-referrer broadcast. The first one that arrives while no referrer is stored
 * saves the referrer extra. On first launch with a network, it also schedules an install-tracking
 * TrackingTask on a single-thread scheduler, which the task shuts down after running.
 */
package vn.soldavio.tracking.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ReferrerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle extras = intent.getExtras();
		
		TrackingPrefs prefs = new TrackingPrefs(context);

		if (extras != null && TrackingUtils.isNullOrEmpty(prefs.getReferrer())) {

			String referrer = extras.getString("referrer");
			Log.w("ReferReceiver", "ref " + referrer);
			//chỉ lưu lần đầu
			prefs.editor.putString("vn.mword.sdk.tracking::referrer", referrer);
			prefs.editor.commit();
			
			if (prefs.isFirstLaunch()) {
				// getAdvertiserId returns "" when the id was never stored, so the delay is 3500 ms
				// until a TRACK_NONE task has saved the id, and 1000 ms after that.
				long time = TrackingUtils.isNullOrEmpty(prefs.getAdvertiserId()) ? 3500 : 1 * 1000;
				TrackType type = TrackType.TRACK_INSTALL;

				// Without a network, no install task is scheduled here.
				if (TrackingUtils.isNetworkAvailable(context)) {
					ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

					// The executor is passed in so TrackingTask can shut it down after running,
					// which ends the scheduler's thread.
					executorService.schedule(new TrackingTask(context, type, null, null, executorService), time,
							TimeUnit.MILLISECONDS);
				}

			}
		}
	}

}
