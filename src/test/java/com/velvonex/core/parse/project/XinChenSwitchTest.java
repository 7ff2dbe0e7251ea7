/*
 * Turns on XinChen login through `BaseRoutes.xinchenLogin` before init, then checks where
 * `Project` sends each call by reading the shared `StandInChannel.CALLS` log. Init, resume and
 * pause are recorded under `StandInXinChenChannel` and not under `StandInChannel`, while the focus
 * change still reaches `StandInChannel`. The switch has to be set before `project.init`, since
 * init is what picks it up.
 */
package com.velvonex.core.parse.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.velvonex.core.parse.init.InitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.channel.StandInChannel;
import stub.server.BaseRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XinChenSwitchTest {

    /** With XinChen login switched on by activation, init and lifecycle calls go to SwitchXinChenUtil. */
    @Test
    public void switchRoutesInitAndLifecycleToXinChen() throws Exception {
        StubServer.start();
        // Set before init so the activation answer carries the flag; setting it later would leave
        // init on the plain channel.
        BaseRoutes.xinchenLogin = 1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Project project = InitManager.getInstance().getProject();
        InitProbe probe = new InitProbe();
        project.init(activity, probe);
        // Waits for the probe's result, since init finishes off the test thread's direct call.
        InitProbe.waitFor(() -> probe.result != null);
        assertEquals("success", probe.result);
        assertTrue(StandInChannel.CALLS.contains("StandInXinChenChannel.init"));
        // The plain channel's init is absent, so the switch replaced it rather than adding to it.
        assertFalse(StandInChannel.CALLS.contains("StandInChannel.init"));

        project.onResume(activity);
        project.onPause(activity);
        // All three hooks run after init, so they follow the routing that init chose.
        project.onWindowFocusChanged(activity, true);
        assertTrue(StandInChannel.CALLS.contains("StandInXinChenChannel.onResume"));
        assertTrue(StandInChannel.CALLS.contains("StandInXinChenChannel.onPause"));
        assertFalse(StandInChannel.CALLS.contains("StandInChannel.onResume"));
        // Focus changes always go to the channel.
        assertTrue(StandInChannel.CALLS.contains("StandInChannel.onWindowFocusChanged"));
    }
}
