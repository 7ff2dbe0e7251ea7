/*
 * Walks one full init. The config asks for agreement confirmation and the agreement page loads in
 * an AgreementDialog. The test agrees through the page's unionMessage bridge and denies the
 * phone-state request, after which init activates, starts the channel and reports success. A
 * second init call on the same project reports success within the call and makes no further
 * activation.
 */
package com.velvonex.core.parse.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.agreement.AgreementDialog;
import com.velvonex.core.agreement.AgreementJsImpl;
import com.velvonex.core.parse.init.InitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.channel.StandInChannel;
import stub.server.BaseRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectInitTest {

    /** Config, agreement page (accepted through its JS bridge), permission, activation, update, channel. */
    @Test
    public void initReachesSuccessOnceTheAgreementIsAcceptedAndAnswersAtOnceAfterwards() throws Exception {
        StubServer.start();
        BaseRoutes.SWITCHES.put("show_agreement_confirm", true);
        BaseRoutes.SWITCHES.put("show_privacy", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Project project = InitManager.getInstance().getProject();
        InitProbe probe = new InitProbe();

        project.init(activity, probe);
        // Init stops at the agreement page, and nothing reaches the probe until the page is
        // accepted.
        InitProbe.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = dialog.findViewById(activity.getResources()
                .getIdentifier("jh_rl_root", "id", activity.getPackageName()));
        android.webkit.WebView page = (android.webkit.WebView) ((WebView) root.getChildAt(0)).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/h5/agreement_confirm.html"));
        AgreementJsImpl bridge = (AgreementJsImpl) shadowOf(page).getJavascriptInterface("unionMessage");
        // The agree url handed to the page carries the version 1 privacy page served by
        // BaseRoutes.
        assertTrue(bridge.getAgreeUrl().contains("privacy.html?v=1"));
        assertNull(probe.result);

        bridge.agreeAgreement();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);
        // The denial is fed back through the project as the activity would deliver it. A denial
        // does not stop init.
        project.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        InitProbe.waitFor(() -> probe.result != null);
        assertEquals("success", probe.result);
        assertEquals(1, BaseRoutes.ACTIVATIONS.get());
        assertTrue(StandInChannel.CALLS.contains("StandInChannel.init"));
        assertTrue(SharedPreferencesHelper.getBoolean(activity, "IS_PRIVACY_AGREED"));
        // The request time is stored even after a denial, and it starts the interval that
        // PermissionRulesTest relies on.
        assertNotEquals(0, SharedPreferencesHelper.getInt(activity, "LAST_REQUEST_PERMISSION_TIME"));

        InitProbe again = new InitProbe();
        project.init(activity, again);
        // Success arrives within the call, with no wait. settle then gives any stray request time
        // to show up before activations are counted again.
        assertEquals("success", again.result);
        again.settle();
        assertEquals(1, BaseRoutes.ACTIVATIONS.get());
    }
}
