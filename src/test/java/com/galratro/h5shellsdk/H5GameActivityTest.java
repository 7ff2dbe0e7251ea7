/*
 * Robolectric tests of H5GameActivity's launch, init failure, back press and lifecycle forwarding.
 * They run against a ChannelInterface whose static fields set the init and exit outcomes and
 * record each call made. reset puts those fields and H5GameActivity.isInit back before every test,
 * because all of them are static and would otherwise carry over from one test to the next.
 */
package com.galratro.h5shellsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.galratro.core.res.UIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import prj.chameleon.channelapi.ChannelInterface;

@RunWith(RobolectricTestRunner.class)
public class H5GameActivityTest {

    @Before
    public void reset() {
        H5GameActivity.isInit = H5GameActivity.IS_NOT_INIT;
        // With initFlag 0 init succeeds, and with exitFlag 1 a back press finishes the activity;
        // the tests below change these to get the other outcomes.
        ChannelInterface.initFlag = 0;
        ChannelInterface.exitFlag = 1;
        ChannelInterface.calls.clear();
    }

    /**
     * H5GameWebview wraps an Android WebView. The shadow of that inner view records loaded URLs
     * and holds the WebViewClient the test calls.
     */
    private static android.webkit.WebView systemView(H5GameActivity activity) {
        H5GameWebview webview = activity.findViewById(UIManager.getID(activity, "wv_h5"));
        return (android.webkit.WebView) webview.getView();
    }

    @Test
    public void launchLoadsGameAndPageFinishRemovesSplash() {
        H5GameActivity activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals(H5GameActivity.INIT_SUCCESS, H5GameActivity.isInit);
        android.webkit.WebView view = systemView(activity);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.contains("gid=113"));

        RelativeLayout layout = activity.findViewById(UIManager.getID(activity, "h5layout"));
        // There are two children while the page loads. After onPageFinished and a looper idle only
        // one is left, and the loading dialog is closed.
        assertEquals(2, layout.getChildCount());
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, layout.getChildCount());
        assertFalse(loading.isShowing());
    }

    @Test
    public void initFailureShowsDialog() {
        // initFlag 2 makes the channel report init failure. The activity then shows an alert with
        // the fixed message and sets isInit to INIT_FAIL.
        ChannelInterface.initFlag = 2;
        Robolectric.buildActivity(H5GameActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初始化失败", shadowOf(dialog).getMessage().toString());
        assertEquals(H5GameActivity.INIT_FAIL, H5GameActivity.isInit);
    }

    @Test
    public void backPressAndLifecycleReachChannel() {
        ActivityController<H5GameActivity> controller = Robolectric.buildActivity(H5GameActivity.class).setup();
        H5GameActivity activity = controller.get();
        // With exitFlag 0 the back press leaves the activity open; with 1 it finishes. Each press
        // is recorded as one exit call.
        ChannelInterface.exitFlag = 0;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ChannelInterface.exitFlag = 1;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Expected order: init and onResume from setup, one exit for each of the two presses, then
        // onPause, onResume and onActivityResult from this step.
        controller.pause().resume();
        activity.onActivityResult(7, 1, null);
        assertEquals("[init, onResume, exit, exit, onPause, onResume, onActivityResult 7 1]",
                ChannelInterface.calls.toString());
    }
}
