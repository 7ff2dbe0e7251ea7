/*
 * Single callback fired when a pop-up is dismissed; PopLayerManager implements it.
 */
package com.velvonex.base.widget.poplayer;

public interface PopLayerListener {
    void onPopLayerDismiss();
}
