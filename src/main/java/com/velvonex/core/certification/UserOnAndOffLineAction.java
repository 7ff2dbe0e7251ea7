/*
 * Sends one user-state report per call through HttpHelperUtils.uploadUserState, using a single
 * lazily created instance; the callback only logs the answer, so the caller learns nothing of
 * whether the report landed.
 */
package com.velvonex.core.certification;

import android.content.Context;

import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;

import org.json.JSONObject;

/**
 * Tells the platform when the logged-in user goes online (state 1, after login) or offline
 * (state 0, at logout).
 */
public class UserOnAndOffLineAction {

    private static UserOnAndOffLineAction sInstance;

    private UserOnAndOffLineAction() {
    }

    /**
     * Synchronized so that two threads making the first call at the same moment still share one
     * instance.
     */
    public static synchronized UserOnAndOffLineAction getInstance() {
        if (sInstance == null) {
            sInstance = new UserOnAndOffLineAction();
        }
        return sInstance;
    }

    /**
     * userInfo must not be null, because its access token is read before the request goes out;
     * state is final so the callback can log it.
     */
    public void uploadUserInfo(Context context, UserInfo userInfo, final int state) {
        HttpHelperUtils.uploadUserState(context, userInfo.getAccessToken(), state, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.d("upload user state " + state + ", status " + result.getStatusCode() + " " + result.getMessage());
            }
        });
    }
}
