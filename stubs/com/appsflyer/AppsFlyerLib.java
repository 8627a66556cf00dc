/*
 * Plain stand-in for the AppsFlyer attribution SDK (the version with static
 * setAppsFlyerKey/sendTracking), which no registry here serves: it keeps the
 * key and logs the launch it would report.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static String devKey;

	public static void setAppsFlyerKey(String key) {
		devKey = key;
	}

	public static void sendTracking(Context context) {
		Log.i("AppsFlyer", "launch of " + context.getPackageName() + " with key " + devKey);
	}
}
