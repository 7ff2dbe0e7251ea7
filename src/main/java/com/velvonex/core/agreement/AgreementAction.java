/*
 * Decides whether to show the agreement dialog or let the caller continue at once, using the call
 * source, cached config and stored agreement state. The listener and call scene are kept on the
 * singleton. showAgreementDialog hands the scene to the dialog, and the page's JS bridge later
 * fetches the listener through getAgreementListener to report agreement. Scene values are 1 for a
 * normal call, 2 for a re-show after the privacy URL changed, and 3 for a game call.
 */
package com.velvonex.core.agreement;

import android.app.Activity;
import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

/**
 * This singleton keeps the Activity from the latest getInstance call that passed one; other
 * contexts leave it as it is.
 */
public class AgreementAction {


    private static AgreementAction mInstance;
    private Context mContext;
    /**
     * Set to 1 or 3 from isActiveCall, and changed to 2 when the stored privacy URL differs from
     * the current one.
     */
    private int mCallScene;
    private AgreementListener mAgreementListener;

    private AgreementAction(Context context) {
        mContext = context;
    }

    /**
     * @return singleton instance
     */
    public static AgreementAction getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AgreementAction(context);
        }
        if (context instanceof Activity) {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    /**
     * Used by AgreementJsImpl after the user agrees. It returns the listener from the latest
     * dealAgreement call.
     */
    AgreementListener getAgreementListener() {
        return mAgreementListener;
    }

    /**
     * 处理隐私协议弹窗
     *
     * @param agreementListener  弹窗监听
     * @param isActiveCall 是否是游戏端调用。true：游戏调用；false：非游戏调用
     */
    public void dealAgreement(AgreementListener agreementListener, boolean isActiveCall) {
        mAgreementListener = agreementListener;
        mCallScene = isActiveCall ? 3 : 1;
        if (isActiveCall) {
            // 游戏调用的sdk，默认每次弹出协议
            SharedPreferencesHelper.save(mContext, "IS_PRIVACY_AGREED", false);
            showAgreementDialog(mContext, false);
            return;
        }
        ConfigInfo.UrlInfo urlBean = SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class);
        ConfigInfo.SwitchInfo switchInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.SwitchInfo.class);
        String currentPrivacyUrl = urlBean.getPrivacyUrl();
        String lastPrivacyUrl = SharedPreferencesHelper.getString(mContext, "PRIVACY_PROTOCOL");
        // 判断是否重新弹出政策
        if (!lastPrivacyUrl.isEmpty() && !currentPrivacyUrl.equals(lastPrivacyUrl) && switchInfo != null && switchInfo.isReShowPrivacy()) {
            // This path needs a previously stored URL, so a first run with nothing saved under
            // "PRIVACY_PROTOCOL" never takes it. Example: stored URL A, current URL B, re-show
            // switch on gives scene 2 and the update page.
            mCallScene = 2;
            showAgreementDialog(mContext, true);
            return;
        }
        if (switchInfo != null && switchInfo.isShowAgreementConfirm()) {
            // 同意过政策，直接进入下一流程
            if (SharedPreferencesHelper.getBoolean(mContext, "IS_PRIVACY_AGREED")) {
                agreementListener.agree();
                return;
            }
            // 没同意过，显示政策
            showAgreementDialog(mContext, false);
            return;
        }
        // Reached when SwitchInfo is missing or the confirm switch is off; the flow continues with
        // no dialog.
        agreementListener.agree();
    }

    private void showAgreementDialog(Context context, boolean isAgreementUpdate) {
        AgreementDialog dialog = new AgreementDialog(context, isAgreementUpdate);
        dialog.setCallScene(mCallScene);
        dialog.show();
    }
}
