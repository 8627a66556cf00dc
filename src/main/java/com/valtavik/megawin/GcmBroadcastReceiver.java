/*
 * Handles GCM broadcasts. A non-empty registration id is passed to PluginActivity, and the same
 * intent is then forwarded, retargeted, to GcmIntentService under a wake lock that the service
 * releases when it finishes.
 */
package com.valtavik.megawin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.pribenia.androidplugin.PluginActivity;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	private static final String TAG = "CPN";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		String regId = extras.getString("registration_id");
		if (regId != null && !regId.equals("")) {
			Log.i("GCM", "Receiving regId: " + regId);
			PluginActivity.setRegid(regId);
		}
		// An explicit component sends the intent only to this app's GcmIntentService.
		ComponentName comp =
				new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		
		// This overwrites any packageName sent in the message, so type 3 notifications open this
		// app's own launcher activity.
		intent.putExtra("packageName", context.getApplicationInfo().packageName);
		Log.i(TAG, "Starting wakeful service for " + context.getApplicationInfo().packageName);
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
	}

}
