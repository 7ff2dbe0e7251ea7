/*
 * Phone and verify-code login form. The code button asks AccountManager for a code for the typed
 * phone, with the purpose "user_login2", and reports through UiUtil.toastResult with the text
 * 验证码已发送 (code sent). The submit button refuses an empty phone, then logs in with the phone and
 * code and forwards the result to UnionSDK.sLoginInnerCallback. The close button reopens the login
 * overview through InvokeUi only when the "zk_invoke_phone_login" extra was true, then finishes.
 * onCreate reads the views and the flag before setting the listeners that use them.
 */
package com.galratro.ui4.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.sdk.invoke.InvokeUi;

/**
 * Phone and verify-code login (a new phone registers on its first login). Opened from the login
 * overview ("zk_invoke_phone_login" true), closing it goes back to the overview.
 */
public class PhoneLoginAcivity extends BaseActivity {

    private EditText edtPhone;
    private EditText edtCode;
    private boolean fromMain;
    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_invoke_phone_form"));
        ((TextView) findViewById(UIManager.getID(this, "zk_invoke_tv_title"))).setText("手机号登录");
        edtPhone = (EditText) findViewById(UIManager.getID(this, "zk_invoke_edt_phone"));
        edtCode = (EditText) findViewById(UIManager.getID(this, "zk_invoke_edt_code"));
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();
        // The extra defaults to false when it is missing, so closing then just finishes this page
        // without reopening the overview.
        fromMain = getIntent().getBooleanExtra("zk_invoke_phone_login", false);
    }

    @Override
    protected void initListener() {
        findViewById(UIManager.getID(this, "zk_invoke_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a page opened from the overview sends the user back there. Otherwise close
                // only finishes.
                if (fromMain) {
                    new InvokeUi().invokeLoginActivity(PhoneLoginAcivity.this);
                }
                finish();
            }
        });
        findViewById(UIManager.getID(this, "zk_invoke_btn_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is sent as typed, even when empty. Only the submit button checks for
                // an empty phone.
                mAccountManager.requestVerifyCode(edtPhone.getText().toString(), "user_login2",
                        UiUtil.toastResult(PhoneLoginAcivity.this, "验证码已发送"));
            }
        });
        findViewById(UIManager.getID(this, "zk_invoke_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and zero-length text. The toast says the
                // phone number may not be empty. The code field is not checked.
                if (TextUtils.isEmpty(edtPhone.getText())) {
                    UiUtil.showShortToast(PhoneLoginAcivity.this, "手机号不能为空");
                    return;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setTelNum(edtPhone.getText().toString());
                userInfo.setVerifyCode(edtCode.getText().toString());
                // Unlike the account page, this login shows no progress dialog, so success only
                // forwards the response.
                mAccountManager.login(PhoneLoginAcivity.this, userInfo, 1, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        UnionSDK.sLoginInnerCallback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // On failure the error is shown on the UI thread and then passed unchanged
                        // to the shared login callback.
                        UiUtil.showShortToastOnUiThread(PhoneLoginAcivity.this, errorMsg);
                        UnionSDK.sLoginInnerCallback.onFailure(errorMsg);
                    }
                });
            }
        });
    }
}
