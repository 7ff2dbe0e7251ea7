package com.velvonex.base.network.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.velvonex.base.utils.ToastUtil;

/**
 * Linear backoff that sleeps on the calling thread. The wait is retryCount × mBackoffMultiplier
 * milliseconds. With the defaults, the waits are 5000, 10000 and 15000 ms (30 s in all), and the
 * fourth call to retry() throws. The timeout never changes between attempts.
 */
class DelayRetryPolicy implements RetryPolicy {
    private static final String TAG = "JHLOG-DelayRetryPolicy";

    /**
     * The current timeout in milliseconds.
     */
    private final int mCurrentTimeoutMs;

    /**
     * The current retry count.
     */
    private int mCurrentRetryCount;

    /**
     * The maximum number of retries.
     */
    private final int mMaxNumRetries;

    /**
     * The backoff multiplier for the policy.
     */
    private final int mBackoffMultiplier;
    /**
     * In milliseconds: it is multiplied by the retry count to give the wait.
     */
    private static final int DEFAULT_BACKOFF_MULT = 5000;
    /**
     * The default timeout in milliseconds
     */
    private static final int DEFAULT_TIMEOUT_MS = 30 * 1000;

    /**
     * The default number of retries
     */
    private static final int DEFAULT_MAX_RETRIES = 3;
    private boolean isShowToast = false;
    private static Context mContext;
    /**
     * A no-argument Handler binds to the looper of the thread that initializes this class, so the
     * toast is posted there.
     */
    private static final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ToastUtil.getInstance(mContext).showLongToast("网络异常，请关闭后重新打开移动网络或WiFi重试");
            }
        }
    };

    /**
     * Constructs a new retry policy using the given timeout, retry count, and backoff multiplier.
     *
     * @param initialTimeoutMs   The initial timeout for the policy.
     * @param maxNumRetries      The maximum number of retries.
     * @param backoffMultiplier  Backoff multiplier for the policy.
     */
    DelayRetryPolicy(int initialTimeoutMs, int maxNumRetries, int backoffMultiplier) {
        mCurrentTimeoutMs = initialTimeoutMs;
        mMaxNumRetries = maxNumRetries;
        mBackoffMultiplier = backoffMultiplier;
    }

    DelayRetryPolicy(){
        this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    /**
     * Retries the request, decide  if need retry.
     */
    @Override
    public void retry(Context context) throws RetryException {
        mContext = context;
        mCurrentRetryCount++;
        // The count is raised before the check. With maxNumRetries = 3, calls 1–3 wait and call 4
        // throws. Each instance shows the toast at most once.
        if (!hasAttemptRemaining()) {
            if (!isShowToast) {
                handler.sendEmptyMessage(0);
                isShowToast = true;
            }
            throw new RetryException();
        }
        Log.e(TAG, ( Thread.currentThread().getName() + " retry " + mCurrentRetryCount + " time"));
        int delay = getCurrentRetryCount() * mBackoffMultiplier;
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Log.e(TAG, e.toString());
            // Restores the interrupt flag for the caller. This attempt then continues without the
            // remaining wait.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * if  need retry again
     *
     * @return true if this policy has attempts remaining, false otherwise.
     */
    private boolean hasAttemptRemaining() {
        return getCurrentRetryCount() <= mMaxNumRetries;
    }
}
