/*
 * Runs the app's start once against a local TrackingServer and prints what happened, asserting
 * nothing itself. tracking.url points the SDK at the server, and a connectivity broadcast plus the
 * activity's launch start the SDK. The main looper's clock then moves 16 s, and AppState.await
 * waits until background work stores the server uid. The printout lists each request the server
 * received and the values the app kept.
 */
package com.valtavik.megawin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pribenia.androidplugin.PluginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.soldavio.tracking.server.TrackingServer;

/**
 * The start: run with mvn -q test -Dtest=Launch. Plays Android's part only: the
 * network comes up, the game's activity is launched, the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void launch() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		// Port 0 lets the system pick a free port, which url() reports.
		TrackingServer server = new TrackingServer(0);
		System.setProperty("tracking.url", server.url());
		System.out.println("== tracking server stand-in at " + server.url());

		// A sticky broadcast is also delivered to receivers registered later, so those the
		// activity registers still see the network as up.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Robolectric.buildActivity(PluginActivity.class).setup();
		System.out.println("== PluginActivity launched, in the foreground: " + PluginActivity.sActive
				+ ", SDK handed on: " + PluginActivity.soldaVioTracking);

		// idleFor advances the looper's clock and runs main-thread work posted with delays of up
		// to 16 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		AppState.await(() -> prefs.contains("vn.mword.sdk.tracking::server_uid"));

		for (java.util.Map<String, String> request : server.received) {
			System.out.println("== the server got " + request.get("event_type") + " from "
					+ request.get("package_name") + " (advertising_id " + request.get("advertising_id") + ")");
		}
		System.out.println("== the app stored: server time "
				+ prefs.getString("vn.mword.sdk.tracking::server_timestamp", null) + ", udid "
				+ prefs.getString("vn.mword.sdk.tracking::server_uid", null) + ", first launch "
				+ prefs.getBoolean("vn.mword.sdk.tracking::firstlaunch", true));
		server.stop();
	}
}
