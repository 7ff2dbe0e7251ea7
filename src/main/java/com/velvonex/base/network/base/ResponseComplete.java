package com.velvonex.base.network.base;

import org.json.JSONObject;

/**
 * What a request ended with: the HTTP status (-1 when no answer came), the parsed body and a
 * message.
 */
public class ResponseComplete {
    private int mStatusCode;
    private JSONObject mResponseContent;
    private String mMessage;
    private RequestContent mRequestContent;

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    public JSONObject getResponseContent() {
        return mResponseContent;
    }

    public void setResponseContent(JSONObject responseContent) {
        mResponseContent = responseContent;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setRequestContent(RequestContent requestContent) {
        mRequestContent = requestContent;
    }
}
