/*
 * Carries a status code and message between the billing helpers and their listeners. IAB_OK is the
 * only success code, and the remaining constants name the failure and next-step outcomes. The
 * Bundle constructor reads a result using the RESPONSE_CODE and RESPONSE_MESSAGE keys.
 */
package cn.m4399.iab.iabutil;

import android.os.Bundle;

public class IabResult {

	public static final int IAB_OK = 0;

	public static final int IAB_SETUP_ERROR = 1;

	public static final int IAB_SUPPORT_ERROR = 2;

	public static final int IAB_PURCHASE_ERROR = 3;

	public static final int IAB_PURCHASE_BAD_RESPONSE = 4;

	public static final int IAB_CALLBACK_ERROR = 5;

	public static final int IAB_CHECK_ERROR = 6;

	public static final int IAB_TO_INSTALL_LOCAL_APK = 7;

	public static final int IAB_TO_INSTALL_ONLINE_APK = 8;

	public static final int IAB_TO_UPGRADE_ONLINE_APK = 9;

	public static final int IAB_UPGRADE_ERROR = 11;

	public static final int IAB_VALIDATE_ERROR = 13;

    public static final int IAB_UNKNOWN_ERROR = 15;

	public static final String RESPONSE_CODE = "response_code";

	public static final String RESPONSE_MESSAGE = "response_message";

	/**
	 * A separate error scheme with zero for success and negative failures; neither constructor
	 * here uses it.
	 */
	public interface ErrCode {
		// error code
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
		int ERR_SENT_FAILED = -3;
		int ERR_AUTH_DENIED = -4;
		int ERR_UNSUPPORT = -5;
		int ERR_OK = 0;
	}

	private int mCode;
	private String mMessage;

	public IabResult(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	/**
	 * Example: a Bundle with no response_code yields IAB_OK with a null message; an Integer 3
	 * yields code 3 with the bundled message; a String code yields IAB_UNKNOWN_ERROR.
	 */
	public IabResult(Bundle data) {
		Object obj = data.get(RESPONSE_CODE);
		if (obj == null) {
			mCode = IAB_OK;
		} else if (obj instanceof Integer) {
			mCode = (Integer) obj;
			mMessage = (String) data.get(RESPONSE_MESSAGE);
		} else {
			mCode = IAB_UNKNOWN_ERROR;
			mMessage = "Unexpected type for bundle response code.";
		}
	}

	public final int getCode() {
		return mCode;
	}

	public final String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mCode == IAB_OK;
	}

	@Override
	public String toString() {
		return "IabResult [mCode=" + mCode + ", mMessage=" + mMessage + "]";
	}

}
