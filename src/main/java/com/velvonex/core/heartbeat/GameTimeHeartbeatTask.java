package com.velvonex.core.heartbeat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Log;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Reports the certified user's play time: one heartbeat to Url.BY_HEARTBEAT per period while it
 * runs. The server may answer with pop layers (real-name scene 3), which HttpHelper shows.
 */
public class GameTimeHeartbeatTask {

    private static final int DEFAULT_PERIOD_SECONDS = 60;

    private static GameTimeHeartbeatTask sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mBeat;

    private GameTimeHeartbeatTask() {
    }

    public static synchronized GameTimeHeartbeatTask getInstance() {
        if (sInstance == null) {
            sInstance = new GameTimeHeartbeatTask();
        }
        return sInstance;
    }

    /**
     * Starts (or restarts) the beat. A negative delay beats at once; a negative period takes the
     * default of 60 seconds.
     */
    public void startGameTimeHeartBeat(final Context context, final UserInfo userInfo, int delaySeconds, int periodSeconds) {
        stopGameTimeHeartbeat();
        final long periodMs = (periodSeconds < 0 ? DEFAULT_PERIOD_SECONDS : periodSeconds) * 1000L;
        mBeat = new Runnable() {
            @Override
            public void run() {
                beat(context, userInfo);
                mHandler.postDelayed(this, periodMs);
            }
        };
        mHandler.postDelayed(mBeat, Math.max(delaySeconds, 0) * 1000L);
    }

    public void stopGameTimeHeartbeat() {
        if (mBeat != null) {
            mHandler.removeCallbacks(mBeat);
            mBeat = null;
        }
    }

    private void beat(Context context, UserInfo userInfo) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", userInfo.getAccessToken());
        HttpHelper.postRequest(context, Url.BY_HEARTBEAT, params, "", "", new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.d("heartbeat status " + result.getStatusCode() + " " + result.getMessage());
            }
        });
    }
}
