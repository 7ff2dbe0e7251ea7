package com.galratro.ui3.dialog;

import android.content.Context;

public class CommonH5Tip {

    public static void show(Context context, String url, String code) {
    }

    public static void hide() {
    }
}
