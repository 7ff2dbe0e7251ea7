package com.velvonex.core.callback;

/** Result of Project.init: the channel (or SwitchXinChenUtil) finished init, or a step failed. */
public interface InitListener {
    void initSuccess();

    void initFail(int stateCode, String message);
}
