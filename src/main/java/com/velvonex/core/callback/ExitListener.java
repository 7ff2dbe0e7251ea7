package com.velvonex.core.callback;

/** Result of Project.exit. */
public interface ExitListener {
    void exitSuccess();

    void exitCancel();
}
