package com.galratro.ui3.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener whose action, banTouch(), runs once per burst: taps within MIN_GAP_MS of the
 * last accepted one are ignored.
 */
public class ZKViewOnClickListener implements View.OnClickListener {

    private static final long MIN_GAP_MS = 500;

    private long lastClick = -MIN_GAP_MS;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < MIN_GAP_MS) {
            return;
        }
        lastClick = now;
        banTouch();
    }

    public void banTouch() {
    }
}
