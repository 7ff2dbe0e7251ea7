/*
 * Shows a login screen with three panels (phone number plus SMS code, account plus password, and
 * one-tap registration) inside a container that displays one panel at a time, with a tab button
 * for each. onCreate runs three steps in order. initView inflates the layout and starts fetching
 * suggested registration credentials. initVariable binds every view and detaches the quick tab and
 * panel from the container. initListener picks the starting panel from the intent and the server's
 * register type, then wires all tabs and panels. Each submit path builds a UserInfo and hands it
 * to AccountManager, and every login result is forwarded to UnionSDK.sLoginInnerCallback. The
 * cached quick credentials and the countdown timer are the state shared between the callbacks.
 */
package com.galratro.ui3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.invoke.InvokeUi;
import com.galratro.core.UnionSDK;
import com.galratro.core.action.UiAction;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.SdkActivityStackManager;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.operations_tool_box.RoundView;
import com.galratro.core.res.UIManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.login.LoginManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.core.utils.ValidatorUtil;
import com.galratro.ui.base.BaseActivity;
import com.galratro.ui3.listener.CommonTextWatcher;
import com.galratro.ui3.listener.ZKViewOnClickListener;
import com.galratro.ui3.util.ViewStateUtil;
import com.zkyouxi.media.ZKMeidaManager;
import com.zkyouxi.media.bean.MediaPayInfo;
import com.zkyouxi.union.res.BaseRelativeLayout;
import com.zkyouxi.union.res.ItemChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 切换三种登录方式的组件
 */
public class ViewCommonContainerActivity extends BaseActivity {
    /**
     * Set to this activity in onCreate; used as the context for toasts, dialogs and manager calls,
     * including calls made from asynchronous callbacks.
     */
    Context mContext;
    /**
     * Created in onCreate before initView, because initView immediately calls getRegisterInfo,
     * which uses this manager.
     */
    AccountManager mAccountManager;
    /**
     * changeItem(index) selects which panel is shown; the ItemChangeListener set in initListener
     * reports container-side changes back to changeTargetItem so the tab styling follows.
     */
    private BaseRelativeLayout zk_new_layout_base_main_container;//切换不同样式
    private Button zk_new_btn_phone_login;//手机号
    private Button zk_new_btn_account_login;//账号密码
    private Button zk_new_btn_quick_login;//快速注册登录
    private ImageView zk_new_btn_history_back;//历史账号回退按钮
    private View zk_new_btn_phone_login_v;//手机号登录最外层框
    private View zk_new_btn_account_login_v;//最外层框账号登录布局
    private View zk_new_btn_quick_login_v;//最外层框快速注册登录布局



    private EditText zk_new_main_edt_phone;//手机号输入框
    private EditText zk_new_input_phone_code;//验证码输入框
    private TextView zk_new_tv_phone_code;//获取验证码
    private TextView zk_new_main_tv_phone_login;//登录按钮
    private ImageView zk_new_main_iv_phone_close;//手机号X关闭
    private LinearLayout zk_new_main_phone_login_layout;//手机登录
    private TextView zk_new_main_tv_phone_protocol_tip;//协议手机登录
    private CheckBox zk_new_main_cb_phone_protocol;//协议手机登录



    private EditText zk_new_main_edt_account;//账号输入框
    private ImageView zk_new_main_iv_account_close;//账号框X
    private EditText zk_new_main_edt_pwd;//密码输入框
    private ImageView zk_new_main_iv_pwd_close;//密码X
    private CheckBox zk_new_cb_eye;//密码眼睛
    private TextView zk_new_main_tv_account_login;//登录按钮
    private ImageView zk_new_main_iv_pwd_reset;//忘记密码按钮
    private View zk_new_v_pwd;//密码框虚线
    private View zk_new_main_v_account;//账号框虚线
    private LinearLayout zk_new_main_account_login_layout;//账号密码登录布局
    private TextView zk_new_main_tv_account_protocol_tip;//协议账号密码登录
    private CheckBox zk_new_main_cb_account_protocol;//协议账号密码登录
    /**
     * Loaded in initVariable; each change2* method gives the active tab's outer frame
     * selectedTabDrawable and the other two frames normalTabDrawable.
     */
    private Drawable selectedTabDrawable, normalTabDrawable;//左右选项样式

    private EditText zk_new_main_edt_quick_account;//快捷一键注册账号

    private EditText zk_new_main_edt_quick_pwd;//快捷一键注册密码

    private ImageView zk_new_main_iv_quick_account_close;//一键注册账号X
    private ImageView zk_new_main_iv_quick_pwd_close;//一键注册密码X

