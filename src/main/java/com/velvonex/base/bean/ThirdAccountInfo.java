package com.velvonex.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A third-party account stored on the device, sent with the activation request.
 */
public class ThirdAccountInfo {
    @SerializedName("type")
    private String type;
    @SerializedName("uid")
    private String uid;
    @SerializedName("token")
    private String token;

    public ThirdAccountInfo(String type, String uid, String token) {
        this.type = type;
        this.uid = uid;
        this.token = token;
    }
}
