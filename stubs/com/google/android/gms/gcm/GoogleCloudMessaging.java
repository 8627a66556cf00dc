/*
 * Stand-in for Google Play services' GoogleCloudMessaging (push), which no
 * registry here serves: only what GcmIntentService calls.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * The received intent's message_type extra, a plain message when it is
	 * absent; none for an intent that is not a received message (registration).
	 */
	public String getMessageType(Intent intent) {
		if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
