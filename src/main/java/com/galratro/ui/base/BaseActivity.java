package com.galratro.ui.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galratro.core.manager.SdkActivityStackManager;
import com.sdk.invoke.InvokeUi;

/**
 * Base of the union SDK's screens: each one is put on SdkActivityStackManager while it lives.
 * Subclasses set themselves up in onCreate through initView, initVariable and initListener.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkActivityStackManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        SdkActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract void initView();

    protected abstract void initVariable();

    protected abstract void initListener();

    /**
     * The agreement tip, its two agreement names links (in the given colour) that open the
     * agreement pages in CommonWebviewActivity ("ActivityType" user_protocol / privacy_policy).
     */
    public CharSequence makeProtocolString(final Context context, String colour) {
        SpannableStringBuilder text = new SpannableStringBuilder("我已阅读并同意");
        appendLink(text, context, "《用户协议》", "user_protocol", colour);
        text.append("和");
        appendLink(text, context, "《隐私政策》", "privacy_policy", colour);
        return text;
    }

    private static void appendLink(SpannableStringBuilder text, final Context context, String name,
                                   final String type, final String colour) {
        int start = text.length();
        text.append(name);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                new InvokeUi().invokeCommonWebview(context, type);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor(colour));
                ds.setUnderlineText(false);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
