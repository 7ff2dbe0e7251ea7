package com.velvonex.base.network;

/**
 * A platform result: status 1 is success (with data), 0 is failure (with message and, when the
 * server answered, its code). hasUrl says the answer carried pop layers.
 */
public class ResponseResult<T> {
    private int statusCode;
    private T data;
    private String message;
    private int responseCode;
    private boolean hasUrl;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean hasUrl() {
        return hasUrl;
    }

    public void setHasUrl(boolean hasUrl) {
        this.hasUrl = hasUrl;
    }

    @Override
    public String toString() {
        return "ResponseResult{statusCode=" + statusCode + ", responseCode=" + responseCode
                + ", message='" + message + "', hasUrl=" + hasUrl + ", data=" + data + '}';
    }
}
