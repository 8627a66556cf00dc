/*
 * Stand-in for the Android support library's NotificationCompat, which no
 * registry here serves: only the members the app calls, handing on to
 * android.app.Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
	public static final int PRIORITY_HIGH = Notification.PRIORITY_HIGH;

	/**
	 * Calls android.app.Notification.Builder straight through with no API-level check, unlike the
	 * support library, which falls back on older Android versions; build(), setPriority and the
	 * big styles used here need API 16.
	 */
	public static class Builder {
		private final Notification.Builder builder;

		public Builder(Context context) {
			builder = new Notification.Builder(context);
		}

		public Builder setContentTitle(CharSequence title) {
			builder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			builder.setContentText(text);
			return this;
		}

		public Builder setTicker(CharSequence ticker) {
			builder.setTicker(ticker);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			builder.setSmallIcon(icon);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			builder.setLargeIcon(icon);
			return this;
		}

		public Builder setStyle(Style style) {
			builder.setStyle(style.style);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			builder.setContentIntent(intent);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			builder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setPriority(int priority) {
			builder.setPriority(priority);
			return this;
		}

		public Notification build() {
			return builder.build();
		}
	}

	public abstract static class Style {
		final Notification.Style style;

		Style(Notification.Style style) {
			this.style = style;
		}
	}

	public static class BigTextStyle extends Style {
		public BigTextStyle() {
			super(new Notification.BigTextStyle());
		}

		public BigTextStyle bigText(CharSequence text) {
			((Notification.BigTextStyle) style).bigText(text);
			return this;
		}
	}

	public static class BigPictureStyle extends Style {
		public BigPictureStyle() {
			super(new Notification.BigPictureStyle());
		}

		public BigPictureStyle setBigContentTitle(CharSequence title) {
			((Notification.BigPictureStyle) style).setBigContentTitle(title);
			return this;
		}

		public BigPictureStyle setSummaryText(CharSequence text) {
			((Notification.BigPictureStyle) style).setSummaryText(text);
			return this;
		}

		public BigPictureStyle bigPicture(Bitmap picture) {
			((Notification.BigPictureStyle) style).bigPicture(picture);
			return this;
		}
	}
}
