/*
 * Checks which requested permissions are not yet granted and asks the Activity for just those. It
 * keeps the listener until the result with REQUEST_CODE arrives. One request is pending per
 * instance, so a second request before the answer replaces the first listener.
 */
package com.velvonex.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.velvonex.base.callback.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests made through the game's Activity. The answer comes back through
 * Project.onRequestPermissionsResult, which hands it to onRequestPermissionsResult here.
 */
public class PermissionUtil {

    public static final int REQUEST_CODE = 0x7e1;
    private PermissionListener mListener;

    public void requestPermissions(Context context, String[] permissions, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        // Below API 23 permissions are granted at install, so missing stays empty and the listener
        // gets onGranted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // The context has to be an Activity from here on, since it is cast to one to make the
        // request.
        mListener = listener;
        ((Activity) context).requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        // The listener is cleared before it is called, so a second result with the same code is
        // ignored.
        PermissionListener listener = mListener;
        mListener = null;
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }
}
