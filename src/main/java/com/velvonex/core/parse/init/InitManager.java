package com.velvonex.core.parse.init;

import android.content.Context;

import com.velvonex.base.plugin.PluginManager;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.project.Project;
import com.velvonex.core.parse.project.ProjectFactory;

/**
 * Run by ProjectApplication in the main process: creates the channel, then the Project named by
 * the manifest meta-data VELVONEX_PROJECT, then the plugins. The game gets the Project from
 * getProject().
 */
public class InitManager {

    public static final String META_PROJECT = "VELVONEX_PROJECT";
    private static InitManager sInstance;
    private Project mProject;

    private InitManager() {
    }

    public static synchronized InitManager getInstance() {
        if (sInstance == null) {
            sInstance = new InitManager();
        }
        return sInstance;
    }

    public void initChannel(Context context) {
        ChannelManager.getInstance().initChannel(context);
    }

    public synchronized void initProject(Context context) {
        if (mProject == null) {
            mProject = ProjectFactory.create(context, MetaInfo.readStringValue(context, META_PROJECT));
        }
    }

    public void initPluginInit(Context context) {
        PluginManager.getInstance().loadPlugins(context);
    }

    /** Told by Project when the channel (or SwitchXinChenUtil) reports the init result; nothing reads it. */
    public void setInitState(boolean initSuccess) {
    }

    /** The game's Project, once the application has started. */
    public Project getProject() {
        return mProject;
    }
}
