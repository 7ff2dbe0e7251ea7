/*
 * Stand-in for the union server's account paths, which can't be had here: quick-account
 * suggestions, registration, SMS codes, login by account + password or phone + code, one-tap
 * ("qphone") and WeChat code ("wechat") login and the bind-phone check, answered from the accounts
 * it has registered and the codes it has sent.
 */
package stub.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps all state in three static concurrent maps that the routes installed by register() share:
 * accounts by name, the last code sent to each phone, and issued tokens mapped to their accounts.
 * Phone-code, one-tap and WeChat logins each create a passwordless account on first use under a
 * prefixed name, and password login refuses such accounts. Every successful login mints a new
 * token, and checkBindTel later matches that token against the uid.
 */
public final class UnionRoutes {

    /** A registered account. */
    static final class Account {
        final String uid;
        final String name;
        volatile String password;
        volatile String phone;

        Account(String uid, String name, String password, String phone) {
            this.uid = uid;
            this.name = name;
            this.password = password;
            this.phone = phone;
        }
    }

    static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** Last code sent per phone number. */
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** Login tokens handed out, to their account. */
    static final Map<String, Account> TOKENS = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    private UnionRoutes() {
    }

    static void register() {
        StubServer.route("/union/account/generate", (body, headers) -> {
            String name;
            do {
                name = "zk" + (10000000 + RANDOM.nextInt(90000000));
            } while (ACCOUNTS.containsKey(name));
            String password = Integer.toString(100000 + RANDOM.nextInt(900000), 36);
            return answer(200, "ok", new JSONObject().put("account", name).put("password", password));
        });
        StubServer.route("/union/account/register", (body, headers) -> {
            JSONObject req = new JSONObject(body);
            String name = req.optString("account");
            String password = req.optString("password");
            if (name.isEmpty() || password.isEmpty()) {
                return answer(400, "账号或密码不能为空", null);
            }
            if (ACCOUNTS.putIfAbsent(name, new Account(UUID.randomUUID().toString(), name, password, null)) != null) {
                return answer(409, "账号已存在", null);
            }
            return answer(200, "注册成功", new JSONObject().put("account", name));
        });
        StubServer.route("/union/sms/send", (body, headers) -> {
            String phone = new JSONObject(body).optString("phone");
            if (!phone.matches("1[3-9]\\d{9}")) {
                return answer(400, "手机号格式不正确", null);
            }
            CODES.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
            return answer(200, "验证码已发送", new JSONObject());
        });
        StubServer.route("/union/account/login", (body, headers) -> {
            JSONObject req = new JSONObject(body);
            String phone = req.optString("phone");
            if (!phone.isEmpty()) {
                String code = CODES.get(phone);
                if (code == null || !code.equals(req.optString("code"))) {
                    return answer(401, "验证码错误", null);
                }
                CODES.remove(phone);
                return login(phoneAccount("手机登录:" + phone, phone));
            }
            Account account = ACCOUNTS.get(req.optString("account"));
            if (account == null) {
                return answer(404, "账号不存在", null);
            }
            if (account.password.isEmpty()) {
                return answer(401, "该账号请使用手机验证码登录", null);
            }
            if (!account.password.equals(req.optString("password"))) {
                return answer(401, "密码错误", null);
            }
            return login(account);
        });
        StubServer.route("/union/account/oauth", (body, headers) -> {
            JSONObject req = new JSONObject(body);
            if ("wechat".equals(req.optString("type"))) {
                // no WeChat here to trade the code for its user: the code itself names the account
                String code = req.optString("code");
                return code.isEmpty() ? answer(401, "微信授权失败", null) : login(phoneAccount("wechat:" + code, null));
            }
            String token = req.optString("access_token");
            // the carrier's one-tap token names the phone it was issued for
            if (!"qphone".equals(req.optString("type")) || !token.matches("onetap:1[3-9]\\d{9}")) {
                return answer(401, "一键登录校验失败", null);
            }
            String phone = token.substring("onetap:".length());
            return login(phoneAccount("qphone:" + phone, phone));
        });
        StubServer.route("/union/account/checkBindTel", (body, headers) -> {
            JSONObject req = new JSONObject(body);
            Account account = TOKENS.get(req.optString("token"));
            if (account == null || !account.uid.equals(req.optString("uid"))) {
                return answer(401, "登录已失效", null);
            }
            return answer(200, "ok", new JSONObject().put("bind", account.phone != null));
        });
    }

    /** The code last sent to a phone number and not yet used, or null. */
    public static String sentCode(String phone) {
        return CODES.get(phone);
    }

    private static Account phoneAccount(String name, String phone) {
        return ACCOUNTS.computeIfAbsent(name, n -> new Account(UUID.randomUUID().toString(), n, "", phone));
    }

    private static String login(Account account) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, account);
        return answer(200, "登录成功", new JSONObject().put("uid", account.uid).put("token", token)
                .put("account", account.name));
    }

    static String answer(int code, String message, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("message", message)
                .put("data", data == null ? JSONObject.NULL : data).toString();
    }
}
