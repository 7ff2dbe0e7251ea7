package com.galratro.ui.pay;

import com.galratro.ui.activity.CommonWebviewActivity;

/**
 * Loads the H5 pay address handed in "h5_pay_url".
 */
public class PayRedirectActivity extends CommonWebviewActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("h5_pay_url");
    }
}
