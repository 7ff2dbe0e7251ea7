package com.velvonex.core.callback;

/** Result of a logout, from the channel or SwitchXinChenUtil. */
public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutFail();
}
