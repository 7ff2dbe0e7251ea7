/*
 * Checks when AgreementAction.dealAgreement shows the agreement page and when it calls straight
 * back, driven by StubServer switches and the privacy page version. Each round refetches the
 * config with fetchConfig and adjusts the stored agreement state in SharedPreferences. Each
 * dealAgreement call is then judged by the callback count and the latest shown dialog. The page's
 * JavaScript bridge, registered as unionMessage, is used to agree as the page would.
 */
package com.velvonex.core.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.parse.project.InitProbe;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.BaseRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AgreementRulesTest {

    /**
     * Fetches the SDK config and waits until its callback has run once, whatever the result, so
     * dealAgreement sees the switches and privacy url just served.
     */
    private static void fetchConfig(Activity activity) throws Exception {
        AtomicInteger done = new AtomicInteger();
        HttpHelperUtils.getSDKConfigInfo(activity, result -> done.incrementAndGet());
        InitProbe.waitFor(() -> done.get() > 0);
    }

    /**
     * Finds jh_rl_root by name, then unwraps its first child, a com.tencent.smtt WebView, to the
     * android.webkit.WebView whose shadow records loads and JavaScript interfaces.
     */
    private static android.webkit.WebView page(Dialog dialog) {
        ViewGroup root = dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier("jh_rl_root", "id", dialog.getContext().getPackageName()));
        return (android.webkit.WebView) ((WebView) root.getChildAt(0)).getView();
    }

    /** Skipped when the current page was agreed to; shown again (update page) when a new one is published and the switch says so. */
    @Test
    public void agreementIsSkippedWhenAgreedAndShownAgainForANewPrivacyPage() throws Exception {
        StubServer.start();
        BaseRoutes.SWITCHES.put("show_agreement_confirm", true);
        BaseRoutes.SWITCHES.put("re_show_privacy", true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fetchConfig(activity);
        SharedPreferencesHelper.save(activity, "IS_PRIVACY_AGREED", true);
        // Records agreement to the version 1 page, so the first call finds nothing new.
        SharedPreferencesHelper.save(activity, "PRIVACY_PROTOCOL", "http://127.0.0.1:" + StubServer.PORT + "/h5/privacy.html?v=1");
        AtomicInteger agreed = new AtomicInteger();
        AgreementAction action = AgreementAction.getInstance(activity);

        // Called with false, unlike the game's call at the end, which passes true.
        action.dealAgreement(agreed::incrementAndGet, false);
        assertEquals(1, agreed.get());
        // The callback ran within the call, and no dialog was ever shown.
        assertNull(ShadowDialog.getLatestDialog());

        BaseRoutes.privacyVersion = 2;
        fetchConfig(activity);
        // With version 2 served and re_show_privacy on, the update page is shown and the callback
        // waits for the player.
        action.dealAgreement(agreed::incrementAndGet, false);
        assertEquals(1, agreed.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.webkit.WebView page = page(dialog);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/h5/agreement_update.html?v=2"));
        AgreementJsImpl bridge = (AgreementJsImpl) shadowOf(page).getJavascriptInterface("unionMessage");
        // Scene 2 is what the update page receives.
        assertTrue(bridge.getAgreeUrl().contains("\"scene\":2"));
        bridge.agreeAgreementUpdate();
        assertEquals(2, agreed.get());
        assertFalse(dialog.isShowing());
        // Agreeing through the bridge calls back, closes the page and stores the new privacy url.
        assertTrue(SharedPreferencesHelper.getString(activity, "PRIVACY_PROTOCOL").endsWith("privacy.html?v=2"));

        // With the switch off, a newer page is not shown to a player who agreed before.
        BaseRoutes.SWITCHES.put("re_show_privacy", false);
        BaseRoutes.privacyVersion = 3;
        fetchConfig(activity);
        // The callback runs at once (count 3) and no new dialog appears: the latest is still the
        // one closed above.
        action.dealAgreement(agreed::incrementAndGet, false);
        assertEquals(3, agreed.get());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // With no stored switches a changed page is agreed at once; the game's call shows the page on the newest
        // activity, and the page gets the scene alone.
        SharedPreferencesHelper.save(activity, ConfigInfo.SwitchInfo.class.getName(), (String) null);
        SharedPreferencesHelper.save(activity, "PRIVACY_PROTOCOL", "old");
        action.dealAgreement(agreed::incrementAndGet, false);
        assertEquals(4, agreed.get());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // The game's call shows the page even after this round was agreed, and the page is
        // attached to the new activity.
        AgreementAction.getInstance(next).dealAgreement(agreed::incrementAndGet, true);
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        bridge = (AgreementJsImpl) shadowOf(page(ShadowDialog.getLatestDialog())).getJavascriptInterface("unionMessage");
        // The page receives exactly {"scene":3}, with no other fields.
        assertEquals("{\"scene\":3}", bridge.getAgreeUrl());
    }
}
