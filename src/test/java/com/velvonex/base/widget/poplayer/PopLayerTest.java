/*
 * Runs the pop layer queue end to end against the BaseRoutes and EchoRoutes servers. A request
 * whose answer carries pop layer urls is sent, then each layer is shown and closed in turn. Along
 * the way it checks the urls loaded, the per-layer frequency rules set with BaseRoutes.addPopover,
 * anti-addiction layers replacing the queue, and that the held result reaches its callback exactly
 * once. await is shared with PopLayerJsImplTest. collect reads the loaded url of every
 * PopLayerDialog shown since its last call.
 */
package com.velvonex.base.widget.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.url.RequestUrl;
import com.velvonex.base.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.server.BaseRoutes;
import stub.server.EchoRoutes;

@RunWith(RobolectricTestRunner.class)
public class PopLayerTest {
    private static final String H5 = RequestUrl.BASE_URL + "/h5/";
    /**
     * shown builds up across collect calls, and seen is the index into ShadowDialog's shown list,
     * so each dialog is recorded only once.
     */
    private final List<String> shown = new ArrayList<>();
    private int seen;

    /**
     * Polls every 5 ms for up to 15 s, idling the main looper each round so posted work can run.
     * The final assert rechecks the condition once after the deadline and fails the test if it
     * still does not hold.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Records the url of each pop layer shown since the last call, in order. */
    private List<String> collect() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; seen < dialogs.size(); seen++) {
            Dialog d = dialogs.get(seen);
            // Other dialogs are stepped past without being recorded, so seen still keeps pace with
            // the shown list.
            if (!(d instanceof PopLayerDialog)) continue;
            ViewGroup root = d.findViewById(ResourceUtils.getId(d.getContext(), "jh_rl_root"));
            // The layer's web view is the first child of jh_rl_root, and its loaded url includes
            // the query the manager appends.
            WebView web = (WebView) root.getChildAt(0);
            shown.add(shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        }
        return shown;
    }

    private void closeTop() {
        // Dismissing the newest dialog lets the queue move on, and the idle runs whatever the
        // dismissal posted.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void popLayersShowInTurnByFrequencyAndReleaseTheHeldResult() throws Exception {
        EchoRoutes.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        User user = new User();
        user.setUserId("u1");
        user.setAccessToken("t1");
        UserDao.getInstance(activity).saveUser(user);
        // Going by the comments below, the sixth argument is the frequency rule and the seventh
        // the interval. Layer 11 shows once per user; layer 12 shows once and then skips twice.
        BaseRoutes.addPopover(11, 1, 1, "once", "", 2, 0, 2);
        BaseRoutes.addPopover(12, 1, 1, "every third", "", 3, 2, 1);

        // The job: a platform answer with pop layers is held while they show one after another.
        TreeMap<String, Object> ask = new TreeMap<>();
        // c.html has no id, while a.html?id=11 refers to popover 11 above.
        ask.put("popup", new String[]{H5 + "c.html", H5 + "a.html?id=11"});
        AtomicReference<ResponseResult<JSONObject>> result = new AtomicReference<>();
        // The first end of the queue hands the held result on, and later ends don't give it again.
        AtomicInteger delivered = new AtomicInteger();
        AtomicInteger ends = new AtomicInteger();
        // PopLayerAction is created before the listener is read. The wrapper calls the listener
        // found there before counting, so whatever that listener does at queue end still happens.
        PopLayerAction.getInstance(activity);
        PopLayerQueueListener queueEnd = PopLayerManager.getInstance(activity).getPopLayerQueueListener();
        PopLayerManager.getInstance(activity).setPopLayerQueueListener(() -> {
            queueEnd.onPopLayerQueueEnd();
            ends.incrementAndGet();
        });
        HttpHelper.postRequest(activity, RequestUrl.BASE_URL + "/base/echo", ask, "", "", r -> {
            result.set(r);
            delivered.incrementAndGet();
        });
        await(() -> collect().size() == 1);
        // A url without a query gets user, token, app, ad and os=2 appended after a question mark.
        // The pattern accepts any app and ad values.
        assertTrue(shown.get(0), shown.get(0).matches(H5 + "c\\.html\\?user=u1&token=t1&app=[^&]*&ad=[^&]*&os=2"));
        closeTop();
        await(() -> collect().size() == 2);
        assertTrue(shown.get(1), shown.get(1).startsWith(H5 + "a.html?id=11&user=u1&token=t1&"));
        // The result stays held while a layer of the queue remains.
        assertNull(result.get());
        closeTop();
        await(() -> ends.get() == 1);
        assertEquals(1, result.get().getStatusCode());

        // Frequency 2 shows once per user: only c shows again.
        PopLayerAction.getInstance(activity).addPopLayer(new JSONArray().put(H5 + "c.html").put(H5 + "a.html?id=11"));
        await(() -> collect().size() == 3);
        closeTop();
        await(() -> ends.get() == 2);
        // Still 3 after the queue ended proves that a.html was skipped for this user.
        assertEquals(3, collect().size());
        assertTrue(shown.get(2).startsWith(H5 + "c.html?"));

        // Frequency 3 shows once, then skips `interval` (2) times.
        for (int round = 0; round < 4; round++) {
            PopLayerAction.getInstance(activity).addPopLayer(new JSONArray().put(H5 + "b.html?id=12"));
            int end = ends.get() + 1;
            // A skipped layer ends the queue without showing anything, so only a shown layer needs
            // closing.
            await(() -> ShadowDialog.getLatestDialog().isShowing() || ends.get() == end);
            if (ends.get() < end) closeTop();
            await(() -> ends.get() == end);
        }
        assertEquals(5, collect().size());
        assertTrue(shown.get(3).startsWith(H5 + "b.html?id=12&") && shown.get(4).equals(shown.get(3)));

        // An anti-addiction layer that arrives while another shows replaces the rest of the queue.
        PopLayerAction.getInstance(activity).addPopLayer(new JSONArray().put(H5 + "d.html").put(H5 + "e.html"));
        await(() -> collect().size() == 6);
        // Added while d.html shows. Closing d brings the anti-addiction layer, and e.html never
        // appears, so the queue ends once, at 7, with 7 layers shown.
        PopLayerAction.getInstance(activity).addPopLayer(new JSONArray().put(H5 + "anti.html?status=underAge&customerStatus=true"));
        closeTop();
        await(() -> collect().size() == 7);
        assertTrue(shown.get(6).startsWith(H5 + "anti.html?status=underAge&customerStatus=true&user=u1"));
        closeTop();
        await(() -> ends.get() == 7);
        assertEquals(7, collect().size());

        // Layers show on the latest activity; an anti-addiction layer that comes while none shows, shows once.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // The action obtained for the new activity makes the next layer show on that activity.
        PopLayerAction.getInstance(next).addPopLayer(new JSONArray().put(H5 + "anti.html?status=underAge&customerStatus=true"));
        await(() -> collect().size() == 8);
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        closeTop();
        await(() -> ends.get() == 8);
        // A layer whose settings can't be had is left out, and the queue still ends.
        PopLayerAction.getInstance(next).addPopLayer(new JSONArray().put(H5 + "x.html?id=99"));
        await(() -> ends.get() == 9);
        assertEquals(8, collect().size());
        // A layer that waits for its settings still shows before a plain one after it.
        BaseRoutes.addPopover(13, 1, 1, "first", "", 0, 0, 1);
        // g.html needs its settings fetched and h.html does not, yet g.html is shown first, in the
        // order given.
        PopLayerAction.getInstance(next).addPopLayer(new JSONArray().put(H5 + "g.html?id=13").put(H5 + "h.html"));
        await(() -> collect().size() == 9);
        assertTrue(shown.get(8), shown.get(8).startsWith(H5 + "g.html?id=13"));
        // The queue ended nine times, but only the first end released the held result.
        assertEquals(1, delivered.get());
    }
}
