/*
 * Robolectric test of BaseJsImpl, the bridge a BaseWebView page calls: user data is read from and
 * written back to UserDao, postMessage action 3 relays a request to the local server and answers
 * the page with a javascript: URL, and action 1 finishes the activity. It also checks event
 * recording, browser and app launches through intents, and orientation. The steps share one
 * activity and web view, so later checks rely on earlier ones.
 */
package com.velvonex.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.EventDao;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.widget.poplayer.PopLayerTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.EchoRoutes;

@RunWith(RobolectricTestRunner.class)
public class BaseJsImplTest {

    @Test
    public void bridgeServesThePageFromTheStoredUser() throws Exception {
        EchoRoutes.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseWebView web = new BaseWebView(activity);
        activity.setContentView(web);
        BaseJsImpl js = new BaseJsImpl(activity, web, BaseWebView.LOAD_TYPE_ACTIVITY);
        // With no saved user the bridge answers an empty string, not JSON.
        assertEquals("", js.getUser());
        User user = new User();
        user.setUserId("u7");
        user.setAccessToken("t7");
        user.setUserName("seven");
        user.setAuthIdentity(2);
        UserDao.getInstance(activity).saveUser(user);

        JSONObject got = new JSONObject(js.getUser());
        assertEquals("u7 t7 2", got.getString("user_id") + " " + got.getString("access_token") + " " + got.getInt("auth_identity"));
        // The stored phone ends as the non-empty one, which makes whetherBindPhone true; the
        // certification JSON writes real_name, id_card and certification_status.
        js.updatePhone("");
        js.updatePhone("13800001111");
        js.updateCertificationInfo("{\"certification_status\":1,\"real_name\":\"*明\",\"id_card\":\"11**3X\"}");
        User stored = UserDao.getInstance(activity).getLatestLoginUser(0);
        assertEquals("13800001111", stored.getPhoneNumber());
        assertTrue(stored.whetherBindPhone());
        assertEquals("*明 11**3X 1", stored.getRealName() + " " + stored.getIdCard() + " " + stored.getCertificationStatus());
        // getAccountInfo reads the same stored row, so it shows the name saved above together with
        // the updated phone and real name.
        JSONObject account = new JSONObject(js.getAccountInfo());
        assertEquals("seven 13800001111 *明", account.getString("user_name") + " " + account.getString("phone_number")
                + " " + account.getString("real_name"));

        // A page request answers the page's callback with the server's JSON.
        js.postMessage("{\"action\":3,\"data\":{\"uri\":\"/base/echo\",\"body\":{\"message\":\"hi\"},\"callback\":\"cb\"}}");
        PopLayerTest.await(() -> String.valueOf(shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl())
                .startsWith("javascript:cb({"));
        String js5 = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        // The answer is loaded as javascript:cb(...); cutting off the prefix and the closing
        // parenthesis leaves the echoed JSON, whose message is "hi".
        assertEquals("hi", new JSONObject(js5.substring("javascript:cb(".length(), js5.length() - 1)).getString("message"));
        // A request without a body is still sent; an answer that is no JSON is a failure.
        js.postMessage("{\"action\":3,\"data\":{\"uri\":\"/base/text\"}}");
        PopLayerTest.await(() -> "JSON解析错误".equals(ShadowToast.getTextOfLatestToast()));

        js.onEvent("{\"action\":\"h5_pay\",\"module\":\"m\"}");
        // onEvent puts the page's event into EventDao's table.
        assertTrue(EventDao.getInstance(activity).queryEventData().get(0).getEvent().contains("h5_pay"));

        js.openBrowser("https://example.org/a");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/a", browser.getDataString());
        // openApp returns false when no activity resolves the URI; registering a ResolveInfo for
        // the same intent makes it start that activity and return true.
        assertFalse(js.openApp("game://none"));
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("game://there"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.other";
        info.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, info);
        assertTrue(js.openApp("game://there"));
        assertEquals("game://there", shadowOf(activity).getNextStartedActivity().getDataString());

        assertFalse(js.isScreenOrientationLandscape());
        // The qualifier affects only activities built afterwards, so a new Activity and bridge are
        // created to read landscape.
        RuntimeEnvironment.setQualifiers("+land");
        Activity land = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new BaseJsImpl(land, web).isScreenOrientationLandscape());

        js.postMessage("{\"action\":1}");
        assertTrue(activity.isFinishing());
    }
}
