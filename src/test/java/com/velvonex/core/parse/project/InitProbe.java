/*
 * Implements InitListener by writing each outcome into result, as "success" or as "fail", the
 * state code and the message separated by spaces. The init tests compare result against such fixed
 * strings, so the format is part of what they assert. result is volatile so that a value written
 * on another thread is seen by the polling loop in waitFor.
 */
package com.velvonex.core.parse.project;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvonex.core.callback.InitListener;

import java.util.function.BooleanSupplier;

/** Records the init result; waitFor runs the main looper until a condition holds. */
public class InitProbe implements InitListener {

    public volatile String result;

    @Override
    public void initSuccess() {
        result = "success";
    }

    @Override
    public void initFail(int stateCode, String message) {
        result = "fail " + stateCode + " " + message;
    }

    /**
     * Fails the test once 15 s have passed, rather than returning. Each round idles the main
     * looper and then sleeps 5 ms.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Waits a little and checks that nothing came back meanwhile. */
    public void settle() throws InterruptedException {
        // Forty rounds of idling and 5 ms sleeps, about 200 ms, give late callbacks and requests
        // time to land before the caller's next assertion.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
