/*
 * Single entry point that wraps each request in a RequestTask and hands it to one shared
 * Dispatcher.
 */
package com.velvonex.base.network.base;

import android.content.Context;

public class Requester {

    private static volatile Requester instance;

    private static volatile Dispatcher mDispatcher;

    public static synchronized Requester getInstance() {
        if (instance == null) {
            synchronized (Requester.class) {
                if (instance == null) {
                    instance = new Requester();
                    // The dispatcher is created only with the instance, so getInstance must run
                    // before getDispatcher or sendRequest is used.
                    mDispatcher = new Dispatcher();
                }
            }
        }
        return instance;
    }

    Dispatcher getDispatcher() {
        return mDispatcher;
    }

    public void sendRequest(Context context, RequestContent request, CallBack callBack) {
        RequestTask task = new RequestTask(context, instance, request, callBack);
        getDispatcher().enqueue(task);
    }
}
