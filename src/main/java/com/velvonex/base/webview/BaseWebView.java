/*
 * A WebView subclass that configures itself at construction. It hides the scroll bars, consumes
 * long presses, enables JavaScript, DOM storage and viewport handling, blocks mixed content, and
 * installs clients created by overridable factory methods. loadUrl ignores empty URLs. Bridge
 * objects given no name are registered under BaseJsImpl.BASE_INTERFACE.
 */
package com.velvonex.base.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 基于腾讯 X5 内核的 WebView。
 */
public class BaseWebView extends WebView {

    /**
     * BaseJsImpl.closeCurrentView reads these: 0 dismisses its dialog and 1 finishes its activity.
     */
    public static final int LOAD_TYPE_DIALOG = 0;
    public static final int LOAD_TYPE_ACTIVITY = 1;
    protected Context mContext;

    public BaseWebView(Context context) {
        // The superclass gets the application context, while mContext keeps the caller's context,
        // which the clients and BaseJsImpl receive and BaseJsImpl may cast to Activity.
        super(context.getApplicationContext());
        mContext = context;
        // Runs inside the constructor, so any subclass override of the client factory methods runs
        // before that subclass's own fields are initialised.
        initWebView();
    }

    private void initWebView() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setDefaultWebSettings();
    }

    /**
     * H5js回调
     *
     * @return
     */
    public JsCallBack<JSONObject> jsCallBack() {
        // Each call returns a new callback that only logs the response.
        return new JsCallBack<JSONObject>() {
            @Override
            public void onFinished(String path, TreeMap<String, Object> params, ResponseResult<JSONObject> responseResult) {
                Log.d("BaseWebView JsCallBack:" + responseResult.toString());
            }
        };
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are logged and dropped instead of reaching the superclass.
        if (url == null || url.isEmpty()) {
            Log.e("Url 不能为空");
            return;
        }
        Log.d("loadUrl:" + url);
        super.loadUrl(url);
    }

    /**
     * 接口名称为空时使用默认名称
     *
     * @param object
     * @param name
     */
    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (name == null || name.isEmpty()) {
            name = BaseJsImpl.BASE_INTERFACE;
        }
        super.addJavascriptInterface(object, name);
    }

    public void addJavascriptInterface(Object object) {
        addJavascriptInterface(object, "");
    }

    public void addJsInterface() {
        // Uses the two-argument constructor, so the bridge runs in dialog mode with no dialog set,
        // and its close requests dismiss nothing.
        BaseJsImpl baseJsImpl = new BaseJsImpl(mContext, this);
        addJavascriptInterface(baseJsImpl);
    }

    private void setDefaultWebSettings() {
        // 拦截长按事件
        setLongClickable(true);
        // Returning true consumes the long press, so no default long-press action runs.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings webSettings = getSettings();
        // 是否允许 JavaScript 执行
        webSettings.setJavaScriptEnabled(true);
        // 是否允许 JavaScript 打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 下面两个方法组合起来让 WebView 支持html 中的 meta viewport 标签
        webSettings.setUseWideViewPort(true);
        // Together with wide viewport, the page is laid out at the width its meta viewport asks
        // for, then zoomed out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);

        // 设置 WebView 网页的缩放比例
        webSettings.setTextZoom(100);

        // 开启 DOM storage
        webSettings.setDomStorageEnabled(true);

        // Bitwise test of FLAG_DEBUGGABLE; it calls the static method on the platform
        // android.webkit.WebView, not on the library class this view extends.
        if (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            // 只在 debug 版本启用 web contents debugging
            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
        }
        // 安全页面中不加载 http 内容
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 设置 webView 代理
        setWebViewClient(getCustomWebViewClient(mContext));
        // 设置 web chrome 代理
        setWebChromeClient(getCustomWebChromeClient(mContext));
    }

    public BaseWebViewClient getCustomWebViewClient(Context context) {
        // Passes a null map, so BaseWebViewClient loads the game resource map itself; subclasses
        // can override this to supply another client.
        return new BaseWebViewClient(context, null);
    }

    public BaseWebChromeClient getCustomWebChromeClient(Context context) {
        return new BaseWebChromeClient(context);
    }
}
