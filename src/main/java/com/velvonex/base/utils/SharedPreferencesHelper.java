package com.velvonex.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's key/value store. Objects are kept as gson JSON under their class name.
 */
public class SharedPreferencesHelper {
    private static final String FILE_NAME = "velvonex_sdk";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** "" when the key is missing. */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void save(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /** The object saved by saveObject for this class, or null if none was saved. */
    public static <T> T getObject(Context context, Class<T> clazz) {
        String json = sp(context).getString(clazz.getName(), null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }

    public static void saveObject(Context context, Object object) {
        sp(context).edit().putString(object.getClass().getName(), new Gson().toJson(object)).apply();
    }
}
