/*
 * Static helpers that report device and network facts: whether a Wi-Fi or mobile network is
 * connected, whether the build properties look like an emulator, and identifiers such as the
 * Android ID, device id, advertising ID, OS version, SIM country, language, carrier, model,
 * manufacturer and Wi-Fi MAC address. Each identifier getter catches any exception, logs it and
 * returns an empty string instead of throwing. getAdvertisingId also caches the last ID it read in
 * private shared preferences and returns that cached ID when a later lookup fails.
 */
package com.pribenia.androidplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.reflect.Method;
import java.util.Locale;

public class Utils {
	/**
	 * Returns true only for a connected Wi-Fi or mobile network; other network types count as not
	 * connected. Without the ACCESS_NETWORK_STATE permission the state cannot be queried, so the
	 * method returns true.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		boolean isConnected = false;

		int hasPermission = context
				.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE);

		if (hasPermission == PackageManager.PERMISSION_GRANTED) {
			ConnectivityManager mConnectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo() is null when no network is active, which leaves the result
			// false.
			NetworkInfo info = mConnectivity.getActiveNetworkInfo();
			// here if there is more than one network available[Wifi 3G]
			// than
			// we need to check which network we got is reachable.
			if (info != null) {

				final int netType = info.getType();
				if (netType == ConnectivityManager.TYPE_WIFI
						|| netType == ConnectivityManager.TYPE_MOBILE) {

					isConnected = info.isConnected();

				}
			}
		} else {
			// without the permission the network is assumed to be available
			isConnected = true;
		}
		return isConnected;
	}
	
	/**
	 * Treats null, the empty string and the literal text "null" as empty. Whitespace is not
	 * trimmed, so isEmpty(" ") is false.
	 */
	public static boolean isEmpty(String str) {

		boolean result = true;

		try {

			if (!(str == null || "".equals(str) || "null".equals(str))) {
				result = false;
			}

		} catch (Exception ex) {
			result = true;
		}

		return result;
	}
	
	/**
	 * Runs groups of checks in order and skips the rest once one matches. The order is:
	 * fingerprint, model and manufacturer markers; then brand and device both starting with
	 * "generic"; then known emulator product names; then a kernel version string containing x86.
	 */
	public static boolean isRunningEmulator() {
		boolean isEmulator = false;

		boolean fingerPrintFlag = Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion");

		if (fingerPrintFlag) {
			isEmulator = true;
		}

		if (!isEmulator) {
			// Both values must start with "generic"; either one alone is not enough.
			boolean genericBrandAndDevice = Build.BRAND.startsWith("generic")
					&& Build.DEVICE.startsWith("generic");
			if (genericBrandAndDevice) {
				isEmulator = true;
			}
		}

		if (!isEmulator) {
			boolean googleSdkProduct = "google_sdk".equals(Build.PRODUCT);
			boolean sdkProduct = "sdk".equals(Build.PRODUCT);
			boolean sdkX86Product = "sdk_x86".equals(Build.PRODUCT);
			boolean vbox86pProduct = "vbox86p".equals(Build.PRODUCT);

			if (googleSdkProduct || sdkProduct || sdkX86Product || vbox86pProduct) {
				isEmulator = true;
			}
		}

		if (!isEmulator) {
			// The os.version property holds the kernel version string, and a null value is
			// skipped.
			String kernelVersion = System.getProperty("os.version");
			if (kernelVersion != null && kernelVersion.contains("x86")) {
				isEmulator = true;
			}
		}

		return isEmulator;
	}
	
	public static String getAndroidId(Context context) {
		String data = "";
		
		try {
			data = Settings.Secure.getString(context.getContentResolver(),
	                Settings.Secure.ANDROID_ID); 
		} catch (Exception e) {
			Log.e("MegaWinAndroidPlugin", "Cannot get AndoridId \n" + e.getMessage());
		}
		
		return data;
	}
	
