/*
 * Account and password login form. The submit button copies both inputs into a UserInfo and passes
 * it to submit, which by default goes straight to login. login shows a progress dialog and calls
 * AccountManager.login. On either outcome it hides the dialog and forwards the result to
 * UnionSDK.sLoginInnerCallback, and on failure it also shows the error as a toast. The fields are
 * protected and submit is an overridable hook, so RegisterActivity can reuse the form and the
 * login step.
 */
package com.galratro.ui4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;

/**
 * Account and password login (the older login page).
 */
public class OldLoginAcivity extends BaseActivity {

    /**
     * Set in initView and null until then, so initListener and submit depend on onCreate's call
     * order.
     */
    protected EditText edtAccount;
    protected EditText edtPwd;
    protected AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_invoke_account_form"));
        edtAccount = (EditText) findViewById(UIManager.getID(this, "zk_invoke_edt_account"));
        edtPwd = (EditText) findViewById(UIManager.getID(this, "zk_invoke_edt_pwd"));
    }

    @Override
    protected void initVariable() {
        // initVariable runs before initListener, so any click on submit finds the manager already
        // created.
        mAccountManager = new AccountManager();
    }

    @Override
    protected void initListener() {
        findViewById(UIManager.getID(this, "zk_invoke_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(UIManager.getID(this, "zk_invoke_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = new UserInfo();
                // Both inputs are sent exactly as typed. Nothing on this page checks them for
                // empty text.
                userInfo.setUserAccount(edtAccount.getText().toString());
                userInfo.setPassword(edtPwd.getText().toString());
                submit(userInfo);
            }
        });
    }

    /**
     * This is the hook subclasses override. Here it only logs in with the typed account and
     * password.
     */
    protected void submit(UserInfo userInfo) {
        login(userInfo);
    }

    protected void login(UserInfo userInfo) {
        UiUtil.showProgressDialog(this);
        mAccountManager.login(this, userInfo, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // The dialog is hidden before the result is forwarded, so the page is no longer
                // blocked by the dialog when the shared callback acts.
                UiUtil.hideProgressDialogOnUiThread(OldLoginAcivity.this);
                UnionSDK.sLoginInnerCallback.onSuccess(response);
            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.hideProgressDialogOnUiThread(OldLoginAcivity.this);
                // The error text from AccountManager is shown to the user as is, and the same text
                // goes to the shared callback.
                UiUtil.showShortToastOnUiThread(OldLoginAcivity.this, errorMsg);
                UnionSDK.sLoginInnerCallback.onFailure(errorMsg);
            }
        });
    }
}
