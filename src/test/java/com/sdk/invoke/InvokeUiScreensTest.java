/*
 * Checks the Activities InvokeUi starts by Intent: each test calls an invoke method on a plain
 * host Activity, reads the next started intent from its Robolectric shadow, asserts the target
 * class, extras and flags, and often opens the intent to see the screen come up and load its page.
 * It also holds the static helpers InvokeUiDialogsTest imports for writing private fields,
 * searching view trees and opening started intents. Calls made on the application context are
 * recorded on the application's shadow, so those intents are read from there instead of from the
 * host.
 */
package com.sdk.invoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.galratro.ui.activity.ExitActivity;
import com.galratro.ui.floatview.FeedbackActivity;
import com.galratro.ui.floatview.WelfareActivity;
import com.galratro.ui.pay.PayActivity;
import com.galratro.ui.pay.PayRedirectActivity;
import com.galratro.ui2.activity.FragmentCommonContainerActivity;
import com.galratro.ui3.activity.AutoLoginActivity;
import com.galratro.ui3.activity.HistoryAccountActivity;
import com.galratro.ui3.activity.ViewCommonContainerActivity;
import com.galratro.ui4.activity.LoginActivtiy;
import com.galratro.ui4.activity.OldLoginAcivity;
import com.galratro.ui4.activity.PhoneLoginAcivity;
import com.galratro.ui4.activity.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** The screens InvokeUi starts by Intent: what each call starts, with what, and that each one opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UnionApplication.class)
public class InvokeUiScreensTest {

