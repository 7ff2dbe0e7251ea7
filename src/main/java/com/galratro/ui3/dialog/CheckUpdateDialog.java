package com.galratro.ui3.dialog;

import android.app.DialogFragment;
import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;

public class CheckUpdateDialog extends DialogFragment {

    public void setContext(Context context) {
    }

    public void setTip(String tips, String url, boolean force) {
    }

    public void setCallBack(UnionCallBack callBack) {
    }
}
