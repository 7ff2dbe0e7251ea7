/*
 * Runs the project from `InitManager.getInstance()` through login, notice, login response with
 * certification and heartbeats, pay, exit, role upload, share and third-party accounts, against
 * `CoreRoutes` and `StandInChannel`. That project is not built per test, so `setUp` swaps its
 * private `mChannel` for a newly inited `StandInChannel` by reflection, and `tearDown` restores
 * the earlier channel. `tearDown` also turns both XinChen switches off and closes showing pop
 * layers. Pop layers are reached through the WebView inside each `PopLayerDialog` and its
 * "unionMessage" JavaScript interface, which the tests call the way the page would.
 */
package com.velvonex.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.ViewGroup;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.poplayer.PopLayerDialog;
import com.velvonex.base.widget.poplayer.PopLayerJsImpl;
import com.velvonex.core.account.AccountAction;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.social.ShareListener;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stub.channel.StandInChannel;
import stub.server.CoreRoutes;

/** The game's jobs after init on the manifest's project (JuHeProject), the stand-in channel and server. */
@RunWith(RobolectricTestRunner.class)
public class JuHeProjectTest {

    private Project project;
    private Activity activity;
    private Channel channel;

    @Before
    public void setUp() throws Exception {
        project = InitManager.getInstance().getProject();
        // `Rig.init` inits on a new Activity and asserts success, so every test starts from a
        // completed init.
        activity = Rig.init(project);
        // A stand-in channel on this test's storage, so its account is new to the server.
        StandInChannel fresh = new StandInChannel();
        // The listener ignores the outcome; init is run so the channel is ready before it takes
        // the project's place.
        fresh.init(activity, new InitListener() {
            @Override
            public void initSuccess() {
            }

            @Override
            public void initFail(int stateCode, String message) {
            }
        });
        // The returned channel is the project's earlier one, kept in this field for `tearDown` to
        // put back.
        channel = channel(fresh);
        StandInChannel.setPaid(false);
        StandInChannel.CALLS.clear();
        Rig.RecordingPlugin.CALLS.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Restores the channel saved in `setUp`; the returned replacement is dropped.
        channel(channel);
        // Both flags off, so later tests route role uploads and accounts to the plain channel.
        switches(0, 0);
        // A pop layer left open would hold back the next test's layers.
        while (ShadowDialog.getLatestDialog() instanceof PopLayerDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((PopLayerJsImpl) shadowOf(page(ShadowDialog.getLatestDialog())).getJavascriptInterface("unionMessage")).callExit();
            Rig.idle();
        }
    }

    /**
     * The dialog's root holds the Tencent `WebView` as its first child. `getView()` yields the
     * `android.webkit.WebView` whose shadow records loaded URLs and JavaScript interfaces.
     */
    private android.webkit.WebView page(Dialog dialog) {
        ViewGroup root = dialog.findViewById(ResourceUtils.getId(activity, "jh_rl_root"));
        return (android.webkit.WebView) ((WebView) root.getChildAt(0)).getView();
    }

    /** Waits for the pop layer whose page path ends with path to show; answers its page. */
    private android.webkit.WebView layer(String path) {
        // Only the URL path is matched, so a query string does not matter. A page with no URL yet
        // gives "null", which fails the match instead of throwing.
        Rig.await(() -> ShadowDialog.getLatestDialog() instanceof PopLayerDialog && ShadowDialog.getLatestDialog().isShowing()
                && Uri.parse(String.valueOf(shadowOf(page(ShadowDialog.getLatestDialog())).getLastLoadedUrl())).getPath().endsWith(path));
        return page(ShadowDialog.getLatestDialog());
    }

    /** Reads Project.mChannel, or replaces it when given one; answers the one before. */
    private Channel channel(Channel replacement) throws Exception {
        // Reflection on the private field name; renaming `mChannel` breaks `setUp` and `tearDown`
        // here.
        Field field = Project.class.getDeclaredField("mChannel");
        field.setAccessible(true);
        Channel before = (Channel) field.get(project);
        // A null replacement makes the call a plain read.
        if (replacement != null) {
            field.set(project, replacement);
        }
        return before;
    }

