/*
 * Shows a confirmation on the shared message layout and wires its two buttons. initView fills the
 * layout before initListener looks up the buttons in that same layout.
 */
package com.galratro.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galratro.core.res.UIManager;
import com.galratro.ui.base.BaseActivity;

/**
 * Asks whether to leave the game: "退出" closes the game's screens, "取消" only this one.
 */
public class ExitActivity extends BaseActivity {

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
        ((TextView) findViewById(UIManager.getID(this, "zk_invoke_tv_message"))).setText("确定要退出游戏吗？");
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initListener() {
        findViewById(UIManager.getID(this, "zk_invoke_btn_positive")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and those below it in the current task
                // that share its affinity, which is how the game's screens close as well.
                finishAffinity();
            }
        });
        findViewById(UIManager.getID(this, "zk_invoke_btn_negative")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
