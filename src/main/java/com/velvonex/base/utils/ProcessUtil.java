/*
 * Finds the name of the current process. On API 28 and up it asks Application.getProcessName.
 * Otherwise it looks for this pid among the running processes that ActivityManager lists. It gives
 * "" when neither finds a name.
 */
package com.velvonex.base.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * The name of the process this code runs in; the main process is named like the package.
 */
public class ProcessUtil {

    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            // An empty name from the platform call falls through to the ActivityManager lookup,
            // not straight to "".
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }
}
