/*
 * Base class for an SDK facade that runs startup, login, logout, exit and Activity lifecycle
 * forwarding against either mChannel or SwitchXinChenUtil. initProject must run first because it
 * creates mChannel and mPermissionUtil. init then chains several steps, each started from the
 * previous step's callback: config fetch, agreement, an optional READ_PHONE_STATE request, device
 * activation, update check and channel init. isInitSuccess is set only by the channel init
 * callbacks, and login, logout, onLoginResponse and uploadRoleInfo throw until it is true. Most
 * lifecycle and account methods check SDKJudgeUtils.whetherSwitchXinchenLogin on every call to
 * pick their target, and mUserInfo holds the logged-in user from onLoginResponse until realLogout
 * clears it.
 */
package com.velvonex.core.parse.project;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ThirdAccountInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexRuntimeException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.base.utils.PermissionUtil;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.base.webview.BaseWebChromeClient;
import com.velvonex.base.widget.poplayer.PopLayerAction;
import com.velvonex.base.widget.poplayer.PopLayerCertificationListener;
import com.velvonex.core.account.AccountAction;
import com.velvonex.core.agreement.AgreementAction;
import com.velvonex.core.agreement.AgreementListener;
import com.velvonex.core.announcement.AnnouncementAction;
import com.velvonex.core.announcement.AnnouncementListener;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.callback.UserInfoListener;
import com.velvonex.core.certification.UserOnAndOffLineAction;
import com.velvonex.core.heartbeat.GameTimeHeartbeatTask;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.channel.Channel;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.core.role.UploadRoleAction;
import com.velvonex.core.social.ShareAction;
import com.velvonex.core.social.ShareListener;
import com.velvonex.core.social.ShareSwitchListener;
import com.velvonex.core.update.UpdateAction;
import com.velvonex.core.update.UpdateListener;
import com.velvonex.core.utils.SwitchXinChenUtil;

import java.util.List;

import org.json.JSONObject;

public abstract class Project {

    /**
     * Null until getUserInfo or onLoginResponse creates it; realLogout sets it back to null, so
     * uploadRoleInfo skips the player-data upload while nobody is logged in.
     */
    private UserInfo mUserInfo;
    protected Channel mChannel;
    protected Context mContext;
    protected LoginListener mLoginListener;
    private OrderAction mOrderAction;
    private AccountAction mAccountAction;
    private PermissionUtil mPermissionUtil;
    private InitListener mInitListener;
    private LogoutListener mLogoutListener;
    /**
     * Becomes true only inside the channelInit callbacks; once it is true, a later init call
     * answers initSuccess at once without repeating the chain.
     */
    private boolean isInitSuccess = false;
    /**
     * Guards initProject so the channel and PermissionUtil are created once per instance.
     */
    private boolean hasInit;
    protected Role mRole;
    /**
     * Set by the agreement callback; onPause flushes tracked events only after this is true.
     */
    private boolean isAgreePrivacy = false;

