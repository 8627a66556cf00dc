package com.pribenia.androidplugin;

import android.app.Activity;

import vn.soldavio.tracking.SoldaVioTracking;

/**
 * The game's launcher activity: the game's scripts track through
 * {@link #soldaVioTracking} and read the push registration id.
 */
public class PluginActivity extends Activity {
	// true while the game is in the foreground
	public static boolean sActive = false;
	public static SoldaVioTracking soldaVioTracking;
	public static String regid = "";

	public static void setRegid(String id) {
		regid = id;
	}

	@Override
	protected void onResume() {
		super.onResume();
		sActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		sActive = false;
	}
}
