/*
 * Shows a full-screen dialog holding an AgreementWebView, which loads either the update page or
 * the confirm page from cached UrlInfo. The root view is padded by the notch height on the side
 * where the cutout sits. A dialog built in landscape also registers an orientation listener that
 * re-pads when the device turns between the two landscape directions. initView passes mCallScene
 * into the web view, and AgreementAction calls setCallScene before show.
 */
package com.velvonex.core.agreement;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.NotchScreenUtil;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.webview.BaseWebView;
import com.velvonex.base.widget.dialog.BaseDialog;

public class AgreementDialog extends BaseDialog {

    /**
     * Chooses which of the two UrlInfo addresses initView loads.
     */
    private final boolean mIsAgreementUpdate;
    /** 隐私协议详情(未进行初始化) */
    private AgreementWebView mAgreementWebView;
    /** 适配刘海屏顶部无法点击 */
    private RelativeLayout mRlRootView;
    /** 刘海屏高度 */
    private final int notchScreenHeight;
    /** 旋转View监听 */
    private OrientationEventListener orientationEventListener;
    /** 当前屏幕方向 */
    private int currentOrientation;
    /**
     * Stays 0 if setCallScene is never called.
     */
    private int mCallScene;

    protected AgreementDialog(Context context, boolean isAgreementUpdate) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
        mIsAgreementUpdate = isAgreementUpdate;
        // Computed once here and reused for every padding change, including those made on
        // rotation.
        notchScreenHeight = NotchScreenUtil.getNotchScreenHeight(mContext);
        // The listener exists only if the screen is landscape at construction. Portrait dialogs
        // never re-pad on rotation, and dismiss has nothing to disable.
        if (CommonUtils.isScreenOrientationLandscape(context)) {
            setOrientationEventListener();
        }
    }

    /**
     * 设置屏幕旋转视图监听
     */
    private void setOrientationEventListener() {
        orientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                refreshView(orientation);
            }
        };
        // Enabled only when a sensor can report orientation; otherwise the padding stays as
        // initView set it.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        } else {
            orientationEventListener.disable();
        }
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_dialog_agreement_detail");
    }

    @Override
    public void initVariable() {
        mRlRootView = findViewById(ResourceUtils.getId(mContext, "jh_rl_root"));
    }

    @Override
    public void initView() {
        // Portrait pads the top. Left landscape pads the left side and right landscape pads the
        // right side; any other landscape state adds no padding.
        if (!CommonUtils.isScreenOrientationLandscape(mContext)) {
            // 竖屏
            mRlRootView.setPadding(0, notchScreenHeight, 0, 0);
        } else {
            // 横屏
            if (CommonUtils.isLeftLandscape(mContext)) {
                // 适配水滴屏切刘海屏
                mRlRootView.setPadding(notchScreenHeight, 0, 0, 0);
            } else if (CommonUtils.isRightLandscape(mContext)) {
                mRlRootView.setPadding(0, 0, notchScreenHeight, 0);
            }
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 添加webView
        mAgreementWebView = new AgreementWebView(mContext, this,
                mCallScene, BaseWebView.LOAD_TYPE_DIALOG);
        mAgreementWebView.addJsInterface();
        mAgreementWebView.setLayoutParams(params);
        mRlRootView.addView(mAgreementWebView);
        // The update flag picks agreementUpdateUrl; otherwise agreementConfirmUrl is loaded.
        if (mIsAgreementUpdate) {
            mAgreementWebView.loadUrl(SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class).getAgreementUpdateUrl());
        } else {
            mAgreementWebView.loadUrl(SharedPreferencesHelper.getObject(mContext, ConfigInfo.UrlInfo.class).getAgreementConfirmUrl());
        }
    }

    /**
     * 视图刷新处理
     *
     * @param orientation 视图方向
     */
    private void refreshView(int orientation) {
        // Sensor callbacks can arrive before initView has built the views, so those callbacks are
        // ignored.
        if (mRlRootView == null || mAgreementWebView == null) {
            return;
        }
        // Example: a reading of 95 falls between 70 and 110, so if currentOrientation is not
        // already 90 it becomes 90 and the right side is padded. Readings outside both windows, or
        // repeats of the current value, return without touching the layout. Because
        // currentOrientation starts at 0, the first reading inside a window always applies.
        if (orientation > 70 && orientation < 110 && currentOrientation != 90) {
            // 横屏
            currentOrientation = 90;
            // 适配水滴屏切刘海屏顶部无法点击
            mRlRootView.setPadding(0, 0, notchScreenHeight, 0);
        } else if (orientation > 250 && orientation < 290 && currentOrientation != 270) {
            currentOrientation = 270;
            mRlRootView.setPadding(notchScreenHeight, 0, 0, 0);
        } else {
            return;
        }
        // Reached only when the padding just changed; the same web view instance is attached
        // again.
        mRlRootView.removeAllViews();
        mRlRootView.addView(mAgreementWebView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (orientationEventListener == null) {
            return;
        }
        // Stops sensor callbacks once the dialog is gone.
        orientationEventListener.disable();
    }

    public void setCallScene(int callScene) {
        mCallScene = callScene;
    }
}
