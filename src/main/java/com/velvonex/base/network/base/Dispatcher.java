package com.velvonex.base.network.base;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts every request task at once on AsyncTask's thread pool. A task that is retrying sleeps on
 * its own thread, so it holds up no other request.
 */
class Dispatcher {
    private final Set<RequestTask> mRunning = Collections.synchronizedSet(new HashSet<>());

    void enqueue(RequestTask task) {
        mRunning.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void finished(RequestTask task) {
        mRunning.remove(task);
    }
}
