/*
 * Immutable holder of the logged-in user's uid, token and account, built from a LoginResponse when
 * a login succeeds.
 */
package com.galratro.core.common.bean;

import java.io.Serializable;

/**
 * The logged-in union user.
 */
public class UnionUserInfo implements Serializable {

    /**
     * Final and set only in the constructor, so a stored user never changes; a new login replaces
     * the whole object.
     */
    private final String uid;
    private final String token;
    private final String userAccount;

    public UnionUserInfo(String uid, String token, String userAccount) {
        this.uid = uid;
        this.token = token;
        this.userAccount = userAccount;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
