/*
 * Helpers the union tests share to drive asynchronous AccountManager calls under Robolectric. call
 * wraps a request in a UnionCallBack that records "ok" or the failure message. await polls for
 * that result while idling the main looper, so callbacks posted to the UI thread get to run.
 * loginAsScreensDo and sendCode are built on call, and field reads private fields by reflection so
 * tests can reach the views an activity keeps.
 */
package com.galratro.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.server.UnionRoutes;

/** Waiting, field access and server set-up shared by the union tests. */
public final class UnionTestSupport {

    private UnionTestSupport() {
    }

    /**
     * Polls every 5 ms for up to 10 seconds, idling the main looper each time so posted callbacks
     * can make the condition true. A timeout fails the test through assertTrue. Once the condition
     * holds, one last idle runs anything the callback posted.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, not its superclasses, so the field
        // must be declared there. The cast is unchecked, so a wrong type fails where the caller
        // uses the value.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** Runs an AccountManager call and returns "ok" or the failure message. */
    public static String call(java.util.function.Consumer<UnionCallBack<Object>> request) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        // If onFailure is called with a null message, result stays null and await times out.
        request.accept(new UnionCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                result.set("ok");
            }

            @Override
            public void onFailure(String message) {
                result.set(message);
            }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    public static UserInfo account(String name, String password) {
        UserInfo info = new UserInfo();
        info.setUserAccount(name);
        info.setPassword(password);
        return info;
    }

    /** Logs in the way the screens do: the result goes to the SDK's inner callback. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String loginAsScreensDo(Context context, UserInfo info) throws InterruptedException {
        // The SDK's inner callback is called first, so UnionSDK records the login as it would from
        // a screen; then the result goes on to call's callback.
        return call(cb -> new AccountManager().login(context, info, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse r) {
                UnionSDK.sLoginInnerCallback.onSuccess(r);
                cb.onSuccess(r);
            }

            @Override
            public void onFailure(String message) {
                cb.onFailure(message);
            }
        }));
    }

    /** Requests a code for the phone and returns the one the server sent. */
    public static String sendCode(String phone) throws InterruptedException {
        // The request must come back "ok" before the code is read. The code comes from the stub
        // server's routes, not from any screen.
        assertTrue("ok".equals(call(cb -> new AccountManager().requestVerifyCode(phone, "user_login2", cb))));
        return UnionRoutes.sentCode(phone);
    }
}
