/*
 * Drives InvokeUi's dialog entry points under Robolectric against the StubServer started in setUp,
 * checking what each call shows, what its buttons do and what reaches the caller's UnionCallBack.
 * Dialogs live as DialogFragments in the host Activity's fragment manager and are found by tag
 * through shown and dismiss, which idle the main looper first so that pending commits have run.
 * Server answers arrive asynchronously, so tests await a callback or a dialog instead of asserting
 * right after a call. Server-side state, such as sent codes and published updates, is read and set
 * through UnionRoutes and InvokeRoutes.
 */
package com.sdk.invoke;

import static com.galratro.core.UnionTestSupport.await;
import static com.sdk.invoke.InvokeUiScreensTest.find;
import static com.sdk.invoke.InvokeUiScreensTest.open;
import static com.sdk.invoke.InvokeUiScreensTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.ui3.activity.ViewCommonContainerActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.InvokeRoutes;
import stub.server.StubServer;
import stub.server.UnionRoutes;

/** InvokeUi's login, update, bind, certification, tip and WeChat calls against the union stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnionApplication.class)
public class InvokeUiDialogsTest {

    /**
     * The plain Activity every InvokeUi call runs on; it is rebuilt for each test, so its
     * started-intent record and fragment manager start empty.
     */
    private Activity host;
    private final InvokeUi invokeUi = new InvokeUi();

    @Before
    public void setUp() throws Exception {
        // The port is chosen only once per JVM, because later setUp calls find the property
        // already set, so every test in a run talks to the same server URL.
        if (System.getProperty("stub.port") == null) {
            // a free port of this machine, so that runs beside other builds don't collide
            try (ServerSocket socket = new ServerSocket(0)) {
                // Port 0 asks the system for any free port, and the socket closes at the end of
                // the try block so StubServer can bind that number.
                System.setProperty("stub.port", String.valueOf(socket.getLocalPort()));
            }
            // The URL is set only together with a chosen port, so when stub.port comes from
            // outside, union.server.url is left as given.
            System.setProperty("union.server.url", "http://127.0.0.1:" + System.getProperty("stub.port"));
        }
        StubServer.start();
        // UnionSDK and UserManager are singletons that outlive each test, so the login flag and
        // the current user are cleared here before anything runs.
        UnionSDK.getInstance().logined = false;
        UserManager.getInstance().setUserInfo(null);
        // setup() takes the activity through create, start and resume so dialogs can attach to its
        // window.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
    }

    /**
     * Runs every task queued on the main looper; fragment commits and posted callbacks only take
     * effect after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null both when no fragment has the tag and when the fragment has no dialog yet, so
     * it can be polled inside await.
     */
    private Dialog shown(String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    /**
     * A missing tag makes the cast give null and dismiss throw, so calling this also asserts the
     * dialog was shown; the idle after it lets the removal commit.
     */
    private void dismiss(String tag) {
        idle();
        ((DialogFragment) host.getFragmentManager().findFragmentByTag(tag)).dismiss();
        idle();
    }

    /**
     * Reads the standard message view that AlertDialog fills from setMessage.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * SDK view ids are resolved by name at runtime through UIManager rather than through generated
     * R fields.
     */
    private static void type(Dialog dialog, String id, String text) {
        ((EditText) dialog.findViewById(UIManager.getID(dialog.getContext(), id))).setText(text);
    }

    /**
     * The same lookup for screens opened as Activities instead of dialogs.
     */
    private static void type(Activity activity, String id, String text) {
        ((EditText) activity.findViewById(UIManager.getID(activity, id))).setText(text);
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(UIManager.getID(dialog.getContext(), id)).performClick();
    }

    /** Logs a new account in on the stand-in (phone-code login when phone is set) and returns it. */
    private LoginResponse login(String account, String phone) throws Exception {
        AccountManager manager = new AccountManager();
        // Holds whatever the last callback delivered, either the success object or the failure
        // message, so each await ends on success or failure alike.
        AtomicReference<Object> result = new AtomicReference<>();
        UnionCallBack<Object> cb = new UnionCallBack<Object>() {
            public void onSuccess(Object o) {
                result.set(o);
            }

            public void onFailure(String m) {
                result.set(m);
            }
        };
        UserInfo user = new UserInfo();
        // Phone path: a code is requested for the user_login2 scene, and the code the server
        // recorded is read back in place of a received message.
        if (phone != null) {
            manager.requestVerifyCode(phone, "user_login2", cb);
            await(() -> result.get() != null);
            user.setTelNum(phone);
            user.setVerifyCode(UnionRoutes.sentCode(phone));
        } else {
            // Account path: the account is registered first with a fixed password, which the bind
            // test later replaces through the reset screen.
            user.setUserAccount(account);
            user.setPassword("pw123456");
            manager.register(user, cb);
            await(() -> result.get() != null);
        }
        // Cleared so the next await waits for the login answer, not for the earlier code or
        // register answer.
        result.set(null);
        manager.login(host, user, 1, (UnionCallBack) cb);
        await(() -> result.get() != null);
        // If login failed, a String is stored here and the cast throws ClassCastException, which
        // fails the test.
        return (LoginResponse) result.get();
    }

    @Test
    public void phoneAuthLogsInOrFallsBackToTheContainerOnce() throws Exception {
        set(SdkInfo.getInstance(), "registerType", "");
        // An empty registerType with third-party login supported sends invokeMain down the one-tap
        // phone path rather than to the account container or LoginActivtiy.
        assertTrue(ThirdLoginManager.getInstance().isSupport());
        // The property supplies the number the one-tap login reports; it is cleared in finally so
        // that it cannot reach other tests or the invokePhoneAuth calls below.
        System.setProperty("onetap.phone", "13800000001");
        try {
            invokeUi.invokeMain(host, null);
            await(() -> UnionSDK.getInstance().logined);
        } finally {
            System.clearProperty("onetap.phone");
        }
        // The resulting account name is the number prefixed with qphone:.
        assertEquals("qphone:13800000001", UserManager.getInstance().getUserInfo().getUserAccount());

        InvokeUi fresh = new InvokeUi();
        // Without a number the phone auth falls back to the container on item 0; the second call
        // on the same instance starts nothing more, which the null next intent proves.
        fresh.invokePhoneAuth(host);
        fresh.invokePhoneAuth(host);
        idle();
        Intent container = shadowOf(host).getNextStartedActivity();
        assertEquals(ViewCommonContainerActivity.class.getName(), container.getComponent().getClassName());
        assertEquals(0, container.getIntExtra("item", -1));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void updateCheckShowsTheDialogOnceElseHandsTheAnswerOn() throws Exception {
        // Answers are kept in call order, so each index below matches one invokeFristProtocol
        // call.
        List<Object> answers = new ArrayList<>();
        UnionCallBack<Object> cb = new UnionCallBack<Object>() {
            public void onSuccess(Object o) {
                answers.add(o);
            }

            public void onFailure(String m) {
                answers.add("failure " + m);
            }
        };
        // With nothing published, the check answers at once with a JSON object of type 0 and no
        // dialog is shown.
        invokeUi.invokeFristProtocol(host, cb);
        await(() -> answers.size() == 1);
        assertEquals(0, ((JSONObject) answers.get(0)).getInt("type"));

        // A last argument of 1 publishes a forced update, as the hidden negative button shows; 2
        // is used further down for an optional one.
        InvokeRoutes.publish(host.getPackageName(), 1, "新版本来了", "http://127.0.0.1:18765/apk", 1);
        invokeUi.invokeFristProtocol(host, cb);
        await(() -> shown("CheckUpdateDialog") != null);
        AlertDialog dialog = (AlertDialog) shown("CheckUpdateDialog");
        assertEquals("新版本来了", message(dialog));
        assertEquals("a forced update has no close", View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The positive button starts a view intent for the download URL, while the forced dialog
        // stays up and the callback gets no answer.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("http://127.0.0.1:18765/apk", shadowOf(host).getNextStartedActivity().getDataString());
        assertTrue("a forced update stays", dialog.isShowing());
        assertEquals(1, answers.size());

        // A new InvokeUi still skips the dialog because updateShow is static, so the pending
        // update is handed on as a JSON answer of type 1.
        new InvokeUi().invokeFristProtocol(host, cb);
        await(() -> answers.size() == 2);
        assertEquals(1, ((JSONObject) answers.get(1)).getInt("type"));

        String server = System.getProperty("union.server.url");
        // Pointing the server at port 1 makes the request fail, and the failure reaches onFailure
        // as a String; the real URL is restored in finally for later tests.
        System.setProperty("union.server.url", "http://127.0.0.1:1");
        try {
            invokeUi.invokeFristProtocol(host, cb);
            await(() -> answers.size() == 3);
        } finally {
            System.setProperty("union.server.url", server);
        }
        assertTrue(answers.get(2) instanceof String);

        // an optional update (the once-shown flag lasts the process, so a new start is set up): closing it lets the caller go on
        dismiss("CheckUpdateDialog");
        // updateShow is static, so reflection resets it with a null target; without this the
        // optional update below would never be shown.
        Field once = InvokeUi.class.getDeclaredField("updateShow");
        once.setAccessible(true);
        once.set(null, false);
        InvokeRoutes.publish(host.getPackageName(), 1, "可选更新", "http://127.0.0.1:18765/apk", 2);
        invokeUi.invokeFristProtocol(host, cb);
        await(() -> shown("CheckUpdateDialog") != null);
        ((AlertDialog) shown("CheckUpdateDialog")).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Pressing the negative button of the optional dialog hands the published message on as
        // the fourth answer.
        assertEquals("可选更新", answers.get(3));
    }

    @Test
    public void bindPhoneTipsFollowTheRuleAndBind() throws Exception {
        // A freshly registered account has no bound phone, so the server reports that a bind tip
        // is due.
        LoginResponse user = login("zkbind01", null);
        // Makes this account the current user, which the certification tip that follows the bind
        // relies on.
        UserManager.getInstance().setUserInfo(new UnionUserInfo(user.getUid(), user.getToken(), user.getAccount()));

        // not shown today: the pay path asks the server, and the account has no phone
        invokeUi.invokeBindPhoneOnlyFromPay(host, user.getToken(), user.getUid());
        // The pay entry only shows the tip after a server round trip, hence the await.
        await(() -> shown("bind_phone_tip") != null);
        Dialog bind = shown("bind_phone_tip");
        type(bind, "zk_invoke_edt_phone", "13900000002");
        click(bind, "zk_invoke_btn_code");
        // sentCode stays null until the code request reaches the server, so the test waits before
        // reading the code.
        await(() -> UnionRoutes.sentCode("13900000002") != null);
        type(bind, "zk_invoke_edt_code", UnionRoutes.sentCode("13900000002"));
        click(bind, "zk_invoke_btn_submit");
        // A successful submit closes the bind dialog on its own.
        await(() -> !bind.isShowing());
        // the two-argument tip goes on to certification for the current user
        await(() -> shown("certify_id_tip") != null);
        dismiss("certify_id_tip");

        // shown today: the bind entry goes straight to certification, the pay entry does nothing
        invokeUi.invokeBindPhoneUI(host, user.getToken(), user.getUid());
        // Fails with an exception if the certify tip was not shown synchronously by
        // invokeBindPhoneUI.
        dismiss("certify_id_tip");
        invokeUi.invokeBindPhoneOnlyFromPay(host, user.getToken(), user.getUid());
        assertNull(shown("bind_phone_tip"));

        // bind-only: shown whatever the record says, and closing it opens nothing else
        invokeUi.invokeBindPhoneOnly(host, user.getToken(), user.getUid());
        click(shown("bind_phone_tip"), "zk_invoke_btn_close");
        assertNull(shown("bind_phone_tip"));
        assertNull(shown("certify_id_tip"));

        // no record: the phone is bound now, so the pay entry still shows nothing
        host.getSharedPreferences("zk_bind_phone_record", 0).edit().clear().commit();
        invokeUi.invokeBindPhoneOnlyFromPay(host, user.getToken(), user.getUid());
        // A fixed sleep instead of await, because what is checked is the absence of a dialog,
        // which polling cannot confirm.
        Thread.sleep(500);
        assertNull(shown("bind_phone_tip"));
        // and the bind entry shows the bind dialog
        invokeUi.invokeBindPhoneUI(host, user.getToken(), user.getUid());
        // No await is needed here: on this path the bind dialog shows without a server round trip.
        assertNotNull(shown("bind_phone_tip"));

        // the bound phone resets the account's password
        InvokeUi.invokeResetPwdTip(host);
        // Password reset opens an Activity rather than a dialog, so it is taken from the host's
        // started intents.
        Activity reset = open(shadowOf(host).getNextStartedActivity());
        type(reset, "zk_invoke_edt_phone", "13900000002");
        reset.findViewById(UIManager.getID(reset, "zk_invoke_btn_code")).performClick();
        await(() -> UnionRoutes.sentCode("13900000002") != null);
        type(reset, "zk_invoke_edt_code", UnionRoutes.sentCode("13900000002"));
        type(reset, "zk_invoke_edt_pwd", "newpw789");
        reset.findViewById(UIManager.getID(reset, "zk_invoke_btn_submit")).performClick();
        // The screen finishes itself once the reset succeeds.
        await(reset::isFinishing);
        invokeUi.invokeLoginOld(host);
        Activity oldLogin = open(shadowOf(host).getNextStartedActivity());
        type(oldLogin, "zk_invoke_edt_account", "zkbind01");
        type(oldLogin, "zk_invoke_edt_pwd", "newpw789");
        // Cleared so the await below can only end on this login, which proves the new password
        // reached the server.
        UnionSDK.getInstance().logined = false;
        oldLogin.findViewById(UIManager.getID(oldLogin, "zk_invoke_btn_submit")).performClick();
        await(() -> UnionSDK.getInstance().logined);
    }

    @Test
    public void registerAndAutoLoginScreens() throws Exception {
        invokeUi.invokeRegister(host);
        Activity register = open(shadowOf(host).getNextStartedActivity());
        type(register, "zk_invoke_edt_account", "zkauto01");
        type(register, "zk_invoke_edt_pwd", "pw654321");
        register.findViewById(UIManager.getID(register, "zk_invoke_btn_submit")).performClick();
        await(() -> UnionSDK.getInstance().logined);
        // History keeps the newest account first, so index 0 is the account just registered.
        assertEquals("zkauto01", UserManager.getInstance().getHistoryAccounts(host).get(0).getUserAccount());

        // the latest history account logs in without a tap
        UnionSDK.getInstance().logined = false;
        UserManager.getInstance().setUserInfo(null);
        // A history account with no one logged in goes to AutoLoginActivity, and opening that
        // screen performs the login.
        invokeUi.invokeMain(host, UserManager.getInstance().getHistoryAccounts(host).get(0));
        open(shadowOf(host).getNextStartedActivity());
        await(() -> UnionSDK.getInstance().logined);
        assertEquals("zkauto01", UserManager.getInstance().getUserInfo().getUserAccount());

        // a failing one opens the container on the phone panel with its number
        UserManager.getInstance().addHistoryAccount(host, "手机登录:13600000004", "", "x");
        UnionSDK.getInstance().logined = false;
        invokeUi.invokeMain(host, UserManager.getInstance().getHistoryAccounts(host).get(0));
        Activity auto = open(shadowOf(host).getNextStartedActivity());
        // AutoLoginActivity finishes itself on failure and starts the container from its own
        // context, so the intent is read from its shadow, not the host's.
        await(auto::isFinishing);
        Intent container = shadowOf(auto).getNextStartedActivity();
        assertEquals(ViewCommonContainerActivity.class.getName(), container.getComponent().getClassName());
        assertEquals(0, container.getIntExtra("item", -1));
        assertEquals("13600000004", container.getStringExtra("loginErrorPhone"));
    }

    @Test
    public void certifyTipPrefillsPostsAndReportsOnDismiss() throws Exception {
        LoginResponse user = login(null, "13700000003");
        List<Object> results = new ArrayList<>();
        UnionCallBack<Object> cb = new UnionCallBack<Object>() {
            public void onSuccess(Object o) {
                results.add(o);
            }

            public void onFailure(String m) {
                results.add("failure " + m);
            }
        };
        // The given name prefills the name field; the 16-character id given here is rejected on
        // submit with a toast and the tip stays open, while the 18-character id typed next is
        // accepted.
        invokeUi.invokeCertifyUI(host, user.getToken(), user.getUid(), "张三", "1101011990010112", cb);
        // invokeCertifyUI shows the tip synchronously, so no await is needed before reading it.
        Dialog tip = shown("certify_id_tip");
        assertEquals("张三", ((EditText) tip.findViewById(UIManager.getID(host, "zk_invoke_edt_name"))).getText().toString());
        click(tip, "zk_invoke_btn_submit");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(tip.isShowing());
        type(tip, "zk_invoke_edt_id", "11010119900101123X");
        click(tip, "zk_invoke_btn_submit");
        await(() -> !results.isEmpty());
        // Success passes the certified name to onSuccess, and the server records it for the uid.
        assertEquals("张三", results.get(0));
        assertEquals("张三", InvokeRoutes.certifiedName(user.getUid()));

        // With empty name and id, the tip is left open for input; closing it without submitting
        // reports a failure.
        invokeUi.invokeCertifyUI(host, user.getToken(), user.getUid(), "", "", cb);
        await(() -> shown("certify_id_tip") != null && shown("certify_id_tip").isShowing());
        click(shown("certify_id_tip"), "zk_invoke_btn_close");
        idle();
        assertEquals("failure 未完成实名认证", results.get(1));
    }

    @Test
    public void userCenterAndInGameTips() throws Exception {
        // A logged-in user whose account name the user center displays.
        UserManager.getInstance().setUserInfo(new UnionUserInfo("u9", "t9", "zk99"));
        invokeUi.invokeUserCenter(host);
        idle();
        invokeUi.invokeUserCenter(host);
        idle();
        // A second call while the center is open does not add another fragment.
        assertEquals(1, host.getFragmentManager().getFragments().size());
        assertTrue(message(shown("user_center")).contains("zk99"));

        invokeUi.invokeAntiAddictionDialog(host);
        assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).contains("防沉迷"));

        // Type 1 shows the report dialog, whose positive button opens the given URL in a view
        // intent.
        InvokeUi.invokeNotificationGameUI(host, 1, "举报已处理", "img", "btn", "http://127.0.0.1:18765/r");
        AlertDialog report = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("举报已处理", message(report));
        report.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("http://127.0.0.1:18765/r", shadowOf(host).getNextStartedActivity().getDataString());
        InvokeUi.invokeNotificationGameUI(host, 2, "新活动", "img", "btn", "http://127.0.0.1:18765/n");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新活动", message(notice));
        // Type 3 shows nothing, so the latest alert dialog is still the type 2 notice.
        InvokeUi.invokeNotificationGameUI(host, 3, "无", "img", "btn", "http://127.0.0.1:18765/x");
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());

        // The H5 tip hosts a WebView in an alert dialog, found by searching the window's view
        // tree.
        InvokeUi.invokeCommonH5Tip(host, "http://127.0.0.1:18765/union/page/tip", "c1");
        AlertDialog h5 = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("http://127.0.0.1:18765/union/page/tip",
                shadowOf(find(h5.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl());
        // One hide call closes both the notice and the H5 tip; the second call, with nothing
        // showing, must not throw.
        InvokeUi.invokeNotificationGameUIHide();
        assertFalse(notice.isShowing());
        assertFalse(h5.isShowing());
        InvokeUi.invokeNotificationGameUIHide();
    }

    @Test
    public void wechatAuthAndShare() throws Exception {
        invokeUi.invokeWechat(host);
        idle();
        // Before sApi is replaced, the call ends in this toast and sends nothing.
        assertEquals("您还未安装微信客户端～", ShadowToast.getTextOfLatestToast());

        List<BaseReq> sent = new ArrayList<>();
        Field api = UnionApplication.class.getDeclaredField("sApi");
        api.setAccessible(true);
        // A dynamic proxy for IWXAPI records every sendReq and answers true to each boolean
        // method, which lets later calls past the checks that produced the toast; other methods
        // return null.
        api.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
        }));
        invokeUi.invokeWechat(host);
        // The auth request carries a fixed state and the userinfo scope.
        assertEquals("zk_sdk_wechat", ((SendAuth.Req) sent.get(0)).state);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        // The txt type shares plain text to the chat scene, built by joining the first three
        // arguments with no separator: Hi, u and d give Hiud.
        invokeUi.invokeWechatShare(host, "Hi", "u", "d", "txt", null);
        SendMessageToWX.Req text = (SendMessageToWX.Req) sent.get(1);
        assertEquals("Hiud", ((WXTextObject) text.message.mediaObject).text);
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 PNG, Base64-encoded below, serves as the thumbnail for the url share.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        invokeUi.invokeWechatShare(host, "标题", "http://127.0.0.1:18765/s", "描述", "url",
                Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        // The url share with an image is sent asynchronously, so the third request is awaited.
        await(() -> sent.size() == 3);
        SendMessageToWX.Req page = (SendMessageToWX.Req) sent.get(2);
        assertEquals("http://127.0.0.1:18765/s", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        assertEquals("标题", page.message.title);
        assertNotNull(page.message.thumbData);
    }
}
