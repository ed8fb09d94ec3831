/*
 * Implements LifeCycle with empty callbacks and adds a payment and exit path. pay_qudao moves to
 * the UI thread, and doPay turns the item id into a code through PayCodeUtils, then passes it to
 * one of three NuanNuanAndroid pay methods chosen by operator type. The exit flow runs through
 * qudaoHandler: message 0 shows a confirmation dialog, whose positive button sends message 1,
 * which calls GameInterface.exit and, on confirmation, finishes Base.mActivity and kills the
 * process.
 */
package cn.fentavik.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import cn.cmgame.billing.api.GameInterface;

import com.alnelia.huanzhuang.NuanNuanAndroid;

public class QudaoUse implements LifeCycle {

	public QudaoUse() {

	}

	public static int isOnlyLogin = 3;
	public static boolean isLogin = true;

	public static boolean isQudaoResume = false;

	@Override
	public void Create() {
		initSDK();
	}

	/**
	 * SDK初始化
	 * */
	private void initSDK() {

	}

	public void Destory() {

	}

	@Override
	public void Start() {
	}

	public static void onNewIntent(Intent intent) {

	}

	public static void queryPay(final String orderId) {

	}

	/**
	 * 初始化登陆
	 * */
	private void initLogin() {

	}

	/**
	 * 初始化广告
	 * */
	private void initAds() {

	}

	@Override
	public void Restart() {
	}

	@Override
	public void Resume() {

	}

	/**
	 * 登陆
	 * */
	public void login() {
	}

	@Override
	public void Pause() {
	}

	@Override
	public void Stop() {
	}

	@Override
	public void Destroy() {
	}

	@Override
	public void ActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/***
	 * 渠道支付
	 * 
	 * @param itemId
	 *            物品ID
	 * @param itemName
	 *            物品名称
	 * @param paycode
	 *            计费码
	 * @param price
	 *            物品价格
	 * */
	public static void pay_qudao(final String itemId,
			final String itemName, final String paycode,
			final String price) {
		// doPay runs on the UI thread, and any exception, such as a NumberFormatException from a
		// non-numeric itemId, is only printed, so the caller never sees a failure.
		NuanNuanAndroid.thiz.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					doPay(itemId, itemName, paycode,
							price);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void doPay(final String itemId, final String itemName,
			final String paycode, final String price) throws Exception {
		// The operator is read here and again inside idxToPayCode. For example, itemId "1003" on
		// type 2 gives "TOOL7", which is passed to egamePay.
		int payChannel = PayCodeUtils.getInstance().android_operator();
		String paycodeString = PayCodeUtils.getInstance().idxToPayCode(
				Integer.valueOf(itemId));
		// Type 0 matches no branch, so no payment call is made.
		if (payChannel == 1) {
			NuanNuanAndroid.miguPay(paycodeString);
		} else if (payChannel == 3) {
			NuanNuanAndroid.wostorePay(paycodeString);
		} else if (payChannel == 2) {
			NuanNuanAndroid.egamePay(paycodeString);
		}
	}

	// 检查网络
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivitymanager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = connectivitymanager.getActiveNetworkInfo();
		// Returns false when there is no active network, because getActiveNetworkInfo then returns
		// null.
		return networkinfo != null ? networkinfo.isConnectedOrConnecting()
				: false;
	}

	// 退出接口

	public static Handler qudaoHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Base.mActivity serves as the dialog context; the negative button has a null
				// listener, so it only closes the dialog.
				new AlertDialog.Builder(Base.mActivity)
						.setTitle("\u63d0\u793a")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setMessage("\u60a8\u786e\u5b9a\u8981\u79bb\u5f00\u4e86\u5417\uff1f")
						.setPositiveButton("\u786e\u5b9a",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Confirming does not exit directly but posts message 1,
										// so the exit runs through the case 1 branch below.
										qudaoHandler.sendEmptyMessage(1);
									}
								}).setNegativeButton("\u53d6\u6d88", null).create()
						.show();
				break;
			case 1:
				// onCancelExit does nothing, so cancelling at this stage leaves the game running.
				GameInterface.exit(Base.mActivity, new GameInterface.GameExitCallback() {
					public void onConfirmExit() {
						Base.mActivity.finish();
						// Kills its own process after finishing the activity, so the whole process
						// ends rather than only that screen.
						android.os.Process.killProcess(android.os.Process
								.myPid());
					}

					public void onCancelExit() {
					}
				});
				break;
			}
		}
	};

	public static void qudao_exit_game() {
		// Only queues message 0; the dialog appears when the handler processes it.
		qudaoHandler.sendEmptyMessage(0);
	}
}
