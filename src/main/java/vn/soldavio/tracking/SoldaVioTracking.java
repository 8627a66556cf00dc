package vn.soldavio.tracking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import vn.soldavio.tracking.utils.NetworkReceiver;
import vn.soldavio.tracking.utils.TrackType;
import vn.soldavio.tracking.utils.TrackingPrefs;
import vn.soldavio.tracking.utils.TrackingTask;
import vn.soldavio.tracking.utils.TrackingUtils;

/**
 * <b>HOW TO USE SOLDAVIO TRACKING</b><br/>
 * <br/>
 * 1. Initialize it with {@link #SoldaVioTracking(Context)} or {@link #getInstance(Context)}, {@link Context} here uses current
 * 		 {@link Activity} or {@link Application} at your choice.<br/>
 * 2. Start tracking after you have initialized successfully: Uses {@link #sendTracking()}; <b>Careful!
 * just need to do once.</b><br/>
 * 3. Actions that can be tracked include: {@link #sendTrackingLogin(String)}, {@link #sendTrackingRegistration(Map)},
 *  {@link #sendTrackingPayment(Map)}, {@link #sendTrackingPurchase(String)} and {@link #sendTrackingWithEvent(String)}.
 * <br/>
 */
public class SoldaVioTracking {

	/**
	 * Shared by every instance and created by the first constructor. This class only adds tasks to
	 * it.
	 */
	public static LinkedBlockingQueue<Runnable> queues;
	private static SoldaVioTracking instance;

	private Context context;
	private NetworkReceiver receiver;
	/**
	 * TIME/2000 gives 5, the value passed for ordinary events. A first install passes TIME itself,
	 * 10000.
	 */
	private static final long TIME = 10000;

	/**
	 * initialize SoldaVioTracking with current context
	 * @param context
	 *   uses {@link Activity} or {@link Application} here is fine
	 */
	public SoldaVioTracking(Context context) {
		if (context == null)
			throw new IllegalArgumentException("context cannot be null");
		// Only the application context is kept, so the instance holds no Activity.
		this.context = context.getApplicationContext();
		TrackingPrefs pref = new TrackingPrefs(context);

		if (queues == null) {
			queues = new LinkedBlockingQueue<Runnable>();
		}
		if (receiver == null) {
			receiver = new NetworkReceiver();
		}
		// Every constructed instance registers its own lifecycle callbacks. getInstance keeps this
		// to one set.
		if (this.context instanceof Application) {
			enableTracking((Application) context.getApplicationContext());
		}

		// The advertiser id is fetched off the main thread, only while none is stored. The task
		// receives its executor.
		if (TrackingUtils.isNullOrEmpty(pref.getAdvertiserId())) {
			// Scheduling single threaded executor to get advertise id
			// we shall not block main thread
			ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
			service.schedule(
					new TrackingTask(context, TrackType.NONE, null, null, service),
					0, TimeUnit.MILLISECONDS);
		}
	}
	/**
	 * an instance to get this objects
	 * 
	 * @param context
	 *   current context
	 * @return
	 *   instance of SoldaVioTracking
	 */
	public static SoldaVioTracking getInstance(Context context) {
		// Only the first call's context is used. Later contexts are ignored once the instance
		// exists.
		synchronized (SoldaVioTracking.class) {
			if (instance == null) {
				instance = new SoldaVioTracking(context);
			}
			return instance;
		}
	}

	/**
	 * set collect IMEI is allowed or not
	 * @param b
	 *  {@code true} is sending, otherwise is not
	 */
	public void setCollectIMEI(boolean b) {
		setProperty("vn.mword.sdk.tracking::collect_imei", b);

	}

	/**
	 * set collect android id is allowed or not
	 * @param b
	 *  {@code true} is sending, otherwise is not
	 */
	public void setCollectAndroidID(boolean b) {

		setProperty("vn.mword.sdk.tracking::collect_androidId", b);
	}

	/**
	 * set collect mac address is allowed or not
	 * @param b
	 *  {@code true} is sending, otherwise is not
	 */
	public void setCollectMACAddress(boolean b) {

		setProperty("vn.mword.sdk.tracking::_macAddress", b);
	}

	/**
	 * commit() writes the flag before returning, so it is stored before any later task runs.
	 */
	private void setProperty(String key, boolean value) {

		TrackingPrefs pref = new TrackingPrefs(context);
		pref.editor.putBoolean(key, value);
		pref.editor.commit();
	}

	/**
	 * sending tracking data here.
	 * <b>Careful!</b>: Uses this method only in once for an application
	 */
	public void sendTracking() {

		TrackingPrefs pref = new TrackingPrefs(context);
		System.out.println("sendTracking trackingOpen "
				+ pref.getTimeoutTrack());
		TrackType type = TrackType.TRACK_OPEN;
		long sec = TIME/2000;
		// A stored open time of 0 means no open was recorded yet. Only then can the report become
		// an install; afterwards it is always an open.
		if (pref.getTimeoutTrack() == 0) {
			pref.setTimeoutTrack(System.currentTimeMillis());// save time of open app
			if (pref.isFirstLaunch()) {
				System.out.println("sendTracking firstlaunch "
						+ pref.isFirstLaunch());
				sec = TIME;
				type = TrackType.TRACK_INSTALL;
			}
		}

		runInBackground(null, null, type, sec);
	}

