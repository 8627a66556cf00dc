/*
 * Plants device values in Robolectric's settings, telephony, Wi-Fi and Build shadows and expects
 * each Utils getter to return them unchanged. It also checks which strings isEmpty counts as
 * empty. A third test checks how isNetworkAvailable answers for connection type, connection state
 * and the ACCESS_NETWORK_STATE permission, with availableOn installing one active network before
 * each query.
 */
package com.pribenia.androidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.valtavik.megawin.AppState;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() throws Exception {
		AppState.reset();
	}

	@Test
	public void deviceInfoIsWhatTheDeviceReports() {
		// Putting the id into Settings.Secure gives getAndroidId a known value to return.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("356938035643809");
		shadowOf(phone).setSimCountryIso("vn");
		shadowOf(phone).setNetworkOperatorName("Viettel");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ShadowBuild.setVersionRelease("15");
		ShadowBuild.setModel("SM-G930F");
		ShadowBuild.setManufacturer("samsung");
		// With the locale set to vi_VN, getLang is expected to give the language code alone.
		Locale.setDefault(new Locale("vi", "VN"));

		assertEquals("a1b2c3d4", Utils.getAndroidId(app));
		assertEquals("356938035643809", Utils.getDeviceId(app));
		// The advertising id is random, so the expectation is whatever the client reports for this
		// app; the client keeps it in preferences, so both calls see the same id.
		assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), Utils.getAdvertisingId(app));
		assertEquals("15", Utils.getAndroidVersion(app));
		assertEquals("vn", Utils.getCountry(app));
		assertEquals("vi", Utils.getLang(app));
		assertEquals("Viettel", Utils.getCarrier(app));
		assertEquals("SM-G930F", Utils.getAndroidName(app));
		assertEquals("samsung", Utils.getManufacture(app));
		assertEquals("aa:bb:cc:dd:ee:ff", Utils.getMacAdress(app));
		// The fingerprint changes only after the other getters ran; a generic SDK fingerprint is
		// expected to mark the device as an emulator.
		ShadowBuild.setFingerprint("generic/sdk/generic:15");
		assertTrue(Utils.isRunningEmulator());
	}

	@Test
	public void isEmptyTakesNullBlankAndTheWordNull() {
		assertTrue(Utils.isEmpty(null));
		assertTrue(Utils.isEmpty(""));
		assertTrue(Utils.isEmpty("null"));
		// Only null, the empty string and the literal word null count as empty; "0" does not.
		assertFalse(Utils.isEmpty("0"));
	}

	private boolean availableOn(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// newInstance takes detailed state, type, subtype, availability and connection state;
		// availability is always true here, so only type and connection vary.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, 0, true, connected));
		return Utils.isNetworkAvailable(app);
	}

	@Test
	public void networkIsAvailableWhenConnectedOnWifiOrMobileOrWithoutThePermission() {
		// With the permission granted, only a connected Wi-Fi or mobile network counts. A
		// disconnected mobile network, a connected Ethernet one and no active network all give
		// false.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		assertTrue(availableOn(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(availableOn(ConnectivityManager.TYPE_MOBILE, true));
		assertFalse(availableOn(ConnectivityManager.TYPE_MOBILE, false));
		assertFalse(availableOn(ConnectivityManager.TYPE_ETHERNET, true));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Utils.isNetworkAvailable(app));

		// Without the permission the answer flips to true, even though the last active network set
		// was none.
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		assertTrue(Utils.isNetworkAvailable(app));
	}
}
