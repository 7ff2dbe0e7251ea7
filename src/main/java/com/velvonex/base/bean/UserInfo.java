/*
 * Holds the logged-in session as four strings that start as "" rather than null. Each setter
 * stores what it is given, null included, and toString prints all four.
 */
package com.velvonex.base.bean;

/**
 * The logged-in session: the server user id (also the unique id), its token and the oauth extra.
 */
public class UserInfo {
    private String userId = "";
    /**
     * uniqueId is a separate field from userId. Setting one does not set the other, so callers
     * must set both.
     */
    private String uniqueId = "";
    private String accessToken = "";
    private String extraData = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String toString() {
        // The output includes the access token as plain text, so anything that logs this object
        // also logs the token.
        return "UserInfo{userId='" + userId + "', uniqueId='" + uniqueId + "', accessToken='"
                + accessToken + "', extraData='" + extraData + "'}";
    }
}
