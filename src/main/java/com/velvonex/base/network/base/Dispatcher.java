package com.velvonex.base.network.base;

import android.os.AsyncTask;

/**
 * Starts every request task at once on AsyncTask's thread pool. A task that is retrying sleeps on
 * its own thread, so it holds up no other request.
 */
class Dispatcher {
    void enqueue(RequestTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Told by each task when it ends; nothing waits on the running tasks. */
    void finished(RequestTask task) {
    }
}
