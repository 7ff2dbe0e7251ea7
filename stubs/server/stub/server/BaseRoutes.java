/*
 * Stand-in for the platform server's base paths, which can't be had here: the SDK config
 * (/app/init), device activation (/app/active), pop-over settings (/app/popover) and real-name
 * certification (/profile/auth, which CoreRoutes' /profile/detail then reports), answered from
 * the request and the state a test's own calls give the server.
 */
package stub.server;

import static stub.server.UnionRoutes.answer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class BaseRoutes {

    /** The code /app/init answers with; anything but 200 is a failed init. */
    public static volatile int initCode = 200;
    /** The code /app/active answers with. */
    public static volatile int activeCode = 200;
    /** Published version of the privacy page; a new version changes its URL. */
    public static volatile int privacyVersion = 1;
    /** Download page of a forced update that /app/init announces; null: no update. */
    public static volatile String updateUrl;
    /** switch_info flags by name (re_show_privacy, show_privacy, ...); missing ones are false. */
    public static final Map<String, Boolean> SWITCHES = new ConcurrentHashMap<>();
    /** Plugins the config lists: plugin_name to class_name. */
    public static final Map<String, String> PLUGINS = new ConcurrentHashMap<>();
    /** XinChen switch flags answered by /app/active. */
    public static volatile int xinchenLogin;
    public static volatile int xinchenPay;
    /** Activations received. */
    public static final AtomicInteger ACTIVATIONS = new AtomicInteger();

    private static final Map<Integer, JSONObject> POPOVERS = new ConcurrentHashMap<>();

    private BaseRoutes() {
    }

    static void register() {
        StubServer.route("/app/init", (body, headers) -> {
            if (initCode != 200) {
                return answer(initCode, "init refused", null);
            }
            String base = "http://" + headers.getFirst("Host") + "/h5/";
            JSONObject urls = new JSONObject()
                    .put("privacy_url", base + "privacy.html?v=" + privacyVersion)
                    .put("register_url", base + "register.html")
                    .put("permission_agreement_url", base + "permission.html")
                    .put("agreement_update_url", base + "agreement_update.html?v=" + privacyVersion)
                    .put("agreement_confirm_url", base + "agreement_confirm.html");
            JSONObject switches = new JSONObject();
            for (String name : new String[]{"re_show_privacy", "show_agreement_confirm", "show_user_protocol",
                    "show_privacy", "show_permission_agreement"}) {
                switches.put(name, SWITCHES.getOrDefault(name, false));
            }
            JSONArray plugins = new JSONArray();
            for (Map.Entry<String, String> plugin : PLUGINS.entrySet()) {
                plugins.put(new JSONObject().put("plugin_name", plugin.getKey()).put("class_name", plugin.getValue()));
            }
            return answer(200, "ok", new JSONObject().put("url_info", urls).put("switch_info", switches)
                    .put("init_param_info", new JSONObject().put("permission_request_interval", 48)
                            .put("force_update", updateUrl == null ? 0 : 1).put("update_url", updateUrl).put("package_size", "12MB"))
                    .put("plugins", plugins));
        });
        StubServer.route("/app/active", (body, headers) -> {
            if (activeCode != 200) {
                return answer(activeCode, "activation refused", null);
            }
            ACTIVATIONS.incrementAndGet();
            return answer(200, "ok", new JSONObject().put("xinchen_login", xinchenLogin).put("xinchen_pay", xinchenPay));
        });
        StubServer.route("/app/popover", (body, headers) -> {
            JSONObject popover = POPOVERS.get(new JSONObject(body).optInt("id"));
            return popover == null ? answer(404, "no such pop-over", null) : answer(200, "ok", popover);
        });
        // Real-name certification: a well-formed 18-character id card is certified (status 1),
        // adult when its birth date is 18 years back or more.
        StubServer.route("/profile/auth", (body, headers) -> {
            JSONObject request = new JSONObject(body);
            String idCard = request.optString("id_card");
            if (!idCard.matches("\\d{17}[\\dX]") || request.optString("real_name").isEmpty()) {
                return answer(400, "实名信息有误", null);
            }
            LocalDate birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            boolean adult = !birth.plusYears(18).isAfter(LocalDate.now());
            CoreRoutes.certify(request.optString("access_token"), request.optString("real_name"), idCard, adult);
            return answer(200, "认证成功", new JSONObject().put("is_adult", adult)
                    .put("certification_status", 1).put("certification_pi", Integer.toHexString(idCard.hashCode()))
                    .put("certification_failure_time", 0).put("certification_failure_content", ""));
        });
    }

    /** Publishes the settings of pop-over id, as the platform console would. */
    public static void addPopover(int id, int form, int isClose, String title, String jumpPath, int frequency,
                                  int interval, int... scenes) throws Exception {
        POPOVERS.put(id, new JSONObject().put("form", form).put("is_close", isClose).put("title", title)
                .put("jump_path", jumpPath).put("frequency", frequency).put("interval", interval)
                .put("scene", new JSONArray(scenes)));
    }
}