    private View zk_new_v_quick_pwd;//密码框虚线
    private CheckBox zk_new_cb_quick_pwd_eye;//快捷密码账号
    private View zk_new_main_v_quick_account;//快速账号框虚线
    private TextView zk_new_main_tv_account_quick_login;//登录按钮快捷
    private LinearLayout zk_new_main_quick_login_layout;//快速注册登录布局
    private TextView zk_new_main_tv_quick_protocol_tip;//协议快捷登录
    private CheckBox zk_new_main_cb_quick_protocol;



    /**
     * Filled together with cacheQuickPwd by getRegisterInfo on success. change2quick copies both
     * back into the quick fields only when both fields are empty and both caches are non-null.
     */
    private String cacheQuickName;//缓存快捷注册账号密码
    private String cacheQuickPwd;//缓存快捷注册账号密码

    /**
     * 手机号登录相关
     */
    private RelativeLayout zk_new_main_ll_login_phone;//手机号认证登录
    /**
     * This and zk_new_main_ll_login_phone are hidden in initListener when ThirdLoginManager
     * reports no support; both share one click listener.
     */
    private RelativeLayout zk_new_main_ll_login_phone_account;//手机号认证登录（账号面板）
    
    /**
     * The WeChat entries are set GONE in initVariable, yet initListener still attaches a click
     * listener to them.
     */
    private RelativeLayout zk_new_main_ll_login_wechat;//微信登录
    private RelativeLayout zk_new_main_ll_login_wechat_account;//微信登录（账号面板）

    /**
     * 注册方式 目前有 account phone
     */
    private String registerType;

