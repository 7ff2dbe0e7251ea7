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
public class InitFailureTest {

    /** A refused config or a refused activation ends init in initFail; the channel is never started. */
    @Test
    public void refusedConfigOrActivationGivesInitFail() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Project project = InitManager.getInstance().getProject();

        BaseRoutes.initCode = 500;
        InitProbe probe = new InitProbe();
        project.init(activity, probe);
        InitProbe.waitFor(() -> probe.result != null);
        assertEquals("fail 0 init refused", probe.result);
        assertEquals(0, BaseRoutes.ACTIVATIONS.get());

        // The config passes now (no agreement confirm asked for), the activation is refused.
        BaseRoutes.initCode = 200;
        BaseRoutes.activeCode = 403;
        InitProbe second = new InitProbe();
        project.init(activity, second);
        InitProbe.waitFor(() -> second.result != null);
        assertEquals("fail 0 activation refused", second.result);
        assertFalse(StandInChannel.CALLS.contains("StandInChannel.init"));

        // Init is not marked done, so a later call runs the chain again and can succeed.
        BaseRoutes.activeCode = 200;
        InitProbe third = new InitProbe();
        project.init(activity, third);
        InitProbe.waitFor(() -> third.result != null);
        assertEquals("success", third.result);
        assertTrue(StandInChannel.CALLS.contains("StandInChannel.init"));
    }
}
