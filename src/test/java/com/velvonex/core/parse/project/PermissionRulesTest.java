/*
 * Checks that init succeeds without asking for the phone-state permission in two cases. In the
 * first, a denial was recorded an hour ago, inside the 48-hour interval. In the second, the
 * interval has passed but the VELVONEX_NO_REQUEST_PERMISSION flag is set in the application
 * metadata.
 */
package com.velvonex.core.parse.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.TimeUtil;
import com.velvonex.core.parse.init.InitManager;
import com.velvonex.project.JuHeProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.BaseRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest {

    /** No phone-state prompt within the interval after a denial, nor when the manifest turns it off. */
    @Test
    public void promptIsSkippedInsideTheIntervalAndWithTheManifestFlag() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TimeUtil.unixTime() counts seconds, so 3600 back is one hour before now, well inside the
        // interval.
        SharedPreferencesHelper.save(activity, "LAST_REQUEST_PERMISSION_TIME", TimeUtil.unixTime() - 3600);
        InitProbe probe = new InitProbe();
        InitManager.getInstance().getProject().init(activity, probe);
        InitProbe.waitFor(() -> probe.result != null);
        assertEquals("success", probe.result);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The interval (48 h) has passed, but the manifest says not to ask.
        SharedPreferencesHelper.save(activity, "LAST_REQUEST_PERMISSION_TIME", TimeUtil.unixTime() - 49 * 3600);
        PackageManager pm = activity.getPackageManager();
        // Writes the flag into the metadata that Robolectric's package manager hands out for this
        // package.
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData
                .putBoolean("VELVONEX_NO_REQUEST_PERMISSION", true);
        InitProbe second = new InitProbe();
        // A fresh project from ProjectFactory runs the whole chain again, because the InitManager
        // project above has already finished init.
        ProjectFactory.create(activity, JuHeProject.class.getName()).init(activity, second);
        InitProbe.waitFor(() -> second.result != null);
        assertEquals("success", second.result);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // Both runs reached activation, one each, so the count is 2.
        assertEquals(2, BaseRoutes.ACTIVATIONS.get());
    }
}
