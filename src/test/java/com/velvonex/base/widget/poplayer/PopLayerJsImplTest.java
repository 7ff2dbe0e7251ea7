/*
 * Drives the pop layer's JavaScript bridge by calling its methods directly. setUp saves a
 * logged-in user, shows a plain Dialog, sets a PopLayerWebView as the activity's content and binds
 * a PopLayerJsImpl to both. The first test checks how postMessage actions act on a held network
 * result and on real-name certification. The second checks the getters the page reads, resizing,
 * event logging, opening targets and account change. Requests go to the EchoRoutes server, and
 * waits use PopLayerTest.await, which idles the main looper while it polls.
 */
package com.velvonex.base.widget.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.callback.LogoutListener;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.network.Url;
import com.velvonex.base.statistics.EventBean;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.EchoRoutes;

@RunWith(RobolectricTestRunner.class)
public class PopLayerJsImplTest {
    /**
     * These four fields are rebuilt in setUp for every test, so no state from one test reaches the
     * next through them.
     */
    private Activity activity;
    private Dialog dialog;
    private PopLayerWebView web;
    private PopLayerJsImpl js;

    @Before
    public void setUp() throws Exception {
        // The echo routes are started before either test makes a request.
        EchoRoutes.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        User user = new User();
        user.setUserId("u1");
        user.setAccessToken("t1");
        user.setUserName("name1");
        // The saved user (u1, t1, name1) is what getUser and getRoleInfo read back, and the
        // certification check later reads the same record updated.
        UserDao.getInstance(activity).saveUser(user);
        dialog = new Dialog(activity);
        // The dialog is shown before the bridge gets it, so actions that close the layer have
        // something to dismiss and the isShowing checks are meaningful.
        dialog.show();
        web = new PopLayerWebView(activity, dialog, 0);
        // Attaching the web view through setContentView gives it a parent and layout params for
        // the resize checks.
        activity.setContentView(web);
        js = new PopLayerJsImpl(activity, web, 0);
        // Actions that close the layer act on the dialog given here.
        js.setDialog(dialog);
    }

