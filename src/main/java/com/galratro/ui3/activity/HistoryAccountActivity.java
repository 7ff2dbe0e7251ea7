/*
 * Shows saved accounts in a list and logs in with the one the user taps. A tap is accepted only
 * when the quick-login agreement checkbox is checked and more than one second has passed since the
 * last accepted tap. A successful login goes to the SDK's inner login callback. A failure shows
 * the message and returns to the main container screen, passing along a phone number when the
 * account text holds one. Tapping the header text also returns to that screen. onCreate calls
 * initView, initVariable and initListener in that order because the listeners use views found by
 * the first two.
 */
package com.galratro.ui3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galratro.core.UnionSDK;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.adapter.HistoryAccountAdapter;
import com.galratro.ui3.listener.ZKViewOnClickListener;

public class HistoryAccountActivity extends BaseActivity {

    private AccountManager mAccountManager;
    private Context mContext;

    private HistoryAccountAdapter adapter;
    private ListView zk_new_main_lv_history_account;
    private TextView zk_new_tv_history_account;

    //快速登录协议
    private CheckBox zk_new_main_cb_quick_protocol;
    private TextView zk_new_main_tv_quick_protocol_tip;

    //限制时间
    private long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted list taps, compared against mLastClickTime.
     */
    private static final long TIME_INTERVAL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(mContext,"zk_new_main_account_history_layout"));
        zk_new_main_lv_history_account = findViewById(UIManager.getID(mContext,"zk_new_main_lv_history_account"));
        zk_new_tv_history_account = findViewById(UIManager.getID(mContext,"zk_new_tv_history_account"));

        // The adapter's user list also supplies the account passed to login and to loginError,
        // indexed by the tapped position.
        adapter = new HistoryAccountAdapter(mContext);
        zk_new_main_lv_history_account.setAdapter(adapter);
    }

    @Override
    protected void initVariable() {
        mAccountManager = new AccountManager();

        zk_new_main_cb_quick_protocol = findViewById(UIManager.getID(this,"zk_new_main_cb_quick_protocol"));
        zk_new_main_tv_quick_protocol_tip = findViewById(UIManager.getID(this,"zk_new_main_tv_quick_protocol_tip"));

    }

    @Override
    protected void initListener() {

        //- 快速登录用户协议
        zk_new_main_tv_quick_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod makes clickable spans in the agreement text respond to taps, and the
        // transparent highlight hides the pressed background.
        zk_new_main_tv_quick_protocol_tip.setText(makeProtocolString(mContext, "#50c5f0"));
        zk_new_main_tv_quick_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));



        zk_new_tv_history_account.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                // The return to the main screen happens in banTouch, after the base listener's own
                // handling runs.
                super.banTouch();
                exit();
            }
        });

        zk_new_main_lv_history_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //如果没有选中协议不让点击
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    Toast.makeText(HistoryAccountActivity.this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
                } else {
                    long nowTime = System.currentTimeMillis();
                    // Only accepted taps update mLastClickTime, so the first tap always passes
                    // against the initial 0. For example, taps at 5000 and 5800 ms: the second is
                    // ignored because 800 is not above 1000, and a tap at 6100 passes and becomes
                    // the new reference.
                    if (nowTime - mLastClickTime > TIME_INTERVAL) {
                        mLastClickTime = nowTime;
                        UiUtil.showProgressDialog(mContext);
                        mAccountManager.login(mContext, adapter.getUserInfos().get(position), 1, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse loginResponse) {
                                UiUtil.hideProgressDialog(mContext);
                                // The progress dialog is hidden before the response is handed to
                                // the static login callback on UnionSDK.
                                UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
                            }

                            @Override
                            public void onFailure(String msg) {
                                UiUtil.showShortToastOnUiThread(mContext, msg);
                                UiUtil.hideProgressDialog(mContext);
                                // The same position is used again to look up the account whose
                                // login failed.
                                loginError(adapter.getUserInfos().get(position).getUserAccount());
                            }
                        });
                    }
                }
            }
        });
    }

    private void exit() {
        //关闭此类
        SdkActivityStackManager.getInstance().popActivity().get().finish();

        Intent intent = new Intent();
        //回到主界面
        intent.setClass(mContext, ViewCommonContainerActivity.class);
        intent.putExtra("item", 0);
        mContext.startActivity(intent);
    }

    //查询到有登录记录但是登录失败的处理
    private void loginError(final String account) {
        // Posted to the UI thread so that finishing and starting activities run on the main thread
        // whatever thread the failure callback uses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //关闭此类
                SdkActivityStackManager.getInstance().popActivity().get().finish();

                Intent intent = new Intent();
                //回到主界面
                intent.setClass(mContext, ViewCommonContainerActivity.class);
                // A phone hint is passed only for a non-empty account that lacks "qphone" and
                // contains "手机登录". The text after the first colon is sent, so "手机登录:123" gives
                // "123".
                if (!TextUtils.isEmpty(account)){
                    if (!account.contains("qphone")){
                        if (account.contains("手机登录")){
                            intent.putExtra("loginErrorPhone",account.split(":")[1]);
                        }
                    }
                }
                intent.putExtra("item",0);
                mContext.startActivity(intent);
            }
        });
    }



}