    /**
     * The order matters: mContext and mAccountManager must be set before initView, which uses
     * both, and initVariable must bind views before initListener attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("=====ViewCommonContainerActivity");
        mContext = this;
        mAccountManager = new AccountManager();
        UiUtil.hideBottomUIMenu(getWindow().getDecorView());
        initView();
        initVariable();
        initListener();
    }


    /**
     * Besides setting the layout, this starts the asynchronous credential request; its callback
     * writes into the quick panel fields that initVariable binds.
     */
    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_new_main_common_layout"));
        //请求快捷注册的账号密码并缓存
        getRegisterInfo();
    }

    /**
     * Binds views by resource name through UIManager and applies the initial visibility rules;
     * initListener later relies on every field assigned here being non-null.
     */
    @Override
    protected void initVariable() {
        LoginManager.setActivityRedPackage(this);
        // Forces the remember-password preference to true every time this screen is created.
        PreferenceUtil.putBoolean(mContext, "is_remember_password", true);
        zk_new_btn_phone_login = findViewById(UIManager.getID(this, "zk_new_btn_phone_login"));
        zk_new_btn_account_login = findViewById(UIManager.getID(this, "zk_new_btn_account_login"));
        zk_new_btn_quick_login = findViewById(UIManager.getID(this, "zk_new_btn_quick_login"));
        zk_new_btn_history_back = findViewById(UIManager.getID(this, "zk_new_btn_history_back"));//回退按钮

        // Hidden by default; initListener makes it visible only when the caller asked for panel 0.
        zk_new_btn_history_back.setVisibility(View.INVISIBLE);

        selectedTabDrawable = getResources().getDrawable(UIManager.getDrawable(this, "zk_new_union_toast_shape"));
        normalTabDrawable = getResources().getDrawable(UIManager.getDrawable(this, "zk_new_union_common_shape"));
        zk_new_layout_base_main_container = findViewById(UIManager.getID(this, "zk_new_layout_base_main_container"));
        zk_new_btn_phone_login_v = findViewById(UIManager.getID(this, "zk_new_btn_phone_login_v"));//最外层框手机登录布局
        zk_new_btn_account_login_v = findViewById(UIManager.getID(this, "zk_new_btn_account_login_v"));//最外层框账号登录布局
        zk_new_btn_quick_login_v = findViewById(UIManager.getID(this, "zk_new_btn_quick_login_v"));//最外层框快速注册登录布局

        // Compared in initListener against "phone" and "account"; any other value lets the
        // intent's item choose the panel.
        registerType = SdkInfo.getInstance().getRegisterType();


        //手机号登录界面
        //1、手机号
        zk_new_main_edt_phone = findViewById(UIManager.getID(this, "zk_new_main_edt_phone"));
        //2、验证码
        zk_new_input_phone_code = findViewById(UIManager.getID(this, "zk_new_input_phone_code"));
        //3、获取验证码
        zk_new_tv_phone_code = findViewById(UIManager.getID(this, "zk_new_tv_phone_code"));
        //4、登录按钮
        zk_new_main_tv_phone_login = findViewById(UIManager.getID(this, "zk_new_main_tv_phone_login"));

        //5、手机X关闭
        zk_new_main_iv_phone_close = findViewById(UIManager.getID(this, "zk_new_main_iv_phone_close"));

        //6、手机登录协议
        zk_new_main_phone_login_layout = findViewById(UIManager.getID(this, "zk_new_main_phone_login_layout"));
        // Each panel reuses the same protocol ids, so the lookup is scoped to the phone panel to
        // get that panel's own tip and checkbox instead of the first match in the whole window.
        zk_new_main_tv_phone_protocol_tip = zk_new_main_phone_login_layout.findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol_tip"));
        zk_new_main_cb_phone_protocol = zk_new_main_phone_login_layout.findViewById(UIManager.getID(this, "zk_new_main_cb_quick_protocol"));




        //账号密码登录界面
        //1、账号
        zk_new_main_edt_account = findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        //2、账号X关闭
        zk_new_main_iv_account_close = findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));
        //3、密码
        zk_new_main_edt_pwd = findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));
        //4、密码X关闭
        zk_new_main_iv_pwd_close = findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));
        //5、密码是否显示密码
        zk_new_cb_eye = findViewById(UIManager.getID(this, "zk_new_iv_eye"));
        //6、登录按钮
        zk_new_main_tv_account_login = findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        //7、忘记密码
        zk_new_main_iv_pwd_reset = findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_reset"));
        //8、密码、账号虚线
        zk_new_v_pwd = findViewById(UIManager.getID(this, "zk_new_v_pwd"));
        zk_new_main_v_account = findViewById(UIManager.getID(this, "zk_new_main_v_account"));

        //9、账号密码登录隐私条款
        zk_new_main_account_login_layout = findViewById(UIManager.getID(this, "zk_new_main_account_login_layout"));

        //第三方
        zk_new_main_ll_login_wechat = findViewById(UIManager.getID(this, "zk_new_main_ll_login_wechat"));
        // As with the phone panel, the shared protocol ids are resolved inside the account panel
        // to pick its copy.
        zk_new_main_tv_account_protocol_tip = zk_new_main_account_login_layout.findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol_tip"));
        zk_new_main_cb_account_protocol = zk_new_main_account_login_layout.findViewById(UIManager.getID(this, "zk_new_main_cb_quick_protocol"));

        zk_new_main_ll_login_phone = findViewById(UIManager.getID(this, "zk_new_main_ll_login_phone"));
        //微信登录
        zk_new_main_ll_login_wechat_account = zk_new_main_account_login_layout.findViewById(UIManager.getID(this, "zk_new_main_ll_login_wechat"));
        zk_new_main_ll_login_phone_account = zk_new_main_account_login_layout.findViewById(UIManager.getID(this, "zk_new_main_ll_login_phone"));
        zk_new_main_ll_login_wechat.setVisibility(View.GONE);
        zk_new_main_ll_login_wechat_account.setVisibility(View.GONE);


        //快速注册界面
        zk_new_main_quick_login_layout = findViewById(UIManager.getID(this, "zk_new_main_quick_login_layout"));
        // The quick tab button and quick panel are detached from the container and the button is
        // hidden. The panel reference is kept, so its children are still found through it below.
        zk_new_layout_base_main_container.removeView(zk_new_btn_quick_login);
        zk_new_btn_quick_login.setVisibility(View.GONE);
        zk_new_layout_base_main_container.removeView(zk_new_main_quick_login_layout);
        //1、一键注册账号
        zk_new_main_edt_quick_account = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_edt_account"));
        //2、一键账号X
        zk_new_main_iv_quick_account_close = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_iv_account_close"));
        //3、快捷密码
        zk_new_main_edt_quick_pwd = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_edt_pwd"));

        //4、快捷密码X关闭
        zk_new_main_iv_quick_pwd_close = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_iv_pwd_close"));
        //5、密码是否显示密码
        zk_new_cb_quick_pwd_eye = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_iv_eye"));
        //6、登录按钮
        zk_new_main_tv_account_quick_login = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_tv_account_login"));
        // Uses mContext instead of this; both refer to this activity.
        zk_new_main_cb_quick_protocol = zk_new_main_quick_login_layout.findViewById(UIManager.getID(mContext,"zk_new_main_cb_quick_protocol"));
        //7、密码、账号虚线
        zk_new_v_quick_pwd = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_v_pwd"));
        zk_new_main_v_quick_account = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_v_account"));
        //8、快捷登录协议
        zk_new_main_tv_quick_protocol_tip = zk_new_main_quick_login_layout.findViewById(UIManager.getID(this, "zk_new_main_tv_quick_protocol_tip"));

        //按眼睛的选中状态初始化密码是否显示
        UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);
    }

    /**
     * Sets up the protocol texts and third-party entries, chooses the starting panel, then wires
     * the tabs and the three panels.
     */
    @Override
    protected void initListener() {
        // LinkMovementMethod lets the clickable spans in the protocol string respond to taps; the
        // text is built in the green theme colour.
        zk_new_main_tv_phone_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        zk_new_main_tv_phone_protocol_tip.setText(makeProtocolString(mContext, ViewStateUtil.themeColorGreen));
        //这里设置textView点击后背景颜色透明，解决长按后默认出现颜色块的问题
        zk_new_main_tv_phone_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));

        zk_new_main_tv_account_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        zk_new_main_tv_account_protocol_tip.setText(makeProtocolString(mContext, ViewStateUtil.themeColorGreen));
        zk_new_main_tv_account_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));


        // When third-party login is unsupported, both phone-auth entries (top-level and account
        // panel) are hidden, so listenerPhone cannot be triggered.
        if (!ThirdLoginManager.getInstance().isSupport() ){
            zk_new_main_ll_login_phone.setVisibility(View.GONE);
            zk_new_main_ll_login_phone_account.setVisibility(View.GONE);
        }

        View.OnClickListener listenerWechat = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokeWechat(mContext);
            }
        };
        // Starts phone authentication, then pops the top activity off the SDK activity stack and
        // finishes it.
        View.OnClickListener listenerPhone = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InvokeUi().invokePhoneAuth(mContext);
                Activity activity = SdkActivityStackManager.getInstance().popActivity().get();
                activity.finish();
            }
        };

        zk_new_main_ll_login_wechat.setOnClickListener(listenerWechat);
        zk_new_main_ll_login_wechat_account.setOnClickListener(listenerWechat);
        zk_new_main_ll_login_phone.setOnClickListener(listenerPhone);
        zk_new_main_ll_login_phone_account.setOnClickListener(listenerPhone);


        //接收首页传值
        Intent intent = getIntent();
        //要跳转的登录样式
        int item = intent.getIntExtra("item", 2);
        //接收首页传值
        String loginErrorPhone = intent.getStringExtra("loginErrorPhone");
        // Prefills the phone field with a number passed by the caller; when the extra is absent,
        // setText(null) leaves the field empty.
        zk_new_main_edt_phone.setText(loginErrorPhone);
        //设置默认选中
        zk_new_layout_base_main_container.changeItem(item);

        /**
         * 选项 0：手机登录选项， 1：账号密码登录选项， 2：快捷注册选项
         */
        //1、获取注册类型
        if (registerType.equals("phone")) {
            //服务器仅支持手机注册
            changeTargetItem(0);
        } else if (registerType.equals("account")) {
            //服务器仅支持账号密码登录
            changeTargetItem(1);
            //去掉返回按钮
            zk_new_btn_history_back.setVisibility(View.INVISIBLE);
        } else {
            //同时支持
            changeTargetItem(item);
        }

        // Keeps tab colours and drawables in step when the container itself reports a panel
        // change.
        zk_new_layout_base_main_container.setListener(new ItemChangeListener() {
            @Override
            public void change(int index) {
                changeTargetItem(index);
            }
        });

        //跳转到选择手机号界面，代表要展示历史登录了
        if (item == 0) {
            // Tested against the intent's item, not the panel chosen above, and run after the
            // registerType branch, so item 0 shows the button even when registerType is "account".
            // Tapping it finishes the top SDK activity and opens the history UI.
            zk_new_btn_history_back.setVisibility(View.VISIBLE);
            zk_new_btn_history_back.setOnClickListener(new ZKViewOnClickListener() {
                @Override
                public void banTouch() {
                    super.banTouch();
                    Activity activity = SdkActivityStackManager.getInstance().popActivity().get();
                    activity.finish();
                    new UiAction().invokeHistoryUI(mContext);
                }
            });
        }

        // Tab clicks go through ZKViewOnClickListener.banTouch, and each override calls
        // super.banTouch before switching.
        zk_new_btn_account_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2account();
            }
        });
        zk_new_btn_phone_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2phone();
            }
        });
        zk_new_btn_quick_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                change2quick();
            }
        });

        // The panel listeners are attached last, after the starting panel has been applied.
        initQuickLoginViewListener();
        initAccountLoginViewListener();
        initPhoneLoginViewListener();
    }

    /**
     * Maps a panel index to its styling method: 0 is phone, 1 is account, 2 is quick. Any other
     * index leaves the screen unchanged.
     */
    private void changeTargetItem(int index) {
        switch (index) {
            case 0:
                //手机号登录样式
                change2phone();
                break;
            case 1:
                //账号密码登录样式
                change2account();
                break;
            case 2:
                //快捷注册登录样式
                change2quick();
                break;
        }
    }

    //切换到快捷注册 并且设置颜色
    private void change2quick() {
        // Each change2* method follows the same pattern: the chosen tab is green and the other two
        // gray, the outer frame drawables are swapped, then the container shows the matching
        // panel.
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGray);
        zk_new_btn_phone_login_v.setBackground(normalTabDrawable);
        zk_new_btn_account_login_v.setBackground(normalTabDrawable);
        zk_new_btn_quick_login_v.setBackground(selectedTabDrawable);
        zk_new_layout_base_main_container.changeItem(2);
        // Restores the suggested credentials only into a fully empty panel. For example, after the
        // account X clears both fields, switching back refills them; if either field still holds
        // text, nothing is overwritten.
        Editable etAccount = zk_new_main_edt_quick_account.getText();
        Editable etPwd = zk_new_main_edt_quick_pwd.getText();
        // 判断输入框是否为空
        if (TextUtils.isEmpty(etAccount.toString()) && TextUtils.isEmpty(etPwd.toString())) {
            // 两者都为空时，填入缓存的快捷注册账号密码
            if (cacheQuickName != null && cacheQuickPwd != null) {
                zk_new_main_edt_quick_account.setText(cacheQuickName);
                zk_new_main_edt_quick_pwd.setText(cacheQuickPwd);
            }
        }
    }

    //切换到账号密码 并且设置颜色
    private void change2account() {
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGray);
        zk_new_btn_phone_login_v.setBackground(normalTabDrawable);
        zk_new_btn_account_login_v.setBackground(selectedTabDrawable);
        zk_new_btn_quick_login_v.setBackground(normalTabDrawable);
        zk_new_layout_base_main_container.changeItem(1);
        // The eye checkbox is hidden on the account panel and the reset-password button shown;
        // change2phone makes the eye visible again.
        zk_new_cb_eye.setVisibility(View.GONE);
        zk_new_main_iv_pwd_reset.setVisibility(View.VISIBLE);


        // Button text and hints are reapplied on every switch to the account panel.
        zk_new_main_tv_account_login.setText(UIManager.getString(this, "zk_new_btn_login"));
        zk_new_main_edt_account.setHint(UIManager.getString(this, "zk_new_input_account"));
        zk_new_main_edt_pwd.setHint(UIManager.getString(this, "zk_new_input_password"));
    }

    //切换到手机号原 并且设置颜色
    private void change2phone() {
        ViewStateUtil.setButtonColor(zk_new_btn_phone_login, ViewStateUtil.themeColorGreen);
        ViewStateUtil.setButtonColor(zk_new_btn_account_login, ViewStateUtil.themeColorGray);
        ViewStateUtil.setButtonColor(zk_new_btn_quick_login, ViewStateUtil.themeColorGray);
        zk_new_btn_phone_login_v.setBackground(selectedTabDrawable);
        zk_new_btn_account_login_v.setBackground(normalTabDrawable);
        zk_new_btn_quick_login_v.setBackground(normalTabDrawable);
        zk_new_layout_base_main_container.changeItem(0);
        zk_new_cb_eye.setVisibility(View.VISIBLE);
    }


    /**
     * 一键注册登录面板事件回调方法
     */
    private void initQuickLoginViewListener() {
        // Sets the quick panel's protocol text, hints and button label, then wires clear icons,
        // the password eye and the register-then-login flow.
        zk_new_main_tv_quick_protocol_tip.setMovementMethod(LinkMovementMethod.getInstance());
        zk_new_main_tv_quick_protocol_tip.setText(makeProtocolString(mContext, ViewStateUtil.themeColorGreen));
        //这里设置textView点击后背景颜色透明，解决长按后默认出现颜色块的问题
        zk_new_main_tv_quick_protocol_tip.setHighlightColor(getResources().getColor(android.R.color.transparent));

        zk_new_main_edt_quick_account.setHint(UIManager.getString(this, "zk_new_account_instruction"));
        zk_new_main_edt_quick_pwd.setHint(UIManager.getString(this, "zk_new_password_instruction"));
        zk_new_main_tv_account_quick_login.setText(UIManager.getString(this, "zk_new_quick_account_btn"));
        //监听输入框并显示清除图标
        zk_new_main_edt_quick_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_quick_account) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                //编辑框不为空则显示清除按钮
                if (s.length() != 0) {
                    zk_new_main_iv_quick_account_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_account_close.setVisibility(View.GONE);
                }

            }
        });

        //自定义输入框中的“删除”图标，按下删除所有输入框中的文本功能
        zk_new_main_iv_quick_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_quick_account.setText("");
                zk_new_main_edt_quick_pwd.setText("");
            }
        });


        // Same pattern as the account watcher: the password underline goes to the base watcher,
        // and the X icon shows only while the field is non-empty.
        zk_new_main_edt_quick_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_v_quick_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                //编辑框不为空则显示清除按钮
                if (s.length() != 0) {
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_quick_pwd_close.setVisibility(View.GONE);
                }
            }
        });

        //自定义输入框中的“删除”图标，按下删除密码输入框中的文本
        zk_new_main_iv_quick_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_quick_pwd.setText("");
            }
        });


        //切换密码是否可见
        zk_new_cb_quick_pwd_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtil.setPasswordVisibility(zk_new_cb_quick_pwd_eye.isChecked(), zk_new_main_edt_quick_pwd);
            }
        });


        //快捷注册登录按钮
        zk_new_main_tv_account_quick_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                if (!zk_new_main_cb_quick_protocol.isChecked()) {
                    UiUtil.showShortToastOnUiThread(mContext, "请先阅读并同意协议");
                    return;
                }
                final UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_quick_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_quick_pwd.getText().toString());
                //	如果是手机号，使用手机号登录
                if (ValidatorUtil.validatePhoneNum(userInfo.getUserAccount())) {
                    UiUtil.showShortToastOnUiThread(mContext, "手机号无需注册，可直接手机登录");
                    //跳转手机登录面板
                    changeTargetItem(0);
                    zk_new_main_edt_phone.setText(userInfo.getUserAccount());
                    return;
                }
                //	请求账号密码注册
                UiUtil.showProgressDialog(mContext);
                // A successful registration reports a "quick" register event with the account to
                // the media manager, then logs in with the same credentials and login type 1. A
                // registration failure only shows a toast and never reaches sLoginInnerCallback; a
                // login failure does.
                mAccountManager.register(userInfo, new UnionCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        ZKMeidaManager.getSingleInstance().register(new String[]{"quick",userInfo.getUserAccount()});
                        mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                            @Override
                            public void onSuccess(LoginResponse response) {
                                UiUtil.showShortToastOnUiThread(mContext, "快速注册登录成功～");
                                UiUtil.hideProgressDialogOnUiThread(mContext);
                                // 将账号密码存到相册
                                ViewCommonContainerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveAccountToCamera(userInfo.getUserAccount());
                                    }
                                });
                                UnionSDK.sLoginInnerCallback.onSuccess(response);

                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                UiUtil.hideProgressDialogOnUiThread(mContext);
                                UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                                UnionSDK.sLoginInnerCallback.onFailure(errorMsg);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        UiUtil.hideProgressDialogOnUiThread(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Recognises special credential pairs only in a debuggable build with a non-empty media type.
     * It returns true only for the second pair, which tells the caller to skip the real login; the
     * first pair shows the round view and returns false, so login still goes ahead.
     */
    private boolean mediaReports(String input, String password) {
        String mediaType = SdkInfo.getInstance().getmSDKTP();
        // 模拟上报命令只在可调试的包里生效
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && !TextUtils.isEmpty(mediaType)) {
            if (input.equals("zzzzzz") && password.equals("kkkkkk")) {
                RoundView.getInstance().showRoundView(this);
            }
            if (input.equals("######000001") && password.equals("######000001")) {
                ZKMeidaManager.getSingleInstance().register(new String[]{"test","test"});
                UiUtil.showShortToastOnUiThread(this, "注册模拟上报成功==当前媒体:" + mediaType);
                // Sends a sample payment report to the media manager 30000 ms (30 s) after the
                // simulated register report, on the main looper.
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaPayInfo info = new MediaPayInfo();
                        info.setOrder_no("temp_123456789");
                        info.setProduct_name("temp_productName");
                        info.setProduct_id("temp_product_id");
                        info.setProduct_amount(3000);
                        info.setPay_type(0);
                        info.setTotal_charge(600);
                        info.setCurrency_code("CNY");
                        ZKMeidaManager.getSingleInstance().pay(info);
                    }
                },30000);
                return true;
            }
        }
        return false;
    }

    /**
     * 账号登录面板事件回调方法
     */
    private void initAccountLoginViewListener() {
        //监听账号输入框并显示清除图标
        zk_new_main_edt_account.addTextChangedListener(new CommonTextWatcher(zk_new_main_v_account) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                //编辑框不为空则显示清除按钮
                if (s.length() != 0) {
                    zk_new_main_iv_account_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_account_close.setVisibility(View.GONE);
                }

            }
        });
        //自定义输入框中的“删除”图标，按下删除所有输入框中的文本功能
        zk_new_main_iv_account_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_account.setText("");
                zk_new_main_edt_pwd.setText("");
            }
        });

        //监听密码输入框并显示清除图标
        zk_new_main_edt_pwd.addTextChangedListener(new CommonTextWatcher(zk_new_v_pwd) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                //编辑框不为空则显示清除按钮
                if (s.length() != 0) {
                    zk_new_main_iv_pwd_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_pwd_close.setVisibility(View.GONE);
                }
            }
        });

        //自定义输入框中的“删除”图标，按下删除密码输入框中的文本
        zk_new_main_iv_pwd_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zk_new_main_edt_pwd.setText("");
            }
        });


        // 账号登录按钮
        zk_new_main_tv_account_login.setOnClickListener(new ZKViewOnClickListener() {
            @Override
            public void banTouch() {
                super.banTouch();
                //未同意协议，给出提示
                if (!zk_new_main_cb_account_protocol.isChecked()) {
                    UiUtil.showShortToastOnUiThread(mContext, "请先阅读并同意协议");
                    return;
                }


                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(zk_new_main_edt_account.getText().toString());
                userInfo.setPassword(zk_new_main_edt_pwd.getText().toString());


                //判断是否是模拟上报命令
                if (!mediaReports(userInfo.getUserAccount(), userInfo.getPassword())) {

                    //调用登录接口
                    UiUtil.showProgressDialog(mContext);
                    // Login type 1 is the same value used by the quick and phone flows. Both
                    // results hide the progress dialog and are forwarded to sLoginInnerCallback.
                    mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {

                        @Override
                        public void onSuccess(LoginResponse response) {
                            UiUtil.showShortToastOnUiThread(mContext, "登录成功～");
                            UiUtil.hideProgressDialog(mContext);
                            UnionSDK.sLoginInnerCallback.onSuccess(response);

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                            UiUtil.hideProgressDialog(mContext);
                            UnionSDK.sLoginInnerCallback.onFailure(errorMsg);
                        }
                    });
                }
            }
        });

        // 找回密码/重置密码
        zk_new_main_iv_pwd_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UiAction().invokeResetPwdUI(mContext);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

            }
        });
    }


    /**
     * Only delegates to the base class; no request codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, so the ADJUST_NOTHING set by the reset button lasts only while
        // this screen is covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 手机登录面板事件回调方法
     */
    private void initPhoneLoginViewListener() {

        //点击获取验证码，发送验证码短信到手机
        zk_new_tv_phone_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取验证码
                requestPhoneCode();
            }
        });

        //编辑框验证
        zk_new_main_edt_phone.addTextChangedListener(new CommonTextWatcher(zk_new_main_edt_phone) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                //编辑框不为空则显示清除按钮
                if (s.length() != 0) {
                    ValidatorUtil.validatePhoneNum(s.toString());
                    zk_new_main_iv_phone_close.setVisibility(View.VISIBLE);
                } else {
                    zk_new_main_iv_phone_close.setVisibility(View.GONE);
                }
            }
        });

        //清空手机号和验证码
        zk_new_main_iv_phone_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zk_new_main_edt_phone.setText("");
                zk_new_input_phone_code.setText("");
            }
        });

        //手机号登录按钮
        zk_new_main_tv_phone_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Editable phone = zk_new_main_edt_phone.getText();
                // 判断输入框是否为空
                if (TextUtils.isEmpty(phone)) {
                    zk_new_input_phone_code.setText("");
                    UiUtil.showShortToastOnUiThread(mContext, "手机号不能为空");
                    return;
                }
                //未同意协议，给出提示
                if (!zk_new_main_cb_phone_protocol.isChecked()) {
                    Toast.makeText(ViewCommonContainerActivity.this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
                    return;
                }

                UserInfo userInfo = new UserInfo();
                userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                //调入登录接口
                mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                    @Override
                    public void onSuccess(LoginResponse response) {
                        //登录成功后将软键盘收缩
                        InputMethodManager imm = (InputMethodManager) zk_new_input_phone_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        UnionSDK.sLoginInnerCallback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // The failure work is posted to the UI thread because it edits the code
                        // field. Clearing the code sets its length to 0, so the auto-login watcher
                        // does not fire again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                zk_new_input_phone_code.setText("");
                                UnionSDK.sLoginInnerCallback.onFailure(errorMsg);
                                UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                            }
                        });
                    }
                });

            }
        });


        // Null is passed as the base watcher's view. Login is attempted only when the code length
        // is exactly 4: typing the fourth digit fires it, a fifth digit (length 5) does not, and
        // pasting four characters also fires it.
        zk_new_input_phone_code.addTextChangedListener(new CommonTextWatcher(null) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // 检查输入框内容的长度
                if (s.length() == 4) {
                    // 输入框内容长度为4，自动登录

                    Editable phone = zk_new_main_edt_phone.getText();
                    // 判断输入框是否为空
                    if (TextUtils.isEmpty(phone)) {
                        // Clearing the code here re-enters this watcher with length 0, so this
                        // does not recurse.
                        zk_new_input_phone_code.setText("");
                        UiUtil.showShortToastOnUiThread(mContext, "手机号不能为空");
                        return;
                    }
                    //未同意协议，给出提示
                    if (!zk_new_main_cb_phone_protocol.isChecked()) {
                        Toast.makeText(ViewCommonContainerActivity.this, "请先阅读并同意协议", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Builds the same request as the login button, so both entry points send
                    // identical phone and code values.
                    UserInfo userInfo = new UserInfo();
                    userInfo.setTelNum(zk_new_main_edt_phone.getText().toString());
                    userInfo.setVerifyCode(zk_new_input_phone_code.getEditableText().toString());
                    //调入登录接口
                    mAccountManager.login(mContext, userInfo, 1, new UnionCallBack<LoginResponse>() {
                        @Override
                        public void onSuccess(LoginResponse response) {
                            //登录成功后将软键盘收缩
                            InputMethodManager imm = (InputMethodManager) zk_new_input_phone_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(zk_new_input_phone_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }

                            UnionSDK.sLoginInnerCallback.onSuccess(response);

                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    zk_new_input_phone_code.setText("");
                                    UnionSDK.sLoginInnerCallback.onFailure(errorMsg);
                                    UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                                }
                            });
                        }
                    });
                }
            }
        });



    }

    //简单验证码倒计时
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        // Keeps the code button disabled while counting. Seconds use integer division, so 45500 ms
        // remaining shows 45.
        public void onTick(long millisUntilFinished) {
            zk_new_tv_phone_code.setEnabled(false);
            zk_new_tv_phone_code.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        // Re-enables the code button so a new code can be requested after the 60 seconds.
        public void onFinish() {
            zk_new_tv_phone_code.setEnabled(true);
            zk_new_tv_phone_code.setText("重新获取");
            ValidatorUtil.validatePhoneNum(zk_new_main_edt_phone.getText().toString());
        }
    };


    //获取验证码
    private void requestPhoneCode() {
        // Sends the current phone text with the scene "user_login2". Success hides the dialog and
        // starts the countdown on the UI thread; failure hides the dialog and shows the error.
        UiUtil.showProgressDialog(mContext);
        mAccountManager.requestVerifyCode(zk_new_main_edt_phone.getText().toString(), "user_login2",
                new UnionCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UiUtil.hideProgressDialog(mContext);
                                //启动验证码倒计时
                                countDownTimer.start();
                            }
                        });

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                        UiUtil.hideProgressDialog(mContext);
                        UiUtil.showShortToastOnUiThread(mContext, errorMsg);
                    }
                });

    }

    /**
     * Cancelling the timer stops ticks from touching the code button after the activity is
     * destroyed; any open progress dialog is also dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        UiUtil.hideProgressDialog(mContext);
    }


    /**
     * Fetches suggested quick-registration credentials. On success the fields and caches are set
     * on the UI thread, so change2quick can refill them later; on failure only a toast is shown.
     */
    private void getRegisterInfo() {
        UiUtil.showProgressDialog(mContext);
        mAccountManager.getRegisterInfo(new UnionCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                UiUtil.hideProgressDialog(mContext);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //将请求的注册信息赋值到输入框上,并缓存注册信息账号密码
                        zk_new_main_edt_quick_account.setText(userInfo.getUserAccount());
                        zk_new_main_edt_quick_pwd.setText(userInfo.getPassword());
                        cacheQuickName = userInfo.getUserAccount();
                        cacheQuickPwd = userInfo.getPassword();
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                UiUtil.hideProgressDialog(mContext);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.showShortToast(mContext, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * The back key does nothing here; the history back button and successful login paths are what
     * leave this screen.
     */
    @Override
    public void onBackPressed() {
        // 不调用基类方法，以禁用回退键
    }


    /**
     * Captures the view named zk_new_main_base_common_id_for_camera as a PNG named after the
     * account, in the root of external storage. It returns the compress result, or false when
     * storage is not mounted, the target path resolves outside that folder, or writing throws.
     */
    public boolean saveAccountToCamera(String account){
        // 判断外部存储是否已挂载
        String storage = Environment.getExternalStorageState();
        if(storage.equals(Environment.MEDIA_MOUNTED)) {
            String fullPath = Environment.getExternalStorageDirectory()+"";
            File saveFile = new File(fullPath, account + ".png");
            File file = new File(fullPath);
            // The account text becomes part of the file name, so an account such as "../x" would
            // resolve outside the storage root; such a name returns false before anything is
            // written.
            if (!isInsideFolder(file, saveFile)) {
                return false;
            }
            // Creates the storage root only if it is missing; the mkdirs result is not checked.
            if(!file.exists()) {// 文件不存在
                file.mkdirs();// 创建文件夹
            }
            //获取要截图的界面
            View rootView = findViewById(UIManager.getID(this, "zk_new_main_base_common_id_for_camera"));
            //启用DrawingCache并创建位图
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            // The drawing cache holds a bitmap of the view's current state, including the account
            // and password text shown in the quick panel.
            Bitmap screenshot = rootView.getDrawingCache();
            //保存图片
            try (FileOutputStream out = new FileOutputStream(saveFile)) {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                boolean isSuccess = screenshot.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                // The toast is shown once compress and flush return without throwing.
                UiUtil.showShortToastOnUiThread(mContext, "账号密码已保存在相册～");

                //通知系统相册刷新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(saveFile));
                sendBroadcast(intent);
                return isSuccess;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Compares canonical paths, which resolve "..", and returns false on any IOException. A
     * separator is appended so a sibling does not match: a base of "/a/b" becomes "/a/b/", so
     * "/a/bc/x.png" is rejected while "/a/b/x.png" passes.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
