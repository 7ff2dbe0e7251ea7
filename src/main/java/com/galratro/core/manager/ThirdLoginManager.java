/*
 * Singleton around the one-tap service. init at startup only records whether the service is
 * usable, while login chains init, pre-login and login, reporting each start and each result to
 * the callback registered through setThirdLoginCallBacK. login reads that callback once when
 * called, so replacing it later does not redirect pending results. isSupport gives the result of
 * whichever init reported last.
 */
package com.galratro.core.manager;

import android.content.Context;

import stub.onetap.OneTapLogin;

/**
 * One-tap phone login through the carrier service: init, pre-login (1022 = number fetched), then
 * login (1000 = success, with the token). Supported once the service has initialised.
 */
public class ThirdLoginManager {

    public interface ThirdLoginCallBack {
        void initStart();

        void initResult(int resultCode, String msg);

        void loginStart();

        void loginResult(int resultCode, String result);

        void preLoginStart();

        void preLoginResult(int resultCode, String msg);
    }

    private static final ThirdLoginManager INSTANCE = new ThirdLoginManager();

    /**
     * volatile so a write from an init listener is seen by readers on any thread; false until an
     * init reports OK.
     */
    private volatile boolean supported;
    private ThirdLoginCallBack callBack;

    public static ThirdLoginManager getInstance() {
        return INSTANCE;
    }

    /** Initialises the service at application start. */
    public void init(Context context) {
        OneTapLogin.init(context, new OneTapLogin.Listener() {
            @Override
            public void onResult(int code, String msg) {
                supported = code == OneTapLogin.OK;
            }
        });
    }

    public boolean isSupport() {
        return supported;
    }

    public void setThirdLoginCallBacK(ThirdLoginCallBack callBack) {
        this.callBack = callBack;
    }

    public void login(Context context) {
        // The callback must be set before login, or cb.initStart throws a NullPointerException;
        // the local copy keeps the whole chain on this one callback.
        final ThirdLoginCallBack cb = callBack;
        cb.initStart();
        OneTapLogin.init(context, new OneTapLogin.Listener() {
            @Override
            public void onResult(int initCode, String initMsg) {
                // Pre-login is started whatever the init code is; initResult hands that code to
                // the caller.
                supported = initCode == OneTapLogin.OK;
                cb.initResult(initCode, initMsg);
                cb.preLoginStart();
                OneTapLogin.preLogin(new OneTapLogin.Listener() {
                    @Override
                    public void onResult(int preCode, String preMsg) {
                        cb.preLoginResult(preCode, preMsg);
                        // Only an OK pre-login goes on; on any other code the chain stops after
                        // preLoginResult and loginStart is never sent.
                        if (preCode == OneTapLogin.OK) {
                            cb.loginStart();
                            OneTapLogin.login(new OneTapLogin.Listener() {
                                @Override
                                public void onResult(int code, String result) {
                                    cb.loginResult(code, result);
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
