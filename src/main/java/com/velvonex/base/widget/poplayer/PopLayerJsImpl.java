/*
 * Serves as the JavaScript bridge for the pop-up WebView. H5 content calls postMessage with a JSON
 * envelope of action and data, or one of the other @JavascriptInterface methods. Each call is
 * routed to closing the dialog, replaying or sending HTTP requests, opening a browser or another
 * app, resizing the WebView, or returning user and role data as JSON strings. The role and the
 * logout listener are static, so addRoleInfo and addLogoutListener set them for every instance and
 * must run before the page asks for them. Close requests from postMessage, sendRequest,
 * changeAccount and logout go through callExit, which also clears HttpHelper.alreadyHaveBoxUrl.
 */
package com.velvonex.base.widget.poplayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.LogoutListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.Url;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.base.webview.BaseJsImpl;
import com.velvonex.base.webview.BaseWebView;

import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopLayerJsImpl extends BaseJsImpl {

    /**
     * Shared by all instances and stays null until addRoleInfo runs; while null, getRoleInfo
     * reports empty server and role fields.
     */
    private static Role mRole;
    /**
     * Cached user from the newest login record. It is refreshed by getUser and getRoleInfo, and
     * loaded on demand when a certification response arrives.
     */
    private User mUser;

    /**
     * Static listener that changeAccount notifies before stopping the queue; while it is null,
     * changeAccount only stops the queue and closes.
     */
    private static LogoutListener mLogoutListener;

    public PopLayerJsImpl(Context context, BaseWebView webView, int webViewLoadType) {
        super(context, webView, webViewLoadType);
    }

    public static void addRoleInfo(Role role) {
        mRole = role;
    }

    public static void addLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
    }

    /**
     * These are the jump_type values read by JumpToOther: 2 opens jump_path in a browser, and 3
     * tries it as an app link with landing_url as the fallback.
     */
    public static final int GO_TO_BROWSER = 2;
    public static final int GO_TO_APP = 3;

    /**
     * 重发请求的方法
     *
     * @param data h5返回的receipt信息
     */
    public void resendRequest(String data) {
        // The flag is reset before replaying, which is the same state callExit leaves it in.
        HttpHelper.alreadyHaveBoxUrl = false;
        // Replays the URL, parameters, response code and callback that HttpHelper last stored,
        // passing the H5 receipt as the extra data argument.
        HttpHelper.postRequest(mContext, HttpHelper.getUrl(), HttpHelper.getTreeMap(),
                HttpHelper.getResponseCode(), data, HttpHelper.getHttpCallBack());
    }

    /**
     * h5将数据提交给客户端的方法
     *
     * @param data h5提交的数据
     */
    @JavascriptInterface
    @Override
    public void postMessage(String data) {
        Log.d("actionData:" + data);

        int action;
        JSONObject jsonData;
        try {
            // A message that is not valid JSON throws and is only logged below. A missing action
            // reads as 0 and falls to default, so nothing happens.
            JSONObject jsonObject = new JSONObject(data);
            action = jsonObject.optInt("action");
            jsonData = jsonObject.optJSONObject("data");
            switch (action) {
                case 1:
                    /*
                     * 关闭窗口
                     */
                    callExit();
                    break;

                case 2:
                    /*
                     * 支付web端回调
                     */
                    if (jsonData == null) {
                        return;
                    }

                    // The receipt is replayed only when the last stored response code is 201 or
                    // 202; for any other code the window just closes.
                    if ("201".equals(HttpHelper.getResponseCode()) ||
                            "202".equals(HttpHelper.getResponseCode())) {
                        String receipt = jsonData.optString("receipt");
                        resendRequest(receipt);
                    }

                    //关闭窗口
                    callExit();
                    break;

                case 3:
                    /*
                     * 请求服务端地址
                     */
                    if (jsonData == null) {
                        return;
                    }

                    //后台URL
                    String uri = jsonData.optString("uri");

                    //http body
                    JSONObject body = jsonData.optJSONObject("body");

                    //执行后的回调名
                    String callback = jsonData.optString("callback");

                    //执行后是否关闭窗口
                    int close = jsonData.optInt("close");

                    // A missing body becomes an empty object so sendRequest can iterate its keys
                    // without a null check.
                    sendRequest(uri, body == null ? new JSONObject() : body, callback, close);
                    break;
                case 4:
                    callExit();     // 关闭窗口
                    break;
                case 5:
                    callExit();     // 关闭窗口

                    // 杀进程关闭
                    System.exit(0);
                    break;
                case 6:
                    if (jsonData == null) {
                        return;
                    }

                    // Unlike the opt calls, getString throws when target is missing; the catch
                    // below swallows it, so neither the browser nor callExit runs.
                    String target = jsonData.getString("target");
                    openUrlInBrowser(target);

                    callExit();
                    break;

                case 7:
                    // Hands control to HttpHelper without closing the window.
                    HttpHelper.sendResult();
                    break;
                case 8:
                    if (jsonData == null) {
                        return;
                    }
                    jsonData.optInt("type");
                    jsonData.optString("callback");
                    break;
                case 9:
                    if (jsonData == null) {
                        return;
                    }
                    // A missing or zero height returns early, which also keeps the division below
                    // from dividing by zero.
                    final int height = jsonData.optInt("height");
                    if (height == 0) {
                        return;
                    }
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int webViewWidth = mWebView.getWidth();
                            // This is integer division: with a 1080 px wide view and a height of
                            // 400, rate is 2 and the new height is 800.
                            int rate = webViewWidth / height;

                            ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = height * rate;

                            mWebView.setLayoutParams(params);
                        }
                    });
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js调用关闭窗口的方法
     */
    @JavascriptInterface
    @Override
    public void callExit() {
        Log.d("PopLayerJsImpl callExit was called");
        // Clearing the flag here means every close routed through this method, including
        // sendRequest's close flag and changeAccount, leaves it false.
        HttpHelper.alreadyHaveBoxUrl = false;
        super.callExit();
    }

    /**
     * 使用浏览器打开外部链接
     */
    private void openUrlInBrowser(String url) { // 使用外部浏览器打开链接地址
        Intent urlIntent = new Intent();
        urlIntent.setAction("android.intent.action.VIEW");
        Uri submitUrl = Uri.parse(url);
        urlIntent.setData(submitUrl);
        // resolveActivity checks that some app can handle the VIEW intent before the chooser
        // appears, so an unhandled link shows the toast instead of throwing.
        if (urlIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(Intent.createChooser(urlIntent, "请选择浏览器"));
        } else {
            Toast.makeText(mContext, "链接错误或无浏览器", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 请求服务器
     *
     * @param uri      服务端URL
     * @param httpBody 请求体
     */
    private void sendRequest(final String uri, final JSONObject httpBody,
                             final String callbackName, final int close) {

        // Each body value is read with optString, so numbers and nested objects reach the request
        // as strings. The TreeMap keeps the parameters ordered by key.
        Iterator<String> iterator = httpBody.keys();
        final TreeMap<String, Object> map = new TreeMap<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = httpBody.optString(key);
            map.put(key, value);
        }

        // Sends the request to RequestUrl.BASE_URL plus uri with empty code and validation
        // headers; one of the callbacks below runs when it finishes.
        new HttpRequest.HttpRequestBuilder()
                .addContext(mContext)
                .addUrl(RequestUrl.BASE_URL + uri)
                .addParams(map)
                .addCodeHeader("")
                .addValidationHeader("")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("PopLayerJsImpl sendRequest onSuccess:" + result);
                        JSONObject content = result.getResponseContent();
                        // A success with no content returns before onCallback, so the page's
                        // callback is never invoked and the close flag is ignored.
                        if (content == null) {
                            return;
                        }
                        if (content.has("message")) {
                            ToastUtil.getInstance(mContext).showLongToast(
                                    content.optString("message"));
                        }

                        // Certification handling runs whenever uri is contained in
                        // Url.BY_CERTIFICATION, not only on an exact match.
                        if (Url.BY_CERTIFICATION.contains(uri)) {
                            JSONObject dataJson = content.optJSONObject("data");
                            if (dataJson == null) {
                                Log.e("实名接口返回信息异常");
                                return;
                            }
                            // mUser is still null if neither getUser nor getRoleInfo has run yet,
                            // so it is loaded here before the fields are set.
                            if (mUser == null) {
                                mUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
                            }
                            // Only masked forms of the submitted name and ID card are written to
                            // the local user record.
                            if (map.get("real_name") != null) {
                                mUser.setRealName(getInsensitiveRealName((String) map.get("real_name")));
                            }
                            if (map.get("id_card") != null) {
                                // Keeps the first two digits and the last two characters of an
                                // 18-character value: 12345678901234567X becomes
                                // 12**************7X.
                                String idCard = ((String) map.get("id_card")).replaceAll(
                                        "(\\d{2})\\d{14}(\\w{2})", "$1**************$2");
                                mUser.setIdCard(idCard);
                            }
                            mUser.setAdult(dataJson.optBoolean("is_adult"));
                            mUser.setCertificationStatus(dataJson.optInt("certification_status"));
                            mUser.setPi(dataJson.optString("certification_pi"));
                            mUser.setCertificationFailureTime(dataJson.optInt("certification_failure_time"));
                            mUser.setCertificationFailureContent(dataJson.optString("certification_failure_content"));
                            // Persists the masked fields together with the status, PI and failure
                            // fields read from data.
                            UserDao.getInstance(mContext).
                                    updateCertificationStatus(mUser);

                            // 当实名状态为0或1的时候响应
                            if (dataJson.optInt("certification_status") == 0 ||
                                    dataJson.optInt("certification_status") == 1) {

                                JSONArray popLayerUrlArray = content.optJSONArray("popup");
                                Log.s("popLayerUrlArray:" + popLayerUrlArray);
                                if (popLayerUrlArray != null && popLayerUrlArray.length() > 0) {
                                    PopLayerAction.getInstance(mContext).addPopLayer(popLayerUrlArray);
                                }
                                PopLayerAction.getInstance(mContext).getPopLayerCertificationListener()
                                        .onCertificationListener();
                            }
                        }

                        // The page's callback receives the whole result as text; close equal to 1
                        // then shuts the dialog.
                        onCallback(callbackName, result.toString());
                        if (close == 1) {
                            callExit();
                        }
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("sendRequest onFail:" + result);
                        // A null failure skips the toast but still passes the text null to the
                        // page callback.
                        if (result != null) {
                            ToastUtil.getInstance(mContext).showLongToast(result.getMessage());
                        }
                        onCallback(callbackName, String.valueOf(result));
                        if (close == 1) {
                            callExit();
                        }
                    }
                });
    }

    /**
     * 格式化实名姓名
     *
     * @param userName 姓名，可能为 null
     * @return 只显示最后一个字的**展现形式, null 或空返回空字符串
     */
    private String getInsensitiveRealName(String userName) {
        if (userName == null || userName.isEmpty()) {
            return "";
        }

        StringBuilder resultName = new StringBuilder();
        // Replaces every character except the last with an asterisk, so abc becomes **c and a
        // one-character name is returned unchanged.
        for (int i = 0; i < userName.length() - 1; i++) {
            resultName.append("*");
        }
        resultName.append(
                userName.substring(userName.length() - 1));
        return resultName.toString();
    }

    /**
     * 获取user
     *
     * @return User数据
     */
    @JavascriptInterface
    @Override
    public String getUser() {
        Log.d("getUser was called");

        // The latest login is reloaded on every call so the page sees the current account.
        mUser = UserDao.getInstance(mContext).getLatestLoginUser(0);

        JsonObject user = new JsonObject();
        if (mUser == null) {
            // When no login is stored, the result is an empty string, not an empty JSON object.
            return "";
        }

        String userId = mUser.getUserId();
        String token = mUser.getAccessToken();

        user.addProperty("user_id", userId);
        user.addProperty("access_token", token);

        return user.toString();
    }

    /**
     * 换账号
     */
    @JavascriptInterface
    public void changeAccount() {
        Log.d("changeAccount was called");
        if (null != mLogoutListener) {
            mLogoutListener.onLogout();
        }

        // 设置弹窗队列停止
        PopLayerManager
                .getInstance(mContext)
                .stopPopLayerQueue();

        // 关闭弹窗
        callExit();
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout() {
        Log.d("logout was called");

        // 设置弹窗队列停止
        PopLayerManager
                .getInstance(mContext)
                .stopPopLayerQueue();

        // 关闭弹窗
        callExit();

        // 关闭进程
        System.exit(0);
    }

    /**
     * 获取角色信息
     *
     * @return 返回获取的角色信息
     */
    @JavascriptInterface
    @Override
    public String getRoleInfo() {
        Log.d("getRoleInfo was called");

        String sdkAreaName = "";    // 游戏区服名
        String areaID = "";         // 游戏区服ID编号
        String sdkRoleName = "";    // 角色名字

        mUser = UserDao.getInstance(mContext).getLatestLoginUser(0);

        JsonObject roleInfo = new JsonObject();

        // Without a role, the three area and role fields stay as empty strings instead of being
        // omitted.
        if (mRole != null) {
            sdkAreaName = mRole.getServerName();
            areaID = mRole.getServerId();
            sdkRoleName = mRole.getRoleName();
        }

        roleInfo.addProperty("sdkAreaName", sdkAreaName);
        roleInfo.addProperty("sdkAreaId", areaID);
        roleInfo.addProperty("sdkRoleName", sdkRoleName);
        roleInfo.addProperty("sdkAccountName", mUser == null ? "" : mUser.getUserName());
        roleInfo.addProperty("sdkPhone", mUser == null ? "" : mUser.getPhoneNumber());
        roleInfo.addProperty("sdkCGame", MetaInfo.getAppId(mContext));
        roleInfo.addProperty("sdkIp", DeviceInfo.getIp(mContext));
        roleInfo.addProperty("sdkOs", "Android");
        roleInfo.addProperty("isAcitivity", "");    // 是否为节日活动玩家
        // isAuth is the integer stored under AUTH_IDENTITY in shared preferences.
        roleInfo.addProperty("isAuth", SharedPreferencesHelper.getInt(mContext, "AUTH_IDENTITY"));
        roleInfo.addProperty("sdkUserId", mUser == null ? "" : mUser.getUserId());

        Log.d("roleInfoJson:" + roleInfo);
        return roleInfo.toString();
    }

    /**
     * 获取渠道ID
     */
    @JavascriptInterface
    public String getPackageInfo() {
        Log.d("getPackageInfo was called");

        String channelId = MetaInfo.getChannelId(mContext);

        JsonObject obj = new JsonObject();
        obj.addProperty("channelId", channelId);

        return obj.toString();
    }

    /**
     * 调整view大小
     */
    @JavascriptInterface
    public void resize(final float height) {
        Log.d("resize was called:" + height);

        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = mWebView.getLayoutParams();
                    // Adds 10 dp to the reported height and keeps at least 250 dp; a page height
                    // of 200 gives 210 dp, which is raised to 250 dp.
                    params.height = DensityUtil.dip2px(mContext, height + 10);

                    if (params.height < DensityUtil.dip2px(mContext, 250f)) {
                        params.height = DensityUtil.dip2px(mContext, 250f);
                    }

                    if (height == 2004.0) {
                        params.width = 3000;
                    } else {
                        params.width = DensityUtil.dip2px(mContext, 320f);
                    }
                    mWebView.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * 获取弹窗信息
     */
    @JavascriptInterface
    public void onPopoverInfo(String data) {
        Log.d("onPopoverInfo was called:" + data);
    }

    /**
     * 弹窗点击跳转
     */
    @JavascriptInterface
    public void JumpToOther(String data) {
        Log.d("jumpToOther was called:" + data);
        // The click event is saved from the raw data before the jump is parsed, so it is tracked
        // even when jump_type is neither 2 nor 3 or jump_path is empty.
        saveEvent(data);

        try {
            JSONObject jsonObject = new JSONObject(data);
            int jumpType = jsonObject.optInt("jump_type");
            String jumpPath = jsonObject.optString("jump_path");
            String landingUrl = jsonObject.optString("landing_url");

            if (jumpType == GO_TO_BROWSER) {
                if (jumpPath.isEmpty()) {
                    return;
                }
                openUrlInBrowser(jumpPath);
            } else if (jumpType == GO_TO_APP) {
                if (jumpPath.isEmpty()) {
                    return;
                }
                openOtherApp(jumpPath, landingUrl);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 埋点
     *
     * @param data 事件信息
     */
    private void saveEvent(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int element = jsonObject.optInt("element");
            int popLayerId = jsonObject.optInt("id");
            int scene = jsonObject.optInt("scene");
            int form = jsonObject.optInt("type");
            String title = jsonObject.optString("title");
            String jumpPath = jsonObject.optString("jump_path");
            EventTrackingUtil.getInstance(mContext)
                    .saveEvent(EventTrackingUtil.popLayerClick(
                            element, popLayerId, scene, form, title, jumpPath
                    ));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries jump_path as an app link; if no app can open it, the user sees a toast and landingUrl,
     * when non-empty, opens in a browser.
     */
    private void openOtherApp(String appJumpUrl, String landingUrl) {
        try {
            Intent urlIntent = new Intent();
            urlIntent.setAction("android.intent.action.VIEW");
            Uri submitUrl = Uri.parse(appJumpUrl);
            urlIntent.setData(submitUrl);
            // The intent is started without a resolveActivity check, so an unhandled link throws
            // ActivityNotFoundException, which is caught below.
            mContext.startActivity(urlIntent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
            ToastUtil.getInstance(mContext).showLongToast("请安装该应用");
            if (landingUrl.isEmpty()) {
                return;
            }
            openUrlInBrowser(landingUrl);
        }
    }

    /**
     * 打点事件
     *
     * @param eventTrack 事件数据
     */
    @Override
    @JavascriptInterface
    public void onEvent(String eventTrack) {
        Log.d("onEvent was called：" + eventTrack);
        try {
            JSONObject jsonObject = new JSONObject(eventTrack);
            // The page's event JSON is wrapped by EventTrackingUtil.sendH5Event with the flag set
            // to true, then stored.
            EventTrackingUtil.getInstance(mContext)
                    .saveEvent(EventTrackingUtil.sendH5Event(jsonObject, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * h5获取当前实名场景
     * @return 实名场景
     */
    @JavascriptInterface
    public int getRealNameScene() {
        Log.d("getRealNameScene was called");
        // Reads the scene held statically by PopLayerAction, so every bridge instance returns the
        // same value.
        return PopLayerAction.getRealNameScene();
    }
}
