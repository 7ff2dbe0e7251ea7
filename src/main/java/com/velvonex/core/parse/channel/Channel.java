package com.velvonex.core.parse.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

/**
 * Wraps one channel SDK (sign-in and billing). ChannelManager creates the subclass named in the
 * manifest's meta-data; Project and SwitchXinChenUtil call it. Logout results go only to the
 * listener given to setLogoutListener. Lifecycle calls do nothing unless the SDK needs them.
 */
public abstract class Channel {

    /** The application context, set by ChannelManager when it creates the channel. */
    Context mAppContext;

    public abstract void init(Context context, InitListener initListener);

    public abstract void login(CallBackListener<LoginInfo> callBackListener);

    public abstract void pay(Order order, PayListener payListener);

    /** The player's age as the channel knows it (0 when unknown); sent with a platform order. */
    public abstract int getAge();

    public abstract void onLoginResponse(UserInfo userInfo);

    public abstract void onCertified();

    public abstract void logout();

    public abstract void setLogoutListener(LogoutListener logoutListener);

    public abstract void exit(Context context, ExitListener exitListener);

    public abstract void uploadRoleInfo(int actionType, Role role);

    /**
     * Shows the agreement page again at the game's request (scene 3). AgreementAction keeps the
     * latest Activity given to it, init's; Project calls this only after init succeeded.
     */
    public void showPrivacy() {
        AgreementAction.getInstance(mAppContext).dealAgreement(new AgreementListener() {
            @Override
            public void agree() {
            }
        }, true);
    }

    public void onCreate(Activity activity) { }

    public void onStart(Activity activity) { }

    public void onRestart(Activity activity) { }

    public void onResume(Activity activity) { }

    public void onPause(Activity activity) { }

    public void onStop(Activity activity) { }

    public void onDestroy(Activity activity) { }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) { }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) { }

    public void onNewIntent(Activity activity, Intent intent) { }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) { }

    public void onSaveInstanceState(Activity activity, Bundle outState) { }
}
