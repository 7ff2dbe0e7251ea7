package com.zkyouxi.union.res;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The login container's panel host: item 0 is the phone panel, 1 the account panel, 2 the quick
 * register panel (any of them may have been removed). changeItem shows one and hides the others;
 * a horizontal swipe asks the listener for the next or previous panel still present.
 */
public class BaseRelativeLayout extends RelativeLayout {

    private static final String[] PANELS = {"zk_new_main_phone_login_layout",
            "zk_new_main_account_login_layout", "zk_new_main_quick_login_layout"};

    private ItemChangeListener listener;
    private int current;
    private final GestureDetector detector;

    public BaseRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                int step = vx < 0 ? 1 : -1;
                for (int i = current + step; i >= 0 && i < PANELS.length; i += step) {
                    if (panel(i) != null) {
                        if (listener != null) {
                            listener.change(i);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void changeItem(int index) {
        current = index;
        for (int i = 0; i < PANELS.length; i++) {
            View panel = panel(i);
            if (panel != null) {
                panel.setVisibility(i == index ? VISIBLE : GONE);
            }
        }
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private View panel(int i) {
        return findViewById(getResources().getIdentifier(PANELS[i], "id", getContext().getPackageName()));
    }
}
