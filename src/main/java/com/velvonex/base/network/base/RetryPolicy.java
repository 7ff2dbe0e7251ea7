package com.velvonex.base.network.base;

import android.content.Context;

public interface RetryPolicy {
    /** The read timeout of the next attempt, in milliseconds. */
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Waits before the next attempt, or throws when no attempt is left. */
    void retry(Context context) throws RetryException;
}
