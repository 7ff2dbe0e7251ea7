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
    private final int mLoadTypeDialog;

    public PopLayerWebView(Context context, Dialog dialog, int webViewLoadTypeDialog) {
        super(context);
        mDialog = dialog;
        mLoadTypeDialog = webViewLoadTypeDialog;
    }

    @Override
    public void addJsInterface() {
        PopLayerJsImpl popLayerJs = new PopLayerJsImpl(mContext, this, mLoadTypeDialog);
        popLayerJs.setDialog(mDialog);
        addJavascriptInterface(popLayerJs);
    }

    @Override
    public BaseWebViewClient getCustomWebViewClient(Context context) {
        BaseWebViewClient client = new BaseWebViewClient(context, null) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                webView.loadUrl("javascript:unionMessage.resize(document.body.clientHeight)");
            }
        };
        return client;
    }

}
