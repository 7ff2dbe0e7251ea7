package com.galratro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.galratro.core.res.UIManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.ui.base.BaseActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows a union web page in a web view: the page its "ActivityType" extra names (e.g. an agreement).
 * The other web screens of the SDK only give another address.
 */
public class CommonWebviewActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    /** The address of the union page named type, e.g. "privacy". */
    public static String pageUrl(String type) {
        return ApplicationManager.unionUrl() + "/union/page/" + type;
    }

    /** The address this screen loads. */
    protected String getUrl() {
        return pageUrl(getIntent().getStringExtra("ActivityType"));
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_invoke_web"));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findViewById(UIManager.getID(this, "zk_invoke_web_container"))).addView(webView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initListener() {
        findViewById(UIManager.getID(this, "zk_invoke_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.loadUrl(getUrl());
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
