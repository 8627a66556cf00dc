/*
 * Builds and posts a picture notification asynchronously. Callers set the public fields and call
 * execute. doInBackground downloads the icon and the big image from their URLs, and onPostExecute,
 * on the main thread, assembles the notification and posts it. With a big image it uses the big
 * picture style; otherwise it falls back to plain text with the ticker. A tap uses the supplied
 * pendingIntent, or, when none is set and adUrl is present, an ACTION_VIEW of adUrl.
 */
package com.valtavik.megawin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class RemotePictureNotification extends AsyncTask<String, Void, String> {
	private static final String TAG = "CPN";
	public String adUrl, bigIconUrl, bigImageUrl, title, ticker,
			content;
	public PendingIntent pendingIntent = null;
	public String tag = "TOFU";
	/**
	 * Together with tag, this identifies the posted notification, so repeated posts with the same
	 * pair replace each other.
	 */
	public int id = 0;
	Bitmap bigIcon, bigImage;
	Context context;
	NotificationManager mNotificationManager;

	public RemotePictureNotification(Context context,
			NotificationManager mNotificationManager) {
		this.context = context;
		this.mNotificationManager = mNotificationManager;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			if (this.bigIconUrl != null && this.bigIconUrl.length() > 10) {
				URL url = new URL(this.bigIconUrl);

				bigIcon = BitmapFactory.decodeStream((InputStream) url
						.getContent());
				// decodeStream returns null for data it cannot decode, and then the bundled
				// icon114.png asset is used instead.
				if (bigIcon == null) {
					// Fallback to internal
					InputStream is = context.getAssets().open("icon114.png");
					bigIcon = BitmapFactory.decodeStream(is);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "No big icon available, falling back...");
			// Returning here also skips the big image download, so a failed icon fetch leaves both
			// pictures null.
			return "";
		}
		try {
			// A failure here is only logged, and the notification still posts without a big image.
			if (this.bigImageUrl != null && this.bigImageUrl.length() > 10) {
				URL url2 = new URL(this.bigImageUrl);

				bigImage = BitmapFactory.decodeStream((InputStream) url2
						.getContent());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i(TAG, "No big image available, falling back...");
		}
		return "";
	}

	/*
	 * Post result of doInBackground phase.
	 */
	@Override
	protected void onPostExecute(String str) {
		// The notification is posted only when an icon or a title exists.
		if (bigIcon != null || title != null) {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.app_icon)
					.setContentTitle(this.title).setContentText(this.content);

			try {
				if (bigImage != null) {

					NotificationCompat.BigPictureStyle bpStyle = new NotificationCompat.BigPictureStyle();
					bpStyle.setBigContentTitle(this.title);
					bpStyle.setSummaryText(this.content);
					bpStyle.bigPicture(bigImage);

					builder.setStyle(bpStyle);

				} else {

					Log.i(TAG, "Falling back to text style");
					// A fresh builder with the same title, text and small icon, plus the ticker.
					builder = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.app_icon)
							.setContentTitle(this.title)
							.setContentText(this.content).setTicker(ticker);

				}
				if (bigIcon != null) {
					builder.setLargeIcon(bigIcon);
					Log.i(TAG, "Big icon not found");
				}

				// A caller-supplied pendingIntent takes priority; otherwise adUrl, when present,
				// becomes the tap target.
				if (pendingIntent == null && adUrl != null) {
					Intent resultIntent = new Intent(Intent.ACTION_VIEW);
					resultIntent.setData(Uri.parse(this.adUrl));
					resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent resultPendingIntent = PendingIntent
							.getActivity(context, 0, resultIntent, 0);
					builder.setContentIntent(resultPendingIntent);
					Log.i(TAG, "Pending intent created");
				} else {
					builder.setContentIntent(pendingIntent);
					Log.i(TAG, "Using existed pending intent");
				}

				Notification note = builder.build();
				note.defaults |= Notification.DEFAULT_VIBRATE;
				note.defaults |= Notification.DEFAULT_SOUND;

				// The same tag and id replace an earlier notification from this class.
				mNotificationManager.notify(tag, id, note);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
