package com.galratro.ui.floatview;

import com.galratro.ui.base.BaseActivity;

public class WelfareActivity extends BaseActivity {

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
