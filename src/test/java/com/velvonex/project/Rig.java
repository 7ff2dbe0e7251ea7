package com.velvonex.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.plugin.BasePlugin;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.parse.project.Project;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.server.BaseRoutes;
import stub.server.CoreRoutes;
import stub.server.StubServer;

/** Runs a Project the way a game does, on the stand-in channel and server. */
final class Rig {

    /** The plugin the stand-in config lists; records the hooks it gets. */
    public static class RecordingPlugin extends BasePlugin {
        static final List<String> CALLS = new CopyOnWriteArrayList<>();

        @Override
        public void onRegister(android.content.Context context, boolean result) {
            CALLS.add("register " + result);
        }

        @Override
        public void onPaySuccess(android.content.Context context, Order order) {
            CALLS.add("paySuccess " + order.getVelvonexOrderId());
        }

        @Override
        public void onPayFail(android.content.Context context, Order order) {
            CALLS.add("payFail " + order.getCpOrderId());
        }

        @Override
        public void onExit(android.content.Context context) {
            CALLS.add("exit");
        }
    }

    private Rig() {
    }

    /** Inits the project on a new Activity through the whole chain and waits for initSuccess. */
    static Activity init(Project project) throws Exception {
        StubServer.start();
        BaseRoutes.PLUGINS.put("rec_test", RecordingPlugin.class.getName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<String> result = new AtomicReference<>();
        project.init(activity, new InitListener() {
            @Override
            public void initSuccess() {
                result.set("ok");
            }

            @Override
            public void initFail(int stateCode, String message) {
                result.set("fail " + message);
            }
        });
        await(() -> result.get() != null);
        assertEquals("ok", result.get());
        return activity;
    }

    /** Logs in; answers the authorize code, or "fail code message". */
    static String login(Project project) {
        AtomicReference<String> result = new AtomicReference<>();
        project.login(new LoginListener() {
            @Override
            public void onLoginSuccess(String authorizeCode) {
                result.set(authorizeCode);
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage) {
                result.set("fail " + errorCode + " " + errorMessage);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** The game's server trades the authorize code for the user, which the game hands back. */
    static UserInfo loginResponse(Project project, String authorizeCode) {
        String[] session = CoreRoutes.exchangeCode(authorizeCode);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(session[0]);
        userInfo.setAccessToken(session[1]);
        project.onLoginResponse(userInfo);
        return userInfo;
    }

    /** Pays; the result is "ok <orderId>" or "fail" once the listener hears. */
    static AtomicReference<String> pay(Project project, Order order) {
        AtomicReference<String> result = new AtomicReference<>();
        project.pay(order, new PayListener() {
            @Override
            public void paySuccess(String orderId) {
                result.set("ok " + orderId);
            }

            @Override
            public void payFail() {
                result.set("fail");
            }
        });
        return result;
    }

    /** Logs out; the result is "ok" or "fail" once the listener hears. */
    static AtomicReference<String> logout(Project project) {
        AtomicReference<String> result = new AtomicReference<>();
        project.setLogoutListener(new LogoutListener() {
            @Override
            public void onLogoutSuccess() {
                result.set("ok");
            }

            @Override
            public void onLogoutFail() {
                result.set("fail");
            }
        });
        project.logout();
        return result;
    }

    static Order order(String cpOrderId) {
        Order order = new Order();
        order.setCpOrderId(cpOrderId);
        order.setProductId("gem60");
        order.setAmount(600);
        return order;
    }

    /** Runs the main looper for half a second, for work that calls nobody back. */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(5);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done, for up to 10 seconds. */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