    /**
     * Handed to AgreementAction from init's config callback; agree() is this class's only route
     * from the agreement step on to checkPermissions and device activation.
     */
    private final AgreementListener mAgreementListener = new AgreementListener() {
        @Override
        public void agree() {
            Log.d("user agree agreement");
            // 同意协议后，上报检测到的模拟器日志，上报手机信息日志
            isAgreePrivacy = true;
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.checkSimulator());
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.getPhoneInfo());
            EventTrackingUtil.getInstance(mContext).reportData();
            // 以下为请求设备信息权限相关
            checkPermissions();
        }
    };


    /**
     * Lazily creates a UserInfo so callers never get null, but the object carries no ids until
     * onLoginResponse fills it.
     */
    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            mUserInfo = new UserInfo();
        }
        return mUserInfo;
    }

    /**
     * A non-zero JH_GAME_CHANNEL_ID meta-data value counts as an agent SDK being present.
     */
    private boolean hasAgentSDK() {
        int gameChannelId = MetaInfo.readIntValue(mContext, "JH_GAME_CHANNEL_ID");
        return gameChannelId != 0;
    }

    /**
     * Always ends in requestActive, by one of these paths: the no-permission meta flag, an agent
     * SDK, the interval not yet elapsed, or either outcome of the READ_PHONE_STATE request.
     */
    private void checkPermissions() {
        if (MetaInfo.readBooleanValue(mContext, "VELVONEX_NO_REQUEST_PERMISSION")) {
            requestActive();
            return;
        }
        if (hasAgentSDK()) {
            Log.d("has agentSDK");
            requestActive();
            return;
        }
        int lastTime = SharedPreferencesHelper.getInt(mContext, "LAST_REQUEST_PERMISSION_TIME");
        int nowTime = TimeUtil.unixTime();
        Log.d("last request phone permission time is " + (nowTime - lastTime));
        ConfigInfo.InitParamInfo initParamInfo = SharedPreferencesHelper.getObject(mContext, ConfigInfo.InitParamInfo.class);
        // The interval is configured in hours and compared in seconds. With 24 hours the limit is
        // 86400, so a denial saved 3600 seconds ago gives 3600 > 86400, which is false, and the
        // request is skipped.
        if ((nowTime - lastTime) > (initParamInfo.getPermissionRequestInterval() * 60 * 60)) {
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.requestPermission(Manifest.permission.READ_PHONE_STATE));
            mPermissionUtil.requestPermissions(mContext, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionListener() {
                @Override
                public void onGranted() {
                    Log.d("project request READ_PHONE_STATE onGranted");
                    EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.permissionRequestResult(Manifest.permission.READ_PHONE_STATE, EventConstants.SUCCEED));
                    requestActive();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    Log.d("project request READ_PHONE_STATE onDenied");
                    EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.permissionRequestResult(Manifest.permission.READ_PHONE_STATE, EventConstants.FAIL));
                    // Only a denial stores the time, so the interval check above throttles asking
                    // again after a refusal.
                    SharedPreferencesHelper.save(mContext, "LAST_REQUEST_PERMISSION_TIME", TimeUtil.unixTime());
                    // 设备信息权限拒绝，也要调用激活接口
                    requestActive();
                }
            });
        } else {
            requestActive();
        }
    }


    // 激活接口
    private void requestActive() {
        //获取所有三方用户信息
        final List<ThirdAccountInfo> thirdAccountInfoList = mAccountAction.getThirdAccountList(mContext);
        //激活接口请求
        HttpHelperUtils.deviceActive(mContext, thirdAccountInfoList, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Activation counts as successful only on status code 1; then plugins init and the
                // update check runs, which leads on to channelInit. Any other code ends startup
                // with initFail(0, message).
                if (responseResult.getStatusCode() == 1) {
                    SDKJudgeUtils.setSwitchSDKFlag(mContext);
                    PluginManager.getInstance().onInit(mContext);
                    checkUpdate();
                } else {
                    Log.e("激活接口错误:" + responseResult.getMessage());
                    isInitSuccess = false;
                    mInitListener.initFail(0, responseResult.getMessage());
                }
            }
        });
    }

    /**
     * Must run before init and the lifecycle forwards, which use mChannel and mPermissionUtil. It
     * is synchronized and checks hasInit, so repeated or concurrent calls create them only once.
     */
    synchronized void initProject() {
        if (hasInit) {
            return;
        }
        mChannel = ChannelManager.getInstance().getChannel();
        mPermissionUtil = new PermissionUtil();
        hasInit = true;
    }

    /**
     * Starts the asynchronous init chain; the listener hears the result only after the config,
     * agreement, activation, update check and channel init steps. Each call replaces mContext and
     * mInitListener, so the latest listener gets the outcome.
     */
    public void init(final Context context, final InitListener initListener) {
        Log.d(getClass().getSimpleName() + " init");
        mContext = context;
        mInitListener = initListener;
        if (isInitSuccess) {
            mInitListener.initSuccess();
            return;
        }
        EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.invokeAgentSDKInit());
        mOrderAction = OrderAction.getInstance();
        mAccountAction = AccountAction.getInstance();
        HttpHelperUtils.getSDKConfigInfo(context, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> responseResult) {
                // Only status 0 is treated as a config failure; any other code goes on to the
                // table migration and the agreement step.
                if (responseResult.getStatusCode() == 0) {
                    mInitListener.initFail(0, responseResult.getMessage());
                    return;
                }
                // 分库sqlite数据迁移
                UserDao.getInstance(context).copyXcUserTableToMiddleUserTable();
                AgreementAction.getInstance(context).dealAgreement(mAgreementListener, false);
            }
        });

    }

    /**
     * Forwards to ShareAction with the context stored by init.
     */
    public void checkShareSwitch(ShareSwitchListener shareSwitchListener) {
        ShareAction.getInstance().getShareConfigInfo(mContext, shareSwitchListener);
    }

    /**
     * Whatever the update check decides, updateFinish is this class's only route to channelInit.
     */
    private void checkUpdate() {
        UpdateAction.getInstance().checkUpdate(mContext, new UpdateListener() {
            @Override
            public void updateFinish() {
                channelInit(mContext, mInitListener);
            }
        });
    }

    /**
     * Picks SwitchXinChenUtil or mChannel. Both branches set isInitSuccess and InitManager's state
     * to match the result before telling the listener, and only the mChannel branch records an
     * initResult event.
     */
    private void channelInit(final Context context, final InitListener initListener) {
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
            SwitchXinChenUtil.getInstance().initXinChen(context, new InitListener() {
                @Override
                public void initSuccess() {
                    /*设置为已经初始化成功*/
                    isInitSuccess = true;
                    InitManager.getInstance().setInitState(true);
                    initListener.initSuccess();
                }

                @Override
                public void initFail(int stateCode, String message) {
                    isInitSuccess = false;
                    InitManager.getInstance().setInitState(false);
                    initListener.initFail(stateCode, message);
                }
            });
        } else {
            mChannel.init(context, new InitListener() {
                @Override
                public void initSuccess() {
                    isInitSuccess = true;
                    InitManager.getInstance().setInitState(true);
                    EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.initResult(EventConstants.SUCCEED, ""));
                    initListener.initSuccess();
                }

                @Override
                public void initFail(int stateCode, String message) {
                    isInitSuccess = false;
                    InitManager.getInstance().setInitState(false);
                    EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.initResult(EventConstants.FAIL, message));
                    initListener.initFail(stateCode, message);
                }
            });
        }

    }

    /**
     * Supplied by each subclass and handed to AnnouncementAction on every login call.
     */
    public abstract AnnouncementListener getAnnouncementListener();

    /**
     * Throws until init has succeeded. It stores the listener in a field subclasses can read, then
     * starts the announcement fetch with the listener the subclass supplies.
     */
    public void login(LoginListener loginListener) {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke login, sdk not init");
        }
        mLoginListener = loginListener;
        // 检测公告
        AnnouncementAction.getInstance().getAnnouncement(mContext, getAnnouncementListener());
    }

    /**
     * Takes the second-verification result; an empty user id ends the call with only an error log,
     * so no listener is told.
     */
    public void onLoginResponse(UserInfo userInfo) {
        Log.s("onLoginResponse, userInfo is " + userInfo);
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke onLoginResponse, sdk not init");
        }
        // 二验为空，登录失败
        if (userInfo.getUserId().isEmpty()) {
            Log.e("onLoginResponse 二验失败");
            return;
        }

        // Registered again on each login, so pop-layer logout and certification events reach this
        // instance's logout() and mChannel.onCertified().
        PopLayerAction.getInstance(mContext).setLogoutListener(new com.velvonex.base.callback.LogoutListener() {
            @Override
            public void onLogout() {
                logout();
            }

            @Override
            public void onCertified() {
                mChannel.onCertified();
            }
        });

        // Reuses the cached UserInfo; the unique id and the user id are both set from the verified
        // user id.
        mUserInfo = getUserInfo();
        mUserInfo.setUniqueId(userInfo.getUserId());
        mUserInfo.setUserId(userInfo.getUserId());
        mUserInfo.setAccessToken(userInfo.getAccessToken());
        //游戏登陆后开启轮询
        mOrderAction.startPolling(mContext, mUserInfo);
        //保存用户id等信息
        mAccountAction.saveAccountInfo(mContext, mUserInfo, new UserInfoListener() {
            @Override
            public void onSaveUserInfo(User user) {
                // The game-time heartbeat starts only when the pop layer reports certification,
                // not at login itself.
                PopLayerAction.getInstance(mContext).setPopLayerCertificationListener(new PopLayerCertificationListener() {
                    @Override
                    public void onCertificationListener() {
                        //实名认证回调后启动游戏时长心跳任务
                        GameTimeHeartbeatTask.getInstance().startGameTimeHeartBeat(mContext, mUserInfo, -1, -1);
                    }
                });
                //管理用户上下线
                UserOnAndOffLineAction.getInstance().uploadUserInfo(mContext, mUserInfo, 1);
                // 调用渠道登录
                if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {/*切换新晨登陆 走新晨登陆*/
                    SwitchXinChenUtil.getInstance().onLoginResponse(mContext, mUserInfo);
                } else {
                    mChannel.onLoginResponse(mUserInfo);
                }
            }
        });
        PluginManager.getInstance().onLoginResponse(mContext, mUserInfo);
    }

    /**
     * Implemented by each subclass.
     */
    public abstract void pay(Order order, PayListener payListener);

    /**
     * On the channel path no callback is passed here; the only channel callback this class hands
     * over is logoutCallBack, in setLogoutListener. On the switch path logoutCallBack is passed
     * directly, and realLogout runs from its onLogoutSuccess.
     */
    public void logout() {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke logout, sdk not init");
        }
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {/*切换新晨登陆 走新晨登出*/
            SwitchXinChenUtil.getInstance().logout(mContext, logoutCallBack);
        } else {
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.logoutResult(3));
            mChannel.logout();
        }
    }

    /**
     * Stores the game's listener for logoutCallBack. The switch path gives the game's listener
     * itself to SwitchXinChenUtil, while the channel path registers logoutCallBack so channel
     * logouts run realLogout before the game is told.
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        mLogoutListener = logoutListener;
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {/*切换新晨登陆 走新晨登出*/
            SwitchXinChenUtil.getInstance().setLogoutListener(logoutListener);
        } else {
            mChannel.setLogoutListener(logoutCallBack);
        }
    }

    /**
     * Bridges logout results to the game: success runs the cleanup in realLogout, which then
     * notifies mLogoutListener, and failure is forwarded as it is.
     */
    LogoutListener logoutCallBack = new LogoutListener() {
        @Override
        public void onLogoutSuccess() {
            realLogout(mLogoutListener);
        }

        @Override
        public void onLogoutFail() {
            mLogoutListener.onLogoutFail();
        }
    };

    /**
     * The order is: stop the heartbeat, send the offline state, stop polling, tell the game, then
     * drop the share subscription. The offline upload is skipped when there is no user info, and
     * the user info is dropped after it.
     */
    private void realLogout(LogoutListener logoutListener) {
        //停止游戏时长心跳
        GameTimeHeartbeatTask.getInstance().stopGameTimeHeartbeat();
        // Clearing mUserInfo means a repeated logout skips the offline upload, and getUserInfo
        // hands out a new UserInfo afterwards.
        if (mUserInfo != null) {
            UserOnAndOffLineAction.getInstance().uploadUserInfo(mContext, mUserInfo, 0);
            mUserInfo = null;
        }
        //关闭轮询
        mOrderAction.stopPolling();
        // The game is notified only when a listener was set through setLogoutListener.
        if (logoutListener != null) {
            logoutListener.onLogoutSuccess();
        }
        /*退出登录，取消订阅app activity前后台切换状态 */
        ShareAction.getInstance().onStop();
    }

    /**
     * Does not check init state. On success, plugins get onExit before the game's exitSuccess, and
     * a cancel is simply forwarded; only the channel path records an exitResult event.
     */
    public void exit(final Context context, final ExitListener exitListener) {
        Log.d(getClass().getSimpleName() + " exit");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(context)) {/*切换新晨登陆 走新晨退出*/
            SwitchXinChenUtil.getInstance().exit(context, new ExitListener() {
                @Override
                public void exitSuccess() {
                    PluginManager.getInstance().onExit(mContext);

                    exitListener.exitSuccess();
                }

                @Override
                public void exitCancel() {
                    exitListener.exitCancel();
                }
            });
        } else {
            mChannel.exit(context, new ExitListener() {
                @Override
                public void exitSuccess() {
                    EventTrackingUtil.getInstance(context).saveEvent(EventTrackingUtil.exitResult(4));
                    PluginManager.getInstance().onExit(context);
                    exitListener.exitSuccess();
                }

                @Override
                public void exitCancel() {
                    exitListener.exitCancel();
                }
            });
        }
    }

    /**
     * Throws before init. The role is kept and given to the pop layer even without a login, but
     * the player-data upload needs mUserInfo and uses its access token.
     */
    public void uploadRoleInfo(Role role, int actionType) {
        if (!isInitSuccess) {
            throw new VelvonexRuntimeException("invoke uploadRoleInfo, sdk not init");
        }
        Log.d(getClass().getSimpleName() + " uploadRoleInfo, actionType is " + actionType + ", role is " + role);
        mRole = role;
        PopLayerAction.getInstance(mContext).addRoleInfo(role);
        // 登录后上传角色数据
        if (mUserInfo != null) {
            UploadRoleAction.getInstance().uploadPlayerData(mContext, actionType, mUserInfo.getAccessToken(), role);
        }
        // actionType为1时初始化分享
        if (actionType == 1) {
            ShareAction.getInstance().init(mContext);
        }
        //绑定角色信息
        ShareAction.getInstance().uploadRoleInfo(role);


        // Three routes: a full switch calls only SwitchXinChenUtil, a pay-only switch calls
        // SwitchXinChenUtil and then mChannel, and otherwise only mChannel is called.
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().uploadRoleInfo(mContext, actionType, role);
        } else if (SDKJudgeUtils.whetherSwitchXinchenPay(mContext)) {/*只有支付切换新晨*/
            SwitchXinChenUtil.getInstance().uploadRoleInfo(mContext, actionType, role);
            mChannel.uploadRoleInfo(actionType, role);
        } else {
            mChannel.uploadRoleInfo(actionType, role);
        }
    }

    /**
     * Before init succeeds this does nothing, rather than throwing as login does.
     */
    public void showPrivacy() {
        if (isInitSuccess) {
            mChannel.showPrivacy();
        }
    }

    /**
     * Casts mContext, so init must have been given an Activity or this throws ClassCastException.
     */
    public void share(int shareChannel, byte[] cpShareBitmapByte, ShareListener shareListener) {
        ShareAction.getInstance().share((Activity) mContext, shareChannel, cpShareBitmapByte, shareListener);
    }

    /**
     * This and the two getters below read meta-data through the given context and use no instance
     * state, so they do not depend on init.
     */
    public String getAppId(Context context) {
        return MetaInfo.getAppId(context);
    }

    public String getChannelId(Context context) {
        return MetaInfo.getChannelId(context);
    }

    public String getPackageId(Context context) {
        return MetaInfo.getPackageId(context);
    }

    /**
     * Plugins get onCreate after the routed channel, whichever route is taken.
     */
    public void onCreate(Activity activity) {
        Log.d(getClass().getSimpleName() + " onCreate");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onCreate(activity);
        } else {
            mChannel.onCreate(activity);
        }
        /*APP onCreate*/
        PluginManager.getInstance().onCreate(activity);
    }

    public void onStart(Activity activity) {
        Log.d(getClass().getSimpleName() + " onStart");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onStart(activity);
        } else {
            mChannel.onStart(activity);
        }
    }

    /**
     * ShareAction hears onRestart after the channel on either route.
     */
    public void onRestart(Activity activity) {
        Log.d(getClass().getSimpleName() + " onRestart");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onRestart(activity);
        } else {
            mChannel.onRestart(activity);
        }
        ShareAction.getInstance().onRestart();
    }

    /**
     * The web chrome client is resumed before any channel. A pay-only switch resumes both
     * SwitchXinChenUtil and mChannel, the same three-way split as uploadRoleInfo.
     */
    public void onResume(Activity activity) {
        Log.d(getClass().getSimpleName() + " onResume");
        BaseWebChromeClient.onResume();
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onResume(activity);
        } else if (SDKJudgeUtils.whetherSwitchXinchenPay(mContext)) {/*只有支付切换新晨*/
            SwitchXinChenUtil.getInstance().onResume(activity);
            mChannel.onResume(activity);
        } else {
            mChannel.onResume(activity);
        }
        /*APP onResume*/
        PluginManager.getInstance().onResume(activity);
    }

    /**
     * Once the agreement has been accepted, tracked events are flushed on every pause, before the
     * channel pauses.
     */
    public void onPause(final Activity activity) {
        Log.d(getClass().getSimpleName() + " onPause");

        if (isAgreePrivacy) {
            EventTrackingUtil.getInstance(activity).reportData();
        }

        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onPause(activity);
        } else {
            mChannel.onPause(activity);
        }
        /*APP onPause*/
        PluginManager.getInstance().onPause(activity);
    }

    /**
     * ShareAction.onStop also runs in realLogout, so both stopping and logging out unsubscribe it.
     */
    public void onStop(Activity activity) {
        Log.d(getClass().getSimpleName() + " onStop");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onStop(activity);
        } else {
            mChannel.onStop(activity);
        }
        // 监听app activity前后台切换状态 取消订阅
        ShareAction.getInstance().onStop();
    }

    /**
     * After the routed channel, ShareAction is destroyed and then plugins.
     */
    public void onDestroy(Activity activity) {
        Log.d(getClass().getSimpleName() + "onDestroy");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onDestroy(activity);
        } else {
            mChannel.onDestroy(activity);
        }
        ShareAction.getInstance().onDestroy();
        /*APP onDestroy*/
        PluginManager.getInstance().onDestroy(activity);
    }

    /**
     * The result goes to the web chrome client, the routed channel and ShareAction in turn, and
     * each receives every result whatever its request code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(getClass().getSimpleName() + " onActivityResult");
        BaseWebChromeClient.onActivityResult(requestCode, resultCode, data);
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } else {
            mChannel.onActivityResult(activity, requestCode, resultCode, data);
        }
        ShareAction.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * mPermissionUtil is the same object that asked for READ_PHONE_STATE in checkPermissions, and
     * it gets the result last, after the channel and ShareAction.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(getClass().getSimpleName() + " onRequestPermissionsResult");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else {
            mChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
        /*分享sdk权限请求回调*/
        ShareAction.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // sdk使用权限请求回调
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Routed like the other lifecycle calls, with no further SDK work.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.d(getClass().getSimpleName() + " onConfigurationChanged");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onConfigurationChanged(activity, newConfig);
        } else {
            mChannel.onConfigurationChanged(activity, newConfig);
        }
    }


    /**
     * Routed like the other lifecycle calls, with no further SDK work.
     */
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(getClass().getSimpleName() + " onNewIntent");
        if (SDKJudgeUtils.whetherSwitchXinchenLogin(activity)) {/*都切换成新晨渠道 调用新晨*/
            SwitchXinChenUtil.getInstance().onNewIntent(activity, intent);
        } else {
            mChannel.onNewIntent(activity, intent);
        }
    }

    /**
     * Always goes to mChannel, even when the switch login flag is set.
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Log.d(getClass().getSimpleName() + " onWindowFocusChanged");
        mChannel.onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * Always goes to mChannel, even when the switch login flag is set.
     */
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Log.d(getClass().getSimpleName() + " onSaveInstanceState");
        mChannel.onSaveInstanceState(activity, outState);
    }
}
