package com.velvonex.core.callback;

/** Result of Project.login, handed to the game. */
public interface LoginListener {
    void onLoginSuccess(String authorizeCode);

    void onLoginFail(int errorCode, String errorMessage);
}
