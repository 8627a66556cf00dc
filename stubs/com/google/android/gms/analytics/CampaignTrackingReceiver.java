/*
 * Plain stand-in for Google Analytics' CampaignTrackingReceiver, which no
 * registry here serves: it only logs the install referrer it is handed.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("CampaignTracking", "referrer " + intent.getStringExtra("referrer"));
	}
}
