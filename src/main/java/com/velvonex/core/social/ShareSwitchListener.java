package com.velvonex.core.social;

/** Answer of Project.checkShareSwitch: whether the server has sharing turned on. */
public interface ShareSwitchListener {
    void onShareSwitch(boolean isOpen);
}
