/*
 * Central game-side singleton that relays lifecycle, exit, share, music and channel-name requests
 * to the channel adapter from YgChannelAdapterFactory, and also notifies the attach utilities and
 * YgAnalytics. On creation it registers itself with YgInstanceManage, so that manager can reach
 * destroyInstance and clear the static reference. destroy tears down the channel adapter and then
 * calls YgInstanceManage's destroyInstance. onResume records the current activity for later
 * lookup. exitGame runs on the UI thread and either hands the decision to the adapter, destroying
 * the game once exit is confirmed, or falls back to a built-in confirmation dialog.
 */
package com.Aries.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.Aries.attach.utils.Aries4AttachUtils;
import com.Aries.sdk.game.basic.YgBasicAdapterBase;
import com.Aries.sdk.game.channel.YgChannelAdapterFactory;
import com.Aries.sdk.game.instance.manage.YgIinstanceManage;
import com.Aries.sdk.game.instance.manage.YgInstanceManage;
import com.Aries.sdk.game.umeng.YgAnalytics;

/**
 * 游戏基类
 */
public class Aries4GameBasic implements YgIinstanceManage {
    private static Aries4GameBasic instance = null;
    private static String TAG = Aries4GameBasic.class.getSimpleName();
    private String mMainActivityName;
    /**
     * True before the first getInstance call and after destroy or destroyInstance has cleared the
     * static instance.
     */
    protected static boolean isDestroyed() {
        return instance == null;
    }
    private Aries4GameBasic() {}

    /**
     * The first call both creates the instance and registers it under this class's name with
     * YgInstanceManage; later calls return the cached object until it is cleared.
     */
    public static Aries4GameBasic getInstance() {
        if(instance == null) {
            instance = new Aries4GameBasic();
            YgInstanceManage.getInstance().addManage(Aries4GameBasic.class.getName(),instance);
        }
        return instance;
    }

    /**
     * Bound to the main looper when the object is built, so work posted here runs on the UI thread
     * whatever thread posts it.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public Handler getMainHandler()
    {
        return mMainHandler ;
    }

    public Context getContext() {
        return Aries4GameApplication.getContext();
    }

    /**
     * 设置主activity名称
     * @param mainName
     */
    public void setMainActivityName(String mainName)
    {
        mMainActivityName = mainName;
    }

    public String getMainActivityName()
    {
        return mMainActivityName;
    }

    /**
     * 游戏销毁前的操作
     */
    private void preDestroy() {
    }

    /**
     * 游戏销毁
     */
    public void destroy() {

        // Order: the pre-destroy hook, then the channel adapter teardown, then the instance
        // manager, and last the static reference is cleared so that the next getInstance builds
        // and registers a new object.
        preDestroy();

        YgChannelAdapterFactory.getInstance().destroyChannel();

        YgInstanceManage.getInstance().destroyInstance();
        instance = null;
    }

    /**
     * 游戏onCreate
     *
     * @param activity
     */
    public void onCreate(Activity activity) {
        Aries4AttachUtils.onCreate(activity);
    }
    /**
     * Set by onResumeBefore and not cleared in this class, so after a pause it still points at the
     * last resumed activity.
     */
    private Activity currentActivity;
    /**
     * 游戏onResume
     *
     * @param activity
     */
    public void onResume(final Activity activity) {
        // Analytics are told first; onResumeBefore then records the activity and passes the resume
        // on.
        YgAnalytics.onResume(activity);
        onResumeBefore(activity);
    }


