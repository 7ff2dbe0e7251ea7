package com.velvonex.core.social;

/** Result of Project.share for the given share channel. */
public interface ShareListener {
    void onShareSuccess(int shareChannel);

    void onShareFail(int shareChannel, String message);
}
