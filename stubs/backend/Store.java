// Part of the backend stand-in (see BackendServer): the in-memory data, seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** An account; the field names are the JSON names of the app's user beans. */
    public static class User {
        int userId;
        String userName;
        String mobileNum;
        String password;
        String nickName;
        String headIcon;
        int sex;
        int age;
        String region;
        String autograph;
        String hxusername;
        String hxpassword;
        int isEdit;
        int isSetTag;
        int isGod;
        double longitude;
        double latitude;
        List<Map<String, Object>> type = new ArrayList<>();
        List<Map<String, Object>> userTagList = new ArrayList<>();
        String taste = "";
        transient String key;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    /** The seed's other data (services, banner, tags, ...), as JSON. */
    final JsonObject seed;
    /** The server's address: the seed's file paths ("/files/...") and new files are named on it. */
    final String url;
    private final Map<String, User> byKey = new LinkedHashMap<>();
    private int nextUserId = 1;

    private Store(JsonObject seed, String url) {
        this.seed = seed;
        this.url = url;
        Gson gson = new Gson();
        for (com.google.gson.JsonElement e : seed.getAsJsonArray("users")) {
            User user = gson.fromJson(e, User.class);
            users.put(user.userId, user);
            nextUserId = Math.max(nextUserId, user.userId + 1);
        }
    }

    static Store load(String url) throws java.io.IOException {
        String seed = new String(BackendServer.readAll(Store.class.getResourceAsStream("seed.json")), "UTF-8");
        return new Store(new Gson().fromJson(seed.replace("\"/files/", "\"" + url + "/files/"), JsonObject.class), url);
    }

    public synchronized User userByKey(String key) {
        return key == null ? null : byKey.get(key);
    }

    public synchronized User userByName(String name) {
        for (User user : users.values()) {
            if (name.equals(user.userName) || name.equals(user.mobileNum)) {
                return user;
            }
        }
        return null;
    }

    /** Whether the chat account's name and password are those the backend handed out. */
    public synchronized boolean checkChatAccount(String hxusername, String hxpassword) {
        for (User user : users.values()) {
            if (user.hxusername != null && user.hxusername.equals(hxusername)) {
                return user.hxpassword.equals(hxpassword);
            }
        }
        return false;
    }

    synchronized User register(String mobile, String password) {
        User user = new User();
        user.userId = nextUserId++;
        user.userName = mobile;
        user.mobileNum = mobile;
        user.password = password;
        user.nickName = "";
        user.headIcon = "";
        user.region = "上海";
        user.hxusername = String.valueOf(user.userId);
        user.hxpassword = UUID.randomUUID().toString().substring(0, 8);
        users.put(user.userId, user);
        return user;
    }

    /** A new session key for the user; the old one stops working. */
    synchronized String newKey(User user) {
        if (user.key != null) {
            byKey.remove(user.key);
        }
        user.key = UUID.randomUUID().toString().replace("-", "");
        byKey.put(user.key, user);
        return user.key;
    }
}
