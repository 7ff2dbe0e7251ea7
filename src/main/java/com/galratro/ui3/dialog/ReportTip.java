package com.galratro.ui3.dialog;

import android.content.Context;

/**
 * The in-game report tip; the image addresses are not shown.
 */
public class ReportTip {

    private static final GameTip TIP = new GameTip();

    public static void show(Context context, String text, String imgUrl, String btnImgUrl, String jumpUrl) {
        TIP.show(context, text, jumpUrl);
    }

    public static void hide() {
        TIP.hide();
    }
}
