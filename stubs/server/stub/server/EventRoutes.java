/*
 * Stand-in for the event-report server (Url.BY_EVENT_TRACK). It accepts a posted list of
 * tracking events, each with the center, data, custom_field and device objects that
 * EventTrackingUtil.reportData sends, answering {"ret":1}; anything else gets {"ret":0}. The
 * accepted events are kept so tests can see what arrived.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class EventRoutes {
    private static final String[] PARTS = {"center", "data", "custom_field", "device"};
    private static final List<JsonObject> RECEIVED = new CopyOnWriteArrayList<>();
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private EventRoutes() {
    }

    public static void register() {
        StubServer.route("/api/v1/sdk/report", (body, headers) -> {
            REQUESTS.incrementAndGet();
            JsonArray events = parse(body);
            if (events == null) {
                return "{\"ret\":0}";
            }
            for (JsonElement event : events) {
                RECEIVED.add(event.getAsJsonObject());
            }
            return "{\"ret\":1}";
        });
    }

    /** The list when every element is a whole event, else null. */
    private static JsonArray parse(String body) {
        try {
            JsonArray events = JsonParser.parseString(body).getAsJsonArray();
            for (JsonElement event : events) {
                for (String part : PARTS) {
                    if (!event.getAsJsonObject().get(part).isJsonObject()) {
                        return null;
                    }
                }
            }
            return events;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The events accepted so far, in arrival order. */
    public static List<JsonObject> received() {
        return RECEIVED;
    }

    /** How many report requests arrived, accepted or not. */
    public static int requests() {
        return REQUESTS.get();
    }
}
