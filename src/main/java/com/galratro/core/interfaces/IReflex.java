/*
 * Contract for opening the main screen with a UserInfo, the pay page with the user, the order and
 * a url, and the exit screen.
 */
package com.galratro.core.interfaces;

import android.content.Context;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;

/**
 * The screens the union core opens (implemented by com.sdk.invoke.InvokeUi).
 */
public interface IReflex {

    void invokeMain(Context context, UserInfo userInfo);

    void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo, String url);

    void invokeExit(Context context);
}
