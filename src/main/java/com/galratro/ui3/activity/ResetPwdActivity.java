/*
 * Lets a user set a new password on a shared phone form. One button asks the server for a verify
 * code for the typed phone, and another posts the phone, code and new password to the reset
 * endpoint. A success shows a toast and then finishes the screen. A failure only shows the
 * server's message, so the user can correct the fields and submit again.
 */
package com.galratro.ui3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resets the password of the account bound to a phone, with a verify code sent to that phone.
 */
public class ResetPwdActivity extends BaseActivity {

    private EditText edtPhone;
    private EditText edtCode;
    private EditText edtPwd;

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
        ((TextView) findViewById(UIManager.getID(this, "zk_invoke_tv_title"))).setText("重置密码");
        edtPhone = (EditText) findViewById(UIManager.getID(this, "zk_invoke_edt_phone"));
        edtCode = (EditText) findViewById(UIManager.getID(this, "zk_invoke_edt_code"));
        edtPwd = (EditText) findViewById(UIManager.getID(this, "zk_invoke_edt_pwd"));
        // The password field is made visible here, whereas BindPhoneTip inflates the same form and
        // leaves this field as the layout sets it.
        edtPwd.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initListener() {
        findViewById(UIManager.getID(this, "zk_invoke_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(UIManager.getID(this, "zk_invoke_btn_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code request is tagged "reset_pwd", while BindPhoneTip makes the same call
                // tagged "bind_phone". The phone is read when the button is clicked and is sent
                // without any format check.
                new AccountManager().requestVerifyCode(edtPhone.getText().toString(), "reset_pwd",
                        UiUtil.toastResult(ResetPwdActivity.this, "验证码已发送"));
            }
        });
        findViewById(UIManager.getID(this, "zk_invoke_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject body = new JSONObject();
                try {
                    body.put("phone", edtPhone.getText().toString()).put("code", edtCode.getText().toString())
                            .put("password", edtPwd.getText().toString());
                } catch (JSONException e) {
                    // JSONObject.put only throws for a null key or a non-finite number, and
                    // neither can occur with these string keys and values, so the checked
                    // exception is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                ApplicationManager.post("/union/account/resetPwd", body, new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        UiUtil.showShortToastOnUiThread(ResetPwdActivity.this, "密码已重置");
                        // finish is posted to the UI thread because the screen is closed from the
                        // server callback, while the toast helper handles its own thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        UiUtil.showShortToastOnUiThread(ResetPwdActivity.this, message);
                    }
                });
            }
        });
    }
}
