package com.velvonex.base.bean;

import org.json.JSONObject;

/**
 * A channel login result: the authorize code handed to the game and the channel's login params.
 */
public class LoginInfo {
    private String authorizeCode = "";
    private JSONObject loginParams = new JSONObject();

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    /** Never null. */
    public JSONObject getLoginParams() {
        return loginParams;
    }

    public void setLoginParams(JSONObject loginParams) {
        this.loginParams = loginParams == null ? new JSONObject() : loginParams;
    }
}
