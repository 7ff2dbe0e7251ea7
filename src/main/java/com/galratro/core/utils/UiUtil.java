/*
 * UI helpers for the login screens: one shared progress dialog, toasts, a server-result callback
 * that toasts, immersive navigation, password masking and base64 image decoding. The OnUiThread
 * variants move work to the main thread through the activity or a main-looper handler, which lets
 * server callbacks arriving on a worker thread touch the UI.
 */
package com.galratro.core.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galratro.core.interfaces.UnionCallBack;

public class UiUtil {

    /**
     * At most one dialog is tracked; showing a new one dismisses the previous one first.
     */
    private static ProgressDialog sProgressDialog;

    public static void showProgressDialog(Context context) {
        // Without this, a second show would leave the first dialog on screen with no reference
        // left to dismiss it.
        hideProgressDialog(context);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("请稍候…");
        // Not cancelable, so back does not close it; only hideProgressDialog does.
        dialog.setCancelable(false);
        dialog.show();
        sProgressDialog = dialog;
    }

    /** May be called from any thread: Dialog.dismiss posts itself to the dialog's thread. */
    public static void hideProgressDialog(Context context) {
        ProgressDialog dialog = sProgressDialog;
        // Cleared before dismiss, so a repeated call finds null and does nothing.
        sProgressDialog = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void hideProgressDialogOnUiThread(final Context context) {
        runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                hideProgressDialog(context);
            }
        });
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastOnUiThread(final Context context, final String msg) {
        runOnUiThread(context, new Runnable() {
            @Override
            public void run() {
                showShortToast(context, msg);
            }
        });
    }

    /** A server call's callback that toasts okText on success, else the server's message. */
    public static UnionCallBack<Object> toastResult(final Context context, final String okText) {
        return new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Both branches post to the main thread because ApplicationManager.post calls back
                // on its worker thread, and Toast.makeText throws on a thread without a Looper.
                showShortToastOnUiThread(context, okText);
            }

            @Override
            public void onFailure(String message) {
                showShortToastOnUiThread(context, message);
            }
        };
    }

    public static void hideBottomUIMenu(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    public static void setPasswordVisibility(boolean visible, EditText editText) {
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the transformation changes.
        editText.setSelection(editText.getText().length());
    }

    public static Bitmap base64ToBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on bad input; decodeByteArray returns null
        // when the bytes are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void runOnUiThread(Context context, Runnable r) {
        // Activity.runOnUiThread runs at once when already on the UI thread and queues otherwise;
        // the Handler branch always queues.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(r);
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
