/*
 * Exposes JavaScript bridge methods to the agreement page. getAgreeUrl returns a JSON string with
 * the scene and the URLs enabled by the cached switches. The two agree methods store the current
 * privacy URL and the agreed flag, then notify the listener held by AgreementAction. callExit ends
 * the process. The stored "PRIVACY_PROTOCOL" and "IS_PRIVACY_AGREED" values are what
 * AgreementAction.dealAgreement reads on its next call.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;

/**
 * 协议相关js实现
 */
public class AgreementJsImpl extends BaseJsImpl {

    /**
     * Sent to the page as "scene", so the page can tell a normal, updated or game-triggered
     * request apart.
     */
    private final int mCallScene;

    public AgreementJsImpl(Context context, BaseWebView baseWebView, int callScene, int loadType) {
        super(context, baseWebView, loadType);
        mCallScene = callScene;
    }

    /**
     * 获取协议地址
     */
    @JavascriptInterface
    public String getAgreeUrl() {
        Log.d("getAgreeUrl was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo =
                SharedPreferencesHelper.getObject(mContext, ConfigInfo.SwitchInfo.class);
        JsonObject data = new JsonObject();
        // Example: scene 1 with only the user protocol switch on yields
        // {"scene":1,"user_agreement_url":...}.
        data.addProperty("scene", mCallScene);
        // Each URL is added only when its switch is on. The privacy URL is added when either
        // privacy switch is on. Without UrlInfo or SwitchInfo the page gets just the scene.
        if (urlInfo != null && switchInfo != null) {
            if (switchInfo.isShowUserProtocol()) {
                data.addProperty("user_agreement_url", urlInfo.getRegisterUrl());
            }
            if (switchInfo.isShowPrivacy() || switchInfo.isReShowPrivacy()) {
                data.addProperty("privacy_agreement_url", urlInfo.getPrivacyUrl());
            }
            if (switchInfo.isShowPermissionAgreement()) {
                data.addProperty("permission_agreement_url", urlInfo.getPermissionAgreementUrl());
            }
        }
        Log.d("getAgreeUrl:" + data);
        return data.toString();
    }

    @JavascriptInterface
    public void agreeAgreement() {
        // Calls the base class version directly, bypassing the override below, so agreeing does
        // not end the process.
        super.callExit();
        Log.d("agreeAgreement was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        if (urlInfo != null) {
            // The saved URL becomes the "last" privacy URL in dealAgreement. If it later differs
            // from the current one and the re-show switch is on, the update dialog appears.
            SharedPreferencesHelper.save(mContext, "PRIVACY_PROTOCOL", urlInfo.getPrivacyUrl());
        }
        SharedPreferencesHelper.save(mContext, "IS_PRIVACY_AGREED", true);
        // getInstance with this context also replaces the singleton's stored context if the
        // context is an Activity.
        AgreementAction.getInstance(mContext).getAgreementListener().agree();
    }

    @JavascriptInterface
    public void agreeAgreementUpdate() {
        // Does the same as agreeAgreement, reached from the update page.
        super.callExit();
        Log.d("agreeAgreementUpdate was called");
        ConfigInfo.UrlInfo urlInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        if (urlInfo != null) {
            SharedPreferencesHelper.save(mContext, "PRIVACY_PROTOCOL", urlInfo.getPrivacyUrl());
        }
        SharedPreferencesHelper.save(mContext, "IS_PRIVACY_AGREED", true);
        AgreementAction.getInstance(mContext).getAgreementListener().agree();
    }

    @Override
    @JavascriptInterface
    public void callExit() {
        super.callExit();
        Log.d("AgreementJsImpl callExit was called");
        // After the base exit handling, terminates the whole app process with status 0.
        System.exit(0);
    }
}
