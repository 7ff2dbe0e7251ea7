/*
 * Builds a dialog from values the setters store, applied through BaseDialog's hooks.
 * getContentView names the layout, initVariable finds the four views, initView copies the stored
 * values into them and initListener wires the buttons. The setters only store a value and return
 * this for chaining. initView reads the fields when it runs, so a setter affects the shown dialog
 * only if it is called before that hook.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

/**
 * A tips dialog (layout jh_common_dialog): a title, a plain or HTML content and one or two
 * buttons. Each button dismisses the dialog and then tells the listener, if one is set.
 */
public class CommonDialog extends BaseDialog {

    private String mTitle;
    private CharSequence mContent;
    private boolean mSingleButton;
    private String mNegativeBtnName;
    private String mPositiveBtnName;
    private OnClickListener mOnClickListener;

    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnNegative;
    private Button mBtnPositive;

    public CommonDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
    }

    @Override
    public int getContentView() {
        // mContext is the one BaseDialog keeps; the layout is found by name, and getIdentifier
        // gives 0 when no such layout exists.
        return ResourceUtils.getLayoutId(mContext, "jh_common_dialog");
    }

    @Override
    public void initVariable() {
        mTvTitle = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_title"));
        mTvContent = (TextView) findViewById(ResourceUtils.getId(mContext, "tv_content"));
        mBtnNegative = (Button) findViewById(ResourceUtils.getId(mContext, "btn_negative"));
        mBtnPositive = (Button) findViewById(ResourceUtils.getId(mContext, "btn_positive"));
    }

    @Override
    public void initView() {
        // A title or content never set is null, which shows as empty text.
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        if (mContent instanceof Spanned) {
            // lets the links of an HTML content open
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Single-button mode hides only the negative button; the positive one always stays
        // visible.
        mBtnNegative.setVisibility(mSingleButton ? View.GONE : View.VISIBLE);
        // A null or empty name keeps the button text the layout gives.
        if (mNegativeBtnName != null && !mNegativeBtnName.isEmpty()) {
            mBtnNegative.setText(mNegativeBtnName);
        }
        if (mPositiveBtnName != null && !mPositiveBtnName.isEmpty()) {
            mBtnPositive.setText(mPositiveBtnName);
        }
    }

    @Override
    public void initListener() {
        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onNegativeClick();
                }
            }
        });
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onPositiveClick();
                }
            }
        });
    }

    public CommonDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * Stores plain text; only a Spanned from the other overload gets clickable links in initView.
     */
    public CommonDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * A Spanned, for example from Html.fromHtml, is kept as the same CharSequence field, so
     * whichever setContent runs last wins.
     */
    public CommonDialog setContent(Spanned content) {
        mContent = content;
        return this;
    }

    public CommonDialog setSingleButton(boolean singleButton) {
        mSingleButton = singleButton;
        return this;
    }

    public CommonDialog setNegativeBtnName(String negativeBtnName) {
        mNegativeBtnName = negativeBtnName;
        return this;
    }

    public CommonDialog setPositiveBtnName(String positiveBtnName) {
        mPositiveBtnName = positiveBtnName;
        return this;
    }

    /**
     * Null is allowed; the buttons then only dismiss the dialog.
     */
    public CommonDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    /**
     * Callbacks for the two buttons; with setSingleButton(true) the negative button is gone, so
     * only onPositiveClick can fire.
     */
    public interface OnClickListener {

        void onNegativeClick();

        void onPositiveClick();
    }
}
