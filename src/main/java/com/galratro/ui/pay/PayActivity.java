package com.galratro.ui.pay;

import com.galratro.ui.activity.CommonWebviewActivity;

/**
 * The union pay page: loads "pay_url" (InvokeUi also hands in "pay_user_info" and "pay_info").
 */
public class PayActivity extends CommonWebviewActivity {

    @Override
    protected String getUrl() {
        return (String) getIntent().getSerializableExtra("pay_url");
    }
}
