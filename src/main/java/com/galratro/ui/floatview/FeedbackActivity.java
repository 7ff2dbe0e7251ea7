/*
 * Keeps the common web screen and only changes the address it loads, to the feedback page.
 */
package com.galratro.ui.floatview;

import com.galratro.ui.activity.CommonWebviewActivity;

/**
 * The union feedback page.
 */
public class FeedbackActivity extends CommonWebviewActivity {

    @Override
    protected String getUrl() {
        return pageUrl("feedback");
    }
}
