/*
 * Collects a real name and an ID number, posts them with the token to the certify endpoint, and
 * reports the outcome only when the dialog goes away. certify sets certified on the UI thread and
 * then dismisses. onDismiss then calls the dismiss callback once, with onSuccess(name) or
 * onFailure. setContext and setBaseInfo must be called before the fragment is shown, and
 * setDismissCallback is optional.
 */
package com.galratro.ui3.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.utils.UiUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ID certification: real name and ID number (prefilled when handed in), posted to the union
 * server. When it closes, the dismiss callback hears onSuccess(name) if certified, else onFailure.
 */
public class CertifyIDTip extends DialogFragment {

    private Context mContext;
    private String token;
    private String name;
    private String idNo;
    /**
     * This is optional, and when it is null a dismissal reports nothing.
     */
    private UnionCallBack callBack;
    /**
     * Stays false unless the server accepted the data, so closing by the button or by back reports
     * a failure.
     */
    private boolean certified;
    private EditText edtName;
    private EditText edtId;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setBaseInfo(String token, String name, String idNo) {
        this.token = token;
        this.name = name;
        this.idNo = idNo;
    }

    public void setDismissCallback(UnionCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(UIManager.getLayout(mContext, "zk_invoke_certify_form"), null);
        edtName = (EditText) view.findViewById(UIManager.getID(mContext, "zk_invoke_edt_name"));
        edtId = (EditText) view.findViewById(UIManager.getID(mContext, "zk_invoke_edt_id"));
        // The fields are prefilled from setBaseInfo, and a null name or ID leaves a field empty.
        edtName.setText(name);
        edtId.setText(idNo);
        view.findViewById(UIManager.getID(mContext, "zk_invoke_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certify();
            }
        });
        view.findViewById(UIManager.getID(mContext, "zk_invoke_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return new AlertDialog.Builder(mContext).setTitle("实名认证").setView(view).create();
    }

    private void certify() {
        // The typed name overwrites the handed-in one, so onSuccess reports the name that was
        // actually submitted.
        name = edtName.getText().toString();
        JSONObject body = new JSONObject();
        try {
            body.put("token", token).put("name", name).put("id_no", edtId.getText().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        ApplicationManager.post("/union/account/certify", body, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This is set before dismiss on the same UI thread, so onDismiss already
                        // sees the success.
                        certified = true;
                        dismiss();
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // A rejected certification keeps the dialog open and shows the server's message.
                UiUtil.showShortToastOnUiThread(mContext, message);
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callBack != null) {
            if (certified) {
                callBack.onSuccess(name);
            } else {
                callBack.onFailure("未完成实名认证");
            }
            // The callback is cleared after one call, so a second dismissal reports nothing.
            callBack = null;
        }
    }
}
