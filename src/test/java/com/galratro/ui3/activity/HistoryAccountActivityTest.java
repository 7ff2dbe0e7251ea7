/*
 * Robolectric tests of HistoryAccountActivity. It lists accounts from earlier logins, logs in the
 * tapped one only when the protocol box is checked, and otherwise sends the player back to
 * ViewCommonContainerActivity. Accounts are registered and logged in against the stub server
 * before the activity opens, so the list shows UserManager's saved history. open clears UnionSDK's
 * logined flag after start-up, because those earlier logins leave it set; each later check
 * therefore reflects only the taps in the test.
 */
package com.galratro.ui3.activity;

import static com.galratro.core.UnionTestSupport.account;
import static com.galratro.core.UnionTestSupport.await;
import static com.galratro.core.UnionTestSupport.call;
import static com.galratro.core.UnionTestSupport.loginAsScreensDo;
import static com.galratro.core.UnionTestSupport.sendCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryAccountActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HistoryAccountActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private void open() {
        activity = Robolectric.buildActivity(HistoryAccountActivity.class).setup().get();
        UnionSDK.getInstance().logined = false;
    }

    private ListView list() {
        return activity.findViewById(UIManager.getID(activity, "zk_new_main_lv_history_account"));
    }

    /**
     * The protocol box is set before the click because the item-click handler reads it at tap
     * time. Row 0 holds the newest account.
     */
    private void tapFirst(boolean agree) {
        ((CheckBox) activity.findViewById(UIManager.getID(activity, "zk_new_main_cb_quick_protocol"))).setChecked(agree);
        shadowOf(list()).performItemClick(0);
    }

    @Test
    public void listsPastAccountsAndLogsInTappedOneOnceAgreed() throws Exception {
        assertEquals("ok", call(cb -> new AccountManager().register(account("old01", "pw0001"), cb)));
        assertEquals("ok", call(cb -> new AccountManager().register(account("old02", "pw0002"), cb)));
        // old02 logs in last, so it heads the list.
        assertEquals("ok", loginAsScreensDo(app, account("old01", "pw0001")));
        assertEquals("ok", loginAsScreensDo(app, account("old02", "pw0002")));
        open();
        assertEquals(2, list().getAdapter().getCount());
        TextView first = (TextView) list().getAdapter().getView(0, null, list());
        assertEquals("old02", first.getText().toString());

        // With the box unchecked, a toast appears and no login starts.
        tapFirst(false);
        assertEquals("请先阅读并同意协议", ShadowToast.getTextOfLatestToast());
        assertFalse(UnionSDK.getInstance().logined);

        tapFirst(true);
        // Once the login succeeds, the stored user is old02 and the activity finishes.
        await(() -> UnionSDK.getInstance().logined);
        assertEquals("old02", UserManager.getInstance().getUserInfo().getUserAccount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedLoginOfPhoneAccountReopensContainerWithThePhone() throws Exception {
        // A phone login with a real code from the stub server saves a history entry for the phone
        // account.
        UserInfo phoneLogin = new UserInfo();
        phoneLogin.setTelNum("13900139000");
        phoneLogin.setVerifyCode(sendCode("13900139000"));
        assertEquals("ok", loginAsScreensDo(app, phoneLogin));
        open();
        // Tapping that entry logs in again, and the test expects this login to fail. On failure
        // the activity starts the container carrying the phone number.
        tapFirst(true);
        AtomicReference<Intent> next = new AtomicReference<>();
        // The container is started from a callback, so the next started activity is polled.
        // updateAndGet keeps the first intent found, because getNextStartedActivity removes it
        // from the queue.
        await(() -> next.updateAndGet(i -> i != null ? i : shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(ViewCommonContainerActivity.class.getName(), next.get().getComponent().getClassName());
        assertEquals("13900139000", next.get().getStringExtra("loginErrorPhone"));
        // Item 0 opens the container on the phone panel, and loginErrorPhone carries the number to
        // fill in.
        assertEquals(0, next.get().getIntExtra("item", -1));
        assertFalse(UnionSDK.getInstance().logined);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void topTextGoesBackToContainer() {
        open();
        // The top text needs no login data. Its click starts the container on item 0 and finishes
        // this screen at once.
        activity.findViewById(UIManager.getID(activity, "zk_new_tv_history_account")).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewCommonContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("item", -1));
        assertTrue(activity.isFinishing());
    }
}
