/*
 * Checks that starting the manifest's application under Robolectric leaves the channel manager
 * holding a StandInChannel and the init manager holding a JuHeProject. The test calls neither
 * manager itself, so both must be set during the application's own start.
 */
package com.velvonex.project.application;

import static org.junit.Assert.assertTrue;

import com.velvonex.core.parse.channel.ChannelManager;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.project.JuHeProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.channel.StandInChannel;

@RunWith(RobolectricTestRunner.class)
public class ProjectApplicationTest {

    /** The manifest's application starts the channel and the Project the manifest names. */
    @Test
    public void startCreatesChannelAndProjectInMainProcess() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProjectApplication);
        assertTrue(ChannelManager.getInstance().getChannel() instanceof StandInChannel);
        assertTrue(InitManager.getInstance().getProject() instanceof JuHeProject);
    }
}
