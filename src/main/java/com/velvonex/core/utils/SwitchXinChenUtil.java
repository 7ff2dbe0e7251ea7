/*
 * Sends login, pay, logout, exit, role reporting and Activity lifecycle calls to a second Channel,
 * which is built lazily from the manifest meta-data key META_XINCHEN_CHANNEL. Every public method
 * goes through xinChen(context). That method creates the channel on first use and hands it any
 * logout listener stored before then, so setLogoutListener may be called before or after the first
 * channel call. Each method then forwards to the matching Channel method, passing on only the
 * arguments that Channel call takes.
 */
package com.velvonex.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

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
import com.velvonex.core.parse.channel.ChannelManager;

/**
 * The XinChen path, taken when SDKJudgeUtils switches login or pay to XinChen. The XinChen SDK is
 * a second channel, created like the first from the manifest meta-data VELVONEX_XINCHEN_CHANNEL,
 * and every call is handed to it.
 */
public class SwitchXinChenUtil {

    /**
     * This is the manifest meta-data key given to ChannelManager.createChannel to build the
     * XinChen channel. It is public, so other code can use the same key.
     */
    public static final String META_XINCHEN_CHANNEL = "VELVONEX_XINCHEN_CHANNEL";
    private static SwitchXinChenUtil sInstance;
    /**
     * Null until the first xinChen call; after that the same channel serves every later call.
     */
    private Channel mXinChen;
    /**
     * Last listener given to setLogoutListener; xinChen applies it to the channel right after
     * creating it.
     */
    private LogoutListener mLogoutListener;

    private SwitchXinChenUtil() {
    }

    public static synchronized SwitchXinChenUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SwitchXinChenUtil();
        }
        return sInstance;
    }

    /**
     * synchronized on the instance, so two first calls at once cannot create two channels. The
     * stored listener is attached right after creation, so a listener set earlier is not lost.
     */
    private synchronized Channel xinChen(Context context) {
        if (mXinChen == null) {
            mXinChen = ChannelManager.createChannel(context, META_XINCHEN_CHANNEL);
            if (mLogoutListener != null) {
                mXinChen.setLogoutListener(mLogoutListener);
            }
        }
        return mXinChen;
    }

    /**
     * Like every method here, the first call builds the channel with the context it is given.
     * Later calls reuse that channel and only pass their own context on to the channel method.
     */
    public void initXinChen(Context context, InitListener initListener) {
        xinChen(context).init(context, initListener);
    }

    public void login(Context context, CallBackListener<LoginInfo> callBackListener) {
        xinChen(context).login(callBackListener);
    }

    public void pay(Context context, UserInfo userInfo, Order order, PayListener payListener) {
        xinChen(context).pay(order, payListener);
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        xinChen(context).onLoginResponse(userInfo);
    }

    /** The result goes to the listener given here. */
    public void logout(Context context, LogoutListener logoutListener) {
        Channel channel = xinChen(context);
        // The channel's listener is replaced before logout so this call's result reaches
        // logoutListener. mLogoutListener is not changed and still holds what setLogoutListener
        // last stored.
        channel.setLogoutListener(logoutListener);
        channel.logout();
    }

    /** Kept until the XinChen channel exists, then handed to it. */
    public void setLogoutListener(LogoutListener logoutListener) {
        // The listener is stored even when the channel exists, so a channel created later by
        // xinChen still receives it. When the channel already exists it is updated at once as
        // well.
        mLogoutListener = logoutListener;
        if (mXinChen != null) {
            mXinChen.setLogoutListener(logoutListener);
        }
    }

    public void exit(Context context, ExitListener exitListener) {
        xinChen(context).exit(context, exitListener);
    }

    public void uploadRoleInfo(Context context, int actionType, Role role) {
        xinChen(context).uploadRoleInfo(actionType, role);
    }

    /**
     * Each lifecycle forward builds the channel with the activity as its context if this is the
     * first call, then passes the activity to the matching channel callback.
     */
    public void onCreate(Activity activity) {
        xinChen(activity).onCreate(activity);
    }

    public void onStart(Activity activity) {
        xinChen(activity).onStart(activity);
    }

    public void onRestart(Activity activity) {
        xinChen(activity).onRestart(activity);
    }

    public void onResume(Activity activity) {
        xinChen(activity).onResume(activity);
    }

    public void onPause(Activity activity) {
        xinChen(activity).onPause(activity);
    }

    public void onStop(Activity activity) {
        xinChen(activity).onStop(activity);
    }

    public void onDestroy(Activity activity) {
        xinChen(activity).onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        xinChen(activity).onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        xinChen(activity).onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        xinChen(activity).onConfigurationChanged(activity, newConfig);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        xinChen(activity).onNewIntent(activity, intent);
    }
}
