/*
 * Keeps a FIFO queue of pop-up dialogs and shows them one at a time. addPopLayer enqueues,
 * showPopLayer displays the head, and onPopLayerDismiss polls the head and shows the next when
 * that dialog closes. Frequency limits are kept in SharedPreferences under keys built from the
 * frequency, the pop-up ID and, for logged-in scenes, the user ID. Heads that must be skipped are
 * polled and the next one is tried recursively. When the queue runs out or a stop was requested,
 * the optional PopLayerQueueListener is told the queue ended. The instance is a process-wide
 * singleton bound to the first Context passed in.
 */
package com.velvonex.base.widget.poplayer;

import android.content.Context;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.statistics.EventTrackingUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.LinkedList;
import java.util.Queue;

public class PopLayerManager implements PopLayerListener {


    public static final int BEFORE_LOGIN = 1;
    public static final int POP_LAYER_ONCE = 2;
    /**
     * BEFORE_LOGIN is a scene value whose records omit the user ID; 2 and 3 are the frequency
     * values checked by showPopLayer.
     */
    public static final int POP_LAYER_INTERVAL = 3;

    private static PopLayerManager mInstance;

    private final Context mContext;
    private PopLayerQueueListener mPopLayerQueueListener;

    private Queue<PopLayer> mQueue;

    /**
     * Set by stopPopLayerQueue and consumed by the next onPopLayerDismiss.
     */
    boolean isStopPopLayer = false;

    private PopLayerManager(Context context) {
        mContext = context;
        if (mQueue == null) {
            mQueue = new LinkedList<>();
        }
    }

