/*
 * Hosts the Cocos2d-x game activity and bridges the native game code to Android services:
 * analytics, online configuration, carrier and third-party billing, and device identifiers.
 * Lifecycle callbacks are forwarded to Base.qudao and Umeng's MobclickAgent. onCreate sets the
 * static thiz and mContext that the static helpers dereference, so those helpers must not run
 * before onCreate. Native code sends requests to callMethod as strings, and a purchase request
 * becomes a buyItemHandler message whose what is the item index; that handler chooses a billing
 * route from the SIM operator, the price and Base.config_paymethod. Each route's success callback
 * ends in paySuccess, which reports back to native code and clears the current item index.
 */
package com.alnelia.huanzhuang;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.fentavik.utils.Base;
import cn.fentavik.utils.PayCodeUtils;
import cn.fentavik.utils.QudaoUse;
import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.unicom.dcLoader.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi")
public class NuanNuanAndroid extends Cocos2dxActivity {

	public static final String TAG = "4399SDK-nuan";
	/**
	 * Application context set in onCreate, used by static code for Toasts, broadcasts and
	 * online-config reads.
	 */
	public static Context mContext;
	/**
	 * The running activity, set in onCreate; static helpers dereference it and throw
	 * NullPointerException if called earlier.
	 */
	public static NuanNuanAndroid thiz;
	SharedPreferences mSp;
	/**
	 * Copy of the persisted purchase flag for item 1001, reloaded from preferences before each
	 * purchase; holds the string "true" or "false".
	 */
	static String SFbuy = "false";
	/**
	 * Read only by dispatchKeyEvent; while it is null, the back key always takes the exit path.
	 */
	private static WebView myWebView;
	private long exitTime = 0;
	Base base;
	public static boolean isQudaoResume = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getApplicationContext();
		thiz = this;
		base = new Base();
		Base.mActivity = thiz;
		Base.qudao.Create();
		getChanelID(7);
		initqudao();
		umengSwitch();
		QudaoInit();
		showYM();
	}

	/**
	 * Initializes the three carrier billing SDKs (GameInterface, Utils and EgamePay) so that
	 * miguPay, wostorePay and egamePay can bill later; the login callback ignores its result and
	 * the Utils listener only logs.
	 */
	public void initqudao() {
		PayCodeUtils.getInstance().android_operator();
		String loginNo = "0123456789012345";
		GameInterface.initializeApp(this, "暖暖的换装物语",
				"Example Studio", "000-00000000",
				loginNo,
				new GameInterface.ILoginCallback() {
					@Override
					public void onResult(int resultCode, String msisdn,
							Object arg) {

					}
				});
		Utils.getInstances().initPayContext(Base.mActivity, new Utils.UnipayPayResultListener() {
					@Override
					public void PayResult(String transactionID,
							int resultCode, int flag, String error) {
						Log.e("unicom", error);
					}
		});
		
		// EgamePay 初始化
		EgamePay.init(NuanNuanAndroid.this);

	}
	
	/**
	 * Reads the online-config key "yys_huanzhuang_" plus the version name; for example, version
	 * "1.2" reads "yys_huanzhuang_1.2". The value, or "" when it is unset, is kept in strData and
	 * pushed to native code along with the lottery setting.
	 */
	public void umengSwitch() {
		UMGameAgent.init(this); // 友盟
		OnlineConfigAgent.getInstance().updateOnlineConfig(mContext);
		strData = config_str("yys_huanzhuang_" + getVersionName());
		sendContent(strData);
		setLottery(Base.configLottery());
	}
	
	public void QudaoInit() {
	}

	@Override
	public void onStart() {
		super.onStart();
		Base.qudao.Start();
	}

	@Override
	public void onResume() {
		// Re-sends the strData read in onCreate (it is not re-read here) and the current lottery
		// setting, so native code has them after each resume.
		super.onResume();
		Base.qudao.Resume();
		sendContent(strData);
		setLottery(Base.configLottery());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Base.qudao.Pause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Base.qudao.Restart();
	}

	@Override
	public void onStop() {
		super.onStop();
		Base.qudao.Stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Base.qudao.Destroy();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Base.qudao.ActivityResult(requestCode, resultCode, data);	
	}

	/**
	 * Receives the message codes posted by callMethod (0 to 14), onEvent (8) and showYM (15);
	 * msg.what selects the case.
	 */
	private static Handler callMethodHandler = new Handler() {

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			
			case 14:	
				System.out.println("showYMSP-");
				break;
			default:
				break;
			}

		}

	};
	
	/**
	 * Posts code 15 only when Base.config_fullscreen is non-empty.
	 */
	public static void showYM(){
		if(!Base.config_fullscreen.isEmpty()){
			callMethodHandler.sendEmptyMessage(15);
		}
	}

	/**
	 * Fixed command strings each map to one message code. Any other string is split on commas and
	 * handled only when its first field is "buyItem"; for example, "buyItem,1003" calls
	 * buyItem("1003"). "buyItem" with no comma throws ArrayIndexOutOfBoundsException, and other
	 * first fields are ignored.
	 */
	public static void callMethod(String jniName) {

		if (jniName.equals("showYSBanner")) {// 显示banner广告
			Log.d("Jni-", "显示banner");
			callMethodHandler.sendEmptyMessage(0);

		} else if (jniName.equals("showYSChaping")) {// 显示插屏广告
			Log.d("Jni-", "显示YS插屏");
			System.out.println("yisou-------------------");
			callMethodHandler.sendEmptyMessage(1);

		} else if (jniName.equals("showWPChaping")) { // 显示插屏广告
			Log.d("Jni-", "显示WP插屏");
			callMethodHandler.sendEmptyMessage(2);

		} else if (jniName.equals("showDLWall")) {// 显示积分墙
			Log.d("Jni-", "显示积分墙1");
			callMethodHandler.sendEmptyMessage(3);

		} else if (jniName.equals("showYSWall")) {// 显示积分墙
			Log.d("Jni-", "显示积分墙2");
			callMethodHandler.sendEmptyMessage(4);

		} else if (jniName.equals("showMoregames")) {// 显示更多游戏网页
			Log.d("Jni-", "显示更多游戏网页");
			callMethodHandler.sendEmptyMessage(5);

		} else if (jniName.equals("showWPWall")) {// 显示积分墙
			Log.d("Jni-", "显示积分墙3");
			callMethodHandler.sendEmptyMessage(6);

		} else if (jniName.equals("showYMWall")) {// 显示积分墙
			Log.d("Jni-", "显示积分墙4");
			callMethodHandler.sendEmptyMessage(7);

		}else if (jniName.equals("show360Chaping")) {//显示360插屏
			Log.d("Jni-", "360chaping");
			callMethodHandler.sendEmptyMessage(9);
		}else if (jniName.equals("show360Banner")) {//显示360banner
			Log.d("Jni-", "360banner");
			callMethodHandler.sendEmptyMessage(10);
		}else if (jniName.equals("show360Wall")) {//显示360积分墙
			Log.d("Jni-", "360jfq");
			callMethodHandler.sendEmptyMessage(11);
		}else if (jniName.equals("showMIXChaping")) {//显示Mix插屏
			Log.d("Jni-", "mixchaping");
			callMethodHandler.sendEmptyMessage(12);
		}else if (jniName.equals("showGuide")) {//显示引导页
			Log.d("Jni-", "guide");
			callMethodHandler.sendEmptyMessage(13);

		}else if (jniName.equals("showYMSP")) {//视频广告
			Log.d("Jni-", "ymsp");
			callMethodHandler.sendEmptyMessage(14);

		}else if (jniName.equals("showLJKChaping"))//插屏
		{
			showYM();
		}else {
			String[] split = jniName.split(",");
			String typeName = split[0];
			if (typeName.equals("buyItem")) {// 购买物品
				String itemString = split[1];
				Log.d("Jni-", "购买物品" + itemString);
				buyItem(itemString);
			}
		}
	}

	static {
		// Loads the "game" native library when the class initializes, before any native method in
		// this class can be called.
		System.loadLibrary("game");
	}
	/**
	 * Records the event with Umeng through thiz, then posts code 8 with the event name as msg.obj.
	 */
	public static void onEvent(String event) {
		MobclickAgent.onEvent(thiz, event);
		Log.d("onEvent","MobclickAgent.onEvent");

		Message msg = new Message();
		msg.what = 8;
		msg.obj = event;
		callMethodHandler.sendMessage(msg);
	}

	// --------------------------------------------------
	// 获取手机IMEI号
	public String getPhoneImei() {
		String retString = "";
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			retString = tm.getDeviceId();
		} catch (Exception e) {
		}
		return retString;
	}

	// 获取手机号码
	public String getPhoneNumber() {
		String retString = "";
		try {
			TelephonyManager tm = (TelephonyManager) thiz
					.getSystemService(Context.TELEPHONY_SERVICE);
			retString = tm.getLine1Number();
		} catch (Exception e) {
		}
		return retString;
	}

	// 获取手机IMSI号
	public String getPhoneType() {
		String retString = "";
		try {
			TelephonyManager tm = (TelephonyManager) thiz
					.getSystemService(Context.TELEPHONY_SERVICE);
			retString = tm.getSubscriberId();
		} catch (Exception e) {
		}
		return retString;
	}

	// 获取MAC地址
	public String getMacAddress() {
		String retString = "";
		try {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			retString = info.getMacAddress();
		} catch (Exception e) {
		}
		return retString;
	}

	/**
	 * Names are matched ignoring case, and unknown names return "". "phoneImei" takes the first
	 * non-empty value of IMEI, then MAC address, then phone number. "phoneType" returns the
	 * subscriber ID from getSubscriberId.
	 */
	public static String getParam(String paramName) {
		String retString = "";
		if (paramName.equalsIgnoreCase("phoneImei")) {
			retString = thiz.getPhoneImei();
			if (TextUtils.isEmpty(retString)) {
				retString = thiz.getMacAddress();
			}
			if (TextUtils.isEmpty(retString)) {
				retString = thiz.getPhoneNumber();
			}
		} else if (paramName.equalsIgnoreCase("phoneNumber")) {
			retString = thiz.getPhoneNumber();
		} else if (paramName.equalsIgnoreCase("phoneType")) {
			retString = thiz.getPhoneType();
		}
		return retString;
	}

	
	// 购买物品处理
	private static Handler buyItemHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int itemIdx = msg.what;
			String code = PayCodeUtils.getInstance().idxToPayCode(itemIdx);// 获取计费代码
			PayCodeUtils.getInstance().setCurrentItemIdx(itemIdx);// 设置当前计费点
			int price = PayCodeUtils.getInstance().idxToPayPrice(itemIdx);// 获取计费价格

			int channel = PayCodeUtils.getInstance().android_operator();
			
			// An item index with no pay code only shows a toast and bills nothing.
			if (code.equals("")) {
				Toast.makeText(mContext, "暂无此计费点，itemIdx ＝" + itemIdx + ",code=" + code,
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			SFbuy = getbuyis("buyData","SFbuy");
			
			// Item 1001 can be bought once: paySuccess persists the flag, and later attempts show
			// a dialog instead of billing.
			if (itemIdx == 1001 && SFbuy.equals("true")) {// 已购买过的计费点,就提示
				showMessage("提示", "您已购买过暖暖私服！");
				return;
			}
			
			String itemName = PayCodeUtils.getInstance().idxToPayItemName(itemIdx);// 获取道具名称
			String specialPayCode = PayCodeUtils.getInstance().idxToSpecialPayCode(itemIdx); // 获取特殊计费代码
			int payMethod = Base.config_paymethod;// 获取当前支付方式
													
			PayCodeUtils.getInstance()
					.idxToUnicomPrice(itemIdx);// 获取联通计费金额

			String price_s = String.valueOf(price);
			String itemId = String.valueOf(itemIdx);
			
			 // Methods 1, 3 and 4 share one rule: when the price is at most 15 and the operator is
			 // 1, 2 or 3, the matching carrier SDK bills; otherwise doPay does. For example, price
			 // 10 on operator 3 calls wostorePay, and price 20 on operator 1 calls doPay. Price at
			 // most 15 with an operator other than 0 to 3 bills nothing, and method 2 always calls
			 // doPay.
			 if (payMethod == 1) {
					if (price <= 15 && channel != 0) {
						if (channel == 1) {// 移动支付
							miguPay(code);
						} else if (channel == 3) {// 联通支付
							wostorePay(code);
						} else if (channel == 2) {// 电信支付
							egamePay(code);
						}
					} else {
						doPay(itemId, itemName, specialPayCode, price_s);
					}
				} else if (payMethod == 2) {
					// 第三方支付
					doPay(itemId, itemName, specialPayCode, price_s);
				} else if (payMethod == 3) {
					if (price <= 15 && channel != 0) {
						if (channel == 1) {// 移动支付
							miguPay(code);
						} else if (channel == 3) {// 联通支付
							wostorePay(code);
						} else if (channel == 2) {// 电信支付
							egamePay(code);
						}
					} else {
						doPay(itemId, itemName, specialPayCode, price_s);
					}
				} else if (payMethod == 4) {// 根据手机卡种类和价格选择支付方式
					if (price <= 15 && channel != 0) {
						if (channel == 1) {// 移动支付
							miguPay(code);
						} else if (channel == 3) {// 联通支付
							wostorePay(code);
						} else if (channel == 2) {// 电信支付
							egamePay(code);
						}
					} else {
						doPay(itemId, itemName, specialPayCode, price_s);
					}
				}
		}
	};

	/**
	 * Online-config string read in umengSwitch and re-sent to native code on each resume.
	 */
	String strData = "";

	// 第三方支付接口
	public static void doPay(String itemId,String itemName,String payCode,String price_s){
	 QudaoUse.pay_qudao(itemId,itemName,payCode,price_s);
	}

	// 购买物品
	public static void buyItem(String itemString) {
		int item = Integer.parseInt(itemString);// 解析计费点序号
		buyItemHandler.sendEmptyMessage(item);// 交给购买处理
	}

	/* 移动短信计费 */
	public static void miguPay(String payCode) {
		GameInterface.doBilling(thiz, 1, 2,
				payCode, "1234567890123456", new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex,Object obj) {
				String result = "";
				switch (resultCode) {
				case 1: // 成功
					if ("10".equals(obj.toString())) {
						result = "短信计费超时";
					} else {
						result = "购买道具：[" + billingIndex + "] 成功！";
						paySuccess();
					}
					break;
				case 2: // 失败
					result = "购买道具：[" + billingIndex + "] 失败！";
					break;
				default:
					result = "购买道具：[" + billingIndex + "] 取消！";
					break;
				}
				Toast.makeText(thiz, result, Toast.LENGTH_SHORT).show();
			}
		});
	}


	// 联通话费支付

	public static void wostorePay(String payCode) {
		Utils.getInstances().pay(thiz, payCode,
				new Utils.UnipayPayResultListener() {
					@Override
					public void PayResult(String transactionId, int payResult,
							int flag, String info) {
						int currentItemIdx = PayCodeUtils.getInstance().getCurrentItemIdx();
						switch (payResult) {
						case 1: // 成功
							paySuccess();
							break;

						case 2: // 失败
							Log.e("Utils.FAILED", "支付失败！" + info);
							Toast.makeText(mContext, currentItemIdx+"失败！", Toast.LENGTH_SHORT)
									.show();
							break;
						case 3: // 取消
							Log.e("Utils.CANCEL", "支付取消！");
							Toast.makeText(mContext, "支付取消！", Toast.LENGTH_SHORT)
									.show();
							break;
						default:
							Toast.makeText(mContext, "支付结果未知", Toast.LENGTH_SHORT)
									.show();
							break;
						}
					}
				});
	}

	/**
	 * The pay code is passed to EgamePay under the "toolsAlias" key; only paySuccess reaches the
	 * shared success path.
	 */
	public static void egamePay(String payCode){

		HashMap<String, String> payParams = new HashMap<String, String>();
		payParams.put("toolsAlias", payCode);
		EgamePay.pay(thiz, payParams, new EgamePayListener() {
			
			@Override
			public void paySuccess(Map<String, String> params) {
				NuanNuanAndroid.paySuccess();
			}
			
			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Toast.makeText(mContext, "道具支付失败：错误代码：" + errorInt, Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(mContext, "支付取消", Toast.LENGTH_SHORT).show();
				
			}
		});	
	}

	/**
	 * Indices 1000 to 1005 report a native code through onBuyItemOver2: 1000 and 1002 send 9, 1001
	 * sends 7, 1003 sends 10, 1004 sends 11 and 1005 sends 12. Other indices call onBuyItemOver.
	 * The index is then reset to -1, so a repeated success callback would reach onBuyItemOver with
	 * -1.
	 */
	public static void paySuccess(){
		int code = PayCodeUtils.getInstance().getCurrentItemIdx();
		if(code == 1000 || code == 1001 || code == 1002 || code == 1003 ||  code == 1004 ||code == 1005){
			switch (code) {
			
			
			case 1000:
				onBuyItemOver2(9);
				break;
			case 1001:
				// commit writes synchronously, so the flag is stored before native code is told of
				// the purchase.
				setbuyis("buyData", "SFbuy", "true");
				onBuyItemOver2(7);
				break;
			case 1002:
				onBuyItemOver2(9);
				break;
			case 1003:	
				onBuyItemOver2(10);
				break;
			case 1004:	
				onBuyItemOver2(11);
				break;
			case 1005:	
				onBuyItemOver2(12);
				break;
				default:
				break;
			}
		}else {
			onBuyItemOver();
		}
		PayCodeUtils.getInstance().setCurrentItemIdx(-1);
	}
	
	public static native void onBuyItemOver();
	public static native void onBuyItemOver2(int code);
	

	/**
	 * 创建存储目录
	 */
	public static String makeDir() {
		String pathString = Environment.getExternalStorageDirectory()
				+ File.separator + "NuanNuan";
		File dirFile = new File(pathString);
		dirFile.mkdirs();
		return pathString;
	}

	private static String jpgPath;

	/**
	 * 通知相册刷新
	 * 
	 * @param path
	 */

	public static void notifyPhoto(final String path) {
		Log.d("tempDebug", path);
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		intent.setData(uri);
		mContext.sendBroadcast(intent);
	}

	/**
	 * 关闭更多游戏面板
	 */

	public static native void closeMore();

	public static native void buyMMFail();




	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {

			if (myWebView != null && myWebView.getVisibility() == View.VISIBLE) {

				myWebView.setVisibility(View.INVISIBLE);
				myWebView.setClickable(false);
				closeMore();

			} else {
				QudaoUse.qudao_exit_game();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void showProgressDialog() {
	}

	public void dismissProgressDialog() {
	}

	/**
	 * Runs on the UI thread because the dialog is built on the activity and may be requested from
	 * handler code.
	 */
	public static void showMessage(final String title, final String message) {
		thiz.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(thiz)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton("确定", null)
						.show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
	}
	public static native void SPShowSucc();
	
	/**
	 * Returns null when the package lookup fails.
	 */
	public String getMetaData(String nameString) {
		 try {
			 ApplicationInfo appInfo = getPackageManager()
			 .getApplicationInfo(getPackageName(),
			 PackageManager.GET_META_DATA);
			 return appInfo.metaData.getString(nameString);
			 } catch (PackageManager.NameNotFoundException e) {
			 e.printStackTrace();
			 }
		return null;

	}
	
	/**
	 * Returns null on lookup failure, and string concatenation in callers then yields "null".
	 */
	public static String getVersionName() {
		 try {
		 PackageInfo pInfo =
		 thiz.getPackageManager().getPackageInfo(thiz.getPackageName(), 0);
		 return pInfo.versionName;
		 } catch (PackageManager.NameNotFoundException e) {
		 e.printStackTrace();
		 }
		return null;
	}
	
	/**
	 * Builds the key as channel + "_ps_" + version; for example, channel "X" with version "1.2"
	 * reads "X_ps_1.2". Returns true only when the online value is exactly "on".
	 */
	public static boolean canShowAd(){
		String publish_chanel = thiz.getMetaData("PUBLISH_CHANNEL");
		String ver_name = NuanNuanAndroid.getVersionName();
		String control_name = publish_chanel + "_ps_" + ver_name;
		String is_ok = config_str(control_name);
		return is_ok.equals("on");
	}
	
	// 以下是读取友盟在线参数
	public static int and_get_config(String str) {
		String value = OnlineConfigAgent.getInstance().getConfigParams(
				mContext, str);
		if (value.isEmpty())
			return 0;
		return Integer.parseInt(value);

	}

	public static String config_str(String str)
	{
		String value = OnlineConfigAgent.getInstance().getConfigParams(
				mContext, str);
		Log.e("config_str value is", value+"!!!");
		if(value.isEmpty())return "";
		return value;
	}
	
	public static void setbuyis(String saveName,String keyName,String Value)
	{
		SharedPreferences mySharedPreferences = Base.mActivity.getSharedPreferences(saveName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(keyName, Value);
		editor.commit();
	}
	
	/**
	 * Returns "false" when the key was never saved, so an item counts as unbought by default.
	 */
	public static String getbuyis(String saveName,String keyName)
	{
		SharedPreferences sp = Base.mActivity.getSharedPreferences(saveName, Context.MODE_PRIVATE);
		return sp.getString(keyName,"false");
	}

	/**
	 * These natives are implemented in the "game" library loaded in the static block.
	 */
	public static native void getChanelID(int id);
	public static native void sendContent(String str);
	public static native void setLottery(boolean isFullScreenLottery);
	public static native void statementAndMoregame(int b,int amg,int cmg);
	public native void onJFQConsumeOver(int count);
	

}
