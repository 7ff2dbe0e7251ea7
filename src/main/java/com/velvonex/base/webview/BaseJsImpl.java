/*
 * Lets script running in a BaseWebView close its host, send network requests, read and update the
 * stored latest logged-in user, record events, and open external apps or browsers, through
 * @JavascriptInterface methods. postMessage parses a JSON message and dispatches on its numeric
 * action. Network requests go through sendRequest, and their results return to the page through
 * onCallback, which posts a javascript: URL to the WebView's thread. closeCurrentView depends on
 * the load type fixed by the constructor, and in dialog mode on setDialog having been called
 * first.
 */
package com.velvonex.base.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ToastUtil;

import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseWebView JavaScript 接口，默认包含如下方法：
 * <ul>
 * <li>{@link #postMessage(String)}</li>
 * <li>{@link #getAccountInfo()}</li>
 * <li>{@link #getRoleInfo()}</li>
 * <li>{@link #callExit()}</li>
 * <li>{@link #isScreenOrientationLandscape()}</li>
 * </ul>
 * <p>
 * 当有新需求的时候可自定义 JsInterface 继承该类，并在 JsInterface 类中增加新的接口方法。
 */
public class BaseJsImpl implements BaseJsInterface {

    /**
     * BaseWebView registers bridge objects under this name whenever it is given a null or empty
     * name, so page script reaches these methods through this global object.
     */
    public static final String BASE_INTERFACE = "unionMessage";
    /**
     * closeCurrentView dismisses this dialog in dialog mode; it stays null until setDialog is
     * called, and until then closing does nothing.
     */
    private Dialog mDialog;
    protected final Context mContext;
    protected final BaseWebView mWebView;
    /**
     * The two-argument constructor leaves this at 0, which equals BaseWebView.LOAD_TYPE_DIALOG, so
     * such bridges close as dialogs.
     */
    private int mWebViewLoadType;
    private JsCallBack<JSONObject> mJsCallBack;

    public BaseJsImpl(Context context, BaseWebView webView) {
        this.mContext = context;
        this.mWebView = webView;
    }

    /**
     * closeCurrentView compares webViewLoadType with LOAD_TYPE_DIALOG (0) and LOAD_TYPE_ACTIVITY
     * (1); with any other value it does nothing.
     */
    public BaseJsImpl(Context context, BaseWebView webView, int webViewLoadType) {
        this.mContext = context;
        this.mWebView = webView;
        this.mWebViewLoadType = webViewLoadType;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    /**
     * 设置相应的回调方法
     *
     * @param jsCallBack
     */
    public void setJSCallBack(JsCallBack<JSONObject> jsCallBack) {
        mJsCallBack = jsCallBack;
    }

    @JavascriptInterface
    @Override
    public void postMessage(String actionData) {
        Log.d("actionData:" + actionData);
        try {
            JSONObject jsonObject = new JSONObject(actionData);
            // optInt returns 0 when "action" is missing or not a number, and 0 matches no case, so
            // such messages are ignored, as are unknown actions; malformed JSON is only printed by
            // the catch below.
            int action = jsonObject.optInt("action");
            JSONObject data = jsonObject.optJSONObject("data");

            switch (action) {
                case 1:// 关闭 webView
                    closeCurrentView();
                    break;
                case 3:// 网络请求
                    // A request message without a data object sends nothing and never calls back
                    // to the page.
                    if (data == null) {
                        break;
                    }
                    // optString returns "" for a missing key, so a message without a uri posts to
                    // RequestUrl.BASE_URL itself.
                    String uri = data.optString("uri");
                    JSONObject body = data.optJSONObject("body");
                    String callback = data.optString("callback");
                    // A missing body becomes an empty object, so the request goes out with no
                    // parameters.
                    sendRequest(uri, body == null ? new JSONObject() : body, callback);
                    break;
                case 5:// 游戏退出时，杀掉进程
                    // Closing is only requested before System.exit(0) ends the whole process, so
                    // the break after it is never reached.
                    closeCurrentView();
                    // 游戏退出
                    System.exit(0);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void closeCurrentView() {
        if (mWebViewLoadType == BaseWebView.LOAD_TYPE_DIALOG) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else if (mWebViewLoadType == BaseWebView.LOAD_TYPE_ACTIVITY) {
            if (mContext == null) {
                Log.e("mContext == null!");
                return;
            }
            // Activity mode needs the context given to the constructor to be an Activity, or this
            // cast throws ClassCastException.
            Activity activity = (Activity) mContext;
            activity.finish();
        }
    }

    /**
     * Copies each top-level body field into a TreeMap as a string, so the parameters come out
     * sorted by key; for example {"b":2,"a":{"x":1}} gives a="{\"x\":1}" and b="2", because
     * optString turns numbers and nested objects into their text form.
     */
    private void sendRequest(String uri, JSONObject body, String callbackName) {
        // 将 body 的各个属性转为请求参数
        Iterator<String> iterator = body.keys();
        TreeMap<String, Object> treeMap = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = body.optString(key);
            treeMap.put(key, value);
        }

        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder();
        // The uri is appended directly to RequestUrl.BASE_URL, so it has to carry any separator
        // the base does not end with.
        builder.addContext(mContext).addUrl(RequestUrl.BASE_URL + uri).addParams(treeMap)
                .addCodeHeader("")
                .addValidationHeader("")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("sendRequest onSuccess:" + result);
                        // The response object's toString becomes the argument of the page
                        // callback, so the page gets that text as a JavaScript expression.
                        onCallback(callbackName, result.toString());
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("sendRequest onFail:" + result);
                        if (result != null){
                            ToastUtil.getInstance(mContext).showLongToast(result.getMessage());
                        }
                        // String.valueOf turns a null failure into "null", so the page callback
                        // still runs, with a JavaScript null argument.
                        onCallback(callbackName, String.valueOf(result));
                    }
                });


    }


    /**
     * 在 WebView 所在线程中调用 js 方法。
     *
     * @param method 回调到 js 中的方法
     * @param params json 或者 string 类型的字符串
     */
    protected void onCallback(final String method, final String params) {
        if (mWebView == null) {
            Log.e("mWebView == null!");
            return;
        }
        // Posting to the view's queue makes loadUrl run on the WebView's own thread, whatever
        // thread onSuccess or onFail was called on.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                Log.s("BaseJsInterfaceImpl callback method = " + method + ", params = " + params);
                // Builds a call expression. For example, method "done" with params {"a":1} loads
                // javascript:done({"a":1}). params go in unquoted, so they must already be valid
                // JavaScript, such as JSON.
                mWebView.loadUrl("javascript:" + method + "(" + params + ")");
            }
        });
    }

    /**
     * H5 获取角色信息
     *
     * @return 角色信息 json 字符串（当前为空对象）
     */
    @JavascriptInterface
    @Override
    public String getRoleInfo() {
        Log.d("getOrderInfo was called");
        // A fresh empty Gson object, so this always returns "{}".
        JsonObject roleInfoJson = new JsonObject();
        return roleInfoJson.toString();
    }

    @JavascriptInterface
    @Override
    public void callExit() {
        Log.d("BaseJsImpl callExit was called");
        // Only closes the view, while postMessage action 5 also ends the process.
        closeCurrentView();
    }

    @JavascriptInterface
    @Override
    public String getUser() {
        Log.d("getUser was called");
        UserDao userDao = UserDao.getInstance(mContext);
        // When UserDao returns no user, the page gets an empty string rather than JSON, so callers
        // must check for "" before parsing.
        User user = userDao.getLatestLoginUser(0);
        if (user == null) {
            Log.e("getUser error");
            return "";
        }
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("user_id", user.getUserId());
        userInfo.addProperty("access_token", user.getAccessToken());
        userInfo.addProperty("id_card", user.getIdCard());
        userInfo.addProperty("is_adult", user.isAdult());
        userInfo.addProperty("auth_identity", user.getAuthIdentity());
        userInfo.addProperty("country_certification",user.isCountryCertification());
        userInfo.addProperty("strict_tourist_mode",user.isStrictTouristMode());
        userInfo.addProperty("certification_status",user.getCertificationStatus());
        userInfo.addProperty("certification_pi",user.getPi());
        userInfo.addProperty("certification_failure_time",user.getCertificationFailureTime());
        userInfo.addProperty("certification_failure_content",user.getCertificationFailureContent());
        return userInfo.toString();
    }

    @JavascriptInterface
    public boolean isScreenOrientationLandscape() {
        Log.d("isScreenOrientationLandscape was called");
        // Delegates to CommonUtils, using the context that was passed to the constructor.
        return CommonUtils.isScreenOrientationLandscape(mContext);
    }

    @JavascriptInterface
    @Override
    public void onEvent(String eventTrack) {
        Log.d("onEvent was called:" + eventTrack);
        try {
            JSONObject jsonObject = new JSONObject(eventTrack);
            // The parsed event goes to EventTrackingUtil.sendH5Event with true, and the result is
            // saved; malformed JSON is only printed and nothing is saved.
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.sendH5Event(jsonObject, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getAccountInfo() {
        Log.d("getAccountInfo was called");
        UserDao userDao = UserDao.getInstance(mContext);
        // Reads the same user record as getUser but returns a different field set, and also
        // returns "" when there is no user.
        User user = userDao.getLatestLoginUser(0);
        if (user == null) {
            Log.e("user == null");
            return "";
        }
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("user_name", user.getUserName());
        userInfo.addProperty("access_token", user.getAccessToken());
        userInfo.addProperty("phone_number", user.getPhoneNumber());
        userInfo.addProperty("insensitive_phone_number", user.getInsensitivePhoneNumber());
        userInfo.addProperty("certification_status", user.getCertificationStatus());
        userInfo.addProperty("real_name", user.getRealName());
        userInfo.addProperty("id_card", user.getIdCard());
        userInfo.addProperty("vip_level", user.getVipLevel());
        userInfo.addProperty("vip_score", user.getVipScore());
        userInfo.addProperty("vip_next_score", user.getVipNextScore());
        return userInfo.toString();
    }

    @JavascriptInterface
    public void updatePhone(String phoneNumber) {
        Log.d("updatePhone was called:" + phoneNumber);
        // An empty number returns early; otherwise the number and the bound flag are set together
        // and saved with updateUser.
        if (phoneNumber.isEmpty()) {
            return;
        }
        UserDao userDao = UserDao.getInstance(mContext);
        User user = userDao.getLatestLoginUser(0);
        // Without a stored user nothing is saved, and the page is not told.
        if (user == null) {
            return;
        }
        user.setPhoneNumber(phoneNumber);
        user.setWhetherBindPhone(true);
        userDao.updateUser(user);
    }

    @JavascriptInterface
    public void updateCertificationInfo(String certification_info) {
        Log.d("updateCertificationInfo was called:" + certification_info);

        try {
            JSONObject jsonObject = new JSONObject(certification_info);
            // optInt and optString default to 0 and "" for missing keys, so a partial payload
            // overwrites the stored real name and ID card with empty strings.
            int certification_status = jsonObject.optInt("certification_status");
            String realName = jsonObject.optString("real_name");
            String idCard = jsonObject.optString("id_card");
            UserDao userDao = UserDao.getInstance(mContext);
            User user = userDao.getLatestLoginUser(0);
            if (user == null) {
                return;
            }
            user.setCertificationStatus(certification_status);
            user.setRealName(realName);
            user.setIdCard(idCard);
            // Saved through updateCertificationStatus rather than the updateUser used by
            // updatePhone.
            userDao.updateCertificationStatus(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openBrowser(String url) {
        Log.d("openBrowser, url is " + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
        // Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("openBrowser, no app for " + url);
        }
    }

    @JavascriptInterface
    public boolean openApp(String uri) {
        Log.d("openApp, uri is " + uri);
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks that an activity resolves the intent before starting it, so an unmatched uri
        // returns false instead of throwing.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        boolean isValidIntent = !resolveInfoList.isEmpty();
        if (isValidIntent) {
            mContext.startActivity(intent);
        }
        return isValidIntent;
    }
}
