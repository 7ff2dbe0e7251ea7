package com.velvonex.base.network;

/**
 * Receives the result of one platform request made through HttpHelper.
 */
public interface HttpCallBack<T> {
    void onFinished(ResponseResult<T> result);
}
