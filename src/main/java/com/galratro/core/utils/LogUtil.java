/*
 * Debug logging under the fixed tag UnionSDK or a given tag; String.valueOf turns a null message
 * into "null".
 */
package com.galratro.core.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "UnionSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
