package com.galratro.ui2.activity;

import com.galratro.ui.base.BaseActivity;

public class FragmentCommonContainerActivity extends BaseActivity {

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
