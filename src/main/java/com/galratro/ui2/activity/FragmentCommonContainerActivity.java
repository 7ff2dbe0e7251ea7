package com.galratro.ui2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;

/**
 * A container screen of the kind its "type" extra names; closing it returns RESULT_OK with that
 * type to a caller that started it for a result.
 */
public class FragmentCommonContainerActivity extends BaseActivity {

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initVariable();
        initListener();
    }

    @Override
    protected void initView() {
        setContentView(UIManager.getLayout(this, "zk_invoke_message"));
        findViewById(UIManager.getID(this, "zk_invoke_btn_negative")).setVisibility(View.GONE);
    }

    @Override
    protected void initVariable() {
        type = getIntent().getIntExtra("type", 0);
    }

    @Override
    protected void initListener() {
        findViewById(UIManager.getID(this, "zk_invoke_btn_positive")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("type", type));
                finish();
            }
        });
    }
}
