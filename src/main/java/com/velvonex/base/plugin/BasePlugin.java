/*
 * Base class for plugins. Its lifecycle hooks do nothing, and subclasses override the ones they
 * need. The register, login and pay hooks each save a tracking event, tagged with part of the
 * plugin's name, through EventTrackingUtil. initPlugin is guarded by a flag, so repeat calls do
 * nothing.
 */
package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;

/**
 * Parent BasePlugin
 */
public class BasePlugin {
    /**
     * Must be set before the register, login or pay hooks run, since they read its plugin name.
     */
    PluginBeanList.PluginBean mPluginBean;
    private boolean hasInit;

    /**
     * Synchronized, so two threads can't both pass the flag check; later calls return at once.
     */
    synchronized void initPlugin() {
        if (hasInit) {
            return;
        }
        hasInit = true;
    }

    @Override
    public String toString() {
        return "Plugin{" +
                "pluginMessage=" + mPluginBean +
                ", hasInited=" + hasInit +
                '}';
    }

    /**
     * application的生命周期
     *
     * @param context
     */
    public void onApplicationOnCreate(Context context) {
    }

    public void onCreate(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onInit(Context context) {
    }

    /**
     * The tag is the second underscore-separated part of the plugin name, e.g. "abc_def_g" gives
     * "def"; a name without an underscore throws ArrayIndexOutOfBoundsException.
     */
    public void onRegister(Context context, boolean result) {
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil
                .uploadRegisterEvent(mPluginBean.getPluginName().split("_")[1], result ? EventConstants.SUCCEED : EventConstants.FAIL));
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil
                .uploadLoginEvent(mPluginBean.getPluginName().split("_")[1]));
    }

    public void uploadRoleInfo(Context context, Role role, int operateType) {
    }

    /**
     * Success and failure build the pay event the same way, from the name tag and the order.
     */
    public void onPaySuccess(Context context, Order order) {
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil
                .uploadPayEvent(mPluginBean.getPluginName().split("_")[1], order));
    }

    public void onExit(Context context) {
    }

    public void onPayFail(Context context, Order order) {
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil
                .uploadPayEvent(mPluginBean.getPluginName().split("_")[1], order));
    }
}
