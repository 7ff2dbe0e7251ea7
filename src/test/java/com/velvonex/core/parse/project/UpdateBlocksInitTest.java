/*
 * Forces an update through the served config and checks that init waits on it:
 * `BaseRoutes.updateUrl` is set before `Project.init` runs. While the `CommonDialog` is up, the
 * probe has no result and `StandInChannel.init` is not recorded. Clicking its positive button lets
 * init report "success" and starts a VIEW intent for that URL.
 */
package com.velvonex.core.parse.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.velvonex.base.widget.dialog.CommonDialog;
import com.velvonex.core.parse.init.InitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.channel.StandInChannel;
import stub.server.BaseRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateBlocksInitTest {

    /** A forced update in the config holds init until its dialog is closed, which opens the download page. */
    @Test
    public void updateDialogBlocksInitUntilClosed() throws Exception {
        StubServer.start();
        // The URL uses `StubServer`'s own port, so the final assertion can compare the exact
        // string the dialog opened.
        String download = "http://127.0.0.1:" + StubServer.PORT + "/download/game.apk";
        // Set before init starts so the config that init fetches already carries it.
        BaseRoutes.updateUrl = download;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InitProbe probe = new InitProbe();
        InitManager.getInstance().getProject().init(activity, probe);

        InitProbe.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // Settling after the dialog shows gives init time to go on if it were not held; the two
        // checks below then prove it stopped.
        probe.settle();
        assertNull(probe.result);
        assertFalse(StandInChannel.CALLS.contains("StandInChannel.init"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The button id is resolved by name at run time from the activity's resources.
        dialog.findViewById(activity.getResources().getIdentifier("btn_positive", "id", activity.getPackageName()))
                .performClick();
        InitProbe.waitFor(() -> probe.result != null);
        assertEquals("success", probe.result);
        // The click's only visible effect outside init is the started activity, read back here
        // from the shadow.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(download, open.getDataString());
    }
}
