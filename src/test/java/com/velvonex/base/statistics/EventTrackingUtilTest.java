/*
 * Robolectric tests of EventTrackingUtil's queue: saveEvent stores rows in EventDao, reportData
 * uploads them to EventRoutes, and rows are removed only after an accepted upload. Both tests
 * share the singletons, so setUp starts the local server and empties the table first. waitFor
 * polls while idling the main looper, where the upload's answer is handled.
 */
package com.velvonex.base.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.velvonex.base.db.EventDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.EventRoutes;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
// The base layer alone, without the middleware's Application start.
@Config(application = Application.class)
public class EventTrackingUtilTest {
    private Context context;
    private EventTrackingUtil util;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        util = EventTrackingUtil.getInstance(context);
        // Singletons outlive a test method: start each one with an empty queue.
        EventDao.getInstance(context).deleteAll(Integer.MAX_VALUE);
    }

    @Test
    public void reportSendsStoredEventsWithDeviceAndDeletesOnlyWhatWasSent() {
        util.saveEvent(EventTrackingUtil.invokeAgentSDKInit());
        util.saveEvent(EventTrackingUtil.initResult(0, "a=b"));
        List<EventBean> stored = EventDao.getInstance(context).queryEventData();
        assertEquals(2, stored.size());
        // Ids rise in save order, and the upload keeps that order: the init event is received
        // first.
        assertTrue(stored.get(0).getId() < stored.get(1).getId());

        // received() accumulates across tests, so only the entries after this index belong to this
        // upload.
        int before = EventRoutes.received().size();
        util.reportData();
        // Saved while the upload is on its way: it must survive the delete.
        util.saveEvent(EventTrackingUtil.exitResult(4));
        // Only the event saved after reportData remains, so the delete covers exactly the rows
        // that were sent.
        waitFor(() -> EventDao.getInstance(context).queryEventData().size() == 1);

        List<JsonObject> received = EventRoutes.received().subList(before, EventRoutes.received().size());
        assertEquals(2, received.size());
        JsonObject first = received.get(0);
        assertEquals("agentsdk_game_init", first.getAsJsonObject("custom_field").get("action").getAsString());
        assertEquals("agent", first.getAsJsonObject("center").get("who").getAsString());
        // Each received event carries who=agent under center and the device brand, besides its
        // custom_field.
        assertTrue(first.getAsJsonObject("device").has("brand"));
        // The manifest's numeric meta-data reaches the event as text.
        assertEquals("1001", first.getAsJsonObject("data").get("app_id").getAsString());
        assertEquals("agentsdk_init_result a=b", received.get(1).getAsJsonObject("custom_field").get("action").getAsString()
                + " " + received.get(1).getAsJsonObject("custom_field").get("fail_detail").getAsString());
        String left = EventDao.getInstance(context).queryEventData().get(0).getEvent();
        assertTrue(left, left.contains("agentsdk_exit_result"));
    }

    @Test
    public void rejectedReportKeepsEvents() throws Exception {
        // A row that parses but is no whole event: the report server answers ret 0.
        EventBean broken = new EventBean();
        broken.setEvent("{\"custom_field\":{\"action\":\"broken\"}}");
        EventDao.getInstance(context).add(broken);
        util.saveEvent(EventTrackingUtil.invokeAgentSDKInit());

        // The request count proves the upload reached the server even though nothing gets deleted.
        int requests = EventRoutes.requests();
        util.reportData();
        waitFor(() -> EventRoutes.requests() > requests);
        // Forty idle rounds of at least 5 ms each give the rejected answer time to be handled
        // before checking that both rows are kept.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(2, EventDao.getInstance(context).queryEventData().size());
    }

    /**
     * Polls with a fixed 10 s limit; the sleep's InterruptedException is rethrown as
     * AssertionError because the first test method declares no checked exceptions.
     */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
