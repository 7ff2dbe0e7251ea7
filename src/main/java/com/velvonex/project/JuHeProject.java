/*
 * Routes login and payment either to SwitchXinChenUtil or to the regular channel, with the choice
 * made on each call by SDKJudgeUtils checks on mContext. On the regular login path, the channel's
 * login params are Base64-encoded and exchanged with the platform through HttpHelperUtils.oauth.
 * The reply supplies the authorize code, a first-login flag and extra user data before
 * mLoginListener is told. On the regular pay path, getOrder asks the platform to create the order,
 * and realPay copies the returned number and notify URL onto the order before calling the
 * channel's pay. The wrapper listener in pay then records the result through OrderAction.
 */
package com.velvonex.project;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Base64;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SDKJudgeUtils;
import com.velvonex.core.announcement.AnnouncementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.utils.SwitchXinChenUtil;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class JuHeProject extends Project {

    /**
     * The switch check runs each time the announcement closes, so the path can differ between
     * attempts. The SwitchXinChenUtil path saves no tracking events and hands its authorize code
     * straight to mLoginListener.
     */
    private final AnnouncementListener mAnnouncementListener = new AnnouncementListener() {
        @Override
        public void onAnnouncementClosed() {
            // 检测是否切换新辰登录
            if (SDKJudgeUtils.whetherSwitchXinchenLogin(mContext)) {
                // 新辰登录-----
                SwitchXinChenUtil.getInstance().login(mContext, new CallBackListener<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        mLoginListener.onLoginFail(errorCode, errorMessage);
                    }
                });

            } else {
                // On the regular path, the attempt is tracked before the channel is asked to log
                // in.
                EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.invokeChannelLogin());
                // 正常登录-----
                mChannel.login(new CallBackListener<LoginInfo>() {
                    @Override
                    public void onSuccess(final LoginInfo loginInfo) {
                        EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.channelLoginResult(EventConstants.SUCCEED, ""));
                        // The channel's login params are sent to the platform in place of a
                        // channel authorize code. The authorize code passed on later is the one
                        // the platform returns.
                        JSONObject loginJson = loginInfo.getLoginParams();
                        Log.s("loginInfo: " + loginJson.toString());
                        // The login code is the trimmed JSON of the channel's login params, as
                        // UTF-8 bytes, then Base64.
                        String loginCode = Base64.encode(loginJson.toString().trim().getBytes(StandardCharsets.UTF_8));
                        Log.s("loginJson Base64: " + loginCode);

                        // 请求平台
                        HttpHelperUtils.oauth(mContext, loginCode, new HttpCallBack<JSONObject>() {
                            @Override
                            public void onFinished(ResponseResult<JSONObject> response) {
                                // For oauth a status of 0 means failure, so the listener receives
                                // code 0 and the server message. Any other status, such as 1, goes
                                // on to read the data.
                                if (response.getStatusCode() == 0) {
                                    // 失败
                                    mLoginListener.onLoginFail(response.getStatusCode(), response.getMessage());
                                    return;
                                }
                                // 是否第一次登录
                                if (response.getData().optInt("is_first") == 1) {
                                    // An is_first value of 1 fires the plugin register hook with
                                    // true. A missing key reads as 0 through optInt and skips the
                                    // hook.
                                    PluginManager.getInstance().onRegister(mContext, true);
                                }
                                // The platform's authorize_code overwrites whatever the channel
                                // set on loginInfo. optString turns a missing key into an empty
                                // string rather than null.
                                loginInfo.setAuthorizeCode(response.getData().optString("authorize_code"));
                                getUserInfo().setExtraData(response.getData().optString("extra"));

                                mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // A channel failure is tracked with the channel's message and passed on
                        // unchanged, and the platform is never called.
                        EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.channelLoginResult(EventConstants.FAIL, errorMessage));
                        mLoginListener.onLoginFail(errorCode, errorMessage);
                    }
                });
            }
        }
    };

    @Override
    public AnnouncementListener getAnnouncementListener() {
        return this.mAnnouncementListener;
    }

    @Override
    public void pay(final Order order, final PayListener payListener) {
        Log.d("JuHeProject pay");
        Log.s("order:" + order.toString());

        // 检测是否进入新辰支付
        if (SDKJudgeUtils.whetherSwitchXinchenPay(mContext)) {
            // SwitchXinChenUtil receives the user info and the order. Its result is forwarded as
            // is, without OrderAction bookkeeping.
            SwitchXinChenUtil.getInstance().pay(mContext, getUserInfo(), order, new PayListener() {
                @Override
                public void paySuccess(String orderId) {
                    payListener.paySuccess(orderId);
                }

                @Override
                public void payFail() {
                    payListener.payFail();
                }
            });
        } else {
            // 正常支付-----
            getOrder(order, new PayListener() {
                @Override
                public void paySuccess(String orderId) {
                    // By this point realPay has set the Velvonex order id from the platform's
                    // number. addOrder therefore stores that number, while the caller receives the
                    // channel's orderId.
                    OrderAction.getInstance().addOrder(mContext, order);
                    payListener.paySuccess(orderId);
                }

                @Override
                public void payFail() {
                    // Reached both when the platform fails to create the order and when the
                    // channel payment fails, because getOrder reuses this listener for both.
                    OrderAction.getInstance().onPayFail(mContext, order, "");
                    payListener.payFail();
                }
            });
        }
    }

    private void getOrder(final Order order, final PayListener payListener) {

        // The create-order request carries the current role, the channel's age value and the
        // user's access token.
        HttpHelperUtils.initOrder(mContext, order, mRole, mChannel.getAge(), getUserInfo().getAccessToken(), new HttpCallBack<JSONObject>() {

            @Override
            public void onFinished(ResponseResult<JSONObject> response) {
                // Unlike oauth, a status of 1 means success here. Any other code, such as 0 or 2,
                // ends in payFail without reaching the channel.
                if (response.getStatusCode() == 1) {
                    realPay(response, order, payListener);
                } else {
                    payListener.payFail();
                }
            }
        });
    }

    // 真实的支付逻辑
    private void realPay(ResponseResult<JSONObject> response, Order order, PayListener payListener) {
        // A URL in the response marks the minor recharge limit case logged below. The method stops
        // before reading any payment data.
        if (response.hasUrl()) {
            Log.d("未成年充值限制");
            return;
        }

        // The payment details sit in the go object; if it is absent, the channel is not called.
        JSONObject payInfo = response.getData().optJSONObject("go");
        if (payInfo == null) {
            return;
        }
        order.setVelvonexOrderId(payInfo.optString("number"));
        order.setNotifyUrl(payInfo.optString("notify"));
        // The pay tracking event needs role and server ids, so it is skipped when no role is set.
        // The channel payment still proceeds.
        if (mRole != null) {
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.callChannelPay(mRole.getRoleId(), mRole.getServerId(), order.getProductId(), order.getCpOrderId(), order.getVelvonexOrderId()));
        }

        // The channel receives the order carrying the platform's number and notify URL, and
        // reports back to the wrapper listener built in pay.
        mChannel.pay(order, payListener);
    }
}
