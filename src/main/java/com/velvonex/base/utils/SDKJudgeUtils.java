package com.velvonex.base.utils;

import android.content.Context;

import com.velvonex.base.network.HttpHelperUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether login and pay are switched to the XinChen SDK. The flags come from the activation
 * answer that HttpHelperUtils.deviceActive stores under "ACTIVE_INFO", and are kept statically so
 * callers without a context (AccountAction during init) see them too; before the first
 * activation of this process they are read from the answer stored by an earlier run.
 */
public class SDKJudgeUtils {
    private static boolean sLoaded;
    private static boolean sSwitchLogin;
    private static boolean sSwitchPay;

    private SDKJudgeUtils() {
    }

    public static void setSwitchSDKFlag(Context context) {
        String activeInfo = SharedPreferencesHelper.getString(context, HttpHelperUtils.ACTIVE_INFO);
        sLoaded = true;
        sSwitchLogin = false;
        sSwitchPay = false;
        if (activeInfo == null || activeInfo.isEmpty()) {
            return;
        }
        try {
            JSONObject json = new JSONObject(activeInfo);
            sSwitchLogin = json.optInt("xinchen_login") == 1;
            sSwitchPay = json.optInt("xinchen_pay") == 1;
        } catch (JSONException e) {
            Log.e("ACTIVE_INFO error: " + e);
        }
    }

    public static boolean whetherSwitchXinchenLogin(Context context) {
        load(context);
        return sSwitchLogin;
    }

    public static boolean whetherSwitchXinchenPay(Context context) {
        load(context);
        return sSwitchPay;
    }

    private static void load(Context context) {
        if (!sLoaded && context != null) {
            setSwitchSDKFlag(context);
        }
    }
}
