/*
 * Wraps a game-center SDK for one channel: it opens the SDK login and quit screens through Matrix,
 * keeps the access token from the login result, sets push alias and tags, and forwards analytics
 * events to QHStatDo. A lazily created shared instance holds the login state. do360SdkLogin builds
 * an intent with getLoginIntent, and its callback checks isCancelLogin first, then
 * parseAccessTokenFromLoginResult, to set mAccessToken and the static isAccessTokenValid flag.
 * initqihoo starts QHStatDo and QPushAgent at most once per instance, while the static push and
 * statistics helpers call those classes directly.
 */
package com.Aries.attach.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.psdk.QPushAgent;
import com.qihoo.stat.QHStatDo;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * @类描述：360渠道
 */

public class YgAttachChannelAdapterQihoo {
    private static final String TAG = YgAttachChannelAdapterQihoo.class.getSimpleName();
    private static YgAttachChannelAdapterQihoo instance;
    /**
     * Static, so it is shared by every instance; only a login callback that yields a non-empty
     * token sets it true, and while it is true do360SdkLogin launches nothing.
     */
    public static boolean isAccessTokenValid = false;
    protected static boolean isQTValid = true;
    protected String mAccessToken = null;
    private boolean hasinitData = false;
    private boolean hasinit = false;
    private IDispatcherCallback mLoginCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String data) {
        }
    };

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static YgAttachChannelAdapterQihoo getInstance() {
        if (instance == null) {
            instance = new YgAttachChannelAdapterQihoo();
        }
        return instance;
    }

    public void onCreate(final Activity activity) {
        // Only the first call sets hasinit; later calls return at once.
        if (hasinit) {
            return;
        }
        hasinit = true;
    }

    public void initqihoo(Context activity) {
        if (!hasinitData) {
            // The flag is set before the init calls, so if QHStatDo.init or QPushAgent.init
            // throws, the exception is only logged and later calls do not retry.
            hasinitData = true;
            try {
                Log.i(TAG, "----------------QHStatDo初始化成功-----------------");
                QHStatDo.init(activity);
                QPushAgent.init(activity);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("QHDATA init===" + e.toString());
            }
        }
    }

    /**
     * 360sdk登录
     *
     * @param activity
     * @param bLandSape 横竖屏
     */
    public void do360SdkLogin(Activity activity, boolean bLandSape) {
        if (isAccessTokenValid == false) {
            Intent launchIntent = getLoginIntent(activity, bLandSape);
            Matrix.execute(activity, launchIntent, new IDispatcherCallback() {
                @Override
                public void onFinished(String data) {
                    // A cancelled login leaves mAccessToken and the flag as they were; otherwise a
                    // result without data.access_token yields null and marks the token invalid.
                    // For example {"errno":0,"data":{"access_token":"abc"}} is not a cancel, so
                    // "abc" is stored and the flag becomes true.
                    if (isCancelLogin(activity, data)) {
                    } else {
                        mAccessToken = parseAccessTokenFromLoginResult(data);
                        if (!TextUtils.isEmpty(mAccessToken)) {
                            isAccessTokenValid = true;
                        } else {
                            isAccessTokenValid = false;
                        }
                    }
                }
            });
        }
    }

    //获取登录intent
    private Intent getLoginIntent(Activity activity, boolean bLandScape) {
        // Each extra is a key read by the SDK's ContainerActivity; function_code 257 is the value
        // this login request passes.
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtra("screen_orientation", bLandScape);
        intent.putExtra("function_code", 257);
        //显示关闭按钮
        intent.putExtra("login_show_close_icon", true);
        intent.putExtra("support_offline", false);
        //显示自动登录选项
        intent.putExtra("show_autologin_switch", true);
        //是否隐藏欢迎页
		intent.putExtra("hide_wellcom", false);
        return intent;
    }

    //获取360自定义退出界面
    public void doSdkQuit(final Activity activity, boolean bLandScape) {
        // Options go into a Bundle that is copied onto the intent, with function_code 2050 instead
        // of the 257 used for login.
        Bundle mBundle = new Bundle();
        //是否横屏
        mBundle.putBoolean("screen_orientation", bLandScape);
        //设置SDK的模式
        mBundle.putInt("function_code", 2050);
        //设置自定义UI背景
        mBundle.putString("ui_background_pictrue", "");
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(mBundle);
        Matrix.invokeActivity(activity, intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String s) {
                try {
                    // which is the index of the tapped button and defaults to -1 when absent.
                    // Index 0 returns and keeps the activity, while any other value, including -1,
                    // finishes the passed activity. A result that is not JSON is only logged, and
                    // nothing is finished.
                    JSONObject jsonRes = new JSONObject(s);
                    //按钮索引
                    int buttonIndex = jsonRes.optInt("which", -1);
                    //按钮文字
                    String buttonLabel = jsonRes.optString("label");
                    switch (buttonIndex) {
                        case 0:
                            return;
                        default:
                            activity.finish();
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //接收sdk返回的登录token
    public String parseAccessTokenFromLoginResult(String content) {
        String token = null;
        try {
            // A missing data object, a missing access_token or bad JSON is caught and logged, so
            // the method returns null instead of throwing.
            JSONObject jsonRes = new JSONObject(content);
            JSONObject jsonData = jsonRes.getJSONObject("data");
            token = jsonData.getString("access_token");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    //判断是否取消了本次登录
    private boolean isCancelLogin(Activity activity, String content) {
        try {
            JSONObject jsonRes = new JSONObject(content);
            // A missing errno also defaults to -1 and counts as a cancel. Content that is not JSON
            // falls through to false, so the caller goes on to parse a token.
            int errorno = jsonRes.optInt("errno", -1);
            if (-1 == errorno) {//用户手动退出登录
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 设置推送的别名和标签
     */
    public static void setTagsAndAlias(Context ctx, Set<String> tags, String alias) {
        // Alias is set before tags, and both are handed to QPushAgent unchanged.
        QPushAgent.setAlias(ctx, alias);

        QPushAgent.setTags(ctx, tags);
        Log.i(TAG, "-------------" + ctx + alias + tags);
    }

    /**
     * These static helpers pass their arguments unchanged to QHStatDo and do not look at the
     * instance or its hasinitData flag.
     */
    public static void event(String label, HashMap<String, String> map) {
        QHStatDo.event(label, map);
    }

    public static void eventBegin(String label, HashMap<String, String> map) {
        QHStatDo.eventBegin(label, map);
    }

    public static void eventEnd(String label, HashMap<String, String> map) {
        QHStatDo.eventEnd(label, map);
    }

    public static void startLevel(String level) {
        QHStatDo.startLevel(level);
    }

    public static void startTask(String task, String userLevel) {
        QHStatDo.startTask(task, userLevel);
    }

    public static void finishTask(String task) {
        QHStatDo.finishTask(task);
    }

    public static void failTask(String cause, String task) {
        QHStatDo.failTask(cause, task);
    }

    public static void finishLevel(String level) {
        QHStatDo.finishLevel(level);
    }

    public static void pay(int cash, int source, int coin) {
        QHStatDo.pay(cash, source, coin);
    }

    public static void buy(String item, int amount, int price) {
        QHStatDo.buy(item, amount, price);
    }

    public static void use(String item, int amount, int price) {
        QHStatDo.use(item, amount, price);
    }

}
