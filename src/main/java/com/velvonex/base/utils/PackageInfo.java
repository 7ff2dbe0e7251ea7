package com.velvonex.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Versions and ids of this SDK and of the game package that carries it.
 */
public class PackageInfo {
    /** Version of the base SDK layer. */
    public static final String SDK_VERSION = "1.0.0";
    /** Version of the middleware (project) layer. */
    public static final String MIDDLEWARE_VERSION = "1.0.0";
    /** Meta-data key of the advertising id the package was built for. */
    public static final String AD_ID = "VELVONEX_AD_ID";

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getSDKVersion(Context context) {
        return SDK_VERSION;
    }

    public static String getMiddlewareVersion(Context context) {
        return MIDDLEWARE_VERSION;
    }

    public static String getAdId(Context context) {
        return MetaInfo.readStringValue(context, AD_ID);
    }

    public static String getGameVersionCode(Context context) {
        try {
            android.content.pm.PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
