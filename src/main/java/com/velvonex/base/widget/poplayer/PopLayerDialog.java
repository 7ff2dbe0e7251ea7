/*
 * Dialog that shows one pop layer page in a centered WebView. The page is loaded from the URL
 * given at construction when the dialog is first created.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.BaseDialog;

public class PopLayerDialog extends BaseDialog {

    private RelativeLayout mRootView;

    private final String mPopLayerUrl;

    public PopLayerDialog(Context context, String popLayerUrl) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
        mPopLayerUrl = popLayerUrl;
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_base_poplayer_dialog");
    }

    @Override
    public void initVariable() {
        mRootView = findViewById(ResourceUtils.getId(mContext, "jh_rl_root"));
    }

    @Override
    public void initView() {
        // Width is 320 dp converted to pixels; height follows the content, and the view is
        // centered.
        int popLayerWidth = DensityUtil.dip2px(mContext, 320);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(popLayerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        BaseWebView popLayerWebView = new PopLayerWebView(mContext, this, BaseWebView.LOAD_TYPE_DIALOG);
        // addJsInterface runs before loadUrl, so the interface is set up when the page loads.
        popLayerWebView.addJsInterface();
        popLayerWebView.setLayoutParams(params);
        mRootView.addView(popLayerWebView);

        // Runs from BaseDialog.onCreate after initVariable has found the root layout.
        popLayerWebView.loadUrl(mPopLayerUrl);
    }
}
