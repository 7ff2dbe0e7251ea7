package com.galratro.ui3.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galratro.core.interfaces.UnionCallBack;

/**
 * Tells of a newer build: "立即更新" opens its address. A forced update can't be closed; closing an
 * optional one hands the tips to the callback, so the caller goes on.
 */
public class CheckUpdateDialog extends DialogFragment {

    private Context mContext;
    private String tips;
    private String url;
    private boolean force;
    private UnionCallBack callBack;
    private boolean called;

    public void setContext(Context context) {
        mContext = context;
    }

    public void setTip(String tips, String url, boolean force) {
        this.tips = tips;
        this.url = url;
        this.force = force;
    }

    public void setCallBack(UnionCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage(tips)
                .setPositiveButton("立即更新", null);
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        setCancelable(!force);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set here, so that a forced update keeps the dialog open after the click.
        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if (!force) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!force && !called && callBack != null) {
            called = true;
            callBack.onSuccess(tips);
        }
    }
}
