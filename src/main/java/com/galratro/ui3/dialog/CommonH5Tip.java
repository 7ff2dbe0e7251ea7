/*
 * Shows a web page in a dialog with a close button, and keeps the open dialog in a static field so
 * that a new tip replaces it.
 */
package com.galratro.ui3.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * An in-game tip that shows a web page.
 */
public class CommonH5Tip {

    private static AlertDialog dialog;

    public static void show(Context context, String url, String code) {
        // Any earlier tip is dismissed first, so at most one is tracked at a time.
        hide();
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog = new AlertDialog.Builder(context).setView(webView).setNegativeButton("关闭", null).show();
    }

    public static void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
