package com.velvonex.core.callback;

/** A channel's result, e.g. the LoginInfo of a channel login. */
public interface CallBackListener<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMessage);
}
