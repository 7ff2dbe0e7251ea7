package com.galratro.ui3.dialog;

import android.content.Context;

public class ReportTip {

    public static void show(Context context, String text, String imgUrl, String btnImgUrl, String jumpUrl) {
    }

    public static void hide() {
    }
}
