package com.velvonex.base.plugin;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the plugins of the stored PluginBeanList and hands every hook on to each of them. The
 * list is (re)loaded by the first hook that runs after a new list was stored: each plugin class
 * is created by reflection, gets its bean, and is initialised before any hook reaches it.
 */
public class PluginManager {
    private static PluginManager instance;
    private final List<BasePlugin> mPlugins = new ArrayList<>();
    /** The stored list the plugins were loaded from, as JSON. */
    private String mLoadedList;

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    /** Loads the stored list's plugins unless they are already loaded. */
    public synchronized void loadPlugins(Context context) {
        PluginBeanList list = SharedPreferencesHelper.getObject(context, PluginBeanList.class);
        String json = list == null ? null : new Gson().toJson(list);
        if (json != null && !json.equals(mLoadedList)) {
            mLoadedList = json;
            mPlugins.clear();
            for (PluginBeanList.PluginBean bean : list.getPlugins()) {
                try {
                    BasePlugin plugin = (BasePlugin) Class.forName(bean.getClassName())
                            .getDeclaredConstructor().newInstance();
                    plugin.mPluginBean = bean;
                    plugin.initPlugin();
                    mPlugins.add(plugin);
                } catch (Exception | LinkageError e) {
                    Log.e("plugin " + bean + " not loaded: " + e);
                }
            }
        }
    }

    private synchronized List<BasePlugin> plugins(Context context) {
        loadPlugins(context);
        return new ArrayList<>(mPlugins);
    }

    public void onInit(Context context) {
        for (BasePlugin plugin : plugins(context)) {
            plugin.onInit(context);
        }
    }

    public void onRegister(Context context, boolean result) {
        for (BasePlugin plugin : plugins(context)) {
            plugin.onRegister(context, result);
        }
    }

    public void onLoginResponse(Context context, UserInfo userInfo) {
        for (BasePlugin plugin : plugins(context)) {
            plugin.onLoginResponse(context, userInfo);
        }
    }

    public void onPaySuccess(Context context, Order order) {
        for (BasePlugin plugin : plugins(context)) {
            plugin.onPaySuccess(context, order);
        }
    }

    public void onPayFail(Context context, Order order) {
        for (BasePlugin plugin : plugins(context)) {
            plugin.onPayFail(context, order);
        }
    }

    public void onExit(Context context) {
        for (BasePlugin plugin : plugins(context)) {
            plugin.onExit(context);
        }
    }

    public void onCreate(Activity activity) {
        for (BasePlugin plugin : plugins(activity)) {
            plugin.onCreate(activity);
        }
    }

    public void onResume(Activity activity) {
        for (BasePlugin plugin : plugins(activity)) {
            plugin.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (BasePlugin plugin : plugins(activity)) {
            plugin.onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (BasePlugin plugin : plugins(activity)) {
            plugin.onDestroy(activity);
        }
    }
}