    /** What the activation answer's XinChen flags set. */
    private void switches(int login, int pay) {
        // For example, `switches(0, 1)` saves `{"xinchen_login":0,"xinchen_pay":1}` under
        // `ACTIVE_INFO`, and then `SDKJudgeUtils` is asked to set its switch flags from the
        // activity.
        SharedPreferencesHelper.save(activity, HttpHelperUtils.ACTIVE_INFO, "{\"xinchen_login\":" + login + ",\"xinchen_pay\":" + pay + "}");
        SDKJudgeUtils.setSwitchSDKFlag(activity);
    }

    private UserInfo loggedIn() {
        UserInfo userInfo = Rig.loginResponse(project, Rig.login(project));
        // Waits until the server holds the user online (state 1), so a test starts after login
        // response has reported in.
        Rig.await(() -> Integer.valueOf(1).equals(CoreRoutes.onlineState(userInfo.getUserId())));
        return userInfo;
    }

    @Test
    public void loginTradesChannelLoginForPlatformCodeAndFirstLoginRegisters() {
        String code = Rig.login(project);
        // The code is one the server can exchange, so the channel login was traded for a platform
        // code.
        assertNotNull(CoreRoutes.exchangeCode(code));
        assertTrue(project.getUserInfo().getExtraData().contains("channel_uid"));
        assertEquals("[register true]", Rig.RecordingPlugin.CALLS.toString());

        // A second login still exchanges, but the plugin log keeps its single register entry, so
        // only the first login registers.
        assertNotNull(CoreRoutes.exchangeCode(Rig.login(project)));
        assertEquals("[register true]", Rig.RecordingPlugin.CALLS.toString());
    }

    @Test
    public void refusedOauthFailsLogin() throws Exception {
        // The channel answers success with an empty `LoginInfo`. `Rig.login` turns the failure
        // into "fail code message", here code 0.
        channel(new StandInChannel() {
            @Override
            public void login(CallBackListener<LoginInfo> callBackListener) {
                callBackListener.onSuccess(new LoginInfo());
            }
        });
        assertEquals("fail 0 channel login refused", Rig.login(project));
    }

