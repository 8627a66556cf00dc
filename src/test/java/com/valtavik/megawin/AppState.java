package com.valtavik.megawin;

import com.pribenia.androidplugin.PluginActivity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import vn.soldavio.tracking.SoldaVioTracking;

public final class AppState {
	/** Robolectric keeps statics between tests: clears what App, the SDK and the game keep. */
	public static void reset() throws Exception {
		// The SDK's singleton field is private, so reflection clears it. The next getInstance then
		// builds a fresh one.
		Field instance = SoldaVioTracking.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		SoldaVioTracking.queues = null;
		PluginActivity.soldaVioTracking = null;
		PluginActivity.sActive = false;
		PluginActivity.regid = "";
		Config.utm_source = "";
		Config.utm_medium = "";
	}

	/** Runs the main looper until what background threads do makes done true, for 10 s at most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// 200 rounds with a 50 ms sleep gives the 10 s limit. Each round runs main-looper work
		// that background threads posted.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not done within 10 s");
	}
}
