/*
 * Handles WeChat callback intents. onCreate and onNewIntent pass the intent to the API object from
 * UnionApplication.getAPI(), which calls back onReq or onResp on this activity. An auth answer
 * with ERR_OK and the state "zk_sdk_wechat" sends its code to AccountManager.startOuth, and the
 * result goes to UnionSDK.sLoginInnerCallback. Any other auth answer is reported as a failed login
 * with a toast. The activity finishes after every request and every response.
 */
package com.xiaoyougames.zk3new.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives WeChat's answers (WeChat starts the app's wxapi.WXEntryActivity). An accepted auth for
 * the union login's request ("zk_sdk_wechat") logs in at the union server with its code; any other
 * auth answer is a failed login; a share answer only closes the screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnionApplication.getAPI().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() on the newest WeChat answer when this activity is reused
        // rather than recreated.
        setIntent(intent);
        UnionApplication.getAPI().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not acted on; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            // The state check ties the answer to the request the union login sent. An OK answer
            // carrying any other state is treated as a failure, the same as a denied or cancelled
            // auth.
            if (auth.errCode == BaseResp.ErrCode.ERR_OK && "zk_sdk_wechat".equals(auth.state)) {
                Map<String, Object> map = new HashMap<>();
                map.put("code", auth.code);
                // The code is sent under the key "code" with the channel name "wechat". The
                // callbacks use only static UnionSDK state and, through loginFailed, the
                // application context, not this activity's views.
                new AccountManager().startOuth(this, "wechat", map, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        UnionSDK.sLoginInnerCallback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(String message) {
                        loginFailed(message);
                    }
                });
            } else {
                loginFailed("微信授权失败");
            }
        }
        // Runs for every response type, including share answers that skip the auth branch above.
        finish();
    }

    private void loginFailed(String message) {
        // The same message is shown as a toast and passed to the SDK's inner login callback.
        UiUtil.showShortToastOnUiThread(getApplicationContext(), message);
        UnionSDK.sLoginInnerCallback.onFailure(message);
    }
}