    @Test
    public void noticeIsShownBeforeLoginGoesOn() throws Exception {
        CoreRoutes.publishNotice("Maintenance", "Servers restart at 3:00");
        try {
            AtomicReference<String> code = new AtomicReference<>();
            project.login(new com.velvonex.core.callback.LoginListener() {
                @Override
                public void onLoginSuccess(String authorizeCode) {
                    code.set(authorizeCode);
                }

                @Override
                public void onLoginFail(int errorCode, String errorMessage) {
                    code.set("fail");
                }
            });
            Rig.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The dialog is up and the channel's login has not been called, so the notice holds
            // login back.
            assertFalse(StandInChannel.CALLS.contains("StandInChannel.login"));
            ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getId(activity, "btn_positive")).performClick();
            Rig.await(() -> code.get() != null);
            assertNotNull(CoreRoutes.exchangeCode(code.get()));
        } finally {
            // Clearing with empty strings in `finally` keeps the notice from stopping later tests'
            // logins.
            CoreRoutes.publishNotice("", "");
        }
    }

    @Test
    public void loginResponseStoresUserAndCertificationLayerStartsBeatsUntilLogout() throws Exception {
        UserInfo userInfo = loggedIn();
        Rig.await(() -> StandInChannel.CALLS.contains("StandInChannel.onLoginResponse"));
        User user = UserDao.getInstance(activity).getLatestLoginUser(0);
        assertEquals(userInfo.getUserId(), user.getUserId());
        assertEquals("player" + userInfo.getUserId(), user.getUserName());
        assertEquals(2, user.getUserType());

        // The user-info answer pops up the certification page; it certifies through the bridge as the page does.
        android.webkit.WebView page = layer("/h5/certification");
        // No beat yet: beats start only after certification.
        assertEquals(0, CoreRoutes.beats(userInfo.getUserId()));
        PopLayerJsImpl bridge = (PopLayerJsImpl) shadowOf(page).getJavascriptInterface("unionMessage");
        // The access token comes from `bridge.getUser()`, so the request carries the logged-in
        // user's token, as the page would send it.
        bridge.postMessage("{\"action\":3,\"data\":{\"uri\":\"/profile/auth\",\"callback\":\"done\",\"close\":1,"
                + "\"body\":{\"access_token\":\"" + new JSONObject(bridge.getUser()).getString("access_token")
                + "\",\"real_name\":\"张三丰\",\"id_card\":\"11010119900101123X\"}}}");
        Rig.await(() -> CoreRoutes.beats(userInfo.getUserId()) == 1);
        // Advancing the main looper's clock by 60 seconds brings the count from 1 to 2.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        Rig.await(() -> CoreRoutes.beats(userInfo.getUserId()) == 2);

        // Logout stops the beats, sends the offline state and tells the game.
        AtomicReference<String> result = Rig.logout(project);
        Rig.await(() -> "ok".equals(result.get()));
        Rig.await(() -> Integer.valueOf(0).equals(CoreRoutes.onlineState(userInfo.getUserId())));
        // After logout, 120 more seconds of clock add no beat; the count stays 2.
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        Rig.settle();
        assertEquals(2, CoreRoutes.beats(userInfo.getUserId()));
    }

    @Test
    public void payFailsToPluginsUnpaidAndPollsPaidOrderUntilConfirmed() throws Exception {
        loggedIn();
        AtomicReference<String> unpaid = Rig.pay(project, Rig.order("cp-1"));
        Rig.await(() -> unpaid.get() != null);
        assertEquals("fail", unpaid.get());
        // Plugins hear the failure under the cp order ID.
        assertTrue(Rig.RecordingPlugin.CALLS.contains("payFail cp-1"));

        StandInChannel.setPaid(true);
        AtomicReference<String> paid = Rig.pay(project, Rig.order("cp-2"));
        Rig.await(() -> paid.get() != null);
        // The paid answer carries the platform order number, which starts with "VX";
        // `substring(3)` strips the "ok " prefix.
        assertTrue(paid.get(), paid.get().startsWith("ok VX"));
        String number = paid.get().substring(3);
        CoreRoutes.notifyPaid(number);
        // The clock moves 10 seconds so the order poll runs after the server is notified.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Rig.await(() -> Rig.RecordingPlugin.CALLS.contains("paySuccess " + number));
    }

    @Test
    public void payStopsOnMissingGoAndOnUrlAnswer() throws Exception {
        loggedIn();
        AtomicReference<String> first = Rig.pay(project, Rig.order("cp-3"));
        Rig.await(() -> first.get() != null);
        // Cleared here so the final check covers only the two stopped orders.
        StandInChannel.CALLS.clear();
        // The same cp order again: the server places nothing, so there is no "go".
        AtomicReference<String> again = Rig.pay(project, Rig.order("cp-3"));
        Rig.settle();
        // `settle` gives the run time; the listener never hears at all, neither success nor fail.
        assertNull(again.get());

        // A minor's order is answered with the pay-limit layer; closing it does not pay.
        ((PopLayerJsImpl) shadowOf(layer("/h5/certification")).getJavascriptInterface("unionMessage")).callExit();
        System.setProperty("channel.age", "12");
        AtomicReference<String> minor = Rig.pay(project, Rig.order("cp-4"));
        try {
            ((PopLayerJsImpl) shadowOf(layer("/h5/pay_limit")).getJavascriptInterface("unionMessage")).callExit();
        } finally {
            // Cleared in `finally` so the property cannot leak into later tests even if the layer
            // never shows.
            System.clearProperty("channel.age");
        }
        Rig.settle();
        assertNull(minor.get());
        // The channel's pay was never called for either order.
        assertEquals("[]", StandInChannel.CALLS.toString());
    }

    @Test
    public void exitTellsPluginsThenGame() {
        AtomicReference<String> result = new AtomicReference<>();
        project.exit(activity, new ExitListener() {
            @Override
            public void exitSuccess() {
                // The plugin log is read at the moment the game hears, so "[exit]" shows plugins
                // were told first.
                result.set(Rig.RecordingPlugin.CALLS.toString());
            }

            @Override
            public void exitCancel() {
                result.set("cancel");
            }
        });
        // Checked without waiting, so exit reaches the game within the `exit` call.
        assertEquals("[exit]", result.get());
    }

    @Test
    public void uploadRoleInfoSendsRoleAndFollowsTheThreeRoutes() {
        UserInfo userInfo = loggedIn();
        StandInChannel.CALLS.clear();
        Role role = new Role();
        role.setRoleId("r1");
        role.setRoleName("Ayla");
        role.setServerId("s1");
        role.setServerName("North");
        // With both switches off, only the plain channel gets the role, and the server records it.
        project.uploadRoleInfo(role, 1);
        assertEquals("[StandInChannel.uploadRoleInfo]", StandInChannel.CALLS.toString());
        Rig.await(() -> CoreRoutes.roles(userInfo.getUserId()).containsKey("r1"));

        StandInChannel.CALLS.clear();
        switches(0, 1);
        project.uploadRoleInfo(role, 2);
        // With only the pay switch on, the XinChen channel gets the role first, then the plain
        // one.
        assertEquals("[StandInXinChenChannel.uploadRoleInfo, StandInChannel.uploadRoleInfo]", StandInChannel.CALLS.toString());

        StandInChannel.CALLS.clear();
        switches(1, 0);
        project.uploadRoleInfo(role, 3);
        // With the login switch on, only the XinChen channel gets it.
        assertEquals("[StandInXinChenChannel.uploadRoleInfo]", StandInChannel.CALLS.toString());
    }

    @Test
    public void shareChecksSwitchThenUsesShareSheet() throws Exception {
        AtomicReference<Boolean> open = new AtomicReference<>();
        // The listener has one method, so a method reference fills it.
        project.checkShareSwitch(open::set);
        Rig.await(() -> open.get() != null);
        assertTrue(open.get());

        AtomicReference<String> result = new AtomicReference<>();
        // Four bytes are passed, so the size read back through the content URI must be 4.
        project.share(2, new byte[]{(byte) 0x89, 'P', 'N', 'G'}, new ShareListener() {
            @Override
            public void onShareSuccess(int shareChannel) {
                result.set("ok " + shareChannel);
            }

            @Override
            public void onShareFail(int shareChannel, String message) {
                result.set("fail " + message);
            }
        });
        // The share waits on the chooser's activity result; nothing is reported yet.
        assertNull(result.get());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent chooser = started.intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The send intent is wrapped in the chooser and carries the image as a content URI.
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor lent = activity.getContentResolver().query(image, null, null, null, null)) {
            assertTrue(lent.moveToFirst());
            assertEquals(4, lent.getLong(lent.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The request code from the started activity, with `RESULT_OK`, completes the share for
        // channel 2.
        project.onActivityResult(activity, started.requestCode, Activity.RESULT_OK, null);
        assertEquals("ok 2", result.get());
    }

    @Test
    public void accountsListThirdAccountsOnlyWhenStoredAndNotSwitched() throws Exception {
        AccountAction accounts = AccountAction.getInstance();
        // With nothing stored the list is null, not empty.
        assertNull(accounts.getThirdAccountList(activity));
        // A third-party account as the XinChen SDK leaves it in the shared database.
        Method helper = Class.forName("com.velvonex.base.db.DbHelper").getDeclaredMethod("getInstance", Context.class);
        helper.setAccessible(true);
        ((SQLiteOpenHelper) helper.invoke(null, activity)).getWritableDatabase()
                .execSQL("INSERT INTO third_account (type, uid, token) VALUES (?, ?, ?)", new Object[]{"wx", "u1", "t1"});
        // One stored row gives one account.
        assertEquals(1, accounts.getThirdAccountList(activity).size());
        switches(1, 0);
        // With the login switch on, the list is null even though the row is still stored.
        assertNull(accounts.getThirdAccountList(activity));
    }
}
