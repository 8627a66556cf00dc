package vn.soldavio.tracking.utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import vn.soldavio.tracking.request.HttpResponse;

/**
 * Runnable that performs one tracking action chosen by TrackType. Install, open and event requests
 * go through TrackingUtils.buildTrackingRequest, while NONE looks up the advertising id and stores
 * it. Install skips the request while a persisted running flag is set, and marks first launch done
 * on a 200 reply. Response bodies may record the server time and udid once. When given an
 * executor, the task shuts it down at the end, so a single-use scheduler thread ends.
 */
public final class TrackingTask implements Runnable {

	private Context context;
	private TrackType type = TrackType.NONE;
	private String eventName;
	private String eventData;

	private ExecutorService executor;

	public TrackingTask(Context context, TrackType trackType, String name, String data, ExecutorService executor) {
		this.context = context;
		this.type = trackType;
		this.eventName = name;
		this.eventData = data;
		this.executor = executor;
	}

	@Override
	public final void run() {
		TrackingPrefs prefs = new TrackingPrefs(context);
		HttpResponse response;
		switch (type) {
		case TRACK_INSTALL:
			// is_running defaults to false, but it is cleared only on failure, so after a
			// successful install every later TRACK_INSTALL task takes the cancel branch.
			if (!prefs.prefs.getBoolean("vn.mword.sdk.tracking::is_running", false)) {
				prefs.setRunning(true);
				response = TrackingUtils.buildTrackingRequest(context, "install", null, null);
				if (response != null) {
					DebugLog.trace();
					System.out.println("trackingInstall " + response.statusCode);
					// Only 200 counts as success. Setting firstlaunch to false ends
					// NetworkReceiver's 15 s delay and stops ReferrerReceiver from scheduling
					// installs.
					if (response.statusCode == 200) {
						prefs.editor.putBoolean("vn.mword.sdk.tracking::firstlaunch", false);
						prefs.editor.commit();
						DebugLog.trace();
						storeServerInfo(context, response.body);

					} else {
						// Resetting the timeout to 0 and clearing the running flag lets a later
						// install attempt run.
						prefs.setTimeoutTrack(0);
						prefs.setRunning(false);
					}

				} else {
					prefs.setTimeoutTrack(0);
					prefs.setRunning(false);
				}
			}
			else {
				DebugLog.log("TrackDataRunable", "trackingInstall cancel");
			}
			break;
		case TRACK_OPEN:

			// The 30L literal keeps the limit in long arithmetic; 30 days is 2,592,000,000 ms,
			// which overflows int. With the default timeout of 0, the interval equals the current
			// epoch time, far above that limit, so no open request is sent.
			long intervalTime = System.currentTimeMillis() - prefs.getTimeoutTrack();
			if (intervalTime <= 30L * 24 * 3600 * 1000) {
				response = TrackingUtils.buildTrackingRequest(context, "open", null, null);
				if (response != null) {
					DebugLog.trace();
					System.out.println("trackingOpen " + response.statusCode);
					DebugLog.trace();
					storeServerInfo(context, response.body);
				}
			}
			break;
		case TRACK_EVENT:
			response = TrackingUtils.buildTrackingRequest(context, "event", eventName, eventData);
			if (response != null) {
				DebugLog.trace();
				System.out.println("trackingEvent " + response.statusCode);
				DebugLog.trace();
				storeServerInfo(context, response.body);
			}
			break;
		case NONE:
			// The stored id later decides the 1000 ms or 3500 ms install delay in
			// ReferrerReceiver.
			String advertiserId = TrackingUtils.getAdvertisingId(context);
			System.out.println("id " + advertiserId);
			prefs.setAdvertiserId(advertiserId);
			
			break;

		default:
			break;
		}

		// The executor is shut down after this task has finished; tasks it had already accepted
		// still run.
		if (executor != null) {
			executor.shutdown();
		}
	}

	private static void storeServerInfo(Context context, String responseBody) {

		try {
			TrackingPrefs prefs = new TrackingPrefs(context);
			// The body is parsed only while no server timestamp is stored, so the first response
			// containing "time" fixes it. If a body has "udid" but no "time", later responses can
			// overwrite the udid. Any parse error is swallowed by the catch below.
			if (TrackingUtils.isNullOrEmpty(prefs.getServerTimestamp()) && !TrackingUtils.isNullOrEmpty(responseBody)) {
				JSONObject jsonObj = new JSONObject(responseBody);

				String timestamp = null;
				String udid = null;

				if (jsonObj.has("time")) {
					timestamp = jsonObj.getString("time");
					prefs.editor.putString("vn.mword.sdk.tracking::server_timestamp", timestamp);
					prefs.editor.commit();
				}

				if (jsonObj.has("udid")) {
					udid = jsonObj.getString("udid");
					prefs.editor.putString("vn.mword.sdk.tracking::server_uid", udid);
					prefs.editor.commit();
				}

			}

		} catch (Exception e) {
		}
	}

}
