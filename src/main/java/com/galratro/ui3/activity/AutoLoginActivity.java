package com.galratro.ui3.activity;

import com.galratro.ui.base.BaseActivity;

public class AutoLoginActivity extends BaseActivity {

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
