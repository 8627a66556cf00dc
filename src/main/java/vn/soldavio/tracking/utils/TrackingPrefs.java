/*
 * Wraps the app's default SharedPreferences with typed access to the tracking keys. Each instance
 * opens its own Editor, and the setters commit immediately. ReferrerReceiver and TrackingTask also
 * write through the public editor with literal key strings, which must stay identical to the ones
 * held here.
 */
package vn.soldavio.tracking.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class TrackingPrefs {
	SharedPreferences prefs = null;
	public SharedPreferences.Editor editor = null;

	private final String keyFirstLaunch = "vn.mword.sdk.tracking::firstlaunch";
	private final String keyTimeoutTrack = "vn.mword.sdk.tracking::timeouttrack";
	private final String keyReferrer = "vn.mword.sdk.tracking::referrer";

	private final String keyAdvertiserId = "vn.mword.sdk.tracking::advertiserId";

	public TrackingPrefs(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// One Editor serves all setters of this instance; each commit writes everything put on it
		// so far, including puts made directly by callers.
		editor = prefs.edit();
	}

	public final boolean getBoolean(String key) {
		// Keys that have never been written read as true.
		return prefs.getBoolean(key, true);
	}

	public final boolean isFirstLaunch() {
		// Stays true until TrackingTask writes false after an install reply with status 200.
		return prefs.getBoolean(keyFirstLaunch, true);
	}

	public final long getTimeoutTrack() {
		// Returns 0 when never set; TrackingTask treats that as too old to send an open event.
		return prefs.getLong(keyTimeoutTrack, 0);
	}

	public final void setTimeoutTrack(long value) {
		editor.putLong(keyTimeoutTrack, value);
		editor.commit();
	}

	public final String getReferrer() {
		// Returns null when never set, unlike getAdvertiserId, which defaults to the empty string.
		return prefs.getString(keyReferrer, null);
	}

	public final String getAdvertiserId() {
		return prefs.getString(keyAdvertiserId, "");
	}

	public final void setAdvertiserId(String value) {
		editor.putString(keyAdvertiserId, value);
		editor.commit();
	}
	
	
	public final void setRunning(boolean isRunning) {
		editor.putBoolean("vn.mword.sdk.tracking::is_running", isRunning);
		editor.commit();
	}
	
	public final String getServerTimestamp() {
		return prefs.getString("vn.mword.sdk.tracking::server_timestamp", null);
	}
	
	
}
