package com.velvonex.base.network.base;

/**
 * The result of one request, called on the main thread.
 */
public interface CallBack {
    void onSuccess(ResponseSuccess result);

    void onFail(ResponseFailure result);
}
