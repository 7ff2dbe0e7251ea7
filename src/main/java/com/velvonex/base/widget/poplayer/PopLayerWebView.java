/*
 * Hosts a pop-up page inside a Dialog and uses a PopLayerJsImpl, bound to that dialog and load
 * type, as its JavaScript bridge. After each page finishes loading, it has the page pass
 * document.body.clientHeight to unionMessage.resize, matching the bridge's resize method by name.
 */
package com.velvonex.base.widget.poplayer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.webview.BaseWebViewClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Description: 游戏中的弹窗
 */
@SuppressLint("ViewConstructor")
public class PopLayerWebView extends BaseWebView {

    private final Dialog mDialog;
    private final int mLoadType;

    public PopLayerWebView(Context context, Dialog dialog, int webViewLoadType) {
        super(context);
        mDialog = dialog;
        mLoadType = webViewLoadType;
    }

    @Override
    public void addJsInterface() {
        PopLayerJsImpl popLayerJs = new PopLayerJsImpl(mContext, this, mLoadType);
        popLayerJs.setDialog(mDialog);
        addJavascriptInterface(popLayerJs);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        return new BaseWebViewClient(context, null) {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // Runs after the base client's own page-finished handling.
                webView.loadUrl("javascript:unionMessage.resize(document.body.clientHeight)");
            }
        };
    }

}
