/*
 * Callback that PopLayerManager fires when its pop-up queue finishes or is stopped.
 */
package com.velvonex.base.widget.poplayer;

public interface PopLayerQueueListener {
    void onPopLayerQueueEnd();
}
