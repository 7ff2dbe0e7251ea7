package com.galratro.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.LogUtil;
import com.sdk.invoke.InvokeUi;

/**
 * The union SDK's state: whether a user is logged in, and the callback every login screen reports to.
 */
public class UnionSDK {

    private static final UnionSDK INSTANCE = new UnionSDK();

    /**
     * Every login result of the union screens. On success: records the user, puts the account
     * first in the history list, marks the SDK logged in and closes the SDK screens.
     */
    public static UnionCallBack<LoginResponse> sLoginInnerCallback = new UnionCallBack<LoginResponse>() {
        @Override
        public void onSuccess(LoginResponse response) {
            UnionSDK sdk = getInstance();
            UserManager.getInstance().setUserInfo(
                    new UnionUserInfo(response.getUid(), response.getToken(), response.getAccount()));
            if (sdk.context != null) {
                UserManager.getInstance().addHistoryAccount(sdk.context, response.getAccount(),
                        response.getPassword(), response.getUid());
            }
            sdk.logined = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SdkActivityStackManager.getInstance().finishAll();
                }
            });
        }

        @Override
        public void onFailure(String message) {
            LogUtil.d("union login failed: " + message);
        }
    };

    public boolean logined;

    private Context context;

    public static UnionSDK getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context (set by UnionApplication when the app starts). */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("union permissions result " + requestCode);
    }

    /** Opens the ID-certification dialog for the user; the callback (may be null) hears when it closes. */
    public void onCertifyUser(Context context, UnionUserInfo userInfo, UnionCallBack callBack, boolean force) {
        if (userInfo == null) {
            if (callBack != null) {
                callBack.onFailure("未登录");
            }
            return;
        }
        new InvokeUi().invokeCertifyUI(context, userInfo.getToken(), userInfo.getUid(), "", "", callBack);
    }
}
