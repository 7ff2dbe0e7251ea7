/*
 * Application entry point built on ChannelProxyApplication. It sets up the environment in every
 * process and runs channel, project and plugin initialisation only in the main process.
 */
package com.velvonex.project.application;

import android.content.Context;

import com.velvonex.base.utils.EnvironmentUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.PackageInfo;
import com.velvonex.base.utils.ProcessUtil;
import com.velvonex.core.parse.init.InitManager;
import com.zk.chameleon.channel.ChannelProxyApplication;

/**
 * @description: 中台SDK入口
 */
public class ProjectApplication extends ChannelProxyApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate and before the process check, so every process has its
        // environment set up.
        EnvironmentUtil.initEnvironment(this);

        //过滤非主进程， 避免 application onCreate 多次执行
        String currentPackageName = PackageInfo.getApkPackageName(this);
        String currentProcessName = ProcessUtil.getCurrentProcessName(this);
        // Processes are told apart by name: by default the main process carries the package name,
        // so any other process skips the InitManager calls.
        if (currentPackageName.equals(currentProcessName)) {//判断此进程是否是主进程
            Log.d("middleware sdk application init");
            // Initialisation runs in a fixed order, channel first, then project, then plugins.
            InitManager.getInstance().initChannel(this);
            InitManager.getInstance().initProject(this);
            InitManager.getInstance().initPluginInit(this);
        }
    }

}
