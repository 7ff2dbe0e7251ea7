/*
 * Looks up manifest meta-data of the running package through one private read, which fetches the
 * ApplicationInfo with GET_META_DATA and returns the raw Bundle value or null. The typed readers
 * convert that value and fall back when the context, the package or the key is missing:
 * readStringValue to "", readIntValue to 0 and readBooleanValue to false. The named getters only
 * fix which key is read.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data. aapt stores a numeric android:value as an Integer,
 * so values are read with get() and turned into text.
 */
public class MetaInfo {
    public static final String APP_ID = "VELVONEX_APP_ID";
    public static final String APP_KEY = "VELVONEX_APP_KEY";
    public static final String CHANNEL_ID = "VELVONEX_CHANNEL_ID";
    public static final String PACKAGE_ID = "VELVONEX_PACKAGE_ID";

    public static String getAppId(Context context) {
        return readStringValue(context, APP_ID);
    }

    public static String getAppKey(Context context) {
        return readStringValue(context, APP_KEY);
    }

    /** "800" is the XinChen channel. */
    public static String getChannelId(Context context) {
        return readStringValue(context, CHANNEL_ID);
    }

    public static String getPackageId(Context context) {
        return readStringValue(context, PACKAGE_ID);
    }

    /**
     * Reads the same key as getChannelId, but as a number, so a value stored as 800 or as "800"
     * both give 800.
     */
    public static int getIntChannelId(Context context) {
        return readIntValue(context, CHANNEL_ID);
    }

    public static int readIntValue(Context context, String key) {
        Object value = read(context, key);
        // A Float meta-data value is a Number too, so 3.9 becomes 3 here.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text such as " 42 " parses to 42 after trim; text like "abc" gives 0.
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean readBooleanValue(Context context, String key) {
        Object value = read(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only text equal to "true", in any case, gives true; "yes" or "1" give false.
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }

    /** Never null: a missing key gives "". */
    public static String readStringValue(Context context, String key) {
        Object value = read(context, key);
        return value == null ? "" : value.toString();
    }

    private static Object read(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
