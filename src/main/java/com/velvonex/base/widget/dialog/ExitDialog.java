/*
 * Two-button exit confirmation built on BaseDialog. Each button dismisses first and then calls the
 * optional listener. With no listener, positive only closes the dialog and negative ends the
 * process.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velvonex.base.utils.ResourceUtils;

public class ExitDialog extends BaseDialog {

    private Button mBtnNegative;
    private Button mBtnPositive;
    private OnClickListener mOnClickListener;

    public ExitDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_common_exit_dialog");
    }

    @Override
    public void initVariable() {
        mBtnNegative = findViewById(ResourceUtils.getId(mContext, "btn_negative"));
        mBtnPositive = findViewById(ResourceUtils.getId(mContext, "btn_positive"));
    }

    /**
     * Relies on initVariable having found both buttons, which BaseDialog.onCreate runs first.
     */
    @Override
    public void initListener() {
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onPositiveClick();
                }else {
                    dismiss();
                }
            }
        });
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onNegativeClick();
                } else {
                    dismiss();
                    // With no listener, the negative button terminates the process right after
                    // dismissing.
                    System.exit(0);
                }
            }
        });
    }

    public ExitDialog setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
        return this;
    }

    public interface OnClickListener {

        void onNegativeClick();


        void onPositiveClick();
    }

}