    /**
     * 记录当前activity，供后续获取
     * @param activity
     */
    public void onResumeBefore(final Activity activity) {
        currentActivity = activity;

        // The adapter is looked up from the factory on each call; when there is none, the resume
        // is only logged, and the attach utilities still receive it.
        YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(activity);
        if(basicAdapter != null) {
            Log.i(TAG, "-----onResumeBefore------");
            basicAdapter.onResume(activity);
        } else {
            Log.i(TAG, "-----basicAdapter is null");
        }
        Aries4AttachUtils.onResume(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * 游戏onPause
     *
     * @param activity
     */
    public void onPause(Activity activity) {
        YgAnalytics.onPause(activity);
        // The adapter is skipped once YgInstanceManage.isdksDestroyed is set, but analytics and
        // the attach utilities are still notified.
        if (!YgInstanceManage.isdksDestroyed) {
            YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(activity);
            if(basicAdapter != null) {
                basicAdapter.onPause(activity);
            }
        }
        Aries4AttachUtils.onPause(activity);
    }

    /**
     * In the built-in dialog canExit is true for the positive button, and false for the negative
     * button or a cancel.
     */
    public static interface Aries4GameExitListener {
        public void onGameExit(boolean canExit);
    }

    public static class GameExitUtil {

        private static final String EXIT_GAME_TITLE_TEXT_DEFAULT = "游戏退出";
        private static final String EXIT_GAME_MESSAGE_TEXT_DEFAULT = "你确定退出游戏吗？";
        private static final String EXIT_GAME_POSITIVE_BUTTON_TEXT_DEFAULT = "退出";
        private static final String EXIT_GAME_NEGATIVE_BUTON_TEXT_DEFAULT = "返回";


        public static void showExitConfirm(final Activity activity, String title, String message, final Aries4GameExitListener listener) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            // Defaults are used only when both title and message are null or empty; if only one is
            // given, both are set as passed. For example title "Quit" with a null message keeps
            // the title "Quit" and sets a null message.
            if ((title == null || title.length() == 0)
                    && (message == null || message.length() == 0)) {
                dialog.setTitle(EXIT_GAME_TITLE_TEXT_DEFAULT);
                dialog.setMessage(EXIT_GAME_MESSAGE_TEXT_DEFAULT);
            } else {
                dialog.setTitle(title);
                dialog.setMessage(message);
            }
            dialog.setPositiveButton(EXIT_GAME_POSITIVE_BUTTON_TEXT_DEFAULT, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onGameExit(true);
                    }
                }
            });
            dialog.setNegativeButton(EXIT_GAME_NEGATIVE_BUTON_TEXT_DEFAULT, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onGameExit(false);
                    }
                }
            });
            // Cancelling the dialog, for example with the back key, also reports false.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onGameExit(false);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 游戏退出
     *
     * @param listener 返回是否退出；没有渠道适配器时显示默认的退出确认框。
     */
    public void exitGame(final Activity activity, final Aries4GameExitListener listener) {
        Log.i(TAG,"------exitGame-----1");
        // Both paths show or drive a dialog, so the work is posted to the UI thread, and the
        // caller returns before any decision is made.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(activity);
                if (basicAdapter != null) {
                    Log.i(TAG, "------exitGame-----2---basicAdapter--" + basicAdapter);
                    // Wraps the caller's listener so that an approved exit destroys this game
                    // before the caller is told; a refusal is passed on unchanged.
                    Aries4GameExitListener tempListener = new Aries4GameExitListener() {
                        @Override
                        public void onGameExit(boolean canExit) {
                            if(canExit) {
                                destroy();
                            }
                            if (listener != null) {
                                listener.onGameExit(canExit);
                            }
                        }
                    };
                    basicAdapter.exitGame(activity, tempListener);
                } else {
                    Log.i(TAG,"------exitGame-----3");
                    // Without an adapter, the default dialog calls the caller's listener directly,
                    // so destroy is not called on this path even when exit is confirmed.
                    GameExitUtil.showExitConfirm(activity,null,null, listener);
                }
            }
        });
    }


    /**
     * 分享功能
     *
     * @param context
     * @param shareUri
     */
    public void share(Context context, Uri shareUri) {
        // Sharing is skipped without notice when the factory returns no adapter.
        YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(context);
        if(basicAdapter != null) {
            basicAdapter.share(context, shareUri);
        }
    }

    /**
     * 开启或者关闭背景音乐
     */
    private YgStartMusicUtil mStartMusicUtil = new YgStartMusicUtil();

    public void setMusicAvailability(boolean availability) {
        mStartMusicUtil.setMusicAvailability(availability);
    }

    /**
     * 判断游戏是否需要启动背景音乐
     *
     * @param context
     *
     * @return
     */
    public boolean isMusicAvailable(Activity context) {
        // With no adapter, music is reported as unavailable.
        YgBasicAdapterBase basicAdapter = YgChannelAdapterFactory.getInstance().getBasicAdapter(context);
        if (basicAdapter != null) {
            return basicAdapter.isMusic();
        }
        return false;
    }

    @Deprecated
    public String getChannelName(Context context)
    {
        // Kept for older callers; it gives the same result as getPayChannelName.
        return getPayChannelName(context);
    }

    /**
     * 获取当前的支付渠道名称
     *
     * @param context
     *
     * @return
     */
    public String getPayChannelName(Context context) {
        return YgChannelAdapterFactory.getInstance().getMatchPayChannelName(context);
    }

    /**
     * 获取发布渠道名称
     * @param context
     * @return
     */
    public String getPublishChannelName(Context context)
    {
        return YgBuild.getPublishChannelName(context);
    }

    public YgBasicAdapterBase getCurBasicAdapter(Context context) {
        return YgChannelAdapterFactory.getInstance().getBasicAdapter(context);
    }

    /**
     * Only clears the static reference, unlike destroy, which also tears down the channel;
     * YgInstanceManage can call it because getInstance registers this object.
     */
    @Override
    public void destroyInstance() {
        instance = null;
    }
}
