package com.galratro.ui4.activity;

import com.galratro.ui.base.BaseActivity;

public class OldLoginAcivity extends BaseActivity {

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