	public static String getDeviceId(Context context) {
		String resultDeviceId = "";
		
		try {
			TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			
			// getDeviceId is looked up and called by reflection. A missing method or a refused
			// permission therefore surfaces as an exception, and the method returns the empty
			// string.
			Method method = telephonyManager.getClass()
					.getMethod("getDeviceId",	new Class[0]);
			resultDeviceId = (String) method.invoke(telephonyManager, new Object[0]);
			
		} catch (Exception ex) {
			Log.e("MegaWinAndroidPlugin", "Cannot get DeviceId\n" + ex.getMessage());
		}
		
		return resultDeviceId;
	}
	
	public static String getAdvertisingId(Context context) {
		SharedPreferences sharedpreferences = context.getSharedPreferences("MEGA_WIN",
				Context.MODE_PRIVATE);
		String advId = "";
		
		try {
			// Checks that the Play services class is present before using it. If it is absent, the
			// ID stays empty and the cache is not read.
			Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
			// getAdvertisingIdInfo blocks and throws when it is called on the main thread. In that
			// case the cached value is returned instead.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			advId = adInfo.getId();
			// commit() writes synchronously, so the fresh ID is cached before the method returns.
			sharedpreferences.edit().putString("AdvertisingId", advId).commit();
			adInfo.isLimitAdTrackingEnabled();
		} catch (ClassNotFoundException e) {
			Log.e("MegaWinAndroidPlugin", "WARNING:Google Play services SDK jar is missing.");
		} catch (Exception e) {
			// On any other failure the last cached ID is returned, or the empty string if no ID
			// was ever stored.
			advId = sharedpreferences.getString("AdvertisingId", "");
			Log.e("MegaWinAndroidPlugin", "Cannot get AdvertisingId\n" + e.getMessage());
		}
		
		Log.d("MegaWinAndroidPlugin", "Get AdvertisingId " + advId);
		return advId;
	}
	
	public static String getAndroidVersion(Context context) {
		String data = "";
		
		try {
			data = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			Log.e("MegaWinAndroidPlugin", "Cannot get AndroidVersion\n" + e.getMessage());
		}
		
		return data;
	}
	
	public static String getCountry(Context context) {
		String data = "";
		
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			if(telephonyManager != null) {
				// Returns the ISO country code of the SIM, not of the locale. It stays empty if
				// the telephony service is unavailable.
				data = telephonyManager.getSimCountryIso();
			}
		} catch (Exception e) {
			Log.e("MegaWinAndroidPlugin", "Cannot get country\n" + e.getMessage());
		}
		
		return data;
	}
	
	public static String getLang(Context context) {
		String data = "";
		
		try {
			// Returns the language code of the default locale, for example "en".
			data = Locale.getDefault().getLanguage();
		} catch (Exception e) {
			Log.e("MegaWinAndroidPlugin", "Cannot get language\n" + e.getMessage());
		}
		
		return data;
	}
	
	public static String getCarrier(Context context) {
		String data = "";
		
		try {
			 TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			 // Returns the name of the network the device is registered on.
			 data = telephonyManager.getNetworkOperatorName();
		} catch (Exception e) {
			Log.e("MegaWinAndroidPlugin", "Cannot get Carrier\n" + e.getMessage());
		}
		
		return data;
	}
	
	public static String getAndroidName(Context context) {
		String data = "";
		
		try {
			data = android.os.Build.MODEL;
		} catch (Exception e) {
			Log.e("MegaWinAndroidPlugin", "Cannot get AndroidName\n" + e.getMessage());
		}
		
		return data;
	}
	
	public static String getManufacture(Context context) {
		String data = "";
		
		try {
			data = android.os.Build.MANUFACTURER;
		} catch (Exception e) {
			Log.e("MegaWinAndroidPlugin", "Cannot get Manufacture\n" + e.getMessage());
		}
		
		return data;
	}
	
	public static String getMacAdress(Context context) {
		String data = "";
		
		try {
			WifiManager localWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Reads the MAC address from the current Wi-Fi connection info. A missing WifiManager
			// causes an exception, which yields the empty string.
			data = localWifiManager.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			Log.e("MegaWinAndroidPlugin", "Cannot get MacAdress\n" + e.getMessage());
		}
		
		return data;
	}
}
