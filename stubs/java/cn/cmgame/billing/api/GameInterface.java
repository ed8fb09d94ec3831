package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for China Mobile's carrier billing SDK, which can't be had here. It bills nothing: a
 * bill fails (result 2) unless a test has called {@link #setPaid}. Exit is always confirmed.
 */
public class GameInterface {

	public interface ILoginCallback {
		void onResult(int resultCode, String msisdn, Object arg);
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static boolean paid;

	/** For tests only: whether the next bills succeed. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static void initializeApp(Activity activity, String gameName, String provider,
			String serviceTel, String loginNo, ILoginCallback callback) {
	}

	public static void doBilling(Context context, int showType, int mode, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(paid ? 1 : 2, billingIndex, paid ? "0" : "1");
	}

	public static void exit(Context context, GameExitCallback callback) {
		callback.onConfirmExit();
	}
}
