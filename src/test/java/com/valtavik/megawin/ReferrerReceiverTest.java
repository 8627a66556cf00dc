/*
 * Sends INSTALL_REFERRER broadcasts and checks that the utm_source and utm_medium parts are stored
 * in the CASINO_REFEERER preferences. It also checks that the SDK keeps only the first referrer,
 * and that the install request reaching the TrackingServer carries it.
 */
package com.valtavik.megawin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.soldavio.tracking.server.TrackingServer;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {
	private static final String FIRST = "utm_source=google&utm_medium=cpc";

	@After
	public void tearDown() throws Exception {
		AppState.reset();
	}

	private static void deliver(Context app, String referrer) {
		// The referrer goes in the referrer extra, and the main looper is idled so the receivers
		// run before the asserts.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void referrerIsKeptOnceAndSentWithTheInstall() throws Exception {
		TrackingServer server = new TrackingServer(0);
		System.setProperty("tracking.url", server.url());
		Context app = RuntimeEnvironment.getApplication();
		try {
			deliver(app, FIRST);
			SharedPreferences casino = app.getSharedPreferences(Config.CASINO_REFEERER, Context.MODE_PRIVATE);
			assertEquals("google", casino.getString("utm_source", null));
			assertEquals("cpc", casino.getString("utm_medium", null));

			// A second referrer with other values arrives, yet the SDK's stored referrer must
			// still be the first.
			deliver(app, "utm_source=other&utm_medium=banner");
			SharedPreferences sdk = PreferenceManager.getDefaultSharedPreferences(app);
			assertEquals(FIRST, sdk.getString("vn.mword.sdk.tracking::referrer", null));

			// The install request goes out off the main thread, so await waits for the server to
			// record one.
			AppState.await(() -> !server.received.isEmpty());
			assertEquals("install", server.received.get(0).get("event_type"));
			assertEquals(FIRST, server.received.get(0).get("referrer"));
		} finally {
			server.stop();
		}
	}
}
