/*
 * Reuses the account form of OldLoginAcivity and relabels its submit button 注册并登录 (register and
 * log in). submit is overridden so the typed account is registered first. Only when registration
 * succeeds is the inherited login called with the same UserInfo.
 */
package com.galratro.ui4.activity;

import android.widget.TextView;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.utils.UiUtil;

/**
 * Registers the typed account and password, then logs in with them.
 */
public class RegisterActivity extends OldLoginAcivity {

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(UIManager.getID(this, "zk_invoke_btn_submit"))).setText("注册并登录");
    }

    @Override
    protected void submit(final UserInfo userInfo) {
        // Registration shows no progress dialog. A failure only shows a toast, and the shared
        // login callback is not told.
        mAccountManager.register(userInfo, new UnionCallBack() {
            @Override
            public void onSuccess(Object data) {
                // login is moved onto the UI thread from the register callback because it shows a
                // progress dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        login(userInfo);
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.showShortToastOnUiThread(RegisterActivity.this, errorMsg);
            }
        });
    }
}
