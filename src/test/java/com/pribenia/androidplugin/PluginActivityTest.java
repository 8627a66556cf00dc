/*
 * Checks that launching PluginActivity leaves PluginActivity.soldaVioTracking holding the SDK
 * instance getInstance returns for the App. It also checks that sActive follows the activity
 * through resume, pause and resume again.
 */
package com.pribenia.androidplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtavik.megawin.App;
import com.valtavik.megawin.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vn.soldavio.tracking.SoldaVioTracking;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
	@After
	public void tearDown() throws Exception {
		AppState.reset();
	}

	@Test
	public void startHandsTheSdkOnAndTracksTheForeground() {
		// The cast holds only when Robolectric's application class is App.
		App app = (App) RuntimeEnvironment.getApplication();
		ActivityController<PluginActivity> game = Robolectric.buildActivity(PluginActivity.class).setup();

		// assertSame checks identity, so a second, separately built SDK object would fail.
		assertSame(SoldaVioTracking.getInstance(app), PluginActivity.soldaVioTracking);
		assertTrue(PluginActivity.sActive);
		game.pause();
		assertFalse(PluginActivity.sActive);
		game.resume();
		assertTrue(PluginActivity.sActive);
	}
}
