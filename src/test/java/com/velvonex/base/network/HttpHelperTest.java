/*
 * Robolectric tests of HttpHelper, HttpRequest and HttpHelperUtils against local HTTP routes that
 * EchoRoutes.start brings up once for the class. Answers are delivered on the main looper, so
 * callers poll with await, which idles that looper between checks; post turns postRequest into a
 * blocking call that returns the ResponseResult. The tests cover how server codes map to status
 * and message, which headers go out, how a popup holds a result until sendResult, that config and
 * activation data are stored before the callback runs, and the retries of a failing request.
 */
package com.velvonex.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.plugin.PluginBeanList;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.poplayer.PopLayerDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.server.BaseRoutes;
import stub.server.EchoRoutes;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    /**
     * The echo route answers with what it received: the posted params and the request headers come
     * back inside its data.
     */
    private static final String ECHO = RequestUrl.BASE_URL + "/base/echo";

    @BeforeClass
    public static void startServer() throws Exception {
        EchoRoutes.start();
    }

    /**
     * Polls done every 5 ms, idling the main looper before each sleep so posted callbacks can run;
     * the test fails once millis have passed without done turning true.
     */
    static void await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (; !done.getAsBoolean(); Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
        }
    }

    /**
     * Params the echo route reads back: ask(403) gives {code=403, message="m403"}, and a popup
     * array is added only when page URLs are passed.
     */
    private static TreeMap<String, Object> ask(int code, String... popup) {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("code", code);
        params.put("message", "m" + code);
        if (popup.length > 0) params.put("popup", popup);
        return params;
    }

    private static ResponseResult<JSONObject> post(Context context, String url, TreeMap<String, Object> params)
            throws InterruptedException {
        AtomicReference<ResponseResult<JSONObject>> got = new AtomicReference<>();
        HttpHelper.postRequest(context, url, params, "", "", got::set);
        await(() -> got.get() != null, 15000);
        return got.get();
    }

    @Test
    public void serverCodesBecomeStatusMessageAndCode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Code 200 gives status 1 with the echoed params as data; 403 gives status 0 with the
        // server message and responseCode 403; 201 also gives status 0 and carries no URL.
        ResponseResult<JSONObject> ok = post(app, ECHO, ask(200));
        assertEquals(1, ok.getStatusCode());
        assertEquals(200, ok.getData().getJSONObject("params").getInt("code"));

        ResponseResult<JSONObject> refused = post(app, ECHO, ask(403));
        assertEquals(0, refused.getStatusCode());
        assertEquals("m403", refused.getMessage());
        assertEquals(403, refused.getResponseCode());

        ResponseResult<JSONObject> held = post(app, ECHO, ask(201));
        assertEquals(0, held.getStatusCode());
        assertEquals("m201", held.getMessage());
        assertFalse(held.hasUrl());
    }

    @Test
    public void codeAndValidationHeadersGoOnlyAsAPair() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[][] cases = {{"", ""}, {"201", "receipt"}};
        for (String[] c : cases) {
            AtomicReference<JSONObject> headers = new AtomicReference<>();
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                    .addContext(app).addUrl(ECHO).addParams(ask(200));
            // The code and validation headers are added together or not at all, so the two cases
            // cover both sides of the rule.
            if (!c[0].isEmpty()) builder.addCodeHeader(c[0]).addValidationHeader(c[1]);
            builder.execute(new CallBack() {
                @Override
                public void onSuccess(ResponseSuccess result) {
                    headers.set(result.getResponseContent().optJSONObject("data").optJSONObject("headers"));
                }

                @Override
                public void onFail(ResponseFailure result) {
                    fail(result.toString());
                }
            });
            await(() -> headers.get() != null, 15000);
            JSONObject h = headers.get();
            // Client and a 32-character Authorization go on every request; isNull is true for an
            // absent key, so a missing Code or Validation compares as null.
            assertFalse(h.optString("Client").isEmpty());
            assertEquals(32, h.optString("Authorization").length());
            boolean pair = !c[1].isEmpty();
            assertEquals(pair ? "201" : null, h.isNull("Code") ? null : h.getString("Code"));
            assertEquals(pair ? "receipt" : null, h.isNull("Validation") ? null : h.getString("Validation"));
        }
    }

    @Test
    public void popupResultIsHeldUntilSendResultButUserInfoGoesFirst() throws Exception {
        // The pop layer needs an Activity to show its dialog, unlike the plain requests, which use
        // the application context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<ResponseResult<JSONObject>> got = new AtomicReference<>();
        String page = RequestUrl.BASE_URL + "/h5/pop.html";
        // ask(200, page) makes the answer carry a popup page, so the dialog shows and the callback
        // stays empty until HttpHelper.sendResult releases it with status 1 and the URL.
        HttpHelper.postRequest(activity, ECHO, ask(200, page), "", "", got::set);
        await(() -> ShadowDialog.getLatestDialog() instanceof PopLayerDialog, 15000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(got.get());
        HttpHelper.sendResult();
        assertEquals(1, got.get().getStatusCode());
        assertTrue(got.get().hasUrl());

        // A user-info answer reaches its caller before its pop layers show.
        got.set(null);
        ShadowDialog.getLatestDialog().dismiss();
        // post returns only after its callback has run, so reaching the next line shows that the
        // user-info answer came through without sendResult; getUrl then reports that request's
        // URL.
        post(activity, ECHO + "?of=" + Url.BY_USER_INFO_DETAIL, ask(200, page + "?second"));
        assertEquals(ECHO + "?of=" + Url.BY_USER_INFO_DETAIL, HttpHelper.getUrl());
    }

    @Test
    public void configAndActivationAreStoredBeforeTheCallback() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // These BaseRoutes fields set what the config and activation routes answer; the callback
        // reads SharedPreferences, so the values it sees prove they were stored before it ran.
        BaseRoutes.privacyVersion = 7;
        BaseRoutes.SWITCHES.put("show_privacy", true);
        BaseRoutes.PLUGINS.put("stat_register", "x.StatPlugin");
        BaseRoutes.xinchenPay = 1;
        AtomicReference<String> seen = new AtomicReference<>();
        HttpHelperUtils.getSDKConfigInfo(app, r -> {
            ConfigInfo.UrlInfo urls = SharedPreferencesHelper.getObject(app, ConfigInfo.UrlInfo.class);
            ConfigInfo.SwitchInfo switches = SharedPreferencesHelper.getObject(app, ConfigInfo.SwitchInfo.class);
            ConfigInfo.InitParamInfo params = SharedPreferencesHelper.getObject(app, ConfigInfo.InitParamInfo.class);
            PluginBeanList plugins = SharedPreferencesHelper.getObject(app, PluginBeanList.class);
            seen.set(urls.getPrivacyUrl() + " " + switches.isShowPrivacy() + switches.isReShowPrivacy() + " "
                    + params.getPermissionRequestInterval() + " " + plugins.getPlugins().get(0).getClassName());
        });
        await(() -> seen.get() != null, 15000);
        // Expected: the privacy URL carries version 7, showPrivacy is on and reShowPrivacy off,
        // the stored interval is 48, and the first plugin is the published class.
        assertTrue(seen.get(), seen.get().matches("http://.*/h5/privacy\\.html\\?v=7 truefalse 48 x\\.StatPlugin"));

        AtomicReference<Boolean[]> flags = new AtomicReference<>();
        // setSwitchSDKFlag reads what deviceActive stored; with the pay value 1 set above, the pay
        // switch is on while the login switch stays off.
        HttpHelperUtils.deviceActive(app, null, r -> {
            SDKJudgeUtils.setSwitchSDKFlag(app);
            flags.set(new Boolean[]{SDKJudgeUtils.whetherSwitchXinchenLogin(null), SDKJudgeUtils.whetherSwitchXinchenPay(null)});
        });
        await(() -> flags.get() != null, 15000);
        assertFalse(flags.get()[0]);
        assertTrue(flags.get()[1]);

        // A failing init (code 500) that offers version 8 reports status 0 and leaves the stored
        // privacy URL at v=7, so a failed fetch does not overwrite the saved config.
        BaseRoutes.initCode = 500;
        BaseRoutes.privacyVersion = 8;
        AtomicReference<ResponseResult<JSONObject>> failed = new AtomicReference<>();
        HttpHelperUtils.getSDKConfigInfo(app, failed::set);
        await(() -> failed.get() != null, 15000);
        assertEquals(0, failed.get().getStatusCode());
        assertTrue(SharedPreferencesHelper.getObject(app, ConfigInfo.UrlInfo.class).getPrivacyUrl().endsWith("v=7"));
    }

    /** Takes about 30 s: DelayRetryPolicy waits 5, 10 and 15 s before giving up. */
    @Test
    public void failingRequestIsRetriedUntilTimeoutWithoutStallingOthers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<ResponseResult<JSONObject>> down = new AtomicReference<>();
        long start = System.currentTimeMillis();
        HttpHelper.postRequest(app, RequestUrl.BASE_URL + "/base/down", new TreeMap<>(), "", "", down::set);
        // The second request goes out while the first is waiting between retries, and it must
        // finish with status 1 before the failing one reports.
        await(() -> EchoRoutes.DOWN_HITS.get() == 1, 15000);
        ResponseResult<JSONObject> other = post(app, ECHO, ask(200));
        assertEquals(1, other.getStatusCode());
        assertNull(down.get());

        await(() -> down.get() != null, 45000);
        assertTrue(System.currentTimeMillis() - start >= 30000);
        // Four hits are the first attempt plus three retries; only after them does the caller get
        // status 0 with the timeout message, and the network toast is shown.
        assertEquals(4, EchoRoutes.DOWN_HITS.get());
        assertEquals(0, down.get().getStatusCode());
        assertEquals("请求超时", down.get().getMessage());
        assertEquals("网络异常，请关闭后重新打开移动网络或WiFi重试", ShadowToast.getTextOfLatestToast());
    }
}
