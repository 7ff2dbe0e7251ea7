/*
 * Builds JSON bodies for the union account endpoints and sends them all through one private post
 * helper. That helper puts /union/ before the path, swaps a null data object for an empty one, and
 * lets a per-call DataHandler turn the data into the callback's typed result. A JSONException in
 * the handler becomes onFailure, while server and network failures pass their message through
 * unchanged.
 */
package com.galratro.core.server.account;

import android.content.Context;
import android.text.TextUtils;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.server.login.LoginResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The union server's account calls, posted through ApplicationManager.post: the callback runs on
 * its worker thread; an answer whose code is not 200 is a failure with the server's message.
 */
public class AccountManager {

    /**
     * Turns a success data object into the typed result; a missing or mistyped key throws
     * JSONException, which post reports as a failure.
     */
    private interface DataHandler {
        void handle(JSONObject data) throws JSONException;
    }

    /** A suggested quick account and password (not yet registered). */
    public void getRegisterInfo(final UnionCallBack<UserInfo> callBack) {
        post("account/generate", new JSONObject(), callBack, new DataHandler() {
            @Override
            public void handle(JSONObject data) throws JSONException {
                UserInfo info = new UserInfo();
                // getString throws when the key is absent, so a partial answer fails before
                // onSuccess is called.
                info.setUserAccount(data.getString("account"));
                info.setPassword(data.getString("password"));
                callBack.onSuccess(info);
            }
        });
    }

    public void register(UserInfo userInfo, final UnionCallBack callBack) {
        // body() sends null fields as "", so an unset account goes out as "account":"".
        JSONObject body = body("account", userInfo.getUserAccount(), "password", userInfo.getPassword());
        post("account/register", body, callBack, success(callBack));
    }

    public void requestVerifyCode(String phone, String scene, final UnionCallBack callBack) {
        post("sms/send", body("phone", phone, "scene", scene), callBack, success(callBack));
    }

    /** Logs in by phone + verify code when a phone number is set, else by account + password. */
    public void login(Context context, final UserInfo userInfo, int type, final UnionCallBack<LoginResponse> callBack) {
        // TextUtils.isEmpty treats null and "" alike, so a blank phone falls through to the
        // account path even when verifyCode is set.
        JSONObject body = !TextUtils.isEmpty(userInfo.getTelNum())
                ? body("phone", userInfo.getTelNum(), "code", userInfo.getVerifyCode())
                : body("account", userInfo.getUserAccount(), "password", userInfo.getPassword());
        try {
            body.put("type", type);
        } catch (JSONException e) {
            // put with a non-null literal key and an int does not throw here; the checked
            // exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // Passes the typed password on so the history list can store it, because the server answer
        // carries none.
        post("account/login", body, callBack, loggedIn(callBack, userInfo.getPassword()));
    }

    /** Third-party login ("qphone": the one-tap token in params.access_token; "wechat": the auth code in params.code). */
    public void startOuth(Context context, String type, Map<String, Object> params, final UnionCallBack<LoginResponse> callBack) {
        // new JSONObject(Map) copies params, and type is added after, so a params entry named type
        // is overwritten.
        JSONObject body = new JSONObject(params);
        try {
            body.put("type", type);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Null password: UserManager.addHistoryAccount stores "" for third-party logins.
        post("account/oauth", body, callBack, loggedIn(callBack, null));
    }

    /** Whether the user (token + uid) has a phone number bound. */
    public void checkBindTel(UserInfo userInfo, final UnionCallBack<Boolean> callBack) {
        post("account/checkBindTel", body("uid", userInfo.getUid(), "token", userInfo.getToken()), callBack,
                new DataHandler() {
                    @Override
                    public void handle(JSONObject data) throws JSONException {
                        // getBoolean accepts true/false or the strings "true"/"false"; any other
                        // value throws and becomes onFailure.
                        callBack.onSuccess(data.getBoolean("bind"));
                    }
                });
    }

    /** Hands the answer's uid, token and account to the callback as a LoginResponse. */
    private static DataHandler loggedIn(final UnionCallBack<LoginResponse> callBack, final String password) {
        return new DataHandler() {
            @Override
            public void handle(JSONObject data) throws JSONException {
                // All three keys are required; one missing key fails the whole login.
                callBack.onSuccess(new LoginResponse(data.getString("uid"), data.getString("token"), data.getString("account"), password));
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static DataHandler success(final UnionCallBack callBack) {
        return new DataHandler() {
            @Override
            public void handle(JSONObject data) {
                // Hands the raw data object over untyped; register and requestVerifyCode callers
                // get a JSONObject, empty when the answer had no data.
                callBack.onSuccess(data);
            }
        };
    }

    private static JSONObject body(String k1, String v1, String k2, String v2) {
        try {
            // Example: body("phone", p, "code", null) gives {"phone":p,"code":""}.
            return new JSONObject().put(k1, v1 == null ? "" : v1).put(k2, v2 == null ? "" : v2);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(final String path, final JSONObject body, final UnionCallBack<?> callBack,
                             final DataHandler handler) {
        ApplicationManager.post("/union/" + path, body, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // A null data object becomes {}, so handlers fail on missing keys with
                    // JSONException, not NullPointerException.
                    handler.handle(data == null ? new JSONObject() : data);
                } catch (JSONException e) {
                    callBack.onFailure("数据异常");
                }
            }

            @Override
            public void onFailure(String message) {
                callBack.onFailure(message);
            }
        });
    }
}
