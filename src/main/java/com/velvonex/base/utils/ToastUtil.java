/*
 * Keeps one process-wide instance holding the application context, and posts each toast to a
 * main-looper Handler, so worker threads can call it.
 */
package com.velvonex.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts on the main thread, whichever thread asks.
 */
public class ToastUtil {
    private static ToastUtil sInstance;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ToastUtil(Context context) {
        // The application context is kept, so the singleton holds no Activity; contexts passed to
        // later getInstance calls are ignored.
        mContext = context.getApplicationContext();
    }

    public static synchronized ToastUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ToastUtil(context);
        }
        return sInstance;
    }

    public void showLongToast(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
