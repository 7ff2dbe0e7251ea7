package com.galratro.core;

import android.content.Context;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;

/**
 * The union SDK's state: whether a user is logged in, and the callback every login screen reports to.
 */
public class UnionSDK {

    private static final UnionSDK INSTANCE = new UnionSDK();

    public static UnionCallBack<LoginResponse> sLoginInnerCallback;

    public boolean logined;

    public static UnionSDK getInstance() {
        return INSTANCE;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCertifyUser(Context context, UnionUserInfo userInfo, UnionCallBack callBack, boolean force) {
    }
}
