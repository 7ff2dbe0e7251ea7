package com.velvonex.core.update;

import android.content.Context;

/**
 * The update check of init. It always ends in updateFinish(), or init never reaches the channel.
 */
public class UpdateAction {

    private static UpdateAction sInstance;

    private UpdateAction() {
    }

    public static synchronized UpdateAction getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateAction();
        }
        return sInstance;
    }

    public void checkUpdate(Context context, UpdateListener updateListener) {
        updateListener.updateFinish();
    }
}
