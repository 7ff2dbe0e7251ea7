/*
 * Adds a 72dp round, translucent dark badge to the activity's top-right corner, with the media tag
 * above the register type, both from SdkInfo. Each call adds a new view, and nothing here removes
 * it.
 */
package com.galratro.core.operations_tool_box;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galratro.core.common.bean.SdkInfo;

/**
 * The hidden operations tool: a small round badge on the screen showing the media tag and the
 * register type this build reports with.
 */
public class RoundView {

    private static final RoundView INSTANCE = new RoundView();

    public static RoundView getInstance() {
        return INSTANCE;
    }

    public void showRoundView(Activity activity) {
        TextView view = new TextView(activity);
        // Read at call time, so SdkInfo.init must have run first, or both lines are empty.
        view.setText(SdkInfo.getInstance().getmSDKTP() + "\n" + SdkInfo.getInstance().getRegisterType());
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.parseColor("#cc333333"));
        view.setBackground(round);
        // dp to pixels: on a density-2.0 screen, 72 * 2.0 = 144 px per side.
        int size = (int) (72 * activity.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.TOP);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, lp);
    }
}
