package com.velvonex.project.application;

import static org.junit.Assert.assertTrue;

import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.project.JuHeProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.channel.StandInChannel;

@RunWith(RobolectricTestRunner.class)
// The manifest names this application once core and project are built with the rest (see the report).
@Config(application = ProjectApplication.class)
public class ProjectApplicationTest {

    /** The manifest's application starts the channel and the Project the manifest names. */
    @Test
    public void startCreatesChannelAndProjectInMainProcess() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProjectApplication);
        assertTrue(ChannelManager.getInstance().getChannel() instanceof StandInChannel);
        assertTrue(InitManager.getInstance().getProject() instanceof JuHeProject);
    }
}
