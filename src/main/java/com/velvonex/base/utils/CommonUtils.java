package com.velvonex.base.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

public class CommonUtils {
    public static boolean isScreenOrientationLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Landscape with the device turned left: the notch (top edge) is on the left. */
    public static boolean isLeftLandscape(Context context) {
        return getRotation(context) == Surface.ROTATION_90;
    }

    /** Landscape with the device turned right: the notch is on the right. */
    public static boolean isRightLandscape(Context context) {
        return getRotation(context) == Surface.ROTATION_270;
    }

    private static int getRotation(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager == null ? Surface.ROTATION_0 : manager.getDefaultDisplay().getRotation();
    }
}
