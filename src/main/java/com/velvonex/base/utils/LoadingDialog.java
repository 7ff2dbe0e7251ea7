package com.velvonex.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * The one loading dialog shown while a web page loads (layout jh_loading_dialog).
 */
public class LoadingDialog {
    private static Dialog sDialog;

    private LoadingDialog() {
    }

    public static void showLoadingDialog(Context context) {
        if (sDialog != null && sDialog.isShowing()) {
            return;
        }
        // A window needs an activity's token; a finishing activity can't take one.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        sDialog = new Dialog(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
        sDialog.setContentView(ResourceUtils.getLayoutId(context, "jh_loading_dialog"));
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
