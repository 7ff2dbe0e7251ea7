package com.galratro.core.server.login;

/**
 * The union server's answer to a login, with the password the user typed (kept for the history
 * list when passwords are remembered).
 */
public class LoginResponse {

    private final String uid;
    private final String token;
    private final String account;
    private final String password;

    public LoginResponse(String uid, String token, String account, String password) {
        this.uid = uid;
        this.token = token;
        this.account = account;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
