/*
 * Dialog fragment showing the current user's account and uid from UserManager, or a not-logged-in
 * text, with a close button.
 */
package com.galratro.core.usercenter.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;

import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.usercenter.UserManager;

/**
 * The user centre: the current union user's account and id.
 */
public class FloatViewDetail extends DialogFragment {

    /**
     * Must be set before the dialog is created; the AlertDialog.Builder is built on it, not on
     * getActivity().
     */
    private Context mContext;

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UnionUserInfo user = UserManager.getInstance().getUserInfo();
        String text = user == null ? "未登录" : "账号：" + user.getUserAccount() + "\nUID：" + user.getUid();
        return new AlertDialog.Builder(mContext).setTitle("用户中心").setMessage(text)
                .setPositiveButton("关闭", null).create();
    }
}
