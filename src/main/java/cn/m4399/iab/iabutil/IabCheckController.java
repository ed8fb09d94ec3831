/*
 * Decides whether the billing service package is installed at a usable version and, if not,
 * arranges a local APK for it, either copied from the app's assets or downloaded, then installed
 * through the system package installer. checkIabApk must run first: it stores the listener and
 * creates the IabUpgradeDialog, which downloadIabApk, retry and installLocalIabApk all use. Copy,
 * download and install all share one cached file, mLocalApkFile, under an m4399SDK directory.
 * Progress and errors go to the dialog, and the final outcome goes to the upgrade listener.
 */
package cn.m4399.iab.iabutil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.FtnnRes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

public class IabCheckController {

	/**
	 * Package name of the billing service app; IabHelper binds to a service inside this same
	 * package.
	 */
	public static final String IAB_SERVICE_PKG = "cn.m4399.securepayment";

	// The name of 4399 security in-app billing module.
	private final String LOCAL_MODULE_NAME = "m4399SecurityIab.apk";
	private final String WECHAT_PKG_NAME = "com.tencent.mm";
	private final int BUFFER_SIZE = 1024;

	private Context mContext;
	private File mLocalApkFile;
	/**
	 * Fixed at construction: true only when the package is installed with a versionCode of at
	 * least mLowestVersionCode, so an install or upgrade done later is not seen by this instance.
	 */
	private final boolean mInstalledIabApkAvailable;
	private final int mLowestVersionCode;
	/**
	 * Holds the result of the last asset copy; checkIabApk copies again only while it is false, so
	 * a failed copy is retried on the next check but a successful one is never repeated.
	 */
	private boolean mCopyIabFromAssets;
	private final String mUpgradeUrl;
	private AsyncHttpClient mHttpClient;
	private IabUpgradeDialog mIabUpgradeDialog;
	private IabListener.OnIabUpgradeFinishedListener mOnIabUpgradeFinishedListener;

	public IabCheckController(Context context, int minVersionCode,
			String upgradeUrl) {
		mContext = context;
		mLowestVersionCode = minVersionCode;
		mUpgradeUrl = upgradeUrl;
		mHttpClient = new AsyncHttpClient();

		PackageInfo info = getPackageInfo(IAB_SERVICE_PKG);
		mInstalledIabApkAvailable =
				info != null && info.versionCode >= mLowestVersionCode;
	}

	/**
	 * Streams the bundled asset into the shared local APK file in BUFFER_SIZE chunks. Any
	 * IOException, including one thrown while closing either stream, makes the result false.
	 */
	private boolean copyIabApkFromAssets() {
		InputStream is = null;
		FileOutputStream fos = null;
		boolean copyResult = true;

		// Copy in-app-billing module from assets.
		try {
			is = mContext.getAssets().open(LOCAL_MODULE_NAME);

			File f = getLocalApkFile();
			fos = new FileOutputStream(f);
			byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			copyResult = false;
			FtnnLog.v("", "Copy Iab module from assets failed: " + e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					copyResult = false;
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					copyResult = false;
				}
			}
		}

