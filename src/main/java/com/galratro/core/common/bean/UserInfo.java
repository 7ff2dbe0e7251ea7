/*
 * Mutable bean with no checks: every field starts null and changes only through its setter.
 * AccountManager.login checks telNum first and sends phone plus verifyCode when it is non-empty,
 * else account plus password; getHistoryAccounts fills only account, password and uid.
 */
package com.galratro.core.common.bean;

/**
 * A login request (account + password, or phone + verify code) or a row of the history list.
 */
public class UserInfo {

    private String userAccount;
    private String password;
    private String telNum;
    private String verifyCode;
    /**
     * Read by checkBindTel together with uid; login requests and history rows leave it null.
     */
    private String token;
    private String uid;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getTelNum() {
        return telNum;
    }

    public void setTelNum(String telNum) {
        this.telNum = telNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
