package com.velvonex.base.network;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.plugin.PluginBeanList;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The platform calls of the base layer. Each posts a TreeMap through HttpHelper.postRequest with
 * empty Code/Validation headers. Server JSON is snake_case and maps onto the beans' camelCase
 * fields.
 */
public class HttpHelperUtils {

    /** Key under which deviceActive stores the switch flags that SDKJudgeUtils reads. */
    public static final String ACTIVE_INFO = "ACTIVE_INFO";

    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private HttpHelperUtils() {
    }

    /**
     * Fetches the SDK config and, on success, stores its url, switch and init-param infos and the
     * plugin list (by class, for SharedPreferencesHelper.getObject) before calling back.
     */
    public static void getSDKConfigInfo(final Context context, final HttpCallBack<JSONObject> callBack) {
        post(context, Url.BY_INIT, new TreeMap<String, Object>(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                JSONObject data = result.getData();
                if (result.getStatusCode() == 1 && data != null) {
                    save(context, data, "url_info", ConfigInfo.UrlInfo.class);
                    save(context, data, "switch_info", ConfigInfo.SwitchInfo.class);
                    save(context, data, "init_param_info", ConfigInfo.InitParamInfo.class);
                    SharedPreferencesHelper.saveObject(context, GSON.fromJson(data.toString(), PluginBeanList.class));
                }
                callBack.onFinished(result);
            }
        });
    }

    private static <T> void save(Context context, JSONObject data, String key, Class<T> type) {
        JSONObject json = data.optJSONObject(key);
        if (json != null) {
            SharedPreferencesHelper.saveObject(context, GSON.fromJson(json.toString(), type));
        }
    }

    /**
     * Activates the device, sending the stored third-party accounts (may be null). On success the
     * answer's data (xinchen_login, xinchen_pay) is stored under ACTIVE_INFO before calling back.
     */
    public static void deviceActive(final Context context, List<ThirdAccountInfo> thirdAccountInfoList,
                                    final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        if (thirdAccountInfoList != null) {
            params.put("third_accounts", thirdAccountInfoList);
        }
        post(context, Url.BY_DEVICE_ACTIVE, params, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                if (result.getStatusCode() == 1 && result.getData() != null) {
                    SharedPreferencesHelper.save(context, ACTIVE_INFO, result.getData().toString());
                }
                callBack.onFinished(result);
            }
        });
    }

    /** Trades the channel's login code (Base64 of its login params) for a platform login. */
    public static void oauth(Context context, String loginCode, HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("code", loginCode);
        post(context, Url.BY_OAUTH, params, callBack);
    }

    /** Asks the platform for an order token ("go": number, notify) before the channel pays. */
    public static void initOrder(Context context, Order order, Role role, int age, String accessToken,
                                 HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("product_id", order.getProductId());
        params.put("cp_order_id", order.getCpOrderId());
        params.put("age", age);
        if (role != null) {
            params.put("role_id", role.getRoleId());
            params.put("role_name", role.getRoleName());
            params.put("server_id", role.getServerId());
            params.put("server_name", role.getServerName());
        }
        post(context, Url.BY_GET_ORDER, params, callBack);
    }

    /** Fetches the user's profile and hands it on as a User made from the answer's data. */
    public static void getUserInfo(Context context, String accessToken, final HttpCallBack<User> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        post(context, Url.BY_USER_INFO_DETAIL, params, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                ResponseResult<User> userResult = new ResponseResult<>();
                userResult.setStatusCode(result.getStatusCode());
                userResult.setMessage(result.getMessage());
                userResult.setResponseCode(result.getResponseCode());
                userResult.setHasUrl(result.hasUrl());
                if (result.getData() != null) {
                    userResult.setData(GSON.fromJson(result.getData().toString(), User.class));
                }
                callBack.onFinished(userResult);
            }
        });
    }

    /** Fetches the settings of pop layer id (form, is_close, title, jump_path, frequency, ...). */
    public static void getPopOverInfo(Context context, int id, HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("id", id);
        post(context, Url.BY_POPOVER, params, callBack);
    }

    /** Fetches the game notice shown before login (title, content; none when content is empty). */
    public static void getNotice(Context context, HttpCallBack<JSONObject> callBack) {
        post(context, Url.BY_NOTICE, new TreeMap<String, Object>(), callBack);
    }

    /** Reports the user online (state 1) or offline (state 0). */
    public static void uploadUserState(Context context, String accessToken, int state, HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("state", state);
        post(context, Url.BY_UPLOAD_USER_UP_DOWN_LOG, params, callBack);
    }

    /** Sends the game's role with its action type. */
    public static void uploadRole(Context context, int actionType, String accessToken, Role role, HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("action_type", actionType);
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getRoleName());
        params.put("server_id", role.getServerId());
        params.put("server_name", role.getServerName());
        post(context, Url.BY_ROLE_LOG, params, callBack);
    }

    /** Asks for the pay status of a platform order (data.status: 0 open, 1 paid, 2 failed). */
    public static void queryOrder(Context context, String accessToken, String number, HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("access_token", accessToken);
        params.put("number", number);
        post(context, Url.BY_ORDER_QUERY, params, callBack);
    }

    /** Fetches the share config (is_open, title, content, link). */
    public static void getShareInfo(Context context, HttpCallBack<JSONObject> callBack) {
        post(context, Url.BY_SHARE_INFO, new TreeMap<String, Object>(), callBack);
    }

    private static void post(Context context, String url, TreeMap<String, Object> params,
                             HttpCallBack<JSONObject> callBack) {
        HttpHelper.postRequest(context, url, params, "", "", callBack);
    }
}
