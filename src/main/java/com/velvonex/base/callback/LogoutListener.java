package com.velvonex.base.callback;

/**
 * What a pop layer asks of the game session: log out (changeAccount), or report a certification.
 */
public interface LogoutListener {
    void onLogout();

    void onCertified();
}
