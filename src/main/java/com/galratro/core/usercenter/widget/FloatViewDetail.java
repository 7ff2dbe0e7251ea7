package com.galratro.core.usercenter.widget;

import android.app.DialogFragment;
import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;

public class FloatViewDetail extends DialogFragment {

    public void setContext(Context context) {
    }
}