    private Activity host;
    private final InvokeUi invokeUi = new InvokeUi();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Looks the field up on the target's runtime class only, so a field declared in a superclass
     * is not found and throws NoSuchFieldException.
     */
    static void set(Object target, String field, Object value) throws Exception {
        Field f = target.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    /**
     * Depth first in child index order: returns the root if it matches, else the first match found
     * among its descendants, else null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The intent the host started last; asserts its target screen. */
    private Intent started(Class<?> screen) {
        // Taking the intent removes it from the shadow's record, so successive calls check
        // successive starts.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the intent names, as the system would, and returns it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The unchecked cast holds only if the named class is an Activity; otherwise the failure
        // shows up when it is built.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Idles so work posted during creation, such as page loads, has run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String loadedUrl(Activity activity) {
        // Uses the first WebView in the window; a screen without one gives null and a
        // NullPointerException.
        return shadowOf(find(activity.getWindow().getDecorView(), android.webkit.WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void invokeMainPicksTheLoginScreen() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        set(SdkInfo.getInstance(), "registerType", "account");
        // With registerType account, invokeMain starts the container on item 1.
        invokeUi.invokeMain(host, null);
        Intent container = started(ViewCommonContainerActivity.class);
        assertEquals(1, container.getIntExtra("item", -1));
        open(container);

        set(SdkInfo.getInstance(), "registerType", "");
        set(ThirdLoginManager.getInstance(), "supported", false);
        // With registerType empty and third-party login off, a UserInfo without an account leads
        // to LoginActivtiy.
        invokeUi.invokeMain(host, new UserInfo());
        open(started(LoginActivtiy.class));

        UserInfo user = new UserInfo();
        user.setUserAccount("zk12345678");
        PreferenceUtil.putBoolean(host, "is_auto_login", false);
        // A user with an account goes to HistoryAccountActivity while auto-login is off.
        invokeUi.invokeMain(host, user);
        started(HistoryAccountActivity.class);

        PreferenceUtil.putBoolean(host, "is_auto_login", true);
        UnionSDK.getInstance().logined = true;
        // Auto-login on but already logged in still goes to the history screen; only a logged-out
        // auto-login reaches AutoLoginActivity.
        invokeUi.invokeMain(host, user);
        started(HistoryAccountActivity.class);

        UnionSDK.getInstance().logined = false;
        invokeUi.invokeMain(host, user);
        started(AutoLoginActivity.class);
    }

    @Test
    public void loginAndAccountScreensOpen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        invokeUi.invokeLoginActivity(app);
        // Started from the application context, the intent must carry FLAG_ACTIVITY_NEW_TASK and
        // is recorded on the application's shadow.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivtiy.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the overview leads to the other login screens
        Activity overview = open(login);
        overview.findViewById(UIManager.getID(overview, "zk_invoke_btn_phone_login")).performClick();
        Intent phone = shadowOf(overview).getNextStartedActivity();
        assertEquals(PhoneLoginAcivity.class.getName(), phone.getComponent().getClassName());
        // Opened from the overview, the phone login gets the extra set to true.
        assertTrue(phone.getBooleanExtra("zk_invoke_phone_login", false));
        // closing a phone login opened from the overview goes back to the overview
        Activity phoneLogin = open(phone);
        phoneLogin.findViewById(UIManager.getID(phoneLogin, "zk_invoke_btn_close")).performClick();
        assertTrue(phoneLogin.isFinishing());
        // Closing that phone login restarts LoginActivtiy through the application context.
        assertEquals(LoginActivtiy.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        invokeUi.invokePhoneLogin(host, false);
        Intent phone2 = started(PhoneLoginAcivity.class);
        // invokePhoneLogin passes its flag as the extra and adds FLAG_ACTIVITY_NEW_TASK even when
        // started from an Activity.
        assertFalse(phone2.getBooleanExtra("zk_invoke_phone_login", true));
        assertTrue((phone2.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        invokeUi.invokeLoginOld(host);
        open(started(OldLoginAcivity.class));
        invokeUi.invokeRegister(host);
        open(started(RegisterActivity.class));
    }

    @Test
    public void webScreensLoadTheirPages() throws Exception {
        UnionUserInfo user = new UnionUserInfo("u1", "t1", "zk1");
        PayInfo order = new PayInfo();
        invokeUi.invokePay(host, user, order, "http://127.0.0.1:18765/union/pay?o=1");
        Intent pay = started(PayActivity.class);
        // The user and the order travel as serializable extras, and the screen loads exactly the
        // URL given.
        assertSame(user, pay.getSerializableExtra("pay_user_info"));
        assertSame(order, pay.getSerializableExtra("pay_info"));
        assertEquals("http://127.0.0.1:18765/union/pay?o=1", loadedUrl(open(pay)));

        invokeUi.invokePayRedirect(host, "http://pay.example/h5");
        assertEquals("http://pay.example/h5", loadedUrl(open(started(PayRedirectActivity.class))));

        invokeUi.invokeCommonWebview(host, "privacy_policy");
        Intent web = started(CommonWebviewActivity.class);
        assertEquals("privacy_policy", web.getStringExtra("ActivityType"));
        assertEquals(0, web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // The page URL is unionUrl() plus /union/page/ plus the type, so privacy_policy loads
        // unionUrl()/union/page/privacy_policy.
        assertEquals(ApplicationManager.unionUrl() + "/union/page/privacy_policy", loadedUrl(open(web)));
        invokeUi.invokeCommonWebview(RuntimeEnvironment.getApplication(), "user_protocol");
        Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // From the application context the same call adds FLAG_ACTIVITY_NEW_TASK, which it leaves
        // out when started from an Activity.
        assertTrue((fromApp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        invokeUi.invokeService(host);
        assertTrue(loadedUrl(open(started(FeedbackActivity.class))).endsWith("/union/page/feedback"));
        invokeUi.invokeWelfare(host);
        assertTrue(loadedUrl(open(started(WelfareActivity.class))).endsWith("/union/page/welfare"));
    }

    @Test
    public void exitAndContainerScreens() throws Exception {
        invokeUi.invokeExit(host);
        Activity exit = open(started(ExitActivity.class));
        exit.findViewById(UIManager.getID(exit, "zk_invoke_btn_negative")).performClick();
        // Both exit buttons finish the exit screen.
        assertTrue(exit.isFinishing());
        invokeUi.invokeExit(host);
        exit = open(started(ExitActivity.class));
        exit.findViewById(UIManager.getID(exit, "zk_invoke_btn_positive")).performClick();
        assertTrue(exit.isFinishing());

        InvokeUi.invokeFragmentCommonContainer(host, 3);
        // Without a request code the container starts normally, with the type as an extra.
        assertEquals(3, started(FragmentCommonContainerActivity.class).getIntExtra("type", -1));
        InvokeUi.invokeFragmentCommonContainer(host, 5, 42);
        // With a request code it starts for a result, so the intent is read from the for-result
        // record instead.
        ShadowActivity.IntentForResult forResult = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(42, forResult.requestCode);
        assertEquals(5, forResult.intent.getIntExtra("type", -1));
        Activity container = open(forResult.intent);
        container.findViewById(UIManager.getID(container, "zk_invoke_btn_positive")).performClick();
        assertTrue(container.isFinishing());
        // The positive button finishes with RESULT_OK and echoes the type back in the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(container).getResultCode());
        assertEquals(5, shadowOf(container).getResultIntent().getIntExtra("type", -1));
    }
}
