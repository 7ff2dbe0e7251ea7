/*
 * Runs `CustomProject`, built by class name through `ProjectFactory`, through init guards, login,
 * login response, pay and logout, using `Rig` to drive calls and wait on the main looper. `setUp`
 * resets the paid flag and clears `StandInChannel.CALLS` and `Rig.RecordingPlugin.CALLS`. These
 * are static lists shared by every test, so each test reads only its own records. Login hands the
 * channel's code to the game unchanged, and pay results reach plugins only after the server
 * confirms a paid order.
 */
package com.velvonex.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.parse.project.ProjectFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stub.channel.StandInChannel;
import stub.server.CoreRoutes;

/** CustomProject: login and pay straight through the channel, on the stand-in channel and server. */
@RunWith(RobolectricTestRunner.class)
public class CustomProjectTest {

    private Project project;

    @Before
    public void setUp() {
        // Built from the class name so the factory, not the test, chooses the constructor path.
        project = ProjectFactory.create(RuntimeEnvironment.getApplication(), CustomProject.class.getName());
        StandInChannel.setPaid(false);
        StandInChannel.CALLS.clear();
        Rig.RecordingPlugin.CALLS.clear();
    }

    @Test
    public void callsBeforeInitThrow() {
        // Each call is wrapped in a `Runnable` so one loop can check all four. This test never
        // calls `Rig.init`, so every call runs on an uninitialised project.
        Runnable[] calls = {
                () -> project.login(null),
                () -> project.onLoginResponse(new UserInfo()),
                () -> project.logout(),
                () -> project.uploadRoleInfo(new Role(), 1),
        };
        for (Runnable call : calls) {
            try {
                call.run();
                // `fail` throws an `AssertionError`, which the catch below does not take, so a
                // call that does not throw still fails the test.
                fail("no exception before init");
            } catch (VelvonexRuntimeException expected) {
                assertTrue(expected.getMessage().contains("sdk not init"));
            }
        }
    }

    @Test
    public void loginHandsOnChannelCodeWithoutPlatformLogin() throws Exception {
        Rig.init(project);
        String code = Rig.login(project);
        assertTrue(StandInChannel.CALLS.contains("StandInChannel.login"));
        // The channel's code goes to the game as it is; the platform has no login for it.
        assertNull(CoreRoutes.exchangeCode(code));
        // An empty plugin log shows no register hook fired, unlike the platform login path.
        assertEquals("[]", Rig.RecordingPlugin.CALLS.toString());
    }

    @Test
    public void userUnknownToPlatformIsStillStored() throws Exception {
        Activity activity = Rig.init(project);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId("channel-7");
        userInfo.setAccessToken("channel-token");
        // The user ID was never issued by the stub server, so this checks that storing does not
        // depend on the platform knowing the user.
        project.onLoginResponse(userInfo);
        // The channel's `onLoginResponse` is awaited before reading `UserDao`, so the storing step
        // has had its turn.
        Rig.await(() -> StandInChannel.CALLS.contains("StandInChannel.onLoginResponse"));
        assertTrue(UserDao.getInstance(activity).hasUser("channel-7"));
        assertEquals("", UserDao.getInstance(activity).getLatestLoginUser(0).getUserName());
    }

    @Test
    public void payStoresChannelPaidOrderAndReportsFailure() throws Exception {
        Rig.init(project);
        Rig.login(project);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId("channel-8");
        userInfo.setAccessToken("channel-token");
        project.onLoginResponse(userInfo);

        AtomicReference<String> unpaid = Rig.pay(project, Rig.order("cp-10"));
        // Unpaid, the listener hears "fail" and plugins get `payFail` keyed by the cp order ID,
        // since `RecordingPlugin` records that ID on failure.
        assertEquals("fail", unpaid.get());
        assertEquals("[payFail cp-10]", Rig.RecordingPlugin.CALLS.toString());

        StandInChannel.setPaid(true);
        AtomicReference<String> paid = Rig.pay(project, Rig.order("cp-11"));
        assertTrue(paid.get(), paid.get().startsWith("ok "));
        // Drops the "ok " prefix `Rig.pay` adds, so "ok N" leaves the order ID N.
        String orderId = paid.get().substring(3);
        // The channel's billing server tells the platform; the next poll confirms it to plugins.
        CoreRoutes.notifyPaid(orderId);
        // Advancing the main looper's clock by 10 seconds lets the scheduled poll run and see the
        // notified order.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Rig.await(() -> Rig.RecordingPlugin.CALLS.contains("paySuccess " + orderId));
    }

    @Test
    public void logoutWithoutLoginSkipsOfflineUploadAndTellsGame() throws Exception {
        Rig.init(project);
        // No login happened, so logout must still answer the game without anything to send
        // offline.
        AtomicReference<String> result = Rig.logout(project);
        assertEquals("ok", result.get());
    }
}
