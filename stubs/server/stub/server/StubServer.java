/*
 * Stand-in for the platform and union servers, which can't be had here. One small JDK HTTP
 * server on loopback that answers every path the app calls, computed from the request. Each
 * part of the app registers its paths from its own Routes class (see ROUTES below).
 */
package stub.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** Answers one request: the body as sent and the request headers; returns a one-line body. */
    public interface Route {
        String answer(String body, Headers headers) throws Exception;
    }

    /** The port the app's default server addresses point at; -Dstub.port overrides it. */
    public static final int PORT = Integer.getInteger("stub.port", 18765);

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    private static HttpServer server;

    static {
        // Each part registers its paths here.
        CoreRoutes.register();
        BaseRoutes.register();
        InvokeRoutes.register();
        UnionRoutes.register();
        EventRoutes.register();
    }

    private StubServer() {
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** Starts the server once per process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", StubServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Route route = ROUTES.get(path);
        byte[] out;
        int status = 200;
        try {
            String body = read(exchange.getRequestBody());
            if (route == null) {
                status = 404;
                out = ("no route " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                out = route.answer(body, exchange.getRequestHeaders()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }
}
