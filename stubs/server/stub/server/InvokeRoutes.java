/*
 * Stand-in for the union server's update check, which can't be had here: answers
 * /union/app/update from the builds published to it.
 */
package stub.server;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InvokeRoutes {

    /** Latest published build per package: version code, tips, url, type (1 forced, 2 optional). */
    private static final Map<String, JSONObject> BUILDS = new ConcurrentHashMap<>();

    private InvokeRoutes() {
    }

    static void register() {
        StubServer.route("/union/app/update", (body, headers) -> {
            JSONObject request = new JSONObject(body);
            String pkg = request.optString("package");
            if (pkg.isEmpty()) {
                return answer(400, "package missing", null);
            }
            JSONObject build = BUILDS.get(pkg);
            JSONObject data = new JSONObject().put("tips", "").put("url", "").put("type", 0);
            if (build != null && build.getLong("version_code") > request.optLong("version_code")) {
                data.put("tips", build.getString("tips")).put("url", build.getString("url")).put("type", build.getInt("type"));
            }
            return answer(200, "ok", data);
        });
    }

    /** Publishes a build of a package, as the union console would. */
    public static void publish(String pkg, long versionCode, String tips, String url, int type) throws Exception {
        BUILDS.put(pkg, new JSONObject().put("version_code", versionCode).put("tips", tips).put("url", url).put("type", type));
    }

    private static String answer(int code, String message, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("message", message).put("data", data == null ? JSONObject.NULL : data).toString();
    }
}
