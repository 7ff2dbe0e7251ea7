/*
 * Instance wrappers that forward to InvokeUi's static openers for the account-history list and the
 * password-reset tip.
 */
package com.galratro.core.action;

import android.content.Context;

import com.sdk.invoke.InvokeUi;

/**
 * Opens union screens from the login container.
 */
public class UiAction {

    public void invokeHistoryUI(Context context) {
        InvokeUi.invokeHistoryUI(context);
    }

    public void invokeResetPwdUI(Context context) {
        InvokeUi.invokeResetPwdTip(context);
    }
}
