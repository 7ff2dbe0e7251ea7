package com.galratro.core.server.application;

import android.content.Context;

import com.galratro.core.interfaces.UnionCallBack;

public class ApplicationManager {

    public void updateApplication(Context context, UnionCallBack callBack) {
    }
}
