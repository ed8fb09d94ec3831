package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for China Telecom's carrier billing SDK, which can't be had here. It bills nothing: a
 * payment fails (error -1) unless a test has called {@link #setPaid}.
 */
public class EgamePay {

	private static boolean paid;

	/** For tests only: whether the next payments succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		if (paid) {
			listener.paySuccess(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
