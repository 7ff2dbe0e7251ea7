/*
 * Robolectric tests of ViewCommonContainerActivity, the screen with phone, account and
 * quick-register panels. Each test opens it on an item index and waits until the quick panel's
 * account field is filled. It then works on views read from the activity's private fields and
 * waits on toasts or on UnionSDK's logined flag. Logins go to the stub server started in setUp,
 * and external storage is marked mounted so the quick-register image can be written.
 */
package com.galratro.ui3.activity;

import static com.galratro.core.UnionTestSupport.account;
import static com.galratro.core.UnionTestSupport.await;
import static com.galratro.core.UnionTestSupport.call;
import static com.galratro.core.UnionTestSupport.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.zkyouxi.media.ZKMeidaManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ViewCommonContainerActivityTest {

    /**
     * Phone number used for code requests; UnionRoutes.sentCode looks the code up by this same
     * number.
     */
    private static final String PHONE = "13800138000";

    private ViewCommonContainerActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        UnionSDK.getInstance().logined = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The "item" extra picks the starting panel: 0 is phone, 1 is account. The quick account field
     * is filled asynchronously after setup, so waiting for it keeps tests from acting before the
     * screen is ready.
     */
    private void open(int item) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewCommonContainerActivity.class);
        activity = Robolectric.buildActivity(ViewCommonContainerActivity.class, intent.putExtra("item", item)).setup().get();
        EditText quickAccount = field(activity, "zk_new_main_edt_quick_account");
        await(() -> quickAccount.length() > 0);
    }

    /**
     * Views are looked up by field name, so renaming a field in the activity breaks the test here
     * with NoSuchFieldException.
     */
    private <T extends View> T view(String name) throws Exception {
        return field(activity, name);
    }

    private void click(String name) throws Exception {
        view(name).performClick();
        // One second of looper time lets posted updates run, and it also gets past any half-second
        // repeat-tap guard before the next click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void awaitToast(String text) throws InterruptedException {
        // Waits until the latest toast equals text; an earlier toast with other text keeps it
        // waiting until the timeout.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tabsSwitchPanelsAndColours() throws Exception {
        // The screen opens on the account panel. The phone tab then shows the phone panel, turns
        // its own text #50c5f0 and the other tab's #999999, and gets the selected indicator
        // drawable.
        open(1);
        click("zk_new_btn_phone_login");
        assertEquals(View.VISIBLE, view("zk_new_main_phone_login_layout").getVisibility());
        assertEquals(View.GONE, view("zk_new_main_account_login_layout").getVisibility());
        assertEquals(Color.parseColor("#50c5f0"), ((Button) view("zk_new_btn_phone_login")).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((Button) view("zk_new_btn_account_login")).getCurrentTextColor());
        // The drawables are compared with the activity's own fields, so the tabs must reuse those
        // exact objects.
        assertEquals(field(activity, "selectedTabDrawable"), view("zk_new_btn_phone_login_v").getBackground());

        click("zk_new_btn_account_login");
        assertEquals(View.GONE, view("zk_new_main_phone_login_layout").getVisibility());
        assertEquals(View.VISIBLE, view("zk_new_main_account_login_layout").getVisibility());
        assertEquals(Color.parseColor("#50c5f0"), ((Button) view("zk_new_btn_account_login")).getCurrentTextColor());
        assertEquals(field(activity, "normalTabDrawable"), view("zk_new_btn_phone_login_v").getBackground());
    }

    @Test
    public void swipeOnThePanelsMovesToTheNeighbouringPanel() throws Exception {
        open(0);
        View container = view("zk_new_layout_base_main_container");
        long t = SystemClock.uptimeMillis();
        // x falls from 300 to 50 at y 200 over 30 ms, a fast fling to the left. That steps from
        // panel 0 to the next panel present, panel 1.
        int[][] strokes = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 50}}; // right to left, 10 ms apart
        for (int i = 0; i < strokes.length; i++) {
            // Events go straight to the container's dispatchTouchEvent, where the gesture detector
            // sees them before the children do.
            container.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, strokes[i][0], strokes[i][1], 200, 0));
        }
        // The swipe both shows the account panel and gives the account tab the selected colour.
        assertEquals(View.VISIBLE, view("zk_new_main_account_login_layout").getVisibility());
        assertEquals(Color.parseColor("#50c5f0"), ((Button) view("zk_new_btn_account_login")).getCurrentTextColor());
    }

    @Test
    public void quickRegisterRegistersLogsInSavesImageAndReports() throws Exception {
        open(1);
        // The generated name is read before the click. It must match the logged-in user, the first
        // media register entry ("quick" plus the name) and the name of the saved image file.
        String name = ((EditText) view("zk_new_main_edt_quick_account")).getText().toString();
        ((CheckBox) view("zk_new_main_cb_quick_protocol")).setChecked(true);
        click("zk_new_main_tv_account_quick_login");
        await(() -> UnionSDK.getInstance().logined);

        assertEquals(name, UserManager.getInstance().getUserInfo().getUserAccount());
        assertArrayEquals(new String[]{"quick", name}, ZKMeidaManager.getSingleInstance().registers.get(0));
        // The image is written to external storage, which setUp marks as mounted.
        assertTrue(new File(Environment.getExternalStorageDirectory(), name + ".png").length() > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickRegisterWithPhoneNumberGoesToPhonePanel() throws Exception {
        open(1);
        ((EditText) view("zk_new_main_edt_quick_account")).setText(PHONE);
        ((CheckBox) view("zk_new_main_cb_quick_protocol")).setChecked(true);
        // A quick account name that is a phone number is not registered. Instead the phone panel
        // opens with the number copied into its field.
        click("zk_new_main_tv_account_quick_login");
        assertEquals(View.VISIBLE, view("zk_new_main_phone_login_layout").getVisibility());
        assertEquals(PHONE, ((EditText) view("zk_new_main_edt_phone")).getText().toString());
        assertFalse(UnionSDK.getInstance().logined);
    }

    /**
     * Fills the account panel and clicks login. The box is set before the click because the click
     * handler reads it.
     */
    private void typeAccount(String name, String password, boolean agree) throws Exception {
        ((EditText) view("zk_new_main_edt_account")).setText(name);
        ((EditText) view("zk_new_main_edt_pwd")).setText(password);
        ((CheckBox) view("zk_new_main_cb_account_protocol")).setChecked(agree);
        click("zk_new_main_tv_account_login");
    }

    @Test
    public void accountLoginWithProtocolCheckedLogsIn() throws Exception {
        assertEquals("ok", call(cb -> new AccountManager().register(account("player01", "secret1"), cb)));
        open(1);
        typeAccount("player01", "secret1", true);
        await(() -> UnionSDK.getInstance().logined);
        assertEquals("player01", UserManager.getInstance().getUserInfo().getUserAccount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountLoginShowsTipUncheckedAndServerMessageForWrongPassword() throws Exception {
        assertEquals("ok", call(cb -> new AccountManager().register(account("player02", "secret2"), cb)));
        open(1);
        // With the box unchecked, the agreement toast appears at once.
        typeAccount("player02", "secret2", false);
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());

        // A wrong password shows the server's message as a toast, and the activity stays open.
        typeAccount("player02", "wrong!", true);
        awaitToast("密码错误");
        assertFalse(UnionSDK.getInstance().logined);
        assertFalse(activity.isFinishing());

        // mSDKTP is set to "media" by reflection so the fixed-pattern name below is sent as a
        // normal account login, and the server's answer appears as the toast.
        java.lang.reflect.Field mediaType = SdkInfo.class.getDeclaredField("mSDKTP");
        mediaType.setAccessible(true);
        mediaType.set(SdkInfo.getInstance(), "media"); // a release build with a media type: a fixed account is an account
        typeAccount("######000001", "######000001", true);
        awaitToast("账号不存在");
    }

    /**
     * Types PHONE, taps get-code, and waits until the button is disabled and shows the countdown
     * prefix. Then it reads the code the stub routes recorded for PHONE.
     */
    private String requestCode() throws Exception {
        ((EditText) view("zk_new_main_edt_phone")).setText(PHONE);
        click("zk_new_tv_phone_code");
        TextView codeButton = view("zk_new_tv_phone_code");
        await(() -> !codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().startsWith("重新获取("));
        return stub.server.UnionRoutes.sentCode(PHONE);
    }

    @Test
    public void phoneLoginRequestsCodeAndLogsInWithTypedCode() throws Exception {
        open(0);
        String code = requestCode();
        ((EditText) view("zk_new_input_phone_code")).setText(code); // box unchecked: no login yet
        // Typing the code starts a login attempt, which the unchecked box stops with the agreement
        // toast.
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view("zk_new_main_cb_phone_protocol")).setChecked(true);
        // With the box checked, the login button succeeds. The stored account name is the "手机登录:"
        // prefix followed by the phone number.
        click("zk_new_main_tv_phone_login");
        await(() -> UnionSDK.getInstance().logined);
        assertEquals("手机登录:" + PHONE, UserManager.getInstance().getUserInfo().getUserAccount());
    }

    @Test
    public void phoneLoginStartsByItselfAtFourDigits() throws Exception {
        open(0);
        String code = requestCode();
        ((CheckBox) view("zk_new_main_cb_phone_protocol")).setChecked(true);
        ((EditText) view("zk_new_input_phone_code")).setText(code);
        // With the box already checked, typing the full code starts the login without a click.
        await(() -> UnionSDK.getInstance().logined);
    }

    @Test
    public void phoneLoginRejectsEmptyPhoneAndWrongCode() throws Exception {
        open(0);
        // An empty phone number is refused before any request is sent.
        click("zk_new_main_tv_phone_login");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        String code = requestCode();
        ((CheckBox) view("zk_new_main_cb_phone_protocol")).setChecked(true);
        EditText codeInput = view("zk_new_input_phone_code");
        // Picks a code different from the one sent. Typing it starts a login that fails, shows the
        // server's toast and clears the code box.
        codeInput.setText(code.equals("1111") ? "2222" : "1111");
        awaitToast("验证码错误");
        assertEquals("", codeInput.getText().toString());
        assertFalse(UnionSDK.getInstance().logined);
    }

    @Test
    public void forgotPasswordAndHistoryBackOpenTheirScreens() throws Exception {
        open(0);
        // Forgot-password starts ResetPwdActivity and leaves the container open. The history back
        // button is visible and starts HistoryAccountActivity, which finishes the container.
        click("zk_new_main_iv_pwd_reset");
        assertEquals(ResetPwdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertEquals(View.VISIBLE, view("zk_new_btn_history_back").getVisibility());
        click("zk_new_btn_history_back");
        assertEquals(HistoryAccountActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatRowsHiddenAndOneTapRowsShownOnlyWhenSupported() throws Exception {
        // With supported forced to false, both the WeChat account row and the phone one-tap row
        // are hidden.
        java.lang.reflect.Field supported = ThirdLoginManager.class.getDeclaredField("supported");
        supported.setAccessible(true);
        supported.set(ThirdLoginManager.getInstance(), false); // the one-tap service did not start
        open(1);
        assertEquals(View.GONE, view("zk_new_main_ll_login_wechat_account").getVisibility());
        assertEquals(View.GONE, view("zk_new_main_ll_login_phone_account").getVisibility());

        // init starts the one-tap service again. After the looper idles, a fresh open shows the
        // phone one-tap row, while the plain WeChat row stays hidden.
        ThirdLoginManager.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        open(1);
        assertEquals(View.GONE, view("zk_new_main_ll_login_wechat").getVisibility());
        assertEquals(View.VISIBLE, view("zk_new_main_ll_login_phone_account").getVisibility());
    }
}
