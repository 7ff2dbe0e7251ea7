/*
 * Robolectric tests for the union application's start, the login-history rules kept by
 * UserManager, and the repeat-tap guard of ZKViewOnClickListener. Each test starts the stub server
 * and clears UnionSDK's logined flag first. The tests then drive real AccountManager calls through
 * UnionTestSupport, which idles the main looper until a callback answers.
 */
package com.galratro.core;

import static com.galratro.core.UnionTestSupport.account;
import static com.galratro.core.UnionTestSupport.call;
import static com.galratro.core.UnionTestSupport.loginAsScreensDo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.ui3.listener.ZKViewOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stub.server.StubServer;

/**
 * The union application start (inside the manifest's application) and the account rules the login
 * screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionCoreTest {

    /**
     * Robolectric builds the application class named in the manifest, and the first test checks
     * that it is UnionApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // logined lives on the UnionSDK singleton and lasts across tests, so it is reset before
        // each one.
        UnionSDK.getInstance().logined = false;
    }

    @Test
    public void applicationStartRegistersWeChat() {
        // Lets any work posted during application start run before getAPI is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app instanceof UnionApplication);
        assertNotNull(UnionApplication.getAPI());
    }

    @Test
    public void historyIsNewestFirstWithoutRepeatsAndKeepsPasswordsOnlyWhenRemembered() throws Exception {
        AccountManager manager = new AccountManager();
        assertEquals("ok", call(cb -> manager.register(account("hist1", "pw0001"), cb)));
        assertEquals("ok", call(cb -> manager.register(account("hist2", "pw0002"), cb)));
        // The logins go hist1, hist2, then hist1 again. The repeat moves hist1 to the front
        // instead of adding a third entry, leaving [hist1, hist2].
        loginAsScreensDo(app, account("hist1", "pw0001"));
        loginAsScreensDo(app, account("hist2", "pw0002"));
        loginAsScreensDo(app, account("hist1", "pw0001"));
        List<UserInfo> history = UserManager.getInstance().getHistoryAccounts(app);
        assertEquals(2, history.size());
        assertEquals("hist1", history.get(0).getUserAccount());
        // hist2 still has its password, because remembering passwords has not been turned off yet.
        assertEquals("pw0002", history.get(1).getPassword());

        // With remembering turned off, the next login puts hist2 at the front with an empty
        // password.
        PreferenceUtil.putBoolean(app, "is_remember_password", false);
        loginAsScreensDo(app, account("hist2", "pw0002"));
        assertEquals("", UserManager.getInstance().getHistoryAccounts(app).get(0).getPassword());
    }

    @Test
    public void clickListenerIgnoresRepeatedTapsWithinHalfASecond() {
        AtomicInteger runs = new AtomicInteger();
        View view = new View(app);
        view.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                runs.incrementAndGet();
            }
        });
        // The second click comes straight after the first, inside the guard window, so banTouch
        // runs only once.
        view.performClick();
        view.performClick();
        assertEquals(1, runs.get());
        // Advancing the looper clock by 600 ms passes the half-second window, so the third click
        // counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        assertEquals(2, runs.get());
    }
}
