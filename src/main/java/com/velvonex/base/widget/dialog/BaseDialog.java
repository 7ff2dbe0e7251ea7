/*
 * Base class for full-screen, non-cancelable dialogs that build their content from a layout id
 * given by a subclass. onCreate fixes the setup order: window flags, content view, then the
 * subclass hooks initVariable, initView and initListener. dismiss also tears down a WebView handed
 * in through setWebView.
 */
package com.velvonex.base.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseWebView;

public abstract class BaseDialog extends Dialog {

    private BaseWebView mWebView;
    protected Context mContext;

    public void initView() {}

    public void initListener() {}

    protected BaseDialog(Context context, int themeId) {
        super(context, themeId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        // lay the content out behind the system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // These flags are applied only on API 28 (P) and above.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        getWindow().setWindowAnimations(ResourceUtils.getStyleId(mContext, "jh_base_dialog_anim"));
        // Order matters: subclasses look up their views in initVariable, then use them in initView
        // and initListener.
        initVariable();
        initView();
        initListener();
        // Neither an outside touch nor the back key closes the dialog; only explicit dismiss calls
        // do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * get dialog content view
     *
     * @return dialog content view
     */
    public abstract int getContentView();

    /**
     * init all of variables
     */
    public abstract void initVariable();

    /**
     * set webview
     *
     * @param webView
     */
    public void setWebView(BaseWebView webView) {
        mWebView = webView;
    }

    @Override
    public void dismiss() {
        // Only a WebView registered through setWebView is recycled: it blanks the page, clears
        // history and destroys it, then nulls the field so a second dismiss skips this block.
        super.dismiss();
        if (mWebView == null) {
            return;
        }
        Log.d("recycle webview");
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
        mWebView.destroy();
        mWebView = null;
    }

}
