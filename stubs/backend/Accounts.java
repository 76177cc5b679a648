// Part of the backend stand-in (see BackendServer): accounts, SMS codes, session keys, the user's profile,
// tags and tastes.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the account paths from the in-memory Store. A code request checks the mobile against
 * MOBILE and keeps a random six-digit code for each mobile and type. That code only goes to the
 * server's log and standard output; no message is sent. Code login, registration and password
 * change each use the code once through useCode. The key check reuses the user's stored key, while
 * every login makes a new one. Profile, tag and taste writes change the user record in place.
 */
class Accounts {

    private static final String MOBILE = "[1][3-9]\\d{9}";
    private static final Gson GSON = new Gson();

    private final BackendServer server;
    private final Store store;
    /** The last code sent, by mobile and type. */
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private Accounts(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    static void register(BackendServer server, Store store) {
        Accounts a = new Accounts(server, store);
        server.open("/sso/sw/sendCode", (p, u) -> a.sendCode(p.get("mobile"), p.get("type")));
        server.open("/sso/sw/login", (p, u) -> a.login(p));
        server.open("/sso/sw/loginWithCode", (p, u) -> a.loginWithCode(p));
        server.open("/sso/sw/register", (p, u) -> a.register(p));
        server.open("/sso/sw/updatePwd", (p, u) -> a.updatePassword(p));
        server.open("/sso/sw/loginKeyVarify", (p, u) -> u == null ? BackendServer.fail(11001, "登录已失效，请重新登录")
                : BackendServer.ok(a.session(u, false)));
        server.on("/dataapi/cg/user/tag/systemTag", (p, u) -> a.tags(u));
        server.on("/dataapi/cg/user/userTag", (p, u) -> a.saveTags(u, p.get("tag")));
        server.on("/dataapi/cg/user/taste", (p, u) -> {
            u.taste = p.get("taste");
            return BackendServer.ok(null);
        });
        server.on("/dataapi/personal/user/xg", (p, u) -> a.editProfile(u, p));
        server.open("/dataapi/other/android/version", (p, u) -> BackendServer.ok(store.seed.get("version")));
        // the release's package, which the version answer's url names
        server.open("/download/togetherlol.apk", (p, u) -> "togetherlol release package");
    }

    private Object sendCode(String mobile, String type) {
        if (mobile == null || !mobile.matches(MOBILE)) {
            return BackendServer.fail(1005, "手机号格式不正确");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        synchronized (codes) {
            codes.put(mobile + "/" + type, code);
        }
        server.log("SMS code " + code + " to " + mobile + " (type " + type + ")");
        return BackendServer.ok(null);
    }

    /** Whether the code is the last one sent to the mobile for that type; a code works once. */
    private boolean useCode(String mobile, String type, String code) {
        synchronized (codes) {
            String key = mobile + "/" + type;
            if (code == null || !code.equals(codes.get(key))) {
                return false;
            }
            codes.remove(key);
            return true;
        }
    }

    private Object login(Map<String, String> p) {
        Store.User user = store.userByName(String.valueOf(p.get("userName")));
        if (user == null) {
            return BackendServer.fail(1003, "用户不存在");
        }
        if (user.password == null || user.password.isEmpty()) {
            return BackendServer.fail(1054, "尚未设置密码");
        }
        if (!user.password.equalsIgnoreCase(String.valueOf(p.get("password")))) {
            return BackendServer.fail(1004, "密码错误");
        }
        return BackendServer.ok(session(user, true));
    }

    private Object loginWithCode(Map<String, String> p) {
        String mobile = p.get("userName");
        if (!useCode(mobile, "1", p.get("code"))) {
            return BackendServer.fail(1006, "验证码错误");
        }
        Store.User user = store.userByName(mobile);
        if (user == null) {
            user = store.register(mobile, "");
        }
        return BackendServer.ok(session(user, true));
    }

    private Object register(Map<String, String> p) {
        String mobile = p.get("mobile");
        if (!useCode(mobile, "13", p.get("code"))) {
            return BackendServer.fail(1006, "验证码错误");
        }
        if (store.userByName(mobile) != null) {
            return BackendServer.fail(1007, "该手机号已注册");
        }
        return BackendServer.ok(session(store.register(mobile, p.get("password")), true));
    }

    private Object updatePassword(Map<String, String> p) {
        String mobile = p.get("mobile");
        Store.User user = store.userByName(String.valueOf(mobile));
        if (user == null) {
            return BackendServer.fail(1003, "用户不存在");
        }
        if (!useCode(mobile, "20", p.get("code"))) {
            return BackendServer.fail(1006, "验证码错误");
        }
        user.password = p.get("newPassword");
        return BackendServer.ok(null);
    }

    /** The login answer: a session key and the user record; a login makes a new key. */
    private Map<String, Object> session(Store.User user, boolean newKey) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("key", newKey || user.key == null ? store.newKey(user) : user.key);
        info.put("expire", 7 * 24 * 3600);
        JsonObject record = GSON.toJsonTree(user).getAsJsonObject();
        record.remove("password");
        info.put("userInfo", record);
        return info;
    }

    private Object tags(Store.User user) {
        JsonObject info = store.seed.getAsJsonObject("tags").deepCopy();
        info.add("userTagList", GSON.toJsonTree(user.userTagList));
        info.add("userTasteList", GSON.toJsonTree(user.taste.isEmpty() ? new String[0] : user.taste.split("/")));
        return BackendServer.ok(info);
    }

    @SuppressWarnings("unchecked")
    private Object saveTags(Store.User user, String tag) {
        JsonElement groups = GSON.fromJson(tag, JsonElement.class);
        if (groups == null || !groups.isJsonArray()) {
            return BackendServer.fail(1008, "标签格式不正确");
        }
        user.userTagList = GSON.fromJson(groups, List.class);
        user.isSetTag = 1;
        return BackendServer.ok(null);
    }

    private Object editProfile(Store.User user, Map<String, String> p) {
        if (p.containsKey("nickName")) {
            user.nickName = p.get("nickName");
            user.isEdit = 1;
        }
        if (p.containsKey("headIcon")) {
            user.headIcon = p.get("headIcon");
        }
        if (p.containsKey("sex")) {
            user.sex = Integer.parseInt(p.get("sex"));
        }
        if (p.containsKey("age")) {
            user.age = Integer.parseInt(p.get("age"));
        }
        if (p.containsKey("region")) {
            user.region = p.get("region");
        }
        if (p.containsKey("autograph")) {
            user.autograph = p.get("autograph");
        }
        if (p.containsKey("longitude") && p.containsKey("latitude")) {
            user.longitude = Double.parseDouble(p.get("longitude"));
            user.latitude = Double.parseDouble(p.get("latitude"));
        }
        return BackendServer.ok(null);
    }
}
