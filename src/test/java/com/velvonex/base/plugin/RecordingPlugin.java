package com.velvonex.base.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A configured plugin for the tests: records each instance and the hooks it gets. */
public class RecordingPlugin extends BasePlugin {
    static final List<RecordingPlugin> INSTANCES = new ArrayList<>();
    final List<String> calls = new ArrayList<>();

    public RecordingPlugin() {
        INSTANCES.add(this);
    }

    private void record(String hook) {
        // What the plugin sees when the hook reaches it: its bean and its init state.
        calls.add(hook + ":" + mPluginBean.getPluginName() + ":" + toString().contains("hasInited=true"));
    }

    @Override
    public void onInit(Context context) {
        record("init");
    }

    @Override
    public void onExit(Context context) {
        record("exit");
    }

    @Override
    public void onResume(Context context) {
        record("resume");
    }

    @Override
    public void onPause(Context context) {
        record("pause");
    }
}
