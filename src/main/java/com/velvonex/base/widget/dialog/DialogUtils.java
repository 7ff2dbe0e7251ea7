/*
 * Process-wide helper that opens the exit dialog and generic tip dialogs from one lazily created
 * instance. The exit dialog is cached and reused for the same Context, while each common dialog
 * call builds a new CommonDialog. It keeps only the most recent dialog of each kind.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.Spanned;

public class DialogUtils {

    private static DialogUtils dialogUtils;

    private ExitDialog mExitDialog;
    private CommonDialog mCommonDialog;
    private CommonDialog mHtmlCommonDialog;

    private DialogUtils() {
    }

    /**
     * Created on first call and kept for the life of the process.
     */
    public static DialogUtils getInstance() {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
        }
        return dialogUtils;
    }

    public void showExitDialog(Context context) {
        // Reuses the cached dialog only when it was built for the same Context instance. This
        // overload leaves the listener untouched, so a reused dialog keeps any listener set by an
        // earlier call.
        if (mExitDialog == null || mExitDialog.mContext != context) {
            mExitDialog = new ExitDialog(context);
        }
        mExitDialog.show();
    }

    public void showExitDialog(Context context, ExitDialog.OnClickListener onClickListener) {
        if (mExitDialog == null || mExitDialog.mContext != context) {
            mExitDialog = new ExitDialog(context);
        }
        mExitDialog.setOnClickListener(onClickListener);
        mExitDialog.show();
    }

    public void showSingleTipsDialog(Context context, String title, String content, String positiveBtnName,
            CommonDialog.OnClickListener onClickListener) {
        // Single-button form: passes an empty string as the negative button name.
        showDialog(context, title, content, true, "", positiveBtnName,
                onClickListener);

    }

    public void showTipsDialog(Context context, String title, String content, String negativeBtnName,
            String positiveBtnName,
            CommonDialog.OnClickListener onClickListener) {
        showDialog(context, title, content, false, negativeBtnName,positiveBtnName,onClickListener);
    }

    public void showDialog(Context context, String title, String content, boolean singleButton,
            String negativeBtnName, String positiveBtnName,
            CommonDialog.OnClickListener onClickListener) {
        if (mCommonDialog != null) {
            mCommonDialog = null;
        }
        // A new CommonDialog is built on every call, and only the latest is held in mCommonDialog.
        mCommonDialog = new CommonDialog(context);
        mCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(singleButton)
                .setNegativeBtnName(negativeBtnName)
                .setPositiveBtnName(positiveBtnName)
                .setOnClickListener(onClickListener).show();
    }

    /**
     * Works like showDialog with two buttons, but takes Spanned content and keeps its dialog in a
     * field separate from mCommonDialog.
     */
    public void showHtmlTipsDialog(Context context, String title, Spanned content, String negativeBtnName,
            String positiveBtnName,
            CommonDialog.OnClickListener onClickListener) {
        if (mHtmlCommonDialog != null) {
            mHtmlCommonDialog = null;
        }
        mHtmlCommonDialog = new CommonDialog(context);
        mHtmlCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(false)
                .setNegativeBtnName(negativeBtnName)
                .setPositiveBtnName(positiveBtnName)
                .setOnClickListener(onClickListener).show();

    }
}
