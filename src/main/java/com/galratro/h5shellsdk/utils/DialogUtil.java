/*
 * Builds a loading dialog in code, with no layout file, and returns it unshown so the caller can
 * show and dismiss it.
 */
package com.galratro.h5shellsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtil {

    /**
     * A loading dialog: a spinner and the message.
     */
    public static Dialog createDialog(Context context, boolean cancelable, String message) {
        LinearLayout layout = new LinearLayout(context);
        // These padding values are raw pixels, not dp. The LinearLayout keeps its default
        // horizontal orientation, so the text sits to the right of the spinner.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
