/*
 * Stand-in for the carrier one-tap phone-login service (an outside sign-in SDK that can't be had).
 * The device's SIM number is the system property "onetap.phone" (unset: no usable SIM). init
 * answers 1022; pre-login answers 1022 and login 1000 with a token when a number is configured,
 * else 1023. The token "onetap:<phone>" is what the union stand-in server accepts for "qphone".
 * Results arrive on the main thread, as the service delivers them.
 */
package stub.onetap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class OneTapLogin {

    public interface Listener {
        void onResult(int code, String result);
    }

    public static final int OK = 1022;
    public static final int LOGIN_OK = 1000;
    public static final int FAIL = 1023;

    private static volatile boolean inited;

    private OneTapLogin() {
    }

    public static void init(Context context, Listener listener) {
        inited = true;
        post(listener, OK, "init ok");
    }

    public static void preLogin(Listener listener) {
        String phone = phone();
        if (inited && phone != null) {
            post(listener, OK, phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        } else {
            post(listener, FAIL, inited ? "no SIM card" : "not initialised");
        }
    }

    public static void login(Listener listener) {
        String phone = phone();
        if (inited && phone != null) {
            post(listener, LOGIN_OK, "onetap:" + phone);
        } else {
            post(listener, FAIL, "login failed");
        }
    }

    private static String phone() {
        String phone = System.getProperty("onetap.phone");
        return phone == null || phone.length() < 7 ? null : phone;
    }

    private static void post(final Listener listener, final int code, final String result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, result);
            }
        });
    }
}
