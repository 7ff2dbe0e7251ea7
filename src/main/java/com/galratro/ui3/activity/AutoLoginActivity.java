/*
 * Takes the first account in the device's login history and logs it in on its own, showing only a
 * "logging in" message with both buttons hidden. A successful login goes to the SDK's inner login
 * callback. An empty history or a failed login both end in loginError, which finishes a screen
 * taken from the SDK stack and opens ViewCommonContainerActivity on item 0.
 */
package com.galratro.ui3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.adapter.HistoryAccountAdapter;

import java.util.List;

/**
 * Logs the latest history account in without a tap; on failure the container opens, as it does from
 * the history screen.
 */
public class AutoLoginActivity extends BaseActivity {

    private UserInfo latest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_invoke_message"));
        findViewById(UIManager.getID(this, "zk_invoke_btn_positive")).setVisibility(View.GONE);
        findViewById(UIManager.getID(this, "zk_invoke_btn_negative")).setVisibility(View.GONE);
    }

    @Override
    protected void initVariable() {
        List<UserInfo> history = new HistoryAccountAdapter(this).getUserInfos();
        // An empty history leaves latest null, and initListener turns that straight into
        // loginError(null) without calling the server.
        latest = history.isEmpty() ? null : history.get(0);
    }

    @Override
    protected void initListener() {
        if (latest == null) {
            loginError(null);
            return;
        }
        ((TextView) findViewById(UIManager.getID(this, "zk_invoke_tv_message"))).setText("正在登录 " + latest.getUserAccount());
        // This call runs in initListener, after initVariable has set latest, and the failure path
        // reads latest again to pass its account name on.
        new AccountManager().login(this, latest, 1, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                UnionSDK.sLoginInnerCallback.onSuccess(response);
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(AutoLoginActivity.this, msg);
                loginError(latest.getUserAccount());
            }
        });
    }

    /** Closes this screen and opens the container on the phone panel, as HistoryAccountActivity does. */
    private void loginError(final String curacc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is posted to the UI thread so that finishing and starting activities happen
                // there, whichever thread called loginError. The activity that popActivity hands
                // back is finished before the container starts.
                SdkActivityStackManager.getInstance().popActivity().get().finish();
                Intent intent = new Intent(AutoLoginActivity.this, ViewCommonContainerActivity.class);
                // Only a phone-login account passes its number on. For "手机登录:13800000000" the text
                // after the colon, "13800000000", goes into loginErrorPhone. Null, empty and
                // qphone accounts are skipped.
                if (!TextUtils.isEmpty(curacc) && !curacc.contains("qphone") && curacc.contains("手机登录")) {
                    intent.putExtra("loginErrorPhone", curacc.split(":")[1]);
                }
                intent.putExtra("item", 0);
                startActivity(intent);
            }
        });
    }
}
