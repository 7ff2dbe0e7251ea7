package com.velvonex.core.agreement;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;

import com.velvonex.base.webview.BaseWebView;

/**
 * The agreement page of AgreementDialog. Its JS bridge is AgreementJsImpl, which knows the dialog
 * so the page's agree and exit calls can close it.
 */
@SuppressLint("ViewConstructor")
public class AgreementWebView extends BaseWebView {

    private final Dialog mDialog;
    private final int mCallScene;
    private final int mLoadType;

    public AgreementWebView(Context context, Dialog dialog, int callScene, int loadType) {
        super(context);
        mDialog = dialog;
        mCallScene = callScene;
        mLoadType = loadType;
    }

    @Override
    public void addJsInterface() {
        AgreementJsImpl agreementJs = new AgreementJsImpl(mContext, this, mCallScene, mLoadType);
        agreementJs.setDialog(mDialog);
        addJavascriptInterface(agreementJs);
    }
}
