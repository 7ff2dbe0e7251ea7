/*
 * Stand-in for the platform server's login, profile, order, log, notice and share paths, which
 * can't be had here. Answers come from the request and what this server has seen: channel users
 * it registered at /account/thirdLogin (each with a platform user id and access token), orders it
 * placed at /go/init, roles and online states it was sent, certifications /profile/auth accepted
 * (until then /profile/detail pops up the certification page). An order counts as paid only after a
 * test's own call to notifyPaid, as the channel's billing server would send it.
 */
package stub.server;

import static stub.server.UnionRoutes.answer;

import com.velvonex.base.url.RequestUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class CoreRoutes {

    /** Platform user id per channel uid. */
    private static final Map<String, String> USER_BY_CHANNEL_UID = new ConcurrentHashMap<>();
    /** Platform user id per authorize code (handed to the game) and per access token. */
    private static final Map<String, String> USER_BY_CODE = new ConcurrentHashMap<>();
    private static final Map<String, String> USER_BY_TOKEN = new ConcurrentHashMap<>();
    /** Access token per platform user id. */
    private static final Map<String, String> TOKEN_BY_USER = new ConcurrentHashMap<>();
    /** Orders by number: user_id, cp_order_id, product_id, status (0 open, 1 paid, 2 failed). */
    private static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** Roles by user id, then role id. */
    private static final Map<String, Map<String, JSONObject>> ROLES = new ConcurrentHashMap<>();
    /** Last online state (1 online, 0 offline) and heartbeat count by user id. */
    private static final Map<String, Integer> STATE = new ConcurrentHashMap<>();
    private static final Map<String, Integer> BEATS = new ConcurrentHashMap<>();
    /** Masked real name and id card and is_adult by user id, once /profile/auth certified the user. */
    private static final Map<String, JSONObject> CERTIFIED = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(10000);
    private static volatile JSONObject sNotice = new JSONObject();

    private CoreRoutes() {
    }

    static void register() {
        StubServer.route("/account/thirdLogin", (body, headers) -> {
            JSONObject params;
            try {
                params = new JSONObject(new String(Base64.getDecoder().decode(new JSONObject(body).optString("code")), StandardCharsets.UTF_8));
            } catch (Exception e) {
                return answer(400, "login code unreadable", null);
            }
            String uid = params.optString("uid");
            if (uid.isEmpty() || params.optString("token").isEmpty()) {
                return answer(401, "channel login refused", null);
            }
            String userId = USER_BY_CHANNEL_UID.get(uid);
            boolean first = userId == null;
            if (first) {
                userId = String.valueOf(NEXT_ID.incrementAndGet());
                USER_BY_CHANNEL_UID.put(uid, userId);
            }
            String code = UUID.randomUUID().toString();
            USER_BY_CODE.put(code, userId);
            return answer(200, "ok", new JSONObject().put("is_first", first ? 1 : 0).put("authorize_code", code)
                    .put("extra", new JSONObject().put("channel_uid", uid).toString()));
        });
        StubServer.route("/profile/detail", (body, headers) -> {
            String userId = user(body);
            if (userId == null) {
                return answer(401, "token invalid", null);
            }
            JSONObject certified = CERTIFIED.get(userId);
            JSONObject data = new JSONObject().put("user_id", userId).put("user_name", "player" + userId)
                    .put("phone_number", "").put("age", 0).put("interval", 60)
                    .put("real_name", certified == null ? "" : certified.getString("real_name"))
                    .put("id_card", certified == null ? "" : certified.getString("id_card"))
                    .put("is_adult", certified != null && certified.getBoolean("is_adult"))
                    .put("certification_status", certified == null ? 0 : 1);
            if (certified != null) {
                return answer(200, "ok", data);
            }
            // Not certified yet: the certification page pops up (real-name scene 1).
            return new JSONObject(answer(200, "ok", data))
                    .put("popup", new JSONArray().put(RequestUrl.BASE_URL + "/h5/certification")).toString();
        });
        StubServer.route("/log/event", (body, headers) -> {
            String userId = user(body);
            if (userId == null) {
                return answer(401, "token invalid", null);
            }
            int state = new JSONObject(body).optInt("state");
            STATE.put(userId, state);
            return answer(200, "ok", new JSONObject().put("state", state));
        });
        StubServer.route("/log/online", (body, headers) -> {
            String userId = user(body);
            if (userId == null) {
                return answer(401, "token invalid", null);
            }
            return answer(200, "ok", new JSONObject().put("beats", BEATS.merge(userId, 1, Integer::sum)));
        });
        StubServer.route("/log/role", (body, headers) -> {
            String userId = user(body);
            JSONObject request = new JSONObject(body);
            if (userId == null) {
                return answer(401, "token invalid", null);
            }
            if (request.optString("role_id").isEmpty()) {
                return answer(400, "role_id missing", null);
            }
            Map<String, JSONObject> roles = ROLES.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
            roles.put(request.getString("role_id"), request);
            return answer(200, "ok", new JSONObject().put("role_count", roles.size()));
        });
        StubServer.route("/go/init", (body, headers) -> {
            String userId = user(body);
            JSONObject request = new JSONObject(body);
            if (userId == null) {
                return answer(401, "token invalid", null);
            }
            String cpOrderId = request.optString("cp_order_id");
            for (Map.Entry<String, JSONObject> order : ORDERS.entrySet()) {
                if (!cpOrderId.isEmpty() && order.getValue().optString("cp_order_id").equals(cpOrderId)) {
                    // Already placed: nothing new to pay.
                    return answer(200, "order exists", new JSONObject().put("number", order.getKey()));
                }
            }
            int age = request.optInt("age");
            if (age > 0 && age < 18) {
                // Minors may not pay: the client shows the limit page and stops.
                return new JSONObject(answer(200, "pay limited", new JSONObject()))
                        .put("popup", new JSONArray().put(RequestUrl.BASE_URL + "/h5/pay_limit")).toString();
            }
            String number = "VX" + NEXT_ID.incrementAndGet();
            ORDERS.put(number, new JSONObject().put("user_id", userId).put("cp_order_id", cpOrderId)
                    .put("product_id", request.optString("product_id")).put("status", 0));
            return answer(200, "ok", new JSONObject().put("go", new JSONObject().put("number", number)
                    .put("notify", RequestUrl.BASE_URL + "/go/notify")));
        });
        StubServer.route("/go/status", (body, headers) -> {
            JSONObject order = ORDERS.get(new JSONObject(body).optString("number"));
            if (order == null) {
                return answer(404, "order not found", null);
            }
            return answer(200, "ok", new JSONObject().put("status", order.getInt("status")));
        });
        StubServer.route("/app/notice", (body, headers) -> answer(200, "ok", sNotice));
        StubServer.route("/app/share", (body, headers) -> {
            String client = headers.getFirst("Client");
            String app = client == null ? "" : new JSONObject(new String(Base64.getDecoder().decode(client), StandardCharsets.UTF_8)).optString("appid");
            return answer(200, "ok", new JSONObject().put("is_open", 1).put("title", "Come and play")
                    .put("content", "Join me in the game").put("link", RequestUrl.BASE_URL + "/share?app=" + app));
        });
    }

    /** The channel's billing server reports an order paid (a channel order unknown here is kept too). */
    public static void notifyPaid(String number) throws Exception {
        ORDERS.computeIfAbsent(number, k -> new JSONObject()).put("status", 1);
    }

    /** What the game's server gets for an authorize code: {user id, access token}; null if unknown. */
    public static String[] exchangeCode(String authorizeCode) {
        String userId = USER_BY_CODE.remove(authorizeCode);
        if (userId == null) {
            return null;
        }
        String token = TOKEN_BY_USER.computeIfAbsent(userId, k -> UUID.randomUUID().toString());
        USER_BY_TOKEN.put(token, userId);
        return new String[]{userId, token};
    }

    /** Publishes the game notice (empty content: none), as the platform console would. */
    public static void publishNotice(String title, String content) throws Exception {
        sNotice = new JSONObject().put("title", title).put("content", content);
    }

    /** The online state last sent for a user (1, 0), or null. */
    public static Integer onlineState(String userId) {
        return STATE.get(userId);
    }

    /** Records a certification that /profile/auth accepted for the user of accessToken, masked as the client masks it. */
    static void certify(String accessToken, String realName, String idCard, boolean adult) throws Exception {
        String userId = USER_BY_TOKEN.get(accessToken);
        if (userId != null) {
            CERTIFIED.put(userId, new JSONObject().put("is_adult", adult)
                    .put("real_name", "**" + realName.substring(realName.length() - 1))
                    .put("id_card", idCard.substring(0, 2) + "**************" + idCard.substring(16)));
        }
    }

    /** Heartbeats counted for a user. */
    public static int beats(String userId) {
        return BEATS.getOrDefault(userId, 0);
    }

    /** The roles a user has sent, by role id. */
    public static Map<String, JSONObject> roles(String userId) {
        return ROLES.getOrDefault(userId, Map.of());
    }

    private static String user(String body) throws Exception {
        return USER_BY_TOKEN.get(new JSONObject(body).optString("access_token"));
    }
}