    /**
     * Reads the url last loaded into the underlying android.webkit.WebView through its shadow. The
     * bridge's calls back into the page show up here as javascript: urls.
     */
    private String lastLoaded() {
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void requestsGoThroughTheHeldResultAndCertificationUpdatesTheUser() throws Exception {
        // A pay answer (201) with a pop layer is held; action 2 resends it with the receipt, action 7 hands the held one on.
        List<ResponseResult<JSONObject>> got = new ArrayList<>();
        TreeMap<String, Object> ask = new TreeMap<>();
        ask.put("code", 201);
        ask.put("popup", new String[]{RequestUrl.BASE_URL + "/h5/pay.html"});
        // The map is posted to the echo route, whose answer is expected to carry the code 201 and
        // this popup url back.
        String url = RequestUrl.BASE_URL + "/base/echo?of=" + Url.BY_GET_ORDER;
        HttpHelper.postRequest(activity, url, ask, "", "", got::add);
        // Waits until HttpHelper reports a url, that is, until the answer has come back and been
        // held. From then on the bridge reports real-name scene 2.
        PopLayerTest.await(() -> HttpHelper.getUrl() != null);
        assertEquals(2, js.getRealNameScene());
        // Action 2 closes the layer at once, but the resend is asynchronous, so the wait below is
        // what shows the callback ran. The echoed headers prove the resend carried the original
        // Code 201 and the receipt as Validation.
        js.postMessage("{\"action\":2,\"data\":{\"receipt\":\"r1\"}}");
        assertFalse(dialog.isShowing());
        PopLayerTest.await(() -> got.size() == 1);
        JSONObject headers = got.get(0).getData().getJSONObject("headers");
        assertEquals(1, got.get(0).getStatusCode());
        assertEquals("201", headers.getString("Code"));
        assertEquals("r1", headers.getString("Validation"));
        // No wait is needed: action 7 hands the held result to the callback within the call, so
        // the list grows to 2 at once.
        js.postMessage("{\"action\":7}");
        assertEquals(2, got.size());

        // Action 3 on the certification path, before the page asked for the user, stores the result, tells the listener and the page.
        dialog.show();
        // The certification listener flips this flag, and the wait below polls it because the
        // request completes asynchronously.
        AtomicBoolean certified = new AtomicBoolean();
        PopLayerAction.getInstance(activity).setPopLayerCertificationListener(() -> certified.set(true));
        // The callback field names the page function that receives the result, here done, and
        // close 1 goes with the layer being closed afterwards.
        js.postMessage("{\"action\":3,\"data\":{\"uri\":\"/profile/auth\",\"callback\":\"done\",\"close\":1,"
                + "\"body\":{\"real_name\":\"张三丰\",\"id_card\":\"11010119900101123X\"}}}");
        PopLayerTest.await(certified::get);
        User user = UserDao.getInstance(activity).getLatestLoginUser(0);
        // The stored name keeps only its last character, with the rest masked. The id number keeps
        // its first two and last two characters of eighteen, with the middle fourteen masked.
        assertEquals("**丰", user.getRealName());
        assertEquals("11**************3X", user.getIdCard());
        assertTrue(user.isAdult());
        assertEquals(1, user.getCertificationStatus());
        assertFalse(user.getPi().isEmpty());
        // String.valueOf keeps the poll from failing on a null url before anything has loaded.
        PopLayerTest.await(() -> String.valueOf(lastLoaded()).startsWith("javascript:done({"));
        // The regex strips the javascript:done( ) wrapper, leaving the JSON argument whose message
        // is read.
        assertEquals("认证成功", new JSONObject(lastLoaded().replaceAll("^javascript:done\\((.*)\\)$", "$1")).getString("message"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageCallsReadStateSaveEventsAndOpenTargets() throws Exception {
        // getUser exposes only user_id and access_token of the saved user, in that order.
        assertEquals("{\"user_id\":\"u1\",\"access_token\":\"t1\"}", js.getUser());
        Role role = new Role();
        role.setRoleId("r9");
        role.setRoleName("knight");
        role.setServerId("s2");
        role.setServerName("east");
        // getRoleInfo merges the role added here with the saved user's name and id and with the
        // AUTH_IDENTITY value stored next, which comes back as isAuth.
        PopLayerAction.getInstance(activity).addRoleInfo(role);
        SharedPreferencesHelper.save(activity, "AUTH_IDENTITY", 3);
        JSONObject info = new JSONObject(js.getRoleInfo());
        // Joining the six fields into one string checks them in a single assertion, in the order
        // area name, area id, role name, account name, user id, isAuth.
        assertEquals("east s2 knight name1 u1 3", info.getString("sdkAreaName") + " " + info.getString("sdkAreaId") + " "
                + info.getString("sdkRoleName") + " " + info.getString("sdkAccountName") + " "
                + info.getString("sdkUserId") + " " + info.getInt("isAuth"));
        assertEquals(MetaInfo.getChannelId(activity), new JSONObject(js.getPackageInfo()).getString("channelId"));

        js.resize(100);
        // resize does not scale its argument linearly: 100 gives a height of 250 while 400 gives
        // 410. Any change to its conversion shows up in these numbers.
        assertEquals(250, web.getLayoutParams().height);
        js.resize(400);
        assertEquals(410, web.getLayoutParams().height);
        assertEquals(320, web.getLayoutParams().width);
        js.resize(2004);
        assertEquals(3000, web.getLayoutParams().width);
        // Action 9 depends on the view's current laid-out size, so the view is first laid out 640
        // wide. With a requested height of 320, the layout height then becomes 640.
        web.layout(0, 0, 640, 100);
        js.postMessage("{\"action\":9,\"data\":{\"height\":320}}");
        assertEquals(640, web.getLayoutParams().height);
        js.postMessage("{\"action\":9,\"data\":{}}");
        // Action 9 with no height leaves the height as it was.
        assertEquals(640, web.getLayoutParams().height);

        js.onEvent("{\"action\":\"h5_open\",\"module\":\"m\"}");
        // Jump type 3 starts an activity with jump_path as its data, and the jump also records a
        // click event alongside the page's own event.
        js.JumpToOther("{\"jump_type\":3,\"jump_path\":\"game://open\",\"element\":1,\"id\":11}");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("game://open", started.getDataString());
        StringBuilder events = new StringBuilder();
        for (EventBean e : EventDao.getInstance(activity).queryEventData()) events.append(e.getEvent());
        // The assertion message prints every stored event name, so a failure shows what was logged
        // instead.
        assertTrue(events.toString(), events.toString().contains("h5_open") && events.toString().contains("agentsdk_popup_click"));

        js.postMessage("{\"action\":6,\"data\":{\"target\":\"https://example.org\"}}");
        // The toast is posted through the main looper, hence the idle before reading it. The layer
        // closes even though the target could not be opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("链接错误或无浏览器", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // changeAccount logs out, stops the queue after this layer and closes it.
        dialog.show();
        AtomicReference<String> logout = new AtomicReference<>();
        // Only onLogout matters here, so onCertified is left empty.
        PopLayerAction.getInstance(activity).setLogoutListener(new LogoutListener() {
            @Override
            public void onLogout() {
                logout.set("out");
            }

            @Override
            public void onCertified() {
            }
        });
        js.changeAccount();
        assertEquals("out", logout.get());
        // isStopPopLayer on the manager is the flag the comment above refers to, which stops the
        // rest of the queue.
        assertTrue(PopLayerManager.getInstance(activity).isStopPopLayer);
        assertFalse(dialog.isShowing());
    }
}
