/*
 * Tests the push path within Robolectric. push() broadcasts an intent with a push action, expects
 * the receiver to start GcmIntentService, and runs that service on the started intent. A
 * registration id must reach PluginActivity.regid under a wake lock that is released afterwards. A
 * RECEIVE of type 1 posts a text notification opening adUrl, types 2 and 3 post a big-picture one
 * opening adUrl or the game, and deleted or send-error messages post nothing. picturePush serves a
 * PNG from a loopback HttpServer for the icon and image URLs.
 */
package com.valtavik.megawin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.pribenia.androidplugin.PluginActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	@After
	public void tearDown() throws Exception {
		AppState.reset();
	}

	// Android delivers the push to GcmBroadcastReceiver, which starts GcmIntentService: run it on the intent
	private Intent push(String action, String... extras) {
		// The category names the app's package, as pushes addressed to this app carry.
		Intent intent = new Intent(action).addCategory(app.getPackageName());
		// Extras come as key, value pairs; an odd count would make extras[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
		// Idling runs the receiver, which must have started the service before
		// getNextStartedService reads it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services by itself, so the service is built on the
		// started intent and handleIntent runs its work on this thread.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		return started;
	}

	private Notification posted() throws InterruptedException {
		// The notification may be posted from another thread, so await polls for up to 10 s;
		// exactly one must then exist.
		AppState.await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		List<Notification> posted = shadowOf(notifications).getAllNotifications();
		assertEquals(1, posted.size());
		return posted.get(0);
	}

	@Test
	public void registrationReachesTheGameUnderAWakeLock() {
		Intent started = push("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "reg-42");
		assertEquals("reg-42", PluginActivity.regid);
		assertEquals(app.getPackageName(), started.getStringExtra("packageName"));
		// The wake lock taken for the work must exist and be released once handling ends, and a
		// registration posts no notification.
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertNotNull(wakeLock);
		assertFalse(wakeLock.isHeld());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void textPushOpensTheAdUrl() throws Exception {
		push("com.google.android.c2dm.intent.RECEIVE", "type", "1", "title", "Jackpot", "ticker", "New",
				"content", "Spin now", "adUrl", "https://megawin.example/ad");
		Notification note = posted();
		assertEquals("Jackpot", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Spin now", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// A large icon is set even though no bigIconUrl was sent.
		assertNotNull(note.getLargeIcon());
		Intent opens = shadowOf(note.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, opens.getAction());
		assertEquals("https://megawin.example/ad", opens.getDataString());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void deletedAndSendErrorPostNothing() {
		// Both message types carry a type and content, yet neither may post anything.
		for (String type : new String[] { "deleted_messages", "send_error" }) {
			push("com.google.android.c2dm.intent.RECEIVE", "message_type", type, "type", "1", "content", "x");
		}
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	private Notification picturePush(String type) throws Exception {
		// The path is relative to the working directory, so the test must run from the project
		// root.
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/icon114.png"));
		HttpServer pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pictures.createContext("/", exchange -> {
			// The pictures come as application/octet-stream, so the test passes only if the push
			// code does not insist on an image content type.
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(200, png.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png);
			}
		});
		pictures.start();
		String base = "http://127.0.0.1:" + pictures.getAddress().getPort();
		try {
			push("com.google.android.c2dm.intent.RECEIVE", "type", type, "title", "Big win", "content", "Look",
					"adUrl", "https://megawin.example/promo", "bigIconUrl", base + "/icon.png", "bigImageUrl",
					base + "/image.png");
			Notification note = posted();
			assertEquals(Notification.BigPictureStyle.class.getName(), note.extras.getString(Notification.EXTRA_TEMPLATE));
			assertNotNull(note.getLargeIcon());
			return note;
		} finally {
			// stop(0) closes at once, with no grace period for open exchanges.
			pictures.stop(0);
		}
	}

	@Test
	public void picturePushOpensTheAdUrl() throws Exception {
		Intent opens = shadowOf(picturePush("2").contentIntent).getSavedIntent();
		assertEquals("https://megawin.example/promo", opens.getDataString());
	}

	@Test
	public void picturePushOfTypeThreeOpensTheGame() throws Exception {
		// Type 3 is expected to open PluginActivity even though adUrl is present.
		Intent opens = shadowOf(picturePush("3").contentIntent).getSavedIntent();
		assertEquals(PluginActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void picturePushWithoutPicturesStillNotifies() throws Exception {
		// With no picture URLs, type 2 still posts a notification carrying the title.
		push("com.google.android.c2dm.intent.RECEIVE", "type", "2", "title", "Big win", "content", "Look");
		assertEquals("Big win", posted().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}
}
