package com.galratro.ui.pay;

import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.ui.activity.CommonWebviewActivity;

/**
 * The union pay page: loads "pay_url" for the user and order handed in "pay_user_info" and "pay_info".
 */
public class PayActivity extends CommonWebviewActivity {

    UnionUserInfo userInfo;
    PayInfo payInfo;

    @Override
    protected void initVariable() {
        userInfo = (UnionUserInfo) getIntent().getSerializableExtra("pay_user_info");
        payInfo = (PayInfo) getIntent().getSerializableExtra("pay_info");
    }

    @Override
    protected String getUrl() {
        return (String) getIntent().getSerializableExtra("pay_url");
    }
}
