/*
 * Runs the tracking SDK against a TrackingServer on a free port, whose URL setUp puts in
 * tracking.url before each test. The tests cover the first launch's install request and the uid
 * and timestamp it stores, failures that leave the first launch pending, and one queue worker
 * shared across network changes. They also cover NetworkReceiver registration, how the game's
 * calls become event parameters, the collect switches, and the HMAC signature. runQueue drains
 * SoldaVioTracking.queues on the test thread so events reach the server in call order, and
 * events() keeps only requests whose event_type is event.
 */
package vn.soldavio.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pribenia.androidplugin.PluginActivity;
import com.sun.net.httpserver.HttpServer;
import com.valtavik.megawin.AppState;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import vn.soldavio.tracking.request.SignedRequest;
import vn.soldavio.tracking.server.TrackingServer;
import vn.soldavio.tracking.utils.NetworkReceiver;
import vn.soldavio.tracking.utils.TrackType;
import vn.soldavio.tracking.utils.TrackingTask;

@RunWith(RobolectricTestRunner.class)
public class SoldaVioTrackingTest {
	/**
	 * Prefix of the SDK's keys in the default shared preferences.
	 */
	private static final String KEY = "vn.mword.sdk.tracking::";
	private TrackingServer server;
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = new TrackingServer(0);
		// Set before each test so every SDK request in it goes to this test's server.
		System.setProperty("tracking.url", server.url());
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		AppState.reset();
	}

	// runs what the game's calls queued, as NetworkReceiver's executor would
	private static void runQueue() {
		// poll removes tasks until the queue is empty; each runs here, so its request completes
		// before the next starts.
		for (Runnable task; (task = SoldaVioTracking.queues.poll()) != null;) {
			task.run();
		}
	}

	private List<Map<String, String>> events() {
		List<Map<String, String>> events = new ArrayList<Map<String, String>>();
		for (Map<String, String> request : server.received) {
			if ("event".equals(request.get("event_type"))) {
				events.add(request);
			}
		}
		return events;
	}

	@Test
	public void firstLaunchSendsInstallThenOpen() throws Exception {
		// The activity launches first, then the connectivity broadcast arrives; 15 s of looper
		// time and await let the install request finish and store server_uid.
		Robolectric.buildActivity(PluginActivity.class).setup();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		AppState.await(() -> prefs.contains(KEY + "server_uid"));

		assertEquals("install", server.received.get(0).get("event_type"));
		// The lookup defaults to true, so this passes only once a successful install has written
		// false.
		assertFalse(prefs.getBoolean(KEY + "firstlaunch", true));
		String udid = prefs.getString(KEY + "server_uid", null);
		String time = prefs.getString(KEY + "server_timestamp", null);

		// An open request follows and must echo the stored uid and timestamp as ab_uid and
		// ab_timestamp.
		PluginActivity.soldaVioTracking.sendTracking();
		AppState.await(() -> server.received.size() == 2);
		Map<String, String> open = server.received.get(1);
		assertEquals("open", open.get("event_type"));
		assertEquals(udid, open.get("ab_uid"));
		assertEquals(time, open.get("ab_timestamp"));
	}

	@Test
	public void failedInstallKeepsFirstLaunch() throws Exception {
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			// A 503 with length -1 sends no body.
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		// an error status, then a request that fails with no response at all (an unparseable URL)
		String[] urls = { "http://127.0.0.1:" + failing.getAddress().getPort() + "/events?", "http://bad host/events?" };
		try {
			for (String url : urls) {
				System.setProperty("tracking.url", url);
				// TrackingTask runs on the test thread for an install, with the other three
				// arguments null.
				new TrackingTask(RuntimeEnvironment.getApplication(), TrackType.TRACK_INSTALL, null, null, null).run();
				// firstlaunch passes whether absent or true, but is_running defaults to true, so
				// each failure must write is_running as false.
				assertTrue(url, prefs.getBoolean(KEY + "firstlaunch", true));
				assertFalse(url, prefs.getBoolean(KEY + "is_running", true));
			}
		} finally {
			failing.stop(0);
		}
		// Neither failure may have stored a server uid.
		assertFalse(prefs.contains(KEY + "server_uid"));
	}

	private static int newPoolThreads(Set<Thread> before) {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads from Executors' default factory are named pool-N-thread-M, so this counts
			// worker threads started since the snapshot was taken.
			count += !before.contains(thread) && thread.getName().startsWith("pool-") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void networkChangesShareOneQueueWorker() throws Exception {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		// The slow server holds every answer on this latch, so the worker stays blocked on the
		// first request.
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		slow.start();
		System.setProperty("tracking.url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/events?");
		// With firstlaunch already false, the launch is not treated as a first launch.
		prefs.edit().putBoolean(KEY + "firstlaunch", false).commit();
		try {
			Robolectric.buildActivity(PluginActivity.class).setup();
			PluginActivity.soldaVioTracking.sendTrackingWithEvent("queued");
			// the worker waits on the first request while the second stays queued
			for (int change = 0; change < 2; change++) {
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Two network changes must yield one new pool thread: the changes share the worker
			// rather than each starting one.
			assertEquals(1, newPoolThreads(before));
		} finally {
			// Clearing the queue first leaves the released worker nothing more to send once the
			// latch opens and the 503 arrives.
			SoldaVioTracking.queues.clear();
			answer.countDown();
			slow.stop(0);
		}
	}

	@Test
	public void trackingInitializedWithAnActivityWatchesTheNetwork() {
		// Only create() runs before the SDK is built on the activity, and start() comes after it.
		ActivityController<PluginActivity> game = Robolectric.buildActivity(PluginActivity.class).create();
		new SoldaVioTracking(game.get());
		game.start();
		int receivers = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			receivers += wrapper.getBroadcastReceiver() instanceof NetworkReceiver ? 1 : 0;
		}
		// the App's SDK and this one
		assertEquals(2, receivers);
	}

	@Test
	public void gameCallsReachTheServerAsEvents() throws Exception {
		// The instance is taken from PluginActivity without the activity being launched.
		SoldaVioTracking tracking = PluginActivity.soldaVioTracking;
		Map<String, Object> registration = new HashMap<String, Object>();
		registration.put(ABEventName.PROVIDER, "fb");
		Map<String, Object> payment = new HashMap<String, Object>();
		payment.put(ABEventName.PRICE, 5);
		Map<String, Object> level = new HashMap<String, Object>();
		level.put("level", 3);

		tracking.sendTrackingLogin("user1");
		tracking.sendTrackingRegistration(registration);
		tracking.sendTrackingPayment(payment);
		tracking.sendTrackingPurchase("gem_pack");
		tracking.sendTrackingWithEvent("level_up");
		tracking.sendTrackingWithEvent("level_up", "level=2");
		tracking.sendTrackingWithEvent("level_up", level);
		runQueue();

		// Each row is an expected event name and decoded event_value. The payment map holding
		// price 5 alone is expected as amount=1&price=5, and an event sent without a value carries
		// no event_value.
		String[][] expected = { { "login", "user1" }, { "registration", "provider=fb" },
				{ "payment", "amount=1&price=5" }, { "purchase", "gem_pack" }, { "level_up", null },
				{ "level_up", "level=2" }, { "level_up", "level=3" } };
		List<Map<String, String>> events = events();
		assertEquals(expected.length, events.size());
		for (int i = 0; i < expected.length; i++) {
			String value = events.get(i).get("event_value");
			assertEquals(expected[i][0], events.get(i).get("event_name"));
			// Values arrive URL-encoded, so they are decoded before comparing.
			assertEquals(expected[i][1], value == null ? null : URLDecoder.decode(value, "UTF-8"));
		}
	}

	@Test
	public void collectSettingsDecideWhichIdsAreSent() {
		SoldaVioTracking tracking = PluginActivity.soldaVioTracking;
		tracking.sendTrackingWithEvent("before");
		runQueue();
		tracking.setCollectIMEI(false);
		tracking.setCollectAndroidID(false);
		tracking.setCollectMACAddress(false);
		tracking.sendTrackingWithEvent("after");
		runQueue();

		// Before the switches the event has imei, android_id and mac; after all three are set
		// false, those keys must be absent, not just empty.
		Map<String, String> before = events().get(0), after = events().get(1);
		for (String id : new String[] { "imei", "android_id", "mac" }) {
			assertTrue(id, before.containsKey(id));
			assertFalse(id, after.containsKey(id));
		}
	}

	@Test
	public void requestsAreSignedWithHmacSha256OverHostPortAndPath() throws Exception {
		PluginActivity.soldaVioTracking.sendTrackingWithEvent("signed");
		runQueue();

		// TreeMap orders the parameters by key, the order in which the signed query is rebuilt.
		Map<String, String> params = new TreeMap<String, String>(events().get(0));
		// The signature is removed, since it is not part of the signed text.
		String signature = params.remove("signature");
		assertFalse("the URL's empty query adds no param", params.containsKey(""));
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// URLEncoder encodes in form style, with spaces as plus signs, and must match the
			// SDK's encoding for the digests to agree.
			query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		// Strips the scheme and the trailing /events? to leave host:port.
		String hostPort = server.url().replaceAll("^http://|/events\\?$", "");
		// The secret key is read from SignedRequest's static field by reflection.
		Field key = SignedRequest.class.getDeclaredField("secretKey");
		key.setAccessible(true);
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(((String) key.get(null)).getBytes(), "HmacSHA256"));
		// The signed text is the method, host:port, path and sorted query, one per line with no
		// trailing newline; the digest is compared in standard Base64 with padding.
		String toSign = "POST\n" + hostPort + "\n/events\n" + query;
		assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes())), signature);
	}
}
