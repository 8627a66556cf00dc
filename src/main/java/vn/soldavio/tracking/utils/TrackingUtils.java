/*
 * Gathers device, app and event details on Android into a SignedRequest and sends it, returning
 * the HttpResponse or null. buildTrackingRequest is the main path: it reads flags, the referrer, a
 * server timestamp and a uid from TrackingPrefs, adds device identifiers only when their flags are
 * set, adds the pairs from the tracking.properties asset, and adds an emulator guess built from
 * Build fields. Most helpers catch their own exceptions, log them through logError and fall back
 * to an empty string, so one failed lookup does not stop the request. getAdvertisingId also stores
 * the id it finds in TrackingPrefs and reuses the stored one when the lookup throws.
 * buildQueryString is a separate helper that sorts a map by key and URL-encodes each pair.
 */
package vn.soldavio.tracking.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import vn.soldavio.tracking.request.HttpResponse;
import vn.soldavio.tracking.request.SignedRequest;

public final class TrackingUtils {
	public static boolean isNetworkAvailable(final Context context) {
		DebugLog.log();
		final int perm = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
		boolean res = true;
		// Without ACCESS_NETWORK_STATE the network cannot be queried, so res stays true and the
		// method reports the network as available.
		if (perm == PackageManager.PERMISSION_GRANTED) {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork == null) {
				res = false;
			}
			else {
				final int netType = activeNetwork.getType();
				// Only mobile and Wi-Fi count, and then only if connected; any other active
				// network type gives false.
				switch (netType) {
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_WIFI:
				    res = activeNetwork.isConnected();
				    break;
				default:
				    res = false;
				    break;
				}
			}
		}
		return res;
	}
	public static boolean isNullOrEmpty(String v){
		boolean ret = true;
		try{
			// Null, the empty string and the literal text "null" all count as empty.
			if (v != null && !"".equals(v) && !"null".equals(v)){
				ret = false;
			}
		}catch(Exception ex){
			ret = true;
		}
		
		return ret;
	}
	
	/**
	 * Joins every property in the tracking.properties asset as key=value pairs separated by &, in
	 * the order Properties enumerates them rather than file order. A missing asset or read failure
	 * is logged and returns whatever was built so far, usually an empty string.
	 */
	private static String readTrackingParams(Context context){
		Properties preprogrammedProperties = new Properties();
		
	    StringBuilder param = new StringBuilder();
		try {
			InputStreamReader propertiesIS = new InputStreamReader(context.getAssets().open("tracking.properties"), "UTF-8");
			preprogrammedProperties.load(propertiesIS);
			propertiesIS.close();
			
			Enumeration<?> enumKey = preprogrammedProperties.propertyNames();
			while (enumKey.hasMoreElements()) {
				
				Object objKey = enumKey.nextElement();
				Object objVal = preprogrammedProperties.getProperty((String) objKey);
				param.append(objKey + "=" + objVal + "&");
			}
			
			// With pairs a=1 and b=2 the builder holds "a=1&b=2&", and removing the last character
			// gives "a=1&b=2".
			if (param.length() > 1){
				param.deleteCharAt(param.length() - 1);
			}
		} catch (Exception ex) {
			logError(ex);
		}
		
		return param.toString();
	}
	/**
	 * Returns null when any step throws outside the inner catches, since the exception is logged
	 * and response keeps its initial value.
	 */
	public static HttpResponse buildTrackingRequest(Context context, String eventType, String eventName, String eventValue){
		HttpResponse response = null;
		try{
			TrackingPrefs pref = new TrackingPrefs(context);
			
			// The endpoint can be overridden through the tracking.url system property.
			SignedRequest request = new SignedRequest(System.getProperty("tracking.url", "https://track.tracker.example/events?"));
			
			// Fetched before the flags are read; the call also writes the id into TrackingPrefs.
			String advertisingId = getAdvertisingId(context);
			
			if (pref.getBoolean("vn.mword.sdk.tracking::collect_androidId")){
				request.addParam("android_id", getAndroidId(context));
			}
			if (pref.getBoolean("vn.mword.sdk.tracking::collect_imei")){
				request.addParam("imei", getImei(context));
			}
			if (pref.getBoolean("vn.mword.sdk.tracking::_macAddress")){
				request.addParam("mac", getMacAddress(context));
			}
			
			request.addParam("advertising_id", urlEncode(advertisingId));
			
			 
		    request.addParam("event_id", generateEventId());
			
		    request.addParam("event_type", eventType);
			// Name and value are sent only when isNullOrEmpty rejects them, so the text "null" is
			// left out as well.
			if(!TrackingUtils.isNullOrEmpty(eventName)){
				request.addParam("event_name",urlEncode(eventName));
			}
			if(!TrackingUtils.isNullOrEmpty(eventValue)){
				request.addParam("event_value", urlEncode(eventValue));
			}

			request.addParam("package_name", context.getPackageName());
			
			final String referrer = pref.getReferrer();
			
			System.out.println("referrer " + referrer);
			
			request.addParam("referrer", referrer);
			
			String trackingParams = readTrackingParams(context);
			if (!isNullOrEmpty(trackingParams)){
				// The whole joined properties string is encoded as one value, so its & and = signs
				// stay inside the single params parameter.
				request.addParam("params", urlEncode(trackingParams));
			}
			
			// detect whether running on an emulator
			boolean isEmulator = Build.FINGERPRINT.startsWith("generic")
                    || Build.FINGERPRINT.startsWith("unknown")
                    || Build.MODEL.contains("google_sdk")
                    || Build.MODEL.contains("Emulator")
                    || Build.MODEL.contains("Android SDK built for x86")
                    || Build.MANUFACTURER.contains("Genymotion");
            // Each later check runs only while no earlier one has matched; the kernel version
            // check comes last.
            if (isEmulator == false)
                isEmulator = (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                      || "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)
                      || "sdk_x86".equals( Build.PRODUCT ) || "vbox86p".equals( Build.PRODUCT );
            if (isEmulator == false){
                
                final String kernelVersion = System.getProperty("os.version");
                if (kernelVersion != null && kernelVersion.contains("x86" )){
                    
                    isEmulator = true;
                }
            }

			// Sent as the text "true" or "false".
			request.addParam("mu", String.valueOf(isEmulator));
			
			request.addParam("platform", "android");
			request.addParam("sdk_version", "1.8");
			// A failed package lookup is caught here, so the request still goes out without the
			// two version fields.
			try {
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			    request.addParam("app_ver_name", pInfo.versionName);
			    request.addParam("app_ver_code", String.valueOf(pInfo.versionCode));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			request.addParam("os_version", getOsVersion());
			request.addParam("device_model", urlEncode(getDeviceModel()));
			request.addParam("device_carrier", urlEncode(getCarrierName(context)));
			request.addParam("manufacture", urlEncode(getManufacturer()));
			request.addParam("country_code", getCountryCode(context));
			request.addParam("language", getLanguage());
			
			String timestamp = pref.getServerTimestamp();
			// The ab_ fields are sent only when TrackingPrefs holds a non-empty value for them.
			if(!isNullOrEmpty(timestamp))
				request.addParam("ab_timestamp", timestamp);
			
			String serverUid = pref.prefs.getString("vn.mword.sdk.tracking::server_uid", null);
			if(!isNullOrEmpty(serverUid))
				request.addParam("ab_uid", serverUid);
			
			response = request.send();
		}catch(Exception ex){
			logError(ex);
			
		}
		return response;
	}
	/**
	 * Only UnsupportedEncodingException is caught; a null argument makes URLEncoder throw
	 * NullPointerException, which in buildTrackingRequest reaches the outer catch and ends with a
	 * null response.
	 */
	private static String urlEncode(String v) {
		String res = "";
		try {
			res = URLEncoder.encode(v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return res;

	}
	
	private static String getAndroidId(Context context){
		String val = "";
		try{
			val = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}catch(Exception ex){
			logError(ex);
		}
		return val;
	}
	
	// get imei number
	private static String getImei(Context context){
		String val="";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Class<?> myClass = telephonyManager.getClass();
			// getDeviceId is found by reflection, and any failure, including a missing method or a
			// denied permission wrapped by invoke, is logged and leaves an empty string.
			Method getImei = myClass.getMethod("getDeviceId");
			val = (String) getImei.invoke(telephonyManager);
		} catch (Exception e) {
			logError(e);
		}
		return val;
	}
	
	private static void logError(Exception ex){
		// Falls back to toString when the exception has no localized message, as with a bare
		// NullPointerException, so the log line always names the exception.
		if(ex.getLocalizedMessage() != null )
			DebugLog.log("Tracker_1.8", ex.getLocalizedMessage());
		else 
			DebugLog.log("Tracker_1.8", ex.toString());
	}
	 
	/**
	 * Builds "35" plus one digit per Build field, each the field's length modulo 10, giving a
	 * 15-character id that repeats for the same build. For example a BRAND of "google" adds 6 and
	 * a MODEL of "Pixel 3 XL" adds 0.
	 */
	private static String generateEventId(){
		StringBuilder strId = new StringBuilder("");
		// add a prefix
		strId.append("35");
		try {
			// get a least significant digit of length
			String appendStr = "" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10+ Build.CPU_ABI.length() % 10
				+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
				+ Build.HOST.length() % 10 + Build.ID.length() % 10
				+ Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
				+ Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10
				+ Build.TYPE.length() % 10 + Build.USER.length() % 10; // 13
			strId.append(appendStr);
		} catch (Exception ex) {
			logError(ex);
		}
		return strId.toString();
	}
	/**
	 * Calling this from the main thread makes the Play services lookup throw
	 * IllegalStateException, which lands in the generic catch and returns the stored id instead.
	 */
	public static String getAdvertisingId(Context context) {
		String adID = "";
		 
		TrackingPrefs pref = new TrackingPrefs(context);
		
		try {
			 
			
			// When the Play services class is absent, adID stays empty and the stored id is not
			// used.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			adID = adInfo.getId();     
			
			pref.setAdvertiserId(adID);
			
			adInfo.isLimitAdTrackingEnabled();
		}
		catch (ClassNotFoundException e) {
			DebugLog.log("Tracker_1.8", "WARNING:Google Play services SDK jar is missing.");
		}
		catch (Exception e) {        
			// Falls back to the id saved by an earlier successful lookup.
			adID = pref.getAdvertiserId();
			logError(e);				
		}
		
		DebugLog.log("Utils", "adId " + adID);
		
		return adID;
	}
	
	
	
	private static String getOsVersion() {
		String res = "";
		try {
			res = android.os.Build.VERSION.RELEASE;
		} catch (Exception ex) {
			logError(ex);

		}
		return res;
	}

	private static String getCountryCode(Context context) {
		try {

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simCountry = "";
			// Without a telephony service the SIM country is left empty.
			if (tm != null) {
				simCountry = tm.getSimCountryIso();
			}
			return simCountry;

		} catch (Exception ex) {
			logError(ex);
		}
		return "";
	}

	private static String getLanguage() {
		String res = "";
		try {
			res = Locale.getDefault().getLanguage();
		} catch (Exception ex) {
			logError(ex);

		}
		return res;
	}

	private static String getCarrierName(Context context) {
		String carrierName = "";
		try {
			// Any failure, such as a missing telephony service, is logged and leaves the name
			// empty.
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			carrierName = manager.getNetworkOperatorName();
		} catch (Exception ex) {
			logError(ex);
		}
		return carrierName;
	}

	private static String getDeviceModel() {
		String res = "";
		try {
			res = Build.MODEL;
		} catch (Exception ex) {
			logError(ex);

		}
		return res;
	}

	private static String getManufacturer() {
		String res = "";
		try {
			res = Build.MANUFACTURER;
		} catch (Exception ex) {
			logError(ex);
		}
		return res;
	}

	private static String getMacAddress(Context context) {
		String mac = "";
		try {
			// Any failure, such as a missing Wi-Fi service or no connection info, is logged and
			// returns an empty string.
			final WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			android.net.wifi.WifiInfo wifiInfo = wifiMan.getConnectionInfo();
			mac = wifiInfo.getMacAddress();
		} catch (Exception ex) {
			logError(ex);

		}

		return mac;
	}

	public static String buildQueryString(Map<String, Object> params) {
		final List<NamedValue> fields = new LinkedList<NamedValue>();
		if (params != null) {
			// Copies entries into a TreeMap so pairs come out sorted by key; for {b=2, a="x y"}
			// the result is "a=x+y&b=2", and a null map gives "".
			final SortedMap<String, Object> sp = new TreeMap<String, Object>();
			for (final Map.Entry<String, Object> e : params.entrySet()) {
				sp.put(e.getKey(), e.getValue());
			}
			for (final Map.Entry<String, Object> e : sp.entrySet()) {
				fields.add(new NamedValue(e.getKey(), e.getValue()));
			}
		}
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (final NamedValue nv : fields) {
		    // The first flag puts & only between pairs, never before the first one.
		    if (first) {
		        first = false;
		    }
		    else {
		        sb.append("&");
		    }
			// Values pass through String.valueOf, so a null value is sent as the text "null".
			sb.append(String.format("%s=%s", urlEncode(nv.name), urlEncode(String.valueOf(nv.value))));
		}
		return sb.toString();
	}
}
