/*
 * Holds everything one request needs and derives the signed client block from it.
 * RequestContentBuilder collects the context, URL, params and the code and validation headers, and
 * build copies them in. getClientParams assembles app and device details as JSON, Base64-encodes
 * them and keeps the result in encodeClientJson. getAuthorizationParams hashes the params JSON,
 * that cached string and the app key. So getClientParams must run first: otherwise the cached
 * field is null and the literal text "null" enters the hash. The context is held statically and is
 * replaced by each new instance.
 */
package com.velvonex.base.network.base;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velvonex.base.network.Url;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.ExtraParamsUtil;
import com.velvonex.base.utils.MD5Util;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;

import java.util.Map;

/**
 * 核心类，获取所有需要请求的相关信息
 */
public class RequestContent {
    private final String mRequestUrl;
    private final Map<String, Object> mParams;
    private String encodeClientJson;
    /**
     * Static, so building any RequestContent replaces the context used by every existing instance.
     */
    private static Context mContext;
    private final String mCodeHeader;
    private final String mValidationHeader;

    /**
     * The builder does no checks; a missing URL makes isInitInterface throw when getClientParams
     * runs.
     */
    private RequestContent(RequestContentBuilder requestContentBuilder) {
        mContext = requestContentBuilder.mContext;
        mRequestUrl = requestContentBuilder.mRequestUrl;
        mParams = requestContentBuilder.mParams;
        mCodeHeader = requestContentBuilder.mCodeHeader;
        mValidationHeader = requestContentBuilder.mValidationHeader;
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    /**
     * 获取client字段信息
     *
     * @return client json字段
     */
    public String getClientParams() {
        JsonObject clientJson = new JsonObject();
        String appId = MetaInfo.getAppId(mContext);
        // An empty app id leaves "appid" out; a non-numeric one makes Integer.valueOf throw
        // NumberFormatException.
        if (!appId.isEmpty()) {
            clientJson.addProperty("appid", Integer.valueOf(appId));
        }

        clientJson.addProperty("os", "2");
        clientJson.addProperty("sdkversion", PackageInfo.getSDKVersion(mContext));
        clientJson.addProperty("adid", PackageInfo.getAdId(mContext));
        clientJson.addProperty("middlewareversion", PackageInfo.getMiddlewareVersion(mContext));
        // Only non-init requests send the device fields; the init request sends just the fixed
        // fields plus a clientid set to the current unix time.
        if (!isInitInterface()) {
            clientJson.addProperty("clientid", DeviceInfo.getClientId(mContext));
            clientJson.addProperty("timestamp", TimeUtil.unixTime());
            clientJson.addProperty("packagename", PackageInfo.getApkPackageName(mContext));
            clientJson.addProperty("brand", DeviceInfo.getBrand());
            clientJson.addProperty("devicename", DeviceInfo.getDeviceName());
            clientJson.addProperty("systemversion", DeviceInfo.getSystemVersion());
            clientJson.addProperty("appversion", PackageInfo.getGameVersionCode(mContext));
            // Written as width|height, e.g. "1080|2340".
            clientJson.addProperty("screensize", DeviceInfo.getScreenWidth(mContext) + "|" + DeviceInfo.getScreenHeight(mContext));
            clientJson.addProperty("op", DeviceInfo.getNetworkOperatorName(mContext));
            clientJson.addProperty("net", DeviceInfo.getNetType(mContext));
            clientJson.addProperty("wn", DeviceInfo.getCurrentWifiName(mContext));
            clientJson.addProperty("ua", DeviceInfo.getUserAgent(mContext));
            clientJson.addProperty("emulator",DeviceInfo.checkIsEmulator(mContext));
            clientJson.addProperty("idfv", "");
            clientJson.addProperty("androidid",DeviceInfo.getAndroidId(mContext));
            clientJson.addProperty("imei",DeviceInfo.getIMEI(mContext));
            clientJson.addProperty("oaid", SharedPreferencesHelper.getString(mContext, "android_oaid"));
            clientJson.addProperty("vaid", SharedPreferencesHelper.getString(mContext, "android_vaid"));
            clientJson.addProperty("aaid", SharedPreferencesHelper.getString(mContext, "android_aaid"));
            clientJson.addProperty("udid", DeviceInfo.getUd(mContext));
            clientJson.addProperty("cpu_model", DeviceInfo.getCpuModel());
            clientJson.addProperty("cpu_amount", Runtime.getRuntime().availableProcessors() + "");
            clientJson.addProperty("rom_size", DeviceInfo.getRomSize());
            clientJson.addProperty("ram_size",DeviceInfo.getRamSize(mContext));
            // The extra params are Base64-encoded here and then encoded again as part of the whole
            // client JSON.
            clientJson.addProperty("extra", Base64.encode(ExtraParamsUtil.getExtraParams(mContext).getBytes()));
        } else {
            clientJson.addProperty("clientid", TimeUtil.unixTime());
        }
        // Caching the encoded string makes the signature use exactly the bytes sent. Calling this
        // again rebuilds it with a fresh timestamp, so the signature must be computed after the
        // last call.
        encodeClientJson = Base64.encode(clientJson.toString().getBytes());
        return encodeClientJson;
    }

    /** Whether is init interface
     *
     * @return true for  init interface
     */
    private boolean isInitInterface() {
        // An exact match, unlike HttpHelper's contains check, so a URL with a query string is not
        // treated as init.
        return mRequestUrl.equals(Url.BY_INIT);
    }
    /**
     * 获取校验字段信息
     *
     * @return 校验字段
     */
    public String getAuthorizationParams() {
        // Gson writes map entries in iteration order, so a sorted map such as TreeMap gives the
        // same JSON, and the same hash, for the same params.
        String params = getMapToJsonString(mParams);
        String clientParams = encodeClientJson;
        String appKey = MetaInfo.getAppKey(mContext);
        // The digest covers params JSON, then the client string, then the app key, joined with no
        // separator; changing any of the three changes the hash.
        return MD5Util.md5(params + clientParams + appKey);
    }

    /** Return the code of the last response
     *
     * @return the code of the last response
     */
    public String getLastTimeResponseCode() {
        return mCodeHeader;
    }

    /** Return the validation code of the current request
     *
     * @return the validation code of the current request
     */
    public String getValidationCode() {
        return mValidationHeader;
    }

    public static String getMapToJsonString(Map<String, Object> map) {
        return new Gson().toJson(map);
    }

    /**
     * addContext and requestUrl are package-private, so only classes in this package can set the
     * context and URL.
     */
    public static class RequestContentBuilder {
        private String mRequestUrl;
        private Map<String, Object> mParams;
        private Context mContext;
        private String mCodeHeader;
        private String mValidationHeader;

        RequestContentBuilder addContext(Context context) {
            mContext = context;
            return this;
        }

        public RequestContentBuilder addCodeHeader(String code) {
            mCodeHeader = code;
            return this;
        }

        public RequestContentBuilder addValidationHeader(String code) {
            mValidationHeader = code;
            return this;
        }

        public RequestContentBuilder addParams(Map<String, Object> params) {
            mParams = params;
            return this;
        }

        RequestContentBuilder requestUrl(String requestUrl) {
            mRequestUrl = requestUrl;
            return this;
        }

        public RequestContent build() {
            return new RequestContent(this);
        }

    }
}
