package com.galratro.core.server.login;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the login screen on which the red-packet (gift) prompt is shown after login.
 */
public class LoginManager {

    private static WeakReference<Activity> sRedPackageActivity = new WeakReference<>(null);

    public static void setActivityRedPackage(Activity activity) {
        sRedPackageActivity = new WeakReference<>(activity);
    }
}
