/*
 * Runs IabCheckController against a local ModuleServer and shadow-installed packages, and checks
 * three things: the dialog it shows, the IabResults it hands to the listener, and the install
 * intent it starts. A new server is made before each test and stopped after it. Downloads report
 * from another thread, so results are awaited by running the main looper.
 */
package cn.m4399.iab.iabutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.FtnnRes;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.ModuleServer;

@RunWith(RobolectricTestRunner.class)
public class IabCheckControllerTest {

	private static final String APK = "/m4399SecurityIab.apk";
	private final List<IabResult> results = new ArrayList<IabResult>();
	private Activity activity;
	private ModuleServer server;

	@Before
	public void setUp() throws IOException {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FtnnRes.init(activity);
		server = new ModuleServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The test module's bytes; they are both served for download and compared with the downloaded
	 * file.
	 */
	private byte[] module() throws IOException {
		try (InputStream in = getClass().getResourceAsStream("/module.apk")) {
			return in.readAllBytes();
		}
	}

	/**
	 * Registers a package with this version in the shadow PackageManager, so the controller sees
	 * it installed.
	 */
	private void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/**
	 * Each call makes a new controller whose listener appends to results. The latest shown dialog
	 * is returned, which is null only if no dialog has been shown in the test yet.
	 */
	private Dialog check(int minVersionCode, String url) {
		new IabCheckController(activity, minVersionCode, url).checkIabApk(results::add);
		return ShadowDialog.getLatestDialog();
	}

	/** The text of a view that shows, or null. */
	private static String text(Dialog dialog, String id) {
		View view = dialog.findViewById(FtnnRes.RId(id));
		return view.isShown() ? ((TextView) view).getText().toString() : null;
	}

	private static void click(Dialog dialog, String id) {
		dialog.findViewById(FtnnRes.RId(id)).performClick();
	}

	/**
	 * Polls up to 200 × 50 ms, running main-looper work that the download posted. It returns even
	 * if nothing arrived.
	 */
	private void awaitResult() throws InterruptedException {
		for (int i = 0; i < 200 && results.isEmpty(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Takes the next started activity off the queue: a VIEW of an APK file named
	 * m4399SecurityIab.apk.
	 */
	private void assertInstallStarted() {
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("m4399SecurityIab.apk", new File(install.getData().getPath()).getName());
	}

	@Test
	public void onlineInstallDownloadsModuleAndStartsItsInstall() throws Exception {
		server.put(APK, module());
		Dialog dialog = check(5, server.url(APK));
		assertEquals("安装安全支付模块", text(dialog, "tv_check_result_title"));
		assertEquals("支付需要安全支付模块，它还没有安装。", text(dialog, "tv_check_result_message"));
		assertEquals("立即安装", text(dialog, "btn_positive"));
		assertEquals("取消", text(dialog, "btn_negative"));

		click(dialog, "btn_positive");
		awaitResult();
		assertEquals(IabResult.IAB_OK, results.get(0).getCode());
		assertFalse(dialog.isShowing());
		assertEquals("已下载 100%",
				((TextView) dialog.findViewById(FtnnRes.RId("tv_upgrade_percentage"))).getText().toString());
		// The progress bar ends at 100 and the percentage text shows 100% after the download.
		assertEquals(100, ((ProgressBar) dialog.findViewById(FtnnRes.RId("pgb_upgrade_percentage"))).getProgress());
		// Peeked, not taken, so assertInstallStarted can still check the same intent.
		Intent install = shadowOf(activity).peekNextStartedActivity();
		assertArrayEquals(module(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertInstallStarted();
	}

	@Test
	public void installedModuleIsOkAtMinVersionAndOfferedUpgradeBelowIt() {
		install(IabCheckController.IAB_SERVICE_PKG, 5);
		// At exactly the minimum version the result is OK at once and no dialog shows.
		assertNull(check(5, server.url(APK)));
		assertEquals(IabResult.IAB_OK, results.get(0).getCode());

		Dialog dialog = check(6, server.url(APK));
		assertEquals("升级安全支付模块", text(dialog, "tv_check_result_title"));
		assertEquals("安全支付模块的版本太旧，需要升级。", text(dialog, "tv_check_result_message"));
		assertEquals("立即升级", text(dialog, "btn_positive"));
		// Showing the upgrade dialog adds no result; a result comes only after the user acts.
		assertEquals(1, results.size());

		IabCheckController controller = new IabCheckController(activity, 1, server.url(APK));
		assertFalse(controller.installedWeixinApk());
		install("com.tencent.mm", 1);
		assertTrue(controller.installedWeixinApk());
	}

	@Test
	public void downloadedModuleIsInstalledLocallyWhileItsVersionSuffices() throws Exception {
		server.put(APK, module());
		click(check(5, server.url(APK)), "btn_positive");
		awaitResult();
		// The first download leaves a local copy; the started install and its result are cleared
		// so the next checks start empty.
		shadowOf(activity).clearNextStartedActivities();
		results.clear();

		// The local module installs at once; a download would report later.
		Dialog dialog = check(9, server.url(APK));
		assertEquals("立即安装", text(dialog, "btn_positive"));
		click(dialog, "btn_positive");
		// Read right after the click with no wait, so the local file must have been installed
		// synchronously.
		assertEquals(IabResult.IAB_OK, results.get(0).getCode());
		assertFalse(dialog.isShowing());
		assertInstallStarted();

		results.clear();
		click(check(10, server.url(APK)), "btn_positive");
		// A minimum of 10 is not met by the local copy, so the click downloads again and nothing
		// is reported until the wait.
		assertTrue(results.isEmpty());
		awaitResult();
		assertEquals(IabResult.IAB_OK, results.get(0).getCode());
	}

	@Test
	public void failedDownloadShowsNetworkErrorAndRetryDownloadsAgain() throws Exception {
		// Nothing is served yet at the APK path, so the first download fails.
		Dialog dialog = check(5, server.url(APK));
		click(dialog, "btn_positive");
		awaitResult();
		assertEquals(IabResult.IAB_UPGRADE_ERROR, results.get(0).getCode());
		assertEquals("升级失败：网络异常", results.get(0).getMessage());
		// After a failure the dialog stays open, showing the error and offering a retry.
		assertTrue(dialog.isShowing());
		assertEquals("升级失败", text(dialog, "tv_check_result_title"));
		assertEquals("升级失败：网络异常", text(dialog, "tv_check_result_message"));
		assertEquals("关闭", text(dialog, "btn_negative"));
		assertEquals("重试", text(dialog, "btn_positive"));

		server.put(APK, module());
		results.clear();
		click(dialog, "btn_positive");
		awaitResult();
		assertEquals(IabResult.IAB_OK, results.get(0).getCode());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cancelDuringDownloadStopsIt() throws Exception {
		// A listening socket with a backlog of 1 that never answers keeps the download hanging.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Dialog dialog = check(5, "http://127.0.0.1:" + silent.getLocalPort() + APK);
			click(dialog, "btn_positive");
			// Waits until the positive button is hidden, meaning the dialog has switched to its
			// download view.
			for (int i = 0; i < 200 && text(dialog, "btn_positive") != null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertNull(text(dialog, "tv_check_result_title"));
			assertEquals("取消", text(dialog, "btn_negative"));
			click(dialog, "btn_negative");
			assertFalse(dialog.isShowing());
		}
		// After the socket closes and 300 ms pass, a cancelled download must still deliver no
		// result and start no install.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
