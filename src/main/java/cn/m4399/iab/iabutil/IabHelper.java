/*
 * Binds to a billing service in another app and talks to it over an AIDL interface. setupIab must
 * report success before checkIabSupported or launchPurchaseFlow is called, because both use
 * mIabService, which is set only when the connection comes up. A purchase sends the order Bundle
 * to the service. The result comes back through a one-shot callback stub, is checked by
 * SdkSecurity.validateResult and is handed to the caller's listener. dispose unbinds and clears
 * the connection.
 */
package cn.m4399.iab.iabutil;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.m4399.iab.aidl.Im4399InAppBillingCallback;
import cn.m4399.iab.aidl.Im4399InAppBillingService;
import cn.m4399.recharge.utils.SdkSecurity;
import cn.m4399.recharge.utils.common.FtnnLog;
import cn.m4399.recharge.utils.common.FtnnRes;

public class IabHelper {

	/**
	 * Class name of the service component inside IabCheckController.IAB_SERVICE_PKG.
	 */
	private final String IAB_SERVICE_CLS = "cn.m4399.iab.IabService";

	private Context mContext;
	private Im4399InAppBillingService mIabService;
	private Im4399InAppBillingCallback.Stub mIabCallback;
	private ServiceConnection mIabServiceConnection;
	/**
	 * True only after a connection was reported through a non-null setup listener; it is cleared
	 * when the service disconnects.
	 */
	private boolean mSetupIabDone;

	public IabHelper(Context context) {
		mContext = context;
	}

	private String getPackageName() {
		return mContext.getPackageName();
	}

	/**
	 * Returns null for an empty resource name instead of looking it up.
	 */
	private String getString(String res) {
		return !TextUtils.isEmpty(res) ?
				FtnnRes.RStringStr(res) : null;
	}

	/**
	 * Sends the caller's package name and the SDK version string. Any non-OK reply becomes
	 * IAB_SUPPORT_ERROR, and an IPC failure becomes IAB_CHECK_ERROR.
	 */
	public IabResult checkIabSupported(String itemType) {
		IabResult result = null;
		try {
			int response = mIabService.isIabSupported(getPackageName(),
					getString("m4399_rec_sdk_version"), itemType);
			if (response != IabResult.IAB_OK) {
				FtnnLog.v("IabHelper", "In-app billing is not supported " +
						itemType + ": " + response);
				result = new IabResult(IabResult.IAB_SUPPORT_ERROR,
						getString("m4399_rec_iab_support_error"));
			} else {
				result = new IabResult(IabResult.IAB_OK,
						"In-app billing support " + itemType);
			}
		} catch (RemoteException e) {
			FtnnLog.v("IabHelper", "Set up remote service error: " + e.getMessage());
			result = new IabResult(IabResult.IAB_CHECK_ERROR,
					getString("m4399_rec_iab_remote_ipc_error"));
		}

		return result;
	}

	/**
	 * Unbinds only while a service reference exists, but always drops the connection object so the
	 * next setupIab builds a new one.
	 */
	public void dispose() {
		if (mIabService != null) {
			if (mContext != null && mIabServiceConnection != null) {
				mContext.unbindService(mIabServiceConnection);
			}
			mIabService = null;
			FtnnLog.v("IabHelper", "Unbind the in-app billing service...");
		}

		mIabServiceConnection = null;
	}

	public void launchPurchaseFlow(
			Activity activity,
			Bundle orderInfo,
			final IabListener.OnIabPurchasedFinishedListener listener) {
		FtnnLog.v("IabHelper", "Launch in-app billing flow.");

		// AIDL stub methods run on a binder thread, so the listener is called off the main thread.
		mIabCallback = new Im4399InAppBillingCallback.Stub() {
			@Override
			public void onIabFinished(Bundle b) throws RemoteException {
				FtnnLog.v("IabHelper", "Received purchasing result: " + b.toString());
				IabResult result;

				// A result Bundle that fails validation is replaced by IAB_VALIDATE_ERROR, and its
				// code and message are discarded.
				if (SdkSecurity.validateResult(b)) {
					result = new IabResult(b.getInt(IabResult.RESPONSE_CODE),
							b.getString(IabResult.RESPONSE_MESSAGE));
				} else {
					result = new IabResult(IabResult.IAB_VALIDATE_ERROR,
							getString("m4399_rec_iab_validate_error"));
				}
				listener.onIabPurchaseFinished(result);

				// Unregisters after the first result, so each registered callback delivers exactly
				// one purchase outcome.
				if (mIabService != null) {
					mIabService.unregisterIabCallback(mIabCallback);
				}
			}
		};
		try {
			mIabService.registerIabCallback(mIabCallback);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(
					new IabResult(IabResult.IAB_CALLBACK_ERROR,
							getString("m4399_rec_iab_validate_error")));
		}

		// This runs even when registration failed, so the request is still sent without a
		// registered callback.
		try {
			FtnnLog.v("IabHelper", "The order parameters: " + orderInfo);
			mIabService.sendIabRequest(getPackageName(), orderInfo);
		} catch (RemoteException e) {
			listener.onIabPurchaseFinished(
					new IabResult(IabResult.IAB_PURCHASE_ERROR,
							getString("m4399_rec_iab_remote_ipc_error")));
		}
	}

	/**
	 * Setup is asynchronous: success arrives in onServiceConnected, while failures to resolve or
	 * bind are reported synchronously from this method.
	 */
	public void setupIab(final IabListener.OnIabSetupFinishedListener listener) {
		// A repeated setup first unbinds the earlier connection.
		if (mSetupIabDone) {
			FtnnLog.v("IabHelper", "IAB helper is already set up. Shutdown it!");
			dispose();
		}
		mIabServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mIabService = Im4399InAppBillingService.Stub.asInterface(service);
				FtnnLog.v("IabHelper", "Im4399InAppBillingService connected...");

				if (listener != null) {
					IabResult result = new IabResult(IabResult.IAB_OK,
							"Success to connect remote service");
					listener.onIabSetupFinished(result);
					mSetupIabDone = true;
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mIabService = null;
				mSetupIabDone = false;
				FtnnLog.v("IabHelper", "Im4399InAppBillingService disconnected...");
			}
		};

		Intent serviceIntent = new Intent();
		serviceIntent.setClassName(IabCheckController.IAB_SERVICE_PKG, IAB_SERVICE_CLS);
		// Checks that the service component exists before binding, so an absent app gives
		// IAB_SUPPORT_ERROR with the no-remote-service message.
		if (mContext.getPackageManager().resolveService(serviceIntent, 0) != null) {
			boolean bindResult = false;
			try {
				bindResult = mContext.bindService(serviceIntent,
						mIabServiceConnection, Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				e.printStackTrace();
				FtnnLog.e("%s", e.getMessage());
			}

			// A SecurityException leaves bindResult false and is reported like any other bind
			// failure.
			if (!bindResult) {
				listener.onIabSetupFinished(
						new IabResult(IabResult.IAB_SUPPORT_ERROR,
								getString("m4399_rec_iab_bind_service_error")));
			}
		} else {
			listener.onIabSetupFinished(
					new IabResult(IabResult.IAB_SUPPORT_ERROR,
							getString("m4399_rec_iab_no_remote_service")));
		}
	}
}
