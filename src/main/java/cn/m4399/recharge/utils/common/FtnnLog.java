package cn.m4399.recharge.utils.common;

import android.util.Log;

/**
 * The SDK's log: a tag and a message or value, to android.util.Log.
 */
public class FtnnLog {

	public static void v(String tag, Object msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