	/**
	 * sending tracking login with known user id
	 * 
	 * @param userId
	 *   userId who is considering in current event
	 */
	public void sendTrackingLogin(String userId) {

		runInBackground(ABEventType.LOGIN, userId, TrackType.TRACK_EVENT, TIME/2000);
	}

	/**
	 * sending tracking registration with a map of properties
	 * <h3>Some keys below we can use, these will help soldavio to get more information.</h3> 
	 * <ul>
     * 	<li> {@link ABEventName#PROVIDER} </li>
     * 	<li> {@link ABEventName#AGE} </li>
     * 	<li> {@link ABEventName#GENDER} </li>
     * 	<li> {@link ABEventName#EMAIL} </li>
     * 	<li> {@link ABEventName#PHONE} </li>
     * </ul>
	 * @param properties
	 */
	public void sendTrackingRegistration(Map<String, Object> properties) {

		runInBackground(ABEventType.REGISTRATION,
				TrackingUtils.buildQueryString(properties),
				TrackType.TRACK_EVENT, TIME/2000);
	}

	/**
	 * sending tracking for purchase of user
	 * 
	 * @param purchase
	 *   purchase data to send
	 */
	public void sendTrackingPurchase(String purchase) {

		runInBackground("purchase", purchase,
				TrackType.TRACK_EVENT, TIME/2000);
	}

	/**
	 * sending tracking payment with a map of properties;
	 * {@link ABEventName#AMOUNT} defaults to 1 when missing
	 * <h3>Some keys below we can use, these will help soldavio to get more information.</h3> 
	 * <ul>
     * 	<li>{@link ABEventName#PROVIDER} </li>
     * 	<li>{@link ABEventName#AMOUNT} </li>
     * 	<li>{@link ABEventName#PRICE} </li>
     * 	<li>{@link ABEventName#CURRENCY} </li>
     * 	<li>{@link ABEventName#QUANTITY} </li>
     * </ul>
	 * @param properties
	 */
	public void sendTrackingPayment(Map<String, Object> properties) {

		// AMOUNT defaults to 1 by writing into the caller's map, so that map must be mutable. A
		// null map goes to buildQueryString unchanged.
		if(properties != null && !properties.containsKey(ABEventName.AMOUNT)) {
			properties.put(ABEventName.AMOUNT, 1);
		}
		runInBackground(ABEventType.PAYMENT,
				TrackingUtils.buildQueryString(properties),
				TrackType.TRACK_EVENT, TIME/2000);
	}

	/**
	 * public API for event tracking
	 * 
	 * @param name
	 *            : is value for event tracking
	 */
	public void sendTrackingWithEvent(String name) {
		runInBackground(name, null, TrackType.TRACK_EVENT, TIME/2000);
	}

	/**
	 * public API for event tracking
	 * 
	 * @param name
	 *            : is value for event tracking
	 * @param params
	 *            : optional data for this event
	 */
	public void sendTrackingWithEvent(String name, String params) {
		runInBackground(name, params, TrackType.TRACK_EVENT, TIME/2000);
	}

	/**
	 * public API for event tracking
	 * 
	 * @param name
	 *            : is value for event tracking
	 * @param params
	 *            : map of data to send with event tracking
	 */
	public void sendTrackingWithEvent(String name, Map<String, Object> params) {
		runInBackground(name, TrackingUtils.buildQueryString(params),
				TrackType.TRACK_EVENT, TIME/2000);
	}

	private void runInBackground(final String type, final String data,
			final TrackType track, final long sec) {

		// Event tasks carry no executor. Nothing runs here; the task only waits in the queue.
		TrackingTask task = new TrackingTask(context, track, type, data, null);

		if (queues != null) {
			queues.add(task);
		}
	}

	/**
	 * this method is a listener to receive event lifecycle activity.
	 * 
	 * @param app
	 *            : using to override ActivityLifeCycle method
	 */
	@SuppressLint("NewApi")
	public void enableTracking(Application app) {

		// registerActivityLifecycleCallbacks exists from API 14. Older devices never register the
		// network receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			app.registerActivityLifecycleCallbacks(new LifecycleCallbacks());
		}
	}

	@SuppressLint("NewApi")
	class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {

		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivityResumed(Activity activity) {

		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

		}

		/**
		 * The receiver is registered per started activity and unregistered on stop, so it listens
		 * only while an activity is visible.
		 */
		@Override
		public void onActivityStarted(Activity activity) {
			System.out.println("receiver create " + receiver);
			if (receiver != null) {
				receiver.register(activity);
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			// Failures while unregistering are swallowed so that onActivityStopped never throws.
			try {
				System.out.println("receiver destroy " + receiver);
				if (receiver != null) {
					receiver.unregister(activity);
				}
			} catch (Exception e) {
			}
		}
	}
}
