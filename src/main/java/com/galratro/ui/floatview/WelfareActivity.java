/*
 * Keeps the common web screen and only changes the address it loads, to the welfare page.
 */
package com.galratro.ui.floatview;

import com.galratro.ui.activity.CommonWebviewActivity;

/**
 * The union welfare page.
 */
public class WelfareActivity extends CommonWebviewActivity {

    @Override
    protected String getUrl() {
        return pageUrl("welfare");
    }
}
