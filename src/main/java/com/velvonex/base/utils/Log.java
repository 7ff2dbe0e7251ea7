package com.velvonex.base.utils;

/**
 * The SDK's log lines, all under one tag: d and e for flow, s for request details, eventLog for
 * tracking events.
 */
public class Log {
    private static final String TAG = "JHLOG";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void s(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void eventLog(String msg) {
        android.util.Log.i(TAG + "-event", String.valueOf(msg));
    }
}
