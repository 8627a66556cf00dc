/*
 * Receives the broadcasts that AlarmService schedules and reads the integer "type" and the
 * "message" string from the intent extras. When PluginActivity.sActive is false it posts a
 * high-priority notification that opens PluginActivity when tapped. Otherwise it only logs the
 * alarm.
 */
package com.pribenia.androidplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.facebook.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm:ss");
		String date = df.format(Calendar.getInstance().getTime());
		
		Bundle bundle = intent.getExtras();
		// If the extra is missing, -1 is used as the type.
		int type = bundle.getInt("type", -1);
		String msg = bundle.getString("message");
		
		Log.e("MegaWinAndroidPlugin", "get alarm type = " + type + " at " + date);
		if (PluginActivity.sActive == false) {
			// app is not in the foreground, show the notification
			try {
				NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				Intent intentNoti = new Intent(context, PluginActivity.class);
				// The alarm type is the request code, so each type keeps its own content intent.
				// FLAG_UPDATE_CURRENT reuses an existing PendingIntent for that code and replaces
				// its extras.
				PendingIntent notificationIntent = PendingIntent.getActivity(context, type,
						intentNoti, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setSmallIcon(R.drawable.app_icon).setContentTitle("Di\u1ec7t Th\u1ea7n").setContentText(msg).setAutoCancel(true);
				mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
				mBuilder.setContentIntent(notificationIntent);

				Notification notification =  mBuilder.build();

				// Defaults are set on the built Notification itself. DEFAULT_ALL turns on the
				// default sound, vibration and lights.
				notification.defaults = Notification.DEFAULT_ALL;
				// Every notification uses the fixed id 1, so a new one replaces any that is still
				// shown, whatever its type.
				mNotificationManager.notify(1, notification);
			} catch (Exception e) {
				// Any failure while building or posting the notification is only logged, and the
				// receiver returns without showing anything.
				Log.e("MegaWinAndroidPlugin", "bundle nulll");
			}
		} else {
			//Dang chay app, khong hien thi thong bao
			Log.e("MegaWinAndroidPlugin", "dang trong game, cancel notification");
		}
	}

}
