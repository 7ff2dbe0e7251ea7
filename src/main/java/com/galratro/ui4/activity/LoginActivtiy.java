/*
 * Shows the login overview layout and connects its four buttons to InvokeUi, one call per button:
 * phone login (with the flag true), the account login page, registration and WeChat login.
 * onCreate runs initView, initVariable and initListener in that order, so the buttons are looked
 * up only after the layout is set. No state is kept, and the activity itself is passed to each
 * InvokeUi call.
 */
package com.galratro.ui4.activity;

import android.os.Bundle;
import android.view.View;

import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;
import com.sdk.invoke.InvokeUi;

/**
 * The login overview: phone login, account login, registration and WeChat login.
 */
public class LoginActivtiy extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first so the base activity is set up before the layout is inflated.
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        // The layout is found by its resource name through UIManager at run time, not by a
        // generated R constant.
        setContentView(UIManager.getLayout(this, "zk_invoke_login"));
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initListener() {
        // All four listeners share this one InvokeUi. It is final so the anonymous listeners can
        // capture it.
        final InvokeUi invokeUi = new InvokeUi();
        findViewById(UIManager.getID(this, "zk_invoke_btn_phone_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeUi.invokePhoneLogin(LoginActivtiy.this, true);
            }
        });
        findViewById(UIManager.getID(this, "zk_invoke_btn_account_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeUi.invokeLoginOld(LoginActivtiy.this);
            }
        });
        findViewById(UIManager.getID(this, "zk_invoke_btn_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeUi.invokeRegister(LoginActivtiy.this);
            }
        });
        findViewById(UIManager.getID(this, "zk_invoke_btn_wechat_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeUi.invokeWechat(LoginActivtiy.this);
            }
        });
    }
}