    public static PopLayerManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PopLayerManager(context);
        }
        return mInstance;
    }

    /**
     * 为了监听弹窗队列之后的动作要进行的监听
     *
     * @param popLayerListener 监听器
     */
    public void setPopLayerQueueListener(PopLayerQueueListener popLayerListener) {
        this.mPopLayerQueueListener = popLayerListener;
    }

    /**
     * 获取弹窗队列的监听器
     *
     * @return 监听器
     */
    public PopLayerQueueListener getPopLayerQueueListener() {
        return mPopLayerQueueListener;
    }

    /**
     * 向队列中添加弹窗
     *
     * @param popLayer 弹窗对象
     */
    public void addPopLayer(PopLayer popLayer) {
        if (mQueue == null) {
            Log.e("mQueue == null");
            return;
        }
        // 在队列中已经存在的情况下，不再添加
        if (isAlreadyInQueue(popLayer)) {
            return;
        }
        // A URL containing this query fragment empties the queue before it is added, so it becomes
        // the only entry.
        if (isInAnti(popLayer.getPopLayerUrl())) {
            // 只有正在展示的弹层被清掉时，它关闭时才不能再删队首
            isAnti = !mQueue.isEmpty() && mQueue.element().getPopLayerDialog().isShowing();
            clearPopLayerQueue();
        }
        mQueue.offer(popLayer);

        Log.s("addPopLayer mQueue:" + mQueue);
    }

    private boolean isAlreadyInQueue(PopLayer popLayer) {
        for (PopLayer layer : mQueue) {
            if (layer.getPopLayerUrl().equals(popLayer.getPopLayerUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示弹窗
     */
    public void showPopLayer() {
        if (mQueue == null || mQueue.isEmpty()) {
            Log.d("弹窗队列为空");
            finishPopLayerQueue();
            return;
        }

        Log.s("To be show PopLayer count:" + mQueue.size());

        PopLayer popLayer = mQueue.element();

        if (popLayer == null) {
            Log.e("PopLayer == null");
            finishPopLayerQueue();
            return;
        }

        String popLayerId = String.valueOf(popLayer.getPopLayerId());
        int popLayerFrequency = popLayer.getPopLayerFrequency();
        int popLayerScene = popLayer.getPopLayerScene();

        // A once pop-up whose key already holds a value is dropped, and the next head is tried.
        if (popLayerFrequency == POP_LAYER_ONCE) {
            String popLayerShowId = SharedPreferencesHelper.getString(mContext,
                    getOncePopLayerId(popLayerFrequency, popLayerId, popLayerScene));

            if (!popLayerShowId.isEmpty()) {
                removeTopPopLayer();
                showPopLayer();
                return;
            }
        } else if (popLayerFrequency == POP_LAYER_INTERVAL) {
            int showTimes = SharedPreferencesHelper.getInt(mContext,
                    getIntervalPopLayerId(popLayerFrequency, popLayerId, popLayerScene));
            // With an interval of 2, a show stores 1, the next two turns skip it and raise the
            // count to 2 and then 3, and on the following turn 3 < 3 fails, so it shows again.
            if (showTimes != 0 && showTimes < popLayer.getPopLayerInterval() + 1) {
                removeTopPopLayer();
                SharedPreferencesHelper.save(mContext, getIntervalPopLayerId(popLayerFrequency,
                        popLayerId, popLayerScene), showTimes + 1);
                showPopLayer();
                return;
            }
        }

        Log.s("showPopLayer popLayer:" + popLayer);
        // Pop-ups carrying the NO_ID marker are shown without a show event.
        if (popLayer.getPopLayerId() != PopLayerAction.NO_ID) {
            EventTrackingUtil.getInstance(mContext)
                    .saveEvent(EventTrackingUtil.popLayerShow(
                            popLayer.getPopLayerId(),
                            popLayer.getPopLayerScene(),
                            0,
                            popLayer.getPopLayerForm(),
                            popLayer.getPopLayerTitle(),
                            popLayer.getPopLayerIsClose(),
                            popLayer.getPopLayerJumpPath()
                    ));
        }

        popLayer.getPopLayerDialog().show();

        // The record is written after show(): a once pop-up stores its ID, and an interval pop-up
        // resets its count to 1 so the skip cycle restarts.
        if (popLayerFrequency == POP_LAYER_ONCE) {
            SharedPreferencesHelper.save(mContext, getOncePopLayerId(popLayerFrequency,
                    popLayerId, popLayerScene), popLayerId);
        } else if (popLayerFrequency == POP_LAYER_INTERVAL) {
            SharedPreferencesHelper.save(mContext, getIntervalPopLayerId(
                    popLayerFrequency, popLayerId, popLayerScene), 1);
        }
    }

    private boolean isInAnti(String popLayerUrl) {
        return popLayerUrl.contains("status=underAge&customerStatus=true");
    }

    private String getOncePopLayerId(int popLayerFrequency, String popLayerId, int popLayerScene) {
        if (popLayerScene == BEFORE_LOGIN) {
            return popLayerFrequency + popLayerId;
        } else {
            // Logged-in scenes append the user ID, so the records are kept per account; frequency
            // 2, ID 15 and user u9 give the key 215u9.
            User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
            String userId = user.getUserId();
            return popLayerFrequency + popLayerId + userId;
        }
    }

    private String getIntervalPopLayerId(int popLayerFrequency, String popLayerId, int popLayerScene) {
        if (popLayerScene == BEFORE_LOGIN) {
            return popLayerFrequency + popLayerId;
        } else {
            User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
            String userId = user.getUserId();
            return popLayerFrequency + popLayerId + userId;
        }
    }

    /**
     * 删除当前的弹窗
     */
    private void removeTopPopLayer() {
        mQueue.poll();
    }

    /**
     * 弹窗队列结束之后如果需要执行某些方法的监听接口
     */
    private void finishPopLayerQueue() {
        if (null != mPopLayerQueueListener) {
            mPopLayerQueueListener.onPopLayerQueueEnd();
        }
    }

    /**
     * 停止弹窗的方法。当前弹窗消失后，队列将被清理，不再继续显示
     */
    public void stopPopLayerQueue() {
        isStopPopLayer = true;
    }

    /**
     * 清理掉队列中的弹窗
     */
    private void clearPopLayerQueue() {
        mQueue.clear();
    }

    /**
     * True when clearing the queue removed the dialog currently on screen; the next dismissal then
     * skips its poll, since the head is already a different pop-up.
     */
    private boolean isAnti = false;
    /**
     * 收到弹窗消失的通知
     */
    @Override
    public void onPopLayerDismiss() {
        Log.d("onPopLayerDismiss");
        if (mQueue != null && !isAnti) {
            removeTopPopLayer();
        }
        isAnti = false;
        if (isStopPopLayer) {
            isStopPopLayer = false;
            // After a stop request, the head is polled once more, the end listener runs and the
            // rest of the queue is dropped without showing anything.
            removeTopPopLayer();
            finishPopLayerQueue();
            clearPopLayerQueue();   // 清理队列，不再继续显示
            return; // 停止弹窗
        }
        showPopLayer();
    }
}
