/*
 * Plain stand-in for Google Play services' advertising-id client, which no
 * registry here serves: the device's id is a random UUID made once and kept in
 * the app's preferences; ad tracking is never limited.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("advertising_id_stand_in", Context.MODE_PRIVATE);
		String id = prefs.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("id", id).commit();
		}
		return new Info(id);
	}

	public static final class Info {
		private final String id;

		Info(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return false;
		}
	}
}
