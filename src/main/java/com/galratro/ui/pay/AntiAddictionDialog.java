/*
 * Builds and shows a fixed notice at once. Its one button has no listener, so tapping it just
 * closes the dialog.
 */
package com.galratro.ui.pay;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The anti-addiction notice.
 */
public class AntiAddictionDialog {

    public void showDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("防沉迷提示")
                .setMessage("根据国家防沉迷规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏，其余时间无法进入游戏。")
                .setPositiveButton("我知道了", null)
                .show();
    }
}
