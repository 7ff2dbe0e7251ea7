/*
 * Routes that only the HTTP layer's tests call, added to the stand-in server (no app code calls
 * them): /base/echo answers with what the request asks for, /base/down always fails, /base/text
 * answers 200 with a body that is no JSON.
 */
package stub.server;

import com.sun.net.httpserver.Headers;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

public final class EchoRoutes {

    /** Requests /base/down has refused. */
    public static final AtomicInteger DOWN_HITS = new AtomicInteger();

    private EchoRoutes() {
    }

    /** Starts the stand-in server with these routes. */
    public static void start() throws Exception {
        StubServer.start();
        // Answers with the code, message and popup the request asks for; data holds the
        // request's params and the headers it came with. A request carrying a receipt
        // (Validation) has passed the pop layer, so it is answered 200 without popups.
        StubServer.route("/base/echo", (body, headers) -> {
            JSONObject request = new JSONObject(body);
            if (headers.getFirst("Validation") != null) {
                request.put("code", 200).remove("popup");
            }
            JSONObject sent = new JSONObject();
            for (String name : new String[]{"Client", "Authorization", "Code", "Validation"}) {
                sent.put(name, header(headers, name));
            }
            return new JSONObject().put("code", request.optInt("code", 200)).put("message", request.optString("message", "ok"))
                    .put("data", new JSONObject().put("params", request).put("headers", sent))
                    .put("popup", request.optJSONArray("popup")).toString();
        });
        StubServer.route("/base/text", (body, headers) -> "not json");
        StubServer.route("/base/down", (body, headers) -> {
            DOWN_HITS.incrementAndGet();
            throw new IllegalStateException("down");
        });
    }

    private static Object header(Headers headers, String name) {
        String value = headers.getFirst(name);
        return value == null ? JSONObject.NULL : value;
    }
}
