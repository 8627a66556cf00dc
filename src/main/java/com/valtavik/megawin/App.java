/*
 * At process start, sets the AppsFlyer key and sends its tracking call, then stores a
 * SoldaVioTracking instance in PluginActivity's static field and sends tracking through it.
 */
package com.valtavik.megawin;

import android.app.Application;

import com.appsflyer.AppsFlyerLib;
import com.pribenia.androidplugin.PluginActivity;

import vn.soldavio.tracking.SoldaVioTracking;

public class App extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.sendTracking(getApplicationContext());
		
		PluginActivity.soldaVioTracking = SoldaVioTracking.getInstance(this);
		PluginActivity.soldaVioTracking.sendTracking();
	}
}
