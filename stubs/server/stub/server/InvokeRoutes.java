/*
 * Stand-in for the union server's update check, phone binding, password reset and ID
 * certification, which can't be had here: answers from the builds published to it and from the
 * accounts, tokens and codes of UnionRoutes.
 */
package stub.server;

import static stub.server.UnionRoutes.answer;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class InvokeRoutes {

    /** Latest published build per package: version code, tips, url, type (1 forced, 2 optional). */
    private static final Map<String, JSONObject> BUILDS = new ConcurrentHashMap<>();

    /** Real names of the certified accounts, by uid. */
    private static final Map<String, String> CERTIFIED = new ConcurrentHashMap<>();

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
        StubServer.route("/union/account/bindTel", (body, headers) -> {
            JSONObject request = new JSONObject(body);
            UnionRoutes.Account account = UnionRoutes.TOKENS.get(request.optString("token"));
            if (account == null || !account.uid.equals(request.optString("uid"))) {
                return answer(401, "登录已失效", null);
            }
            String phone = request.optString("phone");
            if (!useCode(phone, request.optString("code"))) {
                return answer(401, "验证码错误", null);
            }
            account.phone = phone;
            return answer(200, "绑定成功", new JSONObject().put("phone", phone));
        });
        StubServer.route("/union/account/resetPwd", (body, headers) -> {
            JSONObject request = new JSONObject(body);
            String phone = request.optString("phone");
            String password = request.optString("password");
            if (password.isEmpty()) {
                return answer(400, "密码不能为空", null);
            }
            if (!useCode(phone, request.optString("code"))) {
                return answer(401, "验证码错误", null);
            }
            for (UnionRoutes.Account account : UnionRoutes.ACCOUNTS.values()) {
                // phone-code accounts have no password to reset
                if (phone.equals(account.phone) && !account.password.isEmpty()) {
                    account.password = password;
                    return answer(200, "密码已重置", new JSONObject().put("account", account.name));
                }
            }
            return answer(404, "该手机号未绑定账号", null);
        });
        StubServer.route("/union/account/certify", (body, headers) -> {
            JSONObject request = new JSONObject(body);
            UnionRoutes.Account account = UnionRoutes.TOKENS.get(request.optString("token"));
            if (account == null) {
                return answer(401, "登录已失效", null);
            }
            String name = request.optString("name").trim();
            if (name.isEmpty() || !request.optString("id_no").matches("\\d{17}[\\dXx]")) {
                return answer(400, "姓名或身份证号格式不正确", null);
            }
            CERTIFIED.put(account.uid, name);
            return answer(200, "认证成功", new JSONObject().put("name", name));
        });
    }

    /** Whether code is the one last sent to phone; a matching code is used up. */
    private static boolean useCode(String phone, String code) {
        return !code.isEmpty() && UnionRoutes.CODES.remove(phone, code);
    }

    /** The real name an account was certified under, or null. */
    public static String certifiedName(String uid) {
        return CERTIFIED.get(uid);
    }

    /** Publishes a build of a package, as the union console would. */
    public static void publish(String pkg, long versionCode, String tips, String url, int type) throws Exception {
        BUILDS.put(pkg, new JSONObject().put("version_code", versionCode).put("tips", tips).put("url", url).put("type", type));
    }
}
