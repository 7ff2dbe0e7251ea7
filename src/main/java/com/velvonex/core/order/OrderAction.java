package com.velvonex.core.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Keeps the orders the channel reported paid until the platform confirms them. While a user is
 * logged in, each kept order is asked for at Url.BY_ORDER_QUERY every poll; a paid answer tells
 * the plugins onPaySuccess, a failed one onPayFail, and both drop the order. Other answers keep it.
 */
public class OrderAction {

    /** The "status" of an order query answer. */
    public static final int STATUS_PAID = 1;
    public static final int STATUS_FAILED = 2;

    private static final long POLL_INTERVAL_MS = 10 * 1000;

    private static OrderAction sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Order> mOrders = new ArrayList<>();
    private Context mContext;
    private UserInfo mUserInfo;

    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            poll();
            mHandler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    private OrderAction() {
    }

    public static synchronized OrderAction getInstance() {
        if (sInstance == null) {
            sInstance = new OrderAction();
        }
        return sInstance;
    }

    /** Keeps a paid order; while polling, it is asked for at once. */
    public void addOrder(Context context, Order order) {
        mContext = context;
        mOrders.add(order);
        if (mUserInfo != null) {
            restartPolling();
        }
    }

    public void onPayFail(Context context, Order order, String message) {
        Log.d("pay fail " + message + ", order " + order);
        PluginManager.getInstance().onPayFail(context, order);
    }

    public void startPolling(Context context, UserInfo userInfo) {
        mContext = context;
        mUserInfo = userInfo;
        restartPolling();
    }

    public void stopPolling() {
        mHandler.removeCallbacks(mPoll);
        mUserInfo = null;
    }

    private void restartPolling() {
        mHandler.removeCallbacks(mPoll);
        mHandler.post(mPoll);
    }

    private void poll() {
        for (final Order order : new ArrayList<>(mOrders)) {
            HttpHelperUtils.queryOrder(mContext, mUserInfo.getAccessToken(), order.getVelvonexOrderId(), new HttpCallBack<JSONObject>() {
                @Override
                public void onFinished(ResponseResult<JSONObject> result) {
                    if (result.getStatusCode() != 1 || result.getData() == null) {
                        return;
                    }
                    int status = result.getData().optInt("status");
                    // remove() answers false when an earlier poll already settled this order.
                    if (status == STATUS_PAID && mOrders.remove(order)) {
                        PluginManager.getInstance().onPaySuccess(mContext, order);
                    } else if (status == STATUS_FAILED && mOrders.remove(order)) {
                        PluginManager.getInstance().onPayFail(mContext, order);
                    }
                }
            });
        }
    }
}
