/*
 * Each instance keeps its own current dialog. show first hides the previous one, and hide can be
 * called safely when nothing is open.
 */
package com.galratro.ui3.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * One in-game tip at a time: its text, "查看" opening its jump address, and "关闭".
 */
final class GameTip {

    private AlertDialog dialog;

    void show(final Context context, String text, final String jumpUrl) {
        hide();
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(text).setNegativeButton("关闭", null);
        // With a null or empty jump address only the close button is offered. Otherwise the view
        // button opens the address through an ACTION_VIEW intent.
        if (!TextUtils.isEmpty(jumpUrl)) {
            builder.setPositiveButton("查看", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)));
                }
            });
        }
        dialog = builder.show();
    }

    void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
