/*
 * Robolectric tests that start the game activity on SIM operator "46000" through Games.start and
 * then call NuanNuanAndroid's static entry points. They cover device values read from the shadowed
 * telephony and Wi-Fi services, and method names that become messages on the static handler
 * "callMethodHandler". They also cover the photo directory and its media-scan broadcast, online
 * parameters read from the file Games.params writes, and stored purchase flags.
 */
package com.alnelia.huanzhuang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void clearParams() {
		// Without this, a later test would read an earlier test's parameter file; with the
		// property unset, every key reads as "".
		System.clearProperty("online.config");
	}

	@Test
	public void getParamGivesDeviceValuesAndMacWithoutDeviceId() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setLine1Number("13800000000");
		shadowOf(tm).setSubscriberId("460001234567890");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:00:00:01");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Games.start("46000");

		assertEquals("860000000000001", NuanNuanAndroid.getParam("phoneImei"));
		assertEquals("13800000000", NuanNuanAndroid.getParam("phoneNumber"));
		assertEquals("460001234567890", NuanNuanAndroid.getParam("PHONETYPE"));
		assertEquals("", NuanNuanAndroid.getParam("phoneModel"));
		// An empty device id, and then a null one, both make phoneImei fall back to the Wi-Fi MAC
		// set above, so the value is read at call time.
		shadowOf(tm).setDeviceId("");
		assertEquals("02:00:00:00:00:01", NuanNuanAndroid.getParam("phoneImei"));
		shadowOf(tm).setDeviceId(null);
		assertEquals("02:00:00:00:00:01", NuanNuanAndroid.getParam("phoneImei"));
	}

	@Test
	public void onEventReportsAndHandsMessageEight() {
		Games.start("46000");
		// The handler is private and static, so it is read by reflection; its queue shows what
		// each call posted.
		Handler handler = ReflectionHelpers.getStaticField(NuanNuanAndroid.class, "callMethodHandler");
		String event = "share";
		NuanNuanAndroid.onEvent(event);
		// The message's object must be the same event string that was passed in.
		assertTrue(handler.hasMessages(8, event));
		assertEquals("MobclickAgent.onEvent", ShadowLog.getLogsForTag("onEvent").get(0).msg);
	}

	@Test
	public void adAndGuideNamesAreLoggedAndHandedOnAndOnlyShowYMSPPrints() {
		Games.start("46000");
		Handler handler = ReflectionHelpers.getStaticField(NuanNuanAndroid.class, "callMethodHandler");
		String[] names = { "showYSBanner", "showYSChaping", "showWPChaping", "showDLWall", "showYSWall",
				"showMoregames", "showWPWall", "showYMWall", "show360Chaping", "show360Banner",
				"show360Wall", "showMIXChaping", "showGuide", "showYMSP" };
		// Codes run parallel to names; 8 is absent because it is the code onEvent posts.
		int[] whats = { 0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13, 14 };
		for (int i = 0; i < names.length; i++) {
			NuanNuanAndroid.callMethod(names[i]);
			// The messages are still queued here, since the main looper is not idled until below.
			assertTrue(names[i], handler.hasMessages(whats[i]));
		}
		// One "Jni-" log line is expected per name, 14 in all.
		assertEquals(names.length, ShadowLog.getLogsForTag("Jni-").size());

		// An unknown name is added before the queue runs, and it must print nothing.
		NuanNuanAndroid.callMethod("showLJKChaping");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured with autoflush, so all prints made while the looper runs
		// land in the buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Restoring in finally keeps a failing idle from leaving System.out redirected for
			// later tests.
			System.setOut(out);
		}
		// Of all the 15 calls, only showYMSP prints, and it prints "showYMSP-".
		assertEquals("showYMSP-", printed.toString().trim());
	}

	@Test
	public void makeDirAndNotifyPhoto() {
		Games.start("46000");
		String dir = NuanNuanAndroid.makeDir();
		assertTrue(new File(dir).isDirectory());
		assertEquals("NuanNuan", new File(dir).getName());

		NuanNuanAndroid.notifyPhoto(dir + "/a.jpg");
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The scan is taken as the last broadcast sent, after any sent while the activity started.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(dir, "a.jpg")), scan.getData());
	}

	@Test
	public void onlineParametersAndAdSwitch() throws Exception {
		Games.start("46000");
		// Here "on" turns ads on, and numeric values are returned parsed by and_get_config.
		Games.params("qudao_ps_1.0=on", "paymethod=3", "fullscreen=1");
		assertTrue(NuanNuanAndroid.canShowAd());
		assertEquals(3, NuanNuanAndroid.and_get_config("paymethod"));
		assertEquals("1", NuanNuanAndroid.config_str("fullscreen"));
		// A missing key reads as 0 from and_get_config and as "" from config_str.
		assertEquals(0, NuanNuanAndroid.and_get_config("lottery"));
		assertEquals("", NuanNuanAndroid.config_str("lottery"));
		// The file is rewritten with only this key; "yes" is not "on", so ads go off.
		Games.params("qudao_ps_1.0=yes");
		assertFalse(NuanNuanAndroid.canShowAd());
	}

	@Test
	public void buyisKeepsValueUnderName() {
		Games.start("46000");
		// An unset flag reads as "false", and a stored flag is kept under both names, so another
		// first name still reads "false".
		assertEquals("false", NuanNuanAndroid.getbuyis("buyData", "gift"));
		NuanNuanAndroid.setbuyis("buyData", "gift", "true");
		assertEquals("true", NuanNuanAndroid.getbuyis("buyData", "gift"));
		assertEquals("false", NuanNuanAndroid.getbuyis("other", "gift"));
	}
}
