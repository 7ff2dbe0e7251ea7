package com.velvonex.base.webview;

import com.velvonex.base.network.ResponseResult;

import java.util.TreeMap;

/**
 * The result of a request a page made through a JS bridge: its path, its params and the result.
 */
public interface JsCallBack<T> {
    void onFinished(String path, TreeMap<String, Object> params, ResponseResult<T> responseResult);
}
