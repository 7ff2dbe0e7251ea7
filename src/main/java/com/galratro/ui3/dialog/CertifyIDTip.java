package com.galratro.ui3.dialog;

import android.app.DialogFragment;
import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;

public class CertifyIDTip extends DialogFragment {

    public void setContext(Context context) {
    }

    public void setBaseInfo(String token, String name, String idNo) {
    }

    public void setDismissCallback(UnionCallBack callBack) {
    }
}
