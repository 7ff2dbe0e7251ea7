/*
 * All SDK settings live in one private preferences file, zk_union_sdk. Boolean writes use apply,
 * so they reach disk asynchronously; getBooleanDefaultTrue treats a never-set key as true.
 */
package com.galratro.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The union SDK's own settings ("is_remember_password", "is_auto_login").
 */
public class PreferenceUtil {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences("zk_union_sdk", Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanDefaultTrue(Context context, String key) {
        return get(context).getBoolean(key, true);
    }
}
