/*
 * Sends one role report per call through HttpHelperUtils.uploadRole, using a single lazily created
 * instance; the callback only logs the status and message, so callers get no result back.
 */
package com.velvonex.core.role;

import android.content.Context;

import com.velvonex.base.bean.Role;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;

import org.json.JSONObject;

/**
 * Sends the game's role data (with the game's action type) to the platform for the logged-in user.
 */
public class UploadRoleAction {

    private static UploadRoleAction sInstance;

    private UploadRoleAction() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized UploadRoleAction getInstance() {
        if (sInstance == null) {
            sInstance = new UploadRoleAction();
        }
        return sInstance;
    }

    /**
     * actionType is final so the logging callback can still read it once the answer arrives; the
     * token and role are handed to HttpHelperUtils as given.
     */
    public void uploadPlayerData(Context context, final int actionType, String accessToken, Role role) {
        HttpHelperUtils.uploadRole(context, actionType, accessToken, role, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                Log.d("upload role, actionType " + actionType + ", status " + result.getStatusCode() + " " + result.getMessage());
            }
        });
    }
}
