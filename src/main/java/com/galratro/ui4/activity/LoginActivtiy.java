package com.galratro.ui4.activity;

import com.galratro.ui.base.BaseActivity;

public class LoginActivtiy extends BaseActivity {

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
