/*
 * Robolectric tests of BaseWebViewClient: shouldInterceptRequest answers a request under the CDN
 * base URL from a bundled file when the v parameter matches, and page start and finish toggle a
 * loading dialog and the WebView's visibility.
 */
package com.velvonex.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.velvonex.base.utils.GameResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewClientTest {

    /**
     * A main-frame GET with no headers for the given URL, enough to call shouldInterceptRequest.
     */
    private static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void bundledResourceIsServedOnlyForItsListedVersion() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        BaseWebViewClient client = new BaseWebViewClient(activity, null);
        String cdn = GameResourceUtil.getBaseCDNUrl(activity);
        assertTrue(cdn.startsWith("http"));

        // With v=1 the bundled index.html comes back as text/html, and its body contains <html>.
        WebResourceResponse local = client.shouldInterceptRequest(web, get(cdn + "index.html?v=1"));
        assertEquals("text/html", local.getMimeType());
        String page = new String(local.getData().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<html>"));

        // Any other version, or no v at all, yields null, so the WebView fetches the URL itself.
        assertNull(client.shouldInterceptRequest(web, get(cdn + "index.html?v=2")));
        assertNull(client.shouldInterceptRequest(web, get(cdn + "index.html")));
    }

    @Test
    public void loadingDialogCoversThePageWhileItLoads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        BaseWebViewClient client = new BaseWebViewClient(activity, null);
        // Page start shows the dialog and makes the WebView INVISIBLE, which keeps its layout
        // space; page finish hides the dialog and shows the WebView again.
        client.onPageStarted(web, "http://127.0.0.1/x", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, web.getVisibility());
        client.onPageFinished(web, "http://127.0.0.1/x");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, web.getVisibility());
    }
}
