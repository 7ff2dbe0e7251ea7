/*
 * Writes debug and error lines to the Android log under one fixed tag.
 */
package com.galratro.h5shellsdk.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "H5Shell";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
