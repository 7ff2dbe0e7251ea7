/*
 * Stand-in for the channel SDK (a sign-in and billing service that can't be had here), named only
 * by the manifest meta-data VELVONEX_CHANNEL. Init succeeds; login answers a LoginInfo built from
 * its own account (a user id kept in its preferences, a fresh token per login); pay answers unpaid
 * (payFail) unless a test's own call to setPaid(true) says otherwise; exit and logout answer their
 * listeners. Every call is recorded in CALLS as "ClassName.method".
 */
package stub.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.channel.Channel;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInChannel extends Channel {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static volatile boolean sPaid;
    private Context mContext;
    private LogoutListener mLogoutListener;

    /** Only a test's own call makes pay succeed. */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }

    private void record(String method) {
        CALLS.add(getClass().getSimpleName() + "." + method);
    }

    @Override
    public void init(Context context, InitListener initListener) {
        record("init");
        mContext = context.getApplicationContext();
        initListener.initSuccess();
    }

    @Override
    public void login(CallBackListener<LoginInfo> callBackListener) {
        record("login");
        SharedPreferences sp = mContext.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            sp.edit().putString("uid", uid).apply();
        }
        String token = UUID.randomUUID().toString();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setAuthorizeCode(token);
        try {
            loginInfo.setLoginParams(new JSONObject().put("uid", uid).put("token", token));
        } catch (JSONException e) {
            callBackListener.onFailure(-1, e.toString());
            return;
        }
        callBackListener.onSuccess(loginInfo);
    }

    @Override
    public void pay(Order order, PayListener payListener) {
        record("pay");
        if (!sPaid) {
            payListener.payFail();
            return;
        }
        String orderId = order.getVelvonexOrderId();
        payListener.paySuccess(orderId != null ? orderId : UUID.randomUUID().toString());
    }

    @Override
    public int getAge() {
        // The age the channel account holds: the system property channel.age (0, unknown, when unset).
        return Integer.getInteger("channel.age", 0);
    }

    @Override
    public void onLoginResponse(UserInfo userInfo) {
        record("onLoginResponse");
    }

    @Override
    public void onCertified() {
        record("onCertified");
    }

    @Override
    public void logout() {
        record("logout");
        if (mLogoutListener != null) {
            mLogoutListener.onLogoutSuccess();
        }
    }

    @Override
    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    @Override
    public void exit(Context context, ExitListener exitListener) {
        record("exit");
        exitListener.exitSuccess();
    }

    @Override
    public void uploadRoleInfo(int actionType, Role role) {
        record("uploadRoleInfo");
    }

    @Override
    public void showPrivacy() {
        record("showPrivacy");
        super.showPrivacy();
    }

    @Override public void onCreate(Activity a) { record("onCreate"); }
    @Override public void onStart(Activity a) { record("onStart"); }
    @Override public void onRestart(Activity a) { record("onRestart"); }
    @Override public void onResume(Activity a) { record("onResume"); }
    @Override public void onPause(Activity a) { record("onPause"); }
    @Override public void onStop(Activity a) { record("onStop"); }
    @Override public void onDestroy(Activity a) { record("onDestroy"); }
    @Override public void onActivityResult(Activity a, int req, int res, Intent data) { record("onActivityResult"); }
    @Override public void onRequestPermissionsResult(Activity a, int req, String[] p, int[] r) { record("onRequestPermissionsResult"); }
    @Override public void onConfigurationChanged(Activity a, Configuration c) { record("onConfigurationChanged"); }
    @Override public void onNewIntent(Activity a, Intent i) { record("onNewIntent"); }
    @Override public void onWindowFocusChanged(Activity a, boolean f) { record("onWindowFocusChanged"); }
    @Override public void onSaveInstanceState(Activity a, Bundle b) { record("onSaveInstanceState"); }
}
