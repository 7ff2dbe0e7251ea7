package com.galratro.ui.activity;

import com.galratro.ui.base.BaseActivity;

public class CommonWebviewActivity extends BaseActivity {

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
