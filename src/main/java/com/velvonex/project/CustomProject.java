/*
 * Connects login and payment straight to the channel, with no platform server step. Closing the
 * announcement starts a channel login whose result goes directly to mLoginListener along with the
 * channel's own authorize code. pay hands the order to the channel; on success it writes the
 * channel's order id onto the order and records the order through OrderAction before telling the
 * caller. Each login attempt and its outcome are saved as tracking events.
 */
package com.velvonex.project;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.statistics.EventConstants;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.core.announcement.AnnouncementListener;
import com.velvonex.core.callback.CallBackListener;
import com.velvonex.core.callback.PayListener;
import com.velvonex.core.order.OrderAction;
import com.velvonex.core.parse.project.Project;

public class CustomProject extends Project {

    /**
     * Held in a final field, so getAnnouncementListener returns the same listener on every call.
     */
    private final AnnouncementListener mAnnouncementListener = new AnnouncementListener() {
        @Override
        public void onAnnouncementClosed() {
            // The invoke event is saved before the login call, so an attempt is recorded even if
            // no callback ever arrives.
            EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.invokeChannelLogin());
            mChannel.login(new CallBackListener<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    // Success is tracked with an empty message, and the authorize code from the
                    // channel is passed on unchanged.
                    EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.channelLoginResult(EventConstants.SUCCEED, ""));
                    // 正常登录逻辑
                    mLoginListener.onLoginSuccess(loginInfo.getAuthorizeCode());
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    EventTrackingUtil.getInstance(mContext).saveEvent(EventTrackingUtil.channelLoginResult(EventConstants.FAIL, errorMessage));
                    // 登录失败
                    mLoginListener.onLoginFail(errorCode, errorMessage);
                }
            });
        }
    };

    @Override
    public AnnouncementListener getAnnouncementListener() {
        return this.mAnnouncementListener;
    }

    @Override
    public void pay(final Order order, final PayListener payListener) {

        Log.d("CustomProject pay");
        Log.s("Order : " + order.toString());

        // 正常支付逻辑
        mChannel.pay(order, new PayListener() {
            @Override
            public void paySuccess(String orderId) {
                // The channel's order id replaces the order's Velvonex id before addOrder, so the
                // stored record carries the channel's id.
                order.setVelvonexOrderId(orderId);
                OrderAction.getInstance().addOrder(mContext, order);
                payListener.paySuccess(orderId);
            }

            @Override
            public void payFail() {
                // A failure is recorded with an empty reason before the caller is told.
                OrderAction.getInstance().onPayFail(mContext, order, "");
                payListener.payFail();
            }
        });
    }
}
