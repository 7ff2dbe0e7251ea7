/*
 * Single-method callback; PopLayerAction only stores it and returns it.
 */
package com.velvonex.base.widget.poplayer;

public interface PopLayerCertificationListener {
    /**
     * 当完成实名认证时回调
     */
    void onCertificationListener();
}
