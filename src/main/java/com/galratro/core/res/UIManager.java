/*
 * Resolves resources by name at runtime through Resources.getIdentifier in the app's own package.
 * Each id lookup returns 0 when no resource of that name and type exists.
 */
package com.galratro.core.res;

import android.content.Context;

/**
 * Looks the union SDK's resources up by name in the app's own package.
 */
public class UIManager {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        // A missing string name gives id 0, and Context.getString(0) throws
        // Resources.NotFoundException.
        return context.getString(getIdentifier(context, name, "string"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
