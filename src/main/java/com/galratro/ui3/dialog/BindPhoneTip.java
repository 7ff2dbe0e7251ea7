/*
 * Shows a non-cancelable dialog where the user types a phone number, requests a "bind_phone"
 * verify code and submits both together with the stored uid and token. The caller must call
 * setContext and setBaseInfo before the fragment is shown, because building the view and the
 * request read those fields. Tapping the close button and a successful bind both go through close,
 * which dismisses the dialog and, unless onlyBind is set, starts ID certification for the current
 * user.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui3.util.BindPhoneRecordUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone number (with a verify code) to the user's account. Unless it was opened for binding
 * only, ID certification follows when it closes.
 */
public class BindPhoneTip extends DialogFragment {

    /**
     * This context is used for inflating, for toasts and for the UI-thread hop after binding,
     * where it is cast to Activity.
     */
    private Context mContext;
    private String token;
    private String uid;
    /**
     * The two-argument setBaseInfo sets this to false, so certification follows by default.
     */
    private boolean onlyBind;
    private EditText edtPhone;
    private EditText edtCode;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setBaseInfo(String token, String uid) {
        setBaseInfo(token, uid, false);
    }

    public void setBaseInfo(String token, String uid, boolean onlyBind) {
        this.token = token;
        this.uid = uid;
        this.onlyBind = onlyBind;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is the same phone form as ResetPwdActivity, and its password field is left as the
        // layout sets it.
        View view = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zk_invoke_phone_form"), null);
        ((TextView) view.findViewById(UIManager.getID(mContext, "zk_invoke_tv_title"))).setText("绑定手机");
        edtPhone = (EditText) view.findViewById(UIManager.getID(mContext, "zk_invoke_edt_phone"));
        edtCode = (EditText) view.findViewById(UIManager.getID(mContext, "zk_invoke_edt_code"));
        view.findViewById(UIManager.getID(mContext, "zk_invoke_btn_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AccountManager().requestVerifyCode(edtPhone.getText().toString(), "bind_phone",
                        UiUtil.toastResult(mContext, "验证码已发送"));
            }
        });
        view.findViewById(UIManager.getID(mContext, "zk_invoke_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        view.findViewById(UIManager.getID(mContext, "zk_invoke_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        BindPhoneRecordUtil.record(mContext);
        // Back presses and outside taps can't dismiss the dialog, so the only ways out are the
        // close button and a successful bind, and both run close.
        setCancelable(false);
        return new AlertDialog.Builder(mContext).setView(view).create();
    }

    private void bind() {
        JSONObject body = new JSONObject();
        try {
            // uid and token come from setBaseInfo, while phone and code are read from the fields
            // at submit time.
            body.put("uid", uid).put("token", token)
                    .put("phone", edtPhone.getText().toString()).put("code", edtCode.getText().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApplicationManager.post("/union/account/bindTel", body, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The toast helper handles its own thread, while close dismisses the fragment and
                // is therefore posted to the Activity's UI thread.
                UiUtil.showShortToastOnUiThread(mContext, "绑定成功");
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // A failed bind keeps the dialog open and shows the server's message, so the user
                // can retry.
                UiUtil.showShortToastOnUiThread(mContext, message);
            }
        });
    }

    private void close() {
        dismiss();
        // Certification gets the current user from UserManager, no callback and true, and starts
        // right after this dialog is dismissed.
        if (!onlyBind) {
            UnionSDK.getInstance().onCertifyUser(mContext, UserManager.getInstance().getUserInfo(), null, true);
        }
    }
}
