package cn.m4399.recharge.utils.common;

import android.content.Context;

/**
 * Finds the SDK's resources by name among the app's resources.
 */
public class FtnnRes {

	private static Context sContext;

	/**
	 * The SDK's caller hands in its context once, before any dialog is built.
	 */
	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	private static int id(String name, String type) {
		return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
	}

	public static int RLayout(String name) {
		return id(name, "layout");
	}

	public static int RId(String name) {
		return id(name, "id");
	}

	public static int RStyle(String name) {
		return id(name, "style");
	}

	public static int RDimen(String name) {
		return id(name, "dimen");
	}

	public static String RStringStr(String name) {
		return sContext.getString(id(name, "string"));
	}
}
