package com.unicom.dcLoader;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for China Unicom's carrier billing SDK, which can't be had here. It bills nothing: a
 * payment fails (result 2) unless a test has called {@link #setPaid}.
 */
public class Utils {

	public interface UnipayPayResultListener {
		void PayResult(String transactionId, int payResult, int flag, String info);
	}

	private static final Utils instance = new Utils();
	private static boolean paid;

	public static Utils getInstances() {
		return instance;
	}

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public void initPayContext(Activity activity, UnipayPayResultListener listener) {
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener) {
		listener.PayResult(payCode, paid ? 1 : 2, 0, paid ? "" : "unpaid");
	}
}
