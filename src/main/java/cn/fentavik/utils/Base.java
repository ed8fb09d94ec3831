package cn.fentavik.utils;

import android.app.Activity;

import com.alnelia.huanzhuang.NuanNuanAndroid;

/**
 * The game activity, its channel lifecycle hooks and the game's Umeng online parameters.
 */
public class Base {

	public static Activity mActivity;
	public static LifeCycle qudao = new QudaoUse();

	public static String config_fullscreen = "";
	// 4: 根据手机卡种类和价格选择支付方式
	public static int config_paymethod = 4;

	public Base() {
		config_fullscreen = NuanNuanAndroid.config_str("fullscreen");
		int paymethod = NuanNuanAndroid.and_get_config("paymethod");
		config_paymethod = paymethod == 0 ? 4 : paymethod;
	}

	public static boolean configLottery() {
		return NuanNuanAndroid.config_str("lottery").equals("on");
	}
}
