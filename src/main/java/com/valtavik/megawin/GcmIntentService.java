/*
 * Runs on the IntentService worker thread for each intent forwarded by GcmBroadcastReceiver and
 * picks a notification by the integer "type" extra. Type 1 builds a text notification at once,
 * using a bundled asset icon. Types 2 and 3 fill in a RemotePictureNotification, which downloads
 * its pictures and posts the notification asynchronously. Type 2 opens adUrl when tapped, while
 * type 3 opens the launcher activity of the packageName extra. After handling, the service
 * releases the receiver's wake lock.
 */
package com.valtavik.megawin;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;

public class GcmIntentService extends IntentService {
	/**
	 * Fixed id with no tag, so each new text notification replaces the previous one instead of
	 * stacking.
	 */
	public static final int NOTIFICATION_ID = 1;
	private static final String TAG = "CPN";

	public GcmIntentService(String name) {
		super(name);
	}
	
	/**
	 * The system creates the service through this no-arg constructor, and the string only names
	 * the worker thread.
	 */
	public GcmIntentService() {
		super("YOUR_GCM_SENDER_ID");
		Log.i(TAG, "Creating intent service");
	}



	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			// Send errors and deleted-message notices are ignored.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// "type" arrives as a string and is parsed to choose the case; any value other
				// than 1, 2 or 3 falls to default and posts nothing.
				int notificationType = Integer.parseInt(extras
						.getString("type"));
				switch (notificationType) {
				case 1:
					Log.i(TAG, "Sending notification type 1");
					try {
						// An IOException from reading the asset icon is printed, and this message
						// is dropped.
						showTextNotification(extras);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					Log.i(TAG, "Sending notification type 2");
					showAdPictureNotification(extras);
					break;
				case 3:
					Log.i(TAG, "Sending notification type 3");
					showGamePictureNotification(extras);
					break;
				default:
					break;
				}
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	// Put the message into a notification and post it.
	private void showAdPictureNotification(Bundle extras) {
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The task downloads its pictures off the main thread and posts in onPostExecute;
		// pendingIntent stays null, so a tap opens adUrl.
		RemotePictureNotification notification = new RemotePictureNotification(this,
				mNotificationManager);

		notification.adUrl = extras.getString("adUrl");
		notification.bigIconUrl = extras.getString("bigIconUrl"); // URL to icon
		notification.bigImageUrl = extras.getString("bigImageUrl");

		notification.title = extras.getString("title"); // Title

		notification.content = extras.getString("content"); // Content

		// An empty tag with the task's default id 0 means each picture notification, of type 2 or
		// 3, replaces the last one.
		notification.tag = "";

		// The argument is not read by doInBackground.
		notification.execute("");

	}

	private void showGamePictureNotification(Bundle extras) {
		String packageName = extras.getString("packageName");

		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
			
		try {
			PackageManager manager = getPackageManager();
			// getLaunchIntentForPackage returns null for a package with no launcher entry; the
			// exception that follows is caught below, and nothing is posted.
			Intent i = manager.getLaunchIntentForPackage(packageName);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			PendingIntent mainActivity = PendingIntent.getActivity(this, 0,
					i, 0);
			Log.i(TAG, "Launching activity " + packageName);

			RemotePictureNotification notification = new RemotePictureNotification(this,
					mNotificationManager);

			notification.adUrl = extras.getString("adUrl");
			notification.bigIconUrl = extras.getString("bigIconUrl"); // URL to icon
			notification.bigImageUrl = extras.getString("bigImageUrl");

			notification.title = extras.getString("title"); // Title

			notification.content = extras.getString("content"); // Content

			notification.tag = "";

			// A non-null pendingIntent makes RemotePictureNotification use it instead of building
			// one from adUrl.
			notification.pendingIntent = mainActivity;
			// The ticker is applied only in the text fallback, when no big image was downloaded.
			notification.ticker = extras.getString("ticker");
			 

			notification.execute("");
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e(TAG, "Error launching intent");
		}
	}

	/**
	 * Builds and posts on the calling thread: the large icon comes from the icon114.png asset, the
	 * big text style shows the full content, and a tap opens adUrl through ACTION_VIEW.
	 */
	private void showTextNotification(Bundle extras) throws IOException {

		String ticker = extras.getString("ticker");
		String title = extras.getString("title");
		String msg = extras.getString("content");
		String url = extras.getString("adUrl");
		InputStream is = this.getAssets().open("icon114.png");
		Bitmap largeIcon = BitmapFactory.decodeStream(is);
		is.close();

		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this).setContentTitle(title).setTicker(ticker)
				.setLargeIcon(largeIcon).setSmallIcon(R.drawable.app_icon)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		Intent resultIntent = new Intent(Intent.ACTION_VIEW);
		resultIntent.setData(Uri.parse(url));
		// NEW_TASK is needed because the activity starts from a service context, outside any
		// existing task.
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, 0);
		mBuilder.setContentIntent(resultPendingIntent);

		Notification note = mBuilder.build();
		// Adds the default vibration and sound to the notification's defaults.
		note.defaults |= Notification.DEFAULT_VIBRATE;
		note.defaults |= Notification.DEFAULT_SOUND;

		mNotificationManager.notify(NOTIFICATION_ID, note);

		Log.i("GCM", "end roi nhe");

	}

}
