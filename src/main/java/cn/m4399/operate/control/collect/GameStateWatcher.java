/*
 * Tracks whether the app is in the foreground and reports changes to a remote collection endpoint
 * and to HeartBeat. mCurrState is static and shared, and outside code can set it through
 * setCurrState to screen markers that run handles as special cases. Otherwise each run derives the
 * state from this package's process importance and posts only when it differs from the stored one.
 * Each report makes a blocking HTTP post with a new client.
 */
package cn.m4399.operate.control.collect;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import cn.m4399.operate.provider.SDKEnvironment;
import cn.m4399.recharge.utils.common.FtnnLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class GameStateWatcher implements Runnable {
    protected static final String TAG = "GameStateWatcher";
    public static int GAME_STATE_WATCHER_INTERVAL = 5;
    /**
     * Static, so all instances and setCurrState callers share one value; it starts at the launch
     * marker so the first run reports a launch.
     */
    static String mCurrState = "APP_DID_FINISH_LAUNCHING";

    private Context mContext;
    private ActivityManager mAm;
    /**
     * Set on a screen-off marker and cleared on unlock; while set, getAppState reports resigned
     * without querying processes.
     */
    private boolean screenOff;

    public GameStateWatcher(Context context) {
        mContext = context;
        mAm = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private final String getAppState() {
        if (screenOff) {
            return "APP_WILL_RESIGN_ACTIVE";
        }

        boolean activeState = false;
        List<RunningAppProcessInfo> procs = mAm.getRunningAppProcesses();
        // Stays 0 if no process matches the package name, which falls to the default branch and
        // reads as not active.
        int procStatus = 0;
        for (RunningAppProcessInfo proc : procs) {
            if (proc.processName.equals(mContext.getPackageName())) {
                procStatus = proc.importance;
                break;
            }
        }
        // Importance values 100, 130 and 200 count as active; every other value, including 0,
        // counts as resigned.
        switch (procStatus) {
            case 100:
            case 130:
            case 200:
                activeState = true;
                break;
            case 300:
            case 400:
            case 500:
                activeState = false;
                break;
            default:
                activeState = false;
                break;
        }
        return activeState ? "APP_DID_BECOME_ACTIVE"
                : "APP_WILL_RESIGN_ACTIVE";
    }

    private void notifyHaltState() {
        notifyStateChanged("APP_WILL_RESIGN_ACTIVE");
        mCurrState = "APP_WILL_RESIGN_ACTIVE";
    }

    private void notifyHeartbeatTask(String state) {
        HeartBeat.GameState = state;
    }

    private void notifyLaunchState() {
        notifyStateChanged("APP_DID_FINISH_LAUNCHING");
        // The launch event is posted, but the state is stored as active, so a later ordinary run
        // posts only when the app stops being active.
        mCurrState = "APP_DID_BECOME_ACTIVE";
    }

    private void notifyReactiveState() {
        notifyStateChanged("APP_DID_BECOME_ACTIVE");
        mCurrState = "APP_DID_BECOME_ACTIVE";
    }

    private void notifyStateChanged(String state) {
        // The heartbeat state changes before the request, so it updates even if the post fails.
        // Any exception is printed and swallowed, and the per-call client's connections are always
        // shut down.
        notifyHeartbeatTask(state);

        DefaultHttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://api.example/openapi/collect-single.html");
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", state));
            params.add(new BasicNameValuePair("device", SDKEnvironment.getInstance()
                    .toJSONString()));
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse res = client.execute(post);
            if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // mCurrState still holds the previous state here, because callers assign it only
                // after this method returns.
                FtnnLog.v(TAG, mCurrState + "====>" + state + ": "
                        + EntityUtils.toString(res.getEntity()) + " at "
                        + System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    @Override
    public void run() {
        // The marker states are checked before the general comparison; they never equal a
        // getAppState result, so otherwise they would always count as a change.
        if (mCurrState.equals("APP_DID_FINISH_LAUNCHING")) {
            notifyLaunchState();
        } else if (mCurrState.equals("SCREEN_OFF")) {
            screenOff = true;
            notifyHaltState();
        } else if (mCurrState.equals("SCREEN_UNLOCK")) {
            screenOff = false;
            // 判断App状态
            String unlockState = getAppState();
            if (unlockState.equals("APP_DID_BECOME_ACTIVE")) {
                notifyReactiveState();
            } else {
                // If the app is not in front after unlock, the resigned state is recorded without
                // posting.
                mCurrState = "APP_WILL_RESIGN_ACTIVE";
            }
        } else {
            String currState = getAppState();
            if (!mCurrState.equals(currState)) {
                notifyStateChanged(currState);
                mCurrState = currState;
            }
        }
    }

    /**
     * Lets outside code inject markers such as screen off or unlock, which the next run acts on.
     */
    public void setCurrState(String state) {
        mCurrState = state;
    }
}