		FtnnLog.v("", "Copy Iab apk form assets "+ copyResult);
		return copyResult;
	}

	/**
	 * Uses the external storage root when it is mounted and exists, otherwise the app's internal
	 * files directory. Returns the m4399SDK subdirectory beneath it, created if needed, or null
	 * when that directory neither exists nor can be made.
	 */
	private File getLocalApkDir() {
		File sd = null;
		final String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File file = Environment.getExternalStorageDirectory();
			if (file != null && file.exists()) {
				sd = file;
			}
		}

		if (sd == null) {
			sd = mContext.getFilesDir();
		}

		if (sd != null) {
			final File dir = new File(sd.getAbsoluteFile(), "m4399SDK");
			if (dir != null && (dir.exists() || dir.mkdirs())) {
				return dir;
			}
		}
		return null;
	}

	/**
	 * Builds the path once and caches it; an existing file is reused as it is, while a missing one
	 * is created empty. Returns null when that creation fails or throws.
	 */
	private File getLocalApkFile() {
		if (mLocalApkFile != null) {
			return mLocalApkFile;
		}
		mLocalApkFile = new File(getLocalApkDir(), LOCAL_MODULE_NAME);
		if (!mLocalApkFile.exists()) {
			try {
				if (!mLocalApkFile.createNewFile()) {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		FtnnLog.v("", "Local Iab apk absolute path: "
				+ (mLocalApkFile == null ? "" : mLocalApkFile.getAbsoluteFile()));
		return mLocalApkFile;
	}

	/**
	 * Returns null rather than throwing when the package is not installed; flags 0 asks only for
	 * basic fields such as versionCode.
	 */
	private PackageInfo getPackageInfo(String targetPkg) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(targetPkg, 0);
			if (packageInfo != null) {
				return packageInfo;
			}
		} catch (PackageManager.NameNotFoundException e) {
			FtnnLog.d("", "The package " + targetPkg + " inquired not exist");
			return null;
		}
		return null;
	}

	/**
	 * Puts the localized reason, looked up by its resource name, into the generic upgrade-error
	 * template string.
	 */
	private String getUpgradeFailedReason(String errReason) {
		return String.format(
				Locale.getDefault(),
				FtnnRes.RStringStr("m4399_rec_iab_upgrade_error"),
				FtnnRes.RStringStr(errReason));
	}

	private boolean installedIabApk() {
		PackageInfo info = getPackageInfo(IAB_SERVICE_PKG);
		return info != null;
	}

	/**
	 * Parses the manifest straight from the APK file without installing it. An empty or partly
	 * written file parses to null and counts as unavailable, so a freshly recreated file fails
	 * this check.
	 */
	private boolean localIabApkAvailable() {
		File apk = getLocalApkFile();
		if (apk == null) {
			return false;
		}

		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo =
				pm.getPackageArchiveInfo(apk.getAbsolutePath(),
						PackageManager.GET_ACTIVITIES);

		if (packageInfo == null) {
			return false;
		}

		FtnnLog.v("", "Local apk version: " + packageInfo.versionCode +
				", lowest available version: " + mLowestVersionCode);

		return packageInfo.versionCode >= mLowestVersionCode;
	}

	/**
	 * Empties the download target by deleting and recreating it. The delete result is ignored, and
	 * only createNewFile decides the outcome.
	 */
	private boolean recreateLocalApkFile() {
		boolean result = true;
		File apk = getLocalApkFile();
		apk.delete();

		try {
			result = apk.createNewFile();
		} catch (IOException e) {
			result = false;
			FtnnLog.v("", "Recreate file failed: " + e.getMessage());
		}
		return result;
	}

	/**
	 * Cancels all requests this client issued for mContext, interrupting any that are already
	 * running.
	 */
	public void cancel() {
		mHttpClient.cancelRequests(mContext, true);
	}

	/**
	 * Reports IAB_OK straight to the listener only when an up-to-date service is installed; every
	 * other case opens the dialog with a code naming the next step.
	 */
	public void checkIabApk(IabListener.OnIabUpgradeFinishedListener iabUpgradeFinishedListener) {
		mOnIabUpgradeFinishedListener = iabUpgradeFinishedListener;
		int checkCode;

		// installedApkAvailable checks only that the package exists at any version, while
		// installedApkLatest reuses the version check made in the constructor.
		boolean installedApkAvailable = installedIabApk();
		boolean installedApkLatest = installedIabApkAvailable();
		boolean localApkAvailable = localIabApkAvailable();

		// Falls back to the APK bundled in assets, then re-checks, so a valid bundled copy avoids
		// a download.
		if (!localApkAvailable && !mCopyIabFromAssets) {
			mCopyIabFromAssets = copyIabApkFromAssets();
			localApkAvailable = localIabApkAvailable();
		}

		// Example: installed below the minimum version with no usable local APK gives
		// IAB_TO_UPGRADE_ONLINE_APK; not installed but with a valid copied asset gives
		// IAB_TO_INSTALL_LOCAL_APK.
		if (installedApkAvailable) {
			if (installedApkLatest) {
				mOnIabUpgradeFinishedListener
						.onIabUpgradeFinished(
								new IabResult(IabResult.IAB_OK, ""));
				return;
			} else if (localApkAvailable) {
				checkCode = IabResult.IAB_TO_INSTALL_LOCAL_APK;
			} else {
				checkCode = IabResult.IAB_TO_UPGRADE_ONLINE_APK;
			}
		} else {
			if (localApkAvailable) {
				checkCode = IabResult.IAB_TO_INSTALL_LOCAL_APK;
			} else {
				checkCode = IabResult.IAB_TO_INSTALL_ONLINE_APK;
			}
		}

		// The dialog gets this controller so its buttons can call downloadIabApk, retry or
		// installLocalIabApk.
		mIabUpgradeDialog = new IabUpgradeDialog(mContext, this);
		mIabUpgradeDialog.onCheckFinished(new IabResult(checkCode, ""));
	}



	/**
	 * Requires checkIabApk to have run, since every error path here dereferences both the listener
	 * and the dialog.
	 */
	public void downloadIabApk() {
		File downloadFile = getLocalApkFile();
		if (downloadFile == null) {
			String errReason =
					getUpgradeFailedReason("m4399_rec_iab_storage_error");
			// 存储空间不足
			mOnIabUpgradeFinishedListener
					.onIabUpgradeFinished(new IabResult(
							IabResult.IAB_UPGRADE_ERROR, errReason));

			mIabUpgradeDialog.onError(errReason);
			return;
		}

		// The target is emptied first, so the range handler below sends no resume offset and the
		// download starts at byte zero.
		if (!recreateLocalApkFile()) {
			String errReason =
					getUpgradeFailedReason("m4399_rec_iab_recreate_error");
			// 存储文件创建失败
			mOnIabUpgradeFinishedListener
					.onIabUpgradeFinished(new IabResult(
							IabResult.IAB_UPGRADE_ERROR, errReason));

			mIabUpgradeDialog.onError(errReason);
			return;
		}

		// Drops any basic-auth credentials left on the shared client before it hits the upgrade
		// URL.
		mHttpClient.clearBasicAuth();

        FtnnLog.v("","95569 "+mHttpClient+"  , content : "+mContext+" , "+mUpgradeUrl);

		// The response body is written straight into downloadFile; the handler's callbacks are
		// what drive the dialog.
		mHttpClient.get(mContext, mUpgradeUrl,
				new RangeFileAsyncHttpResponseHandler(downloadFile) {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
                        FtnnLog.v("","onFailure: "+statusCode+", "+throwable.getMessage());
						String errReason =
								getUpgradeFailedReason("m4399_rec_iab_network_error");
						// 网络异常
						mOnIabUpgradeFinishedListener
								.onIabUpgradeFinished(new IabResult(
										IabResult.IAB_UPGRADE_ERROR, errReason));

						mIabUpgradeDialog.onError(errReason);
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						mIabUpgradeDialog.onDownloading(bytesWritten, totalSize);
					}

					@Override
					public void onStart() {
						mIabUpgradeDialog.onDownloadStart();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
                        FtnnLog.v("", "onFailure: " + statusCode + ", "
                                + file.getAbsolutePath());
						// 206 and 416 are accepted alongside 200 because a range download can end
						// with partial content or a requested range already past the end of the
						// resource.
						if (statusCode != HttpStatus.SC_OK
								&& statusCode != HttpStatus.SC_PARTIAL_CONTENT
								&& statusCode != HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
							String errReason =
									getUpgradeFailedReason("m4399_rec_iab_network_error");
							// 网络异常
							mOnIabUpgradeFinishedListener
									.onIabUpgradeFinished(new IabResult(
											IabResult.IAB_UPGRADE_ERROR,
											errReason));

							mIabUpgradeDialog.onError(errReason);
							return;
						}

						// On success only the dialog is notified; the listener is not called here.
						mIabUpgradeDialog.onDownloadFinished();
					}
				});
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets mContext start the installer even when it is not an Activity.
	 */
	public void installLocalIabApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(
				Uri.fromFile(getLocalApkFile()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);

		// IAB_OK is reported as soon as the installer is launched, not when the user finishes
		// installing.
		mOnIabUpgradeFinishedListener.onIabUpgradeFinished(new IabResult(
				IabResult.IAB_OK, ""));
	}

	public boolean installedIabApkAvailable() {
		return mInstalledIabApkAvailable;
	}

	public boolean installedWeixinApk() {
		PackageInfo packageInfo = getPackageInfo(WECHAT_PKG_NAME);
		return packageInfo != null;
	}

	/**
	 * Runs the whole download again; the file is emptied first, so nothing from the failed attempt
	 * is kept.
	 */
	public void retry() {
		downloadIabApk();
	}

}
