package com.velvonex.base.network.base;

import android.content.Context;

import java.util.TreeMap;

/**
 * Entry point for one POST: build it with HttpRequestBuilder, then execute it.
 */
public class HttpRequest {

    public static class HttpRequestBuilder {
        private Context mContext;
        // The Code and Validation headers are sent only when both are non-empty, so both start
        // as "" for callers that never set them.
        private final RequestContent.RequestContentBuilder mContentBuilder =
                new RequestContent.RequestContentBuilder().addCodeHeader("").addValidationHeader("");

        public HttpRequestBuilder addContext(Context context) {
            mContext = context;
            mContentBuilder.addContext(context);
            return this;
        }

        public HttpRequestBuilder addUrl(String url) {
            mContentBuilder.requestUrl(url);
            return this;
        }

        public HttpRequestBuilder addParams(TreeMap<String, Object> params) {
            mContentBuilder.addParams(params);
            return this;
        }

        public HttpRequestBuilder addCodeHeader(String code) {
            mContentBuilder.addCodeHeader(code);
            return this;
        }

        public HttpRequestBuilder addValidationHeader(String validation) {
            mContentBuilder.addValidationHeader(validation);
            return this;
        }

        public void execute(CallBack callBack) {
            Requester.getInstance().sendRequest(mContext, mContentBuilder.build(), callBack);
        }
    }
}
