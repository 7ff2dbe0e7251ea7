/*
 * Sends a POST request through HttpRequest, turns the JSON reply into a ResponseResult and hands
 * it to the caller's HttpCallBack.onFinished. When a successful reply carries a non-empty "popup"
 * array and no earlier popup hand-off is pending, the result, callback, URL, params and code are
 * parked in static fields and the array goes to PopLayerAction. The caller then gets the result
 * only when sendResult is invoked. The user-info endpoint is the exception: its result is sent
 * before the popups are queued. All parked state is static, so only one pending response exists at
 * a time.
 */
package com.velvonex.base.network;

import android.content.Context;

import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.utils.Log;
import com.velvonex.base.widget.poplayer.PopLayerAction;

import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * These static fields hold the one pending response parked by dealBoxUrl; a later parked
     * response overwrites an earlier one, and sendResult reads mResponseResult and clears
     * mHttpCallBack.
     */
    private static ResponseResult<JSONObject> mResponseResult;
    private static HttpCallBack<JSONObject> mHttpCallBack;
    private static String mUrl;
    private static TreeMap<String, Object> mTreeMap;
    private static String mResponseCode;
    /**
     * Set when a response's popups are handed off and cleared only by sendResult, so while it is
     * true any later response with popups skips the popup path and reaches its callback at once.
     */
    public static boolean alreadyHaveBoxUrl = false;

    /**
     * responseCode and validation go out as the code and validation headers; each call builds its
     * own ResponseResult and reports through httpCallBack.
     */
    public static void postRequest(final Context context, final String url, final TreeMap<String, Object> treeMap, String responseCode, String validation, final HttpCallBack<JSONObject> httpCallBack) {
        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder();
        httpRequestBuilder.addContext(context).addUrl(url)
                .addParams(treeMap)
                .addCodeHeader(responseCode).addValidationHeader(validation)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        // A null result or a null body returns without calling httpCallBack, so
                        // the caller gets no onFinished for that request.
                        if (null == result) return;
                        JSONObject responseContent = result.getResponseContent();
                        if (null == responseContent) return;
                        JSONArray popLayerUrlArray = responseContent.optJSONArray("popup");
                        // hasUrl reflects whether the popup array is non-empty, whatever the code,
                        // even when the popups are not shown.
                        responseResult.setHasUrl(hasBoxUrl(popLayerUrlArray));
                        Log.s("popLayerUrlArray:" + popLayerUrlArray);
                        // Code 200 means success: status 1 and the "data" object are set before
                        // either parking the result or finishing at once.
                        if (responseContent.optInt("code") == 200) {
                            responseResult.setStatusCode(1);
                            responseResult.setData(responseContent.optJSONObject("data"));
                            //支持自动弹窗
                            if (hasBoxUrl(popLayerUrlArray) && !alreadyHaveBoxUrl) {
                                alreadyHaveBoxUrl = true;
                                dealBoxUrl(context, popLayerUrlArray, url, treeMap, String.valueOf(responseContent.optInt("code")), responseResult, httpCallBack);
                            } else {
                                httpCallBack.onFinished(responseResult);
                            }
                        } else if (responseContent.optInt("code") == 201 || responseContent.optInt("code") == 202) {
                            if (hasBoxUrl(popLayerUrlArray) && !alreadyHaveBoxUrl) {
                                alreadyHaveBoxUrl = true;
                                dealBoxUrl(context, popLayerUrlArray, url, treeMap, String.valueOf(responseContent.optInt("code")), responseResult, httpCallBack);
                            } else {
                                responseResult.setStatusCode(0);

                                responseResult.setMessage(responseContent.optString("message"));
                                httpCallBack.onFinished(responseResult);
                            }
                        } else {
                            responseResult.setStatusCode(0);
                            responseResult.setMessage(responseContent.optString("message"));
                            responseResult.setResponseCode(responseContent.optInt("code"));
                            httpCallBack.onFinished(responseResult);
                        }
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        // Transport failures report status 0 with the failure message and leave
                        // the popup state untouched.
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * A null array and an empty array both count as having no popups.
     */
    private static boolean hasBoxUrl(JSONArray popLayerUrlArray) {
        return null != popLayerUrlArray && popLayerUrlArray.length() > 0;
    }

    private static void dealBoxUrl(Context context, JSONArray popLayerUrlArray, String url, TreeMap<String, Object> treeMap, String responseCode,
                                   ResponseResult<JSONObject> responseResult, HttpCallBack<JSONObject> httpCallBack) {
        mResponseResult = responseResult;
        mHttpCallBack = httpCallBack;
        mUrl = url;
        mTreeMap = treeMap;
        mResponseCode = responseCode;
        // For the user-info endpoint the callback fires before the popups are queued, and this
        // also resets alreadyHaveBoxUrl; a later sendResult then finds no callback and returns.
        if (url.contains(Url.BY_USER_INFO_DETAIL)) {   //用户信息接口在弹窗前先回调
            sendResult();
        }
        PopLayerAction.getInstance(context).addPopLayer(popLayerUrlArray);

    }

    public static HttpCallBack<JSONObject> getHttpCallBack() {
        return mHttpCallBack;
    }

    public static String getUrl() {
        return mUrl;
    }

    public static TreeMap<String, Object> getTreeMap() {
        return mTreeMap;
    }

    public static String getResponseCode() {
        return mResponseCode;
    }

    /**
     * mHttpCallBack is cleared before onFinished, so a parked response is delivered at most once,
     * even if onFinished calls sendResult again.
     */
    public static void sendResult() {
        Log.d("HttpHelper sendResult");
        alreadyHaveBoxUrl = false;
        if (null == mHttpCallBack) {
            Log.d("回调为空或回调已给出");
            return;
        }
        HttpCallBack<JSONObject> httpCallBack = mHttpCallBack;
        mHttpCallBack = null;
        httpCallBack.onFinished(mResponseResult);
    }
}
