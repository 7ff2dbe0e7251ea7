package com.velvonex.core.update;

/** Called once the update check is over, so init can go on to the channel. */
public interface UpdateListener {
    void updateFinish();
}
