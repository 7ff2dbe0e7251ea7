package com.galratro.ui.pay;

import com.galratro.ui.base.BaseActivity;

public class PayRedirectActivity extends BaseActivity {

    @Override
    protected void initView() {
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initListener() {
    }
}
