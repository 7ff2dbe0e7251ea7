/*
 * Receives the panel index, from 0 to 2, that BaseRelativeLayout's swipe handler asks to show
 * next.
 */
package com.zkyouxi.union.res;

public interface ItemChangeListener {

    void change(int index);
}
