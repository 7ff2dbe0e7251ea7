/*
 * Routes SDK requests to screens and dialogs: each method builds an Intent or a dialog fragment
 * and launches it from the given Context, so the class holds little logic beyond choosing the
 * target and its extras. invokeMain picks the first screen from the stored account, the register
 * type, one-tap phone login support and the auto-login preference. invokePhoneAuth registers a
 * callback on ThirdLoginManager and then starts login; on failure it falls back to the view
 * container. Many methods cast the Context to Activity to reach its FragmentManager or
 * runOnUiThread, so those need an Activity. Shared state is small: a static flag that shows the
 * update dialog once per process, a reused user-center fragment and the isLogging guard.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.galratro.core.UnionApplication;
import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.common.bean.UserInfo;
import com.galratro.core.interfaces.IReflex;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.manager.ThirdLoginManager;
import com.galratro.core.server.account.AccountManager;
import com.galratro.core.server.application.ApplicationManager;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.usercenter.UserManager;
import com.galratro.core.usercenter.widget.FloatViewDetail;
import com.galratro.core.utils.LogUtil;
import com.galratro.core.utils.PreferenceUtil;
import com.galratro.core.utils.UiUtil;
import com.galratro.ui.activity.CommonWebviewActivity;
import com.galratro.ui.activity.ExitActivity;
import com.galratro.ui.floatview.FeedbackActivity;
import com.galratro.ui.floatview.WelfareActivity;
import com.galratro.ui.pay.AntiAddictionDialog;
import com.galratro.ui.pay.PayActivity;
import com.galratro.ui.pay.PayRedirectActivity;
import com.galratro.ui2.activity.FragmentCommonContainerActivity;
import com.galratro.ui3.activity.AutoLoginActivity;
import com.galratro.ui3.activity.HistoryAccountActivity;
import com.galratro.ui3.activity.ResetPwdActivity;
import com.galratro.ui3.activity.ViewCommonContainerActivity;
import com.galratro.ui3.dialog.BindPhoneTip;
import com.galratro.ui3.dialog.CertifyIDTip;
import com.galratro.ui3.dialog.CheckUpdateDialog;
import com.galratro.ui3.dialog.CommonH5Tip;
import com.galratro.ui3.dialog.NotificationTip;
import com.galratro.ui3.dialog.ReportTip;
import com.galratro.ui3.util.BindPhoneRecordUtil;
import com.galratro.ui4.activity.LoginActivtiy;
import com.galratro.ui4.activity.OldLoginAcivity;
import com.galratro.ui4.activity.PhoneLoginAcivity;
import com.galratro.ui4.activity.RegisterActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InvokeUi implements IReflex {

    /**
     * Static, so it is shared by every instance: once invokeFristProtocol posts the update dialog,
     * later update checks in the same process skip the dialog and call their callback directly.
     */
    private static boolean updateShow = false;

    /**
     * One fragment instance serves every invokeUserCenter call, which is what lets its isAdded
     * check stop a second show while it is already attached.
     */
    private FloatViewDetail detail = new FloatViewDetail();
    /**
     * Guards the fallback to the view container. Both the pre-login failure and the login failure
     * can reach it, but the page opens only once per attempt: each invokePhoneAuth call clears it.
     */
    private boolean isLogging = false;


    //自动登录，不是最新的，需要登录,是最新的进入之前一个页面，login是兼容老的
    @Override
    public void invokeMain(Context context, UserInfo userInfo) {
        // A null user or an empty account means no stored login, so a first-login screen is chosen
        // and the method returns. Example: register type "account" opens the view container at
        // item 1; otherwise one-tap phone auth runs if supported, else the login activity opens.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUserAccount())) {

            //注册方式也包含手机号注册，优先判断是否是账号（账号密码）注册
            if (SdkInfo.getInstance().getRegisterType().equals("account")) {
                Intent intent = new Intent();
				LogUtil.d("===InvokeUi","ViewCommonContainer1");
                intent.setClass(context, ViewCommonContainerActivity.class);
                intent.putExtra("item",1);
                context.startActivity(intent);
            } else {
                if (ThirdLoginManager.getInstance().isSupport()){
                    // Phone auth is asynchronous; when it fails, its callback opens the view
                    // container at item 0 instead.
                    invokePhoneAuth(context);
                } else {
					LogUtil.d("===InvokeUi","login1");
					Intent intent = new Intent();
					intent.setClass(context, LoginActivtiy.class);
					context.startActivity(intent);
                }
            }

            return;

        }

        //不属于自动登录进入，直接进入主页面
        if (! PreferenceUtil.getBooleanDefaultTrue(context, "is_auto_login")){
            invokeHistoryUI(context);
            return;
        }

        //是不是自动登录登录过来的
        if (UnionSDK.getInstance().logined) {
            invokeHistoryUI(context);

        }else{
            Intent intent = new Intent();
            intent.setClass(context, AutoLoginActivity.class);
            context.startActivity(intent);
        }


    }


    //登陆概述页面
    public void invokeLoginActivity(Context context){
		LogUtil.d("===InvokeUi","login2");
        Log.d("====test2", Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent();
        intent.setClass(context, LoginActivtiy.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }


    public void invokeWechat(final Context context) {

        // Without the installed client nothing is sent; the user only sees a toast.
        if (!UnionApplication.getAPI().isWXAppInstalled()) {
            UiUtil.showShortToastOnUiThread(context, "您还未安装微信客户端～");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value is returned with the auth response, so the receiving side can match the
        // reply to this request.
        req.state = "zk_sdk_wechat";
        UnionApplication.getAPI().sendReq(req);
    }


    public void invokeWechatShare(final Context context,String title,String url,String desc,String type,String base64) {

        LogUtil.d(title);
        LogUtil.d(url);
        LogUtil.d(desc);
        LogUtil.d(type);
        LogUtil.d(base64);

        if (!UnionApplication.getAPI().isWXAppInstalled()) {
            UiUtil.showShortToastOnUiThread(context, "您还未安装微信客户端～");
            return;
        }

        // type must be non-null; any value other than "txt" or "url" sends nothing and gives no
        // feedback.
        if(type.equals("txt")){
            //init a WXTextObject instance
            WXTextObject textObj = new WXTextObject();
            // The three parts are joined with no separator, e.g. title "T", url "U", desc "D" give
            // "TUD"; the same string also becomes the description.
            textObj.text = title + url + desc;

            //use WXTextObjec instance to init WXMediaMessage
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = title + url + desc;

            // BaseReq
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction id, so each
            // send carries a distinct value.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession targets a chat session, not the moments timeline or favorites.
            req.scene =  SendMessageToWX.Req.WXSceneSession;
            UnionApplication.getAPI().sendReq(req);
        }else if (type.equals("url")){
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;

            //获得bitmap要开子线程
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Decoding and the send both run on the new thread, so the thumbnail is always
                    // set before sendReq and the caller's thread is not held during decoding.
                    Bitmap thumb = UiUtil.base64ToBitmap(base64);
                    msg.setThumbImage(thumb);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;
                    req.scene =  SendMessageToWX.Req.WXSceneSession;
                    UnionApplication.getAPI().sendReq(req);
                }
            }).start();
        }
    }


    public void invokePhoneAuth(final Context context) {
        // Cleared at the start of each attempt so that the fallback below can open once for this
        // attempt.
        isLogging = false;
        // The callback is set before login(context) at the end, so results of this login are
        // delivered to it.
        ThirdLoginManager.getInstance().setThirdLoginCallBacK(new ThirdLoginManager.ThirdLoginCallBack() {
            @Override
            public void initStart() {
            }

            @Override
            public void initResult(int resultCode, String msg) {
            }


            // 闪验登录结果回调
            @Override
            public void loginResult(int resultCode, String token) {
                // Only 1000 is treated as success; the token is sent to the server under the
                // "qphone" type as access_token. Any other code shows a toast and falls back to
                // the container at item 0.
                if (resultCode == 1000) {
                    //调取本站的注册接口
                    Map<String, Object> map = new HashMap<>();
                    map.put("access_token", token);
                    new AccountManager().startOuth(context, "qphone", map, new UnionCallBack<LoginResponse>(){
                        @Override
                        public void onSuccess(LoginResponse response) {
                            LogUtil.d("qphone登录成功");
                            // The server's LoginResponse is handed to the SDK's static inner login
                            // callback, which completes the login; a server failure only shows its
                            // message and opens no fallback screen.
                            UnionSDK.sLoginInnerCallback.onSuccess(response);
                        }

                        @Override
                        public void onFailure(String message) {
                            UiUtil.showShortToastOnUiThread(context, message);
                        }
                    });

                } else{

                    UiUtil.showShortToastOnUiThread(context, "该手机卡无法使用一键登录");
					LogUtil.d("===InvokeUi","login3");
					if(!isLogging) {
                        isLogging = true;
                        invokeViewCommonContainer(context, 0);
					}


                }
            }

            @Override
            public void loginStart() {
            }

            @Override
            public void preLoginResult(int resultCode, String message) {
                // Only 1022 lets the flow continue; any other pre-login code opens the container
                // at once, because the one-tap login cannot proceed.
                if (resultCode == 1022) {
                    //预处理阶段已经成功了的
                    LogUtil.d(message);
                } else {
					LogUtil.d("===InvokeUi","login4");
					if(!isLogging) {
                        isLogging = true;
                        invokeViewCommonContainer(context, 0);
					}
                    LogUtil.d("shanyan pre getcode  fail!");
                }
            }

            @Override
            public void preLoginStart() {

            }
        });

        // Starts pre-login and login on the manager, whose results arrive in the callback
        // registered above.
        ThirdLoginManager.getInstance().login(context);

    }


    //进入内部支付页面
    @Override
    public void invokePay(Context context, UnionUserInfo userInfo, PayInfo payInfo, String url) {
        Intent intent = new Intent();
        intent.setClass(context, PayActivity.class);
        // PayActivity reads these three extras by the keys "pay_user_info", "pay_info" and
        // "pay_url"; the URL string is stored as a Serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("pay_user_info", userInfo);
        bundle.putSerializable("pay_info", payInfo);
        bundle.putSerializable("pay_url", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }




    /**
     *  登陆-旧版
     * @param context
     */
    public void invokeLoginOld(Context context){
        Intent intent = new Intent();
        intent.setClass(context, OldLoginAcivity.class);
        context.startActivity(intent);
    }


    /**
     * 登陆-手机登陆、注册
     * @param context
     */
    public void invokePhoneLogin(Context context,Boolean invokeMain){
        Intent intent = new Intent();
        intent.setClass(context, PhoneLoginAcivity.class);
        // Passing a Boolean object picks the Serializable overload of putExtra, so the receiver
        // reads it as a Serializable, and null stays null.
        intent.putExtra("zk_invoke_phone_login",invokeMain);
        // NEW_TASK allows starting from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 注册
     * @param context
     */
    public void invokeRegister(Context context){
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        context.startActivity(intent);
    }


    /**
     * 退出登录界面
     * @param context
     */
    @Override
    public void invokeExit(Context context){
        Intent intent = new Intent();
        intent.setClass(context, ExitActivity.class);
        context.startActivity(intent);
    }


    //显示有更新弹出框,tips提示文字，url更新地址，无更新或请求失败时直接回调callback
    public void invokeFristProtocol(final Context context, final UnionCallBack unionCallBack) {

        ApplicationManager applicationManager = new ApplicationManager();
        // The caller's callback always gets onSuccess unless the update dialog is shown, in which
        // case the dialog receives the callback and calls it later.
        applicationManager.updateApplication(context, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The success payload must be a JSONObject; missing keys give an empty string and
                // 0 through optString and optInt.
                JSONObject jsonObject = (JSONObject) o;
                final String tips = jsonObject.optString("tips");
                final String url = jsonObject.optString("url");
                final int type = jsonObject.optInt("type");

                // Example: type 0 skips the dialog and calls back at once; type 1 shows it with
                // the third setTip argument true, type 2 with false. The context must be an
                // Activity for runOnUiThread and getFragmentManager.
                if (type > 0 && !updateShow) {
                    //子线程不能更新ui，转成主线程执行
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CheckUpdateDialog checkUpdateDialog = new CheckUpdateDialog();
                            checkUpdateDialog.setContext(context);
                            checkUpdateDialog.setTip(tips, url, type == 1);
                            checkUpdateDialog.setCallBack(unionCallBack);
                            checkUpdateDialog.show(((Activity) context).getFragmentManager(), "CheckUpdateDialog");
                        }
                    });
                    // Set on the callback thread right after posting, so a second check in this
                    // process skips the dialog even before this one appears.
                    updateShow = true;
                } else {
                    unionCallBack.onSuccess(o);
                }
            }

            @Override
            public void onFailure(String message) {
                // Failure is passed on as onSuccess with the message string, so the caller's flow
                // continues; callers therefore receive either a JSONObject or a String.
                unionCallBack.onSuccess(message);
            }
        });


    }


    /**
     * 进入绑定手机-仅绑定
     * @param context
     */
    public void invokeBindPhoneOnly(final Context context,String token,String uid){

        BindPhoneTip bindPhoneTip = new BindPhoneTip();
        bindPhoneTip.setContext(context);
        // The third argument true marks the bind-only variant; the pay and general paths call the
        // two-argument form.
        bindPhoneTip.setBaseInfo(token,uid,true);
        bindPhoneTip.show(((Activity)context).getFragmentManager(), "bind_phone_tip");

    }

    /**
     * 仅绑定手机-游戏内充值
     * @param context
     */
    public void invokeBindPhoneOnlyFromPay(final Context context,final String token,final String uid){

        //达条件+检测返回未绑定，才弹出
        if(BindPhoneRecordUtil.isPayAndInvokeBindPhone(context)){

            AccountManager accountManager = new AccountManager();
            UserInfo userInfo = new UserInfo();
            userInfo.setToken(token);
            userInfo.setUid(uid);
            accountManager.checkBindTel(userInfo, new UnionCallBack<Boolean>(){

                @Override
                public void onSuccess(Boolean isBind) {

                    // Unboxing requires a non-null result; only false leads to the dialog.
                    if(!isBind){

                        //子线程不能更新ui，转成主线程执行
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BindPhoneTip bindPhoneTip = new BindPhoneTip();
                                bindPhoneTip.setContext(context);
                                bindPhoneTip.setBaseInfo(token,uid);
                                bindPhoneTip.show(((Activity)context).getFragmentManager(), "bind_phone_tip");

                            }
                        });
                    }
                }

                @Override
                public void onFailure(String message) {
                    LogUtil.d(message);
                }
            });

        }

    }


    /**
     * 意见反馈
     * @param context
     */
    public void invokeService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 通用网页
     * @param context
     */
    public void invokeCommonWebview(Context context, String type) {
        Intent intent = new Intent(context, CommonWebviewActivity.class);
        intent.putExtra("ActivityType", type);
        // Android requires NEW_TASK when starting an activity from a non-Activity context; from an
        // Activity the new screen joins its task.
        if(!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 用户中心
     * @param context
     */
    public void invokeUserCenter(Context context) {

        // Skipping when already added avoids showing the same fragment twice; the context must be
        // an Activity for its FragmentManager.
        if(!detail.isAdded()) {
            detail.setContext(context);
            Activity act = ((Activity)context);
            detail.show(act.getFragmentManager(),"user_center");
        }
    }

    /**
     * 游戏福利
     * @param context
     */
    public void invokeWelfare(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WelfareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 绑定手机号，不需要绑定时转去实名认证
     * @param context
     */
    public void invokeBindPhoneUI(final Context context,String token,String uid) {
        // When no bind prompt is due, the flow goes to identity certification with the current
        // user from UserManager, not with the token and uid given here.
        if(!BindPhoneRecordUtil.isShouldShowBindPhone(context)) {

            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            UnionSDK.getInstance().onCertifyUser(context,userInfo,null,true);

        } else {

            BindPhoneTip bindPhoneTip = new BindPhoneTip();
            bindPhoneTip.setContext(context);
            bindPhoneTip.setBaseInfo(token,uid);
            bindPhoneTip.show(((Activity)context).getFragmentManager(), "bind_phone_tip");

        }

    }

    /**
     * 实名认证
     * token等验证信息传过来
     * @param context
     */
    public void invokeCertifyUI(Context context,String token, String uid, String name, String idNo, UnionCallBack callBack) {

        CertifyIDTip certifyIDTip = new CertifyIDTip();
        certifyIDTip.setContext(context);
        // The caller's callback is run when the certification dialog is dismissed.
        certifyIDTip.setBaseInfo(token,name,idNo);
        certifyIDTip.setDismissCallback(callBack);
        certifyIDTip.show(((Activity)context).getFragmentManager(), "certify_id_tip");

    }


    /**
     * 跳转到h5支付重定向页面
     * h5PayUrl:h5支付的地址
     */
    public void invokePayRedirect(Context context,String h5PayUrl){
        Intent intent = new Intent();
        intent.setClass(context, PayRedirectActivity.class);
        intent.putExtra("h5_pay_url", h5PayUrl);
        context.startActivity(intent);
    }


    /**
     * 防沉迷dialog
     * @param context
     */
    public void invokeAntiAddictionDialog(Context context){
        AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog();
        antiAddictionDialog.showDialog(context);
    }


    // 一个通用类型的activity容器(含fragment)
    /**
     * @param context
     * @param type 容器类型
     */
    public static void invokeFragmentCommonContainer(Activity context, int type,int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, FragmentCommonContainerActivity.class);
        intent.putExtra("type", type);
        // The result comes back to this Activity's onActivityResult under requestCode.
        context.startActivityForResult(intent, requestCode);
    }
    // 一个通用类型的activity容器(含fragment)
    /**
     * @param context
     * @param type 容器类型
     */
    public static void invokeFragmentCommonContainer(Context context, int type) {
        Intent intent = new Intent();
        intent.setClass(context, FragmentCommonContainerActivity.class);
        intent.putExtra("type", type);
        // Unlike the Activity overload, no result is returned; without NEW_TASK the context should
        // be an Activity.
        context.startActivity(intent);
    }


    // 通用类型的activity容器(仅仅view)
    /**
     * @param context
     * @param type 容器类型
     */
    public static void invokeViewCommonContainer(Context context,int type){
        Log.d("====test",Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent();
        LogUtil.d("===InvokeUi","ViewCommonContainer2");
        intent.setClass(context, ViewCommonContainerActivity.class);
        // The item extra selects the container page: 1 comes from invokeMain for account
        // registration, 0 from the phone-auth fallback.
        intent.putExtra("item",type);
        context.startActivity(intent);
    }

    //重置密码
    public static void invokeResetPwdTip(Context context){

        Intent intent = new Intent();
        intent.setClass(context, ResetPwdActivity.class);
        context.startActivity(intent);
    }


    //历史账号UI
    public static void invokeHistoryUI(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HistoryAccountActivity.class);
        context.startActivity(intent);
    }




    //func 1-ReportTip，2-NotificationTip
    public static void invokeNotificationGameUI(Context context,Integer func,String str,String fodderImgUrlStr,String fodderImgUrlStrBtn,String fodderImgJmpUrlStr) {

        // Integer is unboxed, so func must be non-null; values other than 1 and 2 show nothing.
        switch (func){
            case 1:
                    ReportTip.show(context,str,fodderImgUrlStr,fodderImgUrlStrBtn,fodderImgJmpUrlStr);
                    break;
            case 2:
                    NotificationTip.show(context,str,fodderImgUrlStr,fodderImgUrlStrBtn,fodderImgJmpUrlStr);
                    break;
        }
    }


    public static void invokeCommonH5Tip(Context context,String url,String codeString) {

        LogUtil.d("invokeCommonH5Tip");

        CommonH5Tip.show(context,url,codeString);
    }


    //隐藏所有游戏内提示
    public static void invokeNotificationGameUIHide() {

        // All three tip kinds are hidden together, whichever one is on screen.
        NotificationTip.hide();
        ReportTip.hide();
        CommonH5Tip.hide();

    }


}
