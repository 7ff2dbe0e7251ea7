package com.velvonex.base.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.velvonex.base.utils.Log;

/**
 * Chrome client of the SDK's web views. A page's file input opens the system picker; the host
 * activity hands the picker's answer in through the static onActivityResult (Project does), and
 * onResume answers "nothing chosen" to a chooser left open, so the page's input works again.
 */
public class BaseWebChromeClient extends WebChromeClient {
    public static final int FILE_CHOOSER_REQUEST_CODE = 0x4a48;

    /** The page's pending file callback; one at a time. */
    private static ValueCallback<Uri[]> sFilePathCallback;

    private final Context mContext;

    public BaseWebChromeClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        if (!(mContext instanceof Activity)) {
            return false;
        }
        if (sFilePathCallback != null) {
            sFilePathCallback.onReceiveValue(null);
        }
        sFilePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        try {
            ((Activity) mContext).startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e("no file chooser: " + e);
            sFilePathCallback = null;
            return false;
        }
        return true;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || sFilePathCallback == null) {
            return;
        }
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        sFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        sFilePathCallback = null;
    }

    public static void onResume() {
        if (sFilePathCallback != null) {
            sFilePathCallback.onReceiveValue(null);
            sFilePathCallback = null;
        }
    }
}
