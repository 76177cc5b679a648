// Part of the backend stand-in (see BackendServer): people — follows, contacts and new friends, saying hello,
// search, the hall of fame, a user's profile page, the service catalogue and the companions of one service, a
// companion's skill page, companions on the map, skill applications and certifications.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Social {

    private static final int PAGE = 20;

    private final BackendServer server;
    private final Store store;
    private final Data data;

    private Social(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
        this.data = Data.of(store);
    }

    static void register(BackendServer server, Store store) {
        Social a = new Social(server, store);
        server.on("/dataapi/follow/add", (p, u) -> a.follow(u, Data.intParam(p, "onkey", 0), true));
        server.on("/dataapi/follow/del", (p, u) -> a.follow(u, Data.intParam(p, "onkey", 0), false));
        server.on("/dataapi/friend/directories", (p, u) -> a.contacts(u, p, true));
        server.on("/dataapi/friend/new", (p, u) -> a.contacts(u, p, false));
        server.on("/dataapi/cg/user/sayHello", (p, u) -> a.sayHello(u, p.get("content")));
        server.on("/dataapi/cg/user/search/name", (p, u) -> a.search(u, p));
        server.open("/dataapi/rank/hall", (p, u) -> a.hall(u, p));
        server.open("/dataapi/web/personal/space", (p, u) -> a.space(u, p));
        server.open("/dataapi/nokey/cg/home/click/all", (p, u) -> a.catalogue(Data.intParam(p, "lineType", 0), null));
        server.on("/dataapi/cg/home/click/allDaSen", (p, u) -> a.catalogue(Data.intParam(p, "lineType", 0), u));
        server.open("/dataapi/nokey/cg/home/click/get/type", (p, u) -> a.companions(u, p));
        server.open("/dataapi/web/god/qualification/get", (p, u) -> a.skill(u, p));
        server.on("/dataapi/cg/user/nearby", (p, u) -> a.nearby(u, p));
        server.on("/dataapi/crowd/region/all", (p, u) -> a.regions(u, p));
        server.on("/dataapi/personal/wantServer", (p, u) -> a.wantServer(u, p));
        server.on("/dataapi/cg/user/getCertification", (p, u) -> a.certification(u, Data.intParam(p, "typeId", 0)));
        server.on("/uploadapi/servlet/cer/addCertification", (p, u) -> a.certify(u, p));
    }

    private Object follow(Store.User u, int onkey, boolean add) {
        synchronized (store) {
            if (data.user(onkey) == null || onkey == u.userId) {
                return BackendServer.fail(1003, "用户不存在");
            }
            if (add && (data.blocked(u.userId, onkey) || data.blocked(onkey, u.userId))) {
                return BackendServer.fail(3001, "对方已将你拉黑");
            }
            if (add) {
                data.extra(u).follows.add(onkey);
            } else {
                data.extra(u).follows.remove(onkey);
            }
            return BackendServer.ok(null);
        }
    }

    private Map<String, Object> contactRow(Store.User other, Store.User u, Map<String, String> p) {
        Map<String, Object> row = data.userRow(other, u, p);
        row.put("onuserId", other.userId);
        row.put("pinyin", "");
        row.put("isAttention", data.follows(u, other.userId) ? 1 : 0);
        row.put("isOnline", 0);
        int price = other.type.isEmpty() ? 0 : Data.price(other, ((Number) other.type.get(0).get("typeId")).intValue());
        row.put("price", price);
        return row;
    }

    /** Contacts: users who follow each other; new friends: followers not followed back (searchable). */
    private Object contacts(Store.User u, Map<String, String> p, boolean mutual) {
        synchronized (store) {
            Data.Extra mine = data.extra(u);
            int onkey = Data.intParam(p, "onkey", 0);
            String nick = p.get("nickName");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User other : store.users.values()) {
                if (other == u || !data.extra(other).follows.contains(u.userId) || mine.blacks.contains(other.userId)) {
                    continue;
                }
                boolean followed = mine.follows.contains(other.userId);
                if (mutual != followed || (onkey != 0 && other.userId != onkey)
                        || (nick != null && !nick.isEmpty() && !other.nickName.contains(nick))) {
                    continue;
                }
                rows.add(contactRow(other, u, p));
            }
            return BackendServer.ok(rows);
        }
    }

    /** A greeting sent as a chat message to the ten nearest users. */
    private Object sayHello(Store.User u, String content) {
        if (content == null || content.trim().isEmpty()) {
            return BackendServer.fail(3002, "打招呼内容不能为空");
        }
        List<Store.User> near = new ArrayList<>();
        synchronized (store) {
            for (Store.User other : store.users.values()) {
                if (other != u && !data.blocked(u.userId, other.userId)) {
                    near.add(other);
                }
            }
            near.sort(Comparator.comparingDouble(o -> Feed.distanceKm(u.latitude, u.longitude, o.latitude, o.longitude)));
        }
        Map<String, Object> attrs = Data.map("nickname", u.nickName, "avatarURLPath", u.headIcon);
        for (Store.User other : Data.page(near, 1, 10)) {
            if (data.relay != null && u.hxusername != null && other.hxusername != null) {
                data.relay.sendText(u.hxusername, other.hxusername, false, content.trim(), attrs);
            }
        }
        return BackendServer.ok(null);
    }

    private Object search(Store.User u, Map<String, String> p) {
        String word = p.get("nickName") == null ? "" : p.get("nickName").trim();
        if (word.isEmpty()) {
            return BackendServer.fail(3003, "请输入搜索内容");
        }
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User other : store.users.values()) {
                if (other != u && !data.blocked(u.userId, other.userId)
                        && (other.nickName.contains(word) || String.valueOf(other.userId).equals(word))) {
                    rows.add(contactRow(other, u, p));
                }
            }
            return BackendServer.ok(rows);
        }
    }

    /** type 0: most spent (contribution), 1: most orders done (companions), 2: most followers (popularity). */
    private Object hall(Store.User u, Map<String, String> p) {
        int type = Data.intParam(p, "type", 0);
        synchronized (store) {
            List<Store.User> list = new ArrayList<>();
            for (Store.User other : store.users.values()) {
                if (type != 1 || other.isGod == 1) {
                    list.add(other);
                }
            }
            Comparator<Store.User> order;
            if (type == 0) {
                order = Comparator.comparingDouble(o -> -data.extra(o).spent);
            } else if (type == 1) {
                order = Comparator.comparingInt(o -> -data.ordersDone(o.userId, 0));
            } else {
                order = Comparator.comparingInt(o -> -data.followers(o.userId));
            }
            list.sort(order);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User other : Data.page(list, 1, 50)) {
                rows.add(data.userRow(other, u, p));
            }
            return BackendServer.ok(rows);
        }
    }

    /** The user's CP score, from the followers: 60, and 5 for each, up to 100. */
    static int cpScore(Store store, int userId) {
        return 60 + Math.min(40, Data.of(store).followers(userId) * 5);
    }

    /** A user's profile page; in a room (roomId) with the user's standing there. */
    private Object space(Store.User u, Map<String, String> p) {
        int onkey = Data.intParam(p, "onkey", 0);
        synchronized (store) {
            Store.User other = data.user(onkey);
            if (other == null) {
                return BackendServer.fail(1003, "用户不存在");
            }
            if (u != null && data.blocked(u.userId, onkey)) {
                return BackendServer.fail(3001, "对方已将你拉黑");
            }
            Data.Extra x = data.extra(other);
            Map<String, Object> info = data.userRow(other, u, p);
            info.put("onFollowNum", String.valueOf(data.followers(onkey)));
            info.put("gameLevel", 0);
            info.put("recommendedImg", "");
            info.put("constellation", x.constellation);
            info.put("occupation", x.occupation);
            info.put("school", x.school);
            info.put("interest", x.interest);
            info.put("tag", other.userTagList.isEmpty() ? "" : new com.google.gson.Gson().toJson(other.userTagList));
            info.put("certificationName", x.isAuthen == 1 ? "认证用户" : "");
            info.put("mainServer", x.mainServer);
            info.put("isWantServer", 0);
            info.put("isAskSkin", data.skinAsks.containsKey(onkey) ? 1 : 0);
            info.put("cpScore", cpScore(store, onkey));
            int[] standing = Rooms.standing(store, Data.intParam(p, "roomId", 0), onkey);
            info.put("isCanInput", standing[0]);
            info.put("rankType", standing[1]);
            List<Map<String, Object>> services = new ArrayList<>();
            for (Map<String, Object> t : other.type) {
                int typeId = ((Number) t.get("typeId")).intValue();
                Map<String, Object> cert = x.certifications.get(typeId);
                services.add(Data.map("num", data.ordersDone(onkey, typeId), "price", Data.price(other, typeId),
                        "img", cert == null ? "" : cert.get("iurl"), "gameLevel", Data.level(other, typeId, x),
                        "type", typeId, "name", "", "userId", onkey,
                        "isVedio", cert != null && cert.get("surl") != null && !"".equals(cert.get("surl")) ? 1 : 0,
                        "isVoice", cert != null && cert.get("vurl") != null && !"".equals(cert.get("vurl")) ? 1 : 0));
            }
            info.put("ordersNum", services);
            List<Map<String, Object>> posts = new ArrayList<>();
            for (int i = data.dynamics.size() - 1; i >= 0 && posts.size() < 4; i--) {
                Data.Dynamic d = data.dynamics.get(i);
                if (d.userId == onkey && !d.deleted) {
                    posts.add(Data.map("dynamic", d.dynamic, "dimg", d.img, "did", d.did, "dynamicType", d.dynamicType));
                }
            }
            info.put("dynamic", posts);
            return BackendServer.ok(info);
        }
    }

    /** The service groups of a line type (0 online, 1 offline); for a user, with what they applied for. */
    private Object catalogue(int lineType, Store.User u) {
        JsonArray groups = store.seed.has("serviceGroups") ? store.seed.getAsJsonArray("serviceGroups") : new JsonArray();
        synchronized (store) {
            Map<Integer, Map<String, Object>> certs = u == null ? null : data.extra(u).certifications;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonElement e : groups) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("lineType").getAsInt() != lineType) {
                    continue;
                }
                List<Map<String, Object>> types = new ArrayList<>();
                for (JsonElement t : g.getAsJsonArray("type")) {
                    int typeId = t.getAsJsonObject().get("typeId").getAsInt();
                    Map<String, Object> type = Data.map("typeId", typeId, "content", t.getAsJsonObject().get("content").getAsString());
                    if (certs != null) {
                        Map<String, Object> cert = certs.get(typeId);
                        type.put("hasApply", cert != null);
                        type.put("state", cert == null ? -1 : cert.get("state"));
                    }
                    types.add(type);
                }
                rows.add(Data.map("gName", g.get("gName").getAsString(), "type", types));
            }
            if (certs == null) {
                return BackendServer.ok(rows);
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map.Entry<Integer, Map<String, Object>> c : certs.entrySet()) {
                mine.add(Data.map("typeId", c.getKey(), "state", c.getValue().get("state")));
            }
            return BackendServer.ok(Data.map("myServerList", mine, "serverList", rows));
        }
    }

    private Map<String, Object> companionRow(Store.User god, int typeId, Store.User u, Map<String, String> p) {
        Data.Extra x = data.extra(god);
        Map<String, Object> cert = x.certifications.get(typeId);
        Map<String, Object> row = data.userRow(god, u, p);
        row.put("typeId", typeId);
        row.put("price", Data.price(god, typeId));
        row.put("num", data.ordersDone(god.userId, typeId));
        row.put("level", Data.level(god, typeId, x));
        row.put("isVedio", cert != null && cert.get("surl") != null && !"".equals(cert.get("surl")) ? 1 : 0);
        row.put("isVoice", cert != null && cert.get("vurl") != null && !"".equals(cert.get("vurl")) ? 1 : 0);
        row.put("serverId", typeId);
        return row;
    }

    /**
     * Companions of one service, filtered by sex (2 all), level ("全部" all) and lowest price (0 all);
     * distinguish 1 nearest first, 0 most orders first, 3 newest first.
     */
    private Object companions(Store.User u, Map<String, String> p) {
        int typeId = Data.intParam(p, "typeId", 0);
        int sex = Data.intParam(p, "sex", 2);
        int price = Data.intParam(p, "price", 0);
        String level = p.get("level");
        int distinguish = Data.intParam(p, "distinguish", 1);
        double lat = Feed.doubleParam(p, "latitude");
        double lng = Feed.doubleParam(p, "longitude");
        synchronized (store) {
            List<Store.User> gods = new ArrayList<>();
            for (Store.User god : store.users.values()) {
                int godPrice = Data.price(god, typeId);
                if (god.isGod != 1 || godPrice < 0 || god == u || (sex != 2 && god.sex != sex) || godPrice < price
                        || (level != null && !level.isEmpty() && !"全部".equals(level)
                        && !level.equals(Data.level(god, typeId, data.extra(god))))
                        || (u != null && data.blocked(u.userId, god.userId))) {
                    continue;
                }
                gods.add(god);
            }
            if (distinguish == 0) {
                gods.sort(Comparator.comparingInt(g -> -data.ordersDone(g.userId, typeId)));
            } else if (distinguish == 3) {
                gods.sort(Comparator.comparingInt(g -> -g.userId));
            } else {
                gods.sort(Comparator.comparingDouble(g -> Feed.distanceKm(lat, lng, g.latitude, g.longitude)));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User god : Data.page(gods, Data.intParam(p, "page", 1), PAGE)) {
                rows.add(companionRow(god, typeId, u, p));
            }
            return BackendServer.ok(rows);
        }
    }

    /** A companion's page for one service: certification media, price, orders, rating. */
    private Object skill(Store.User u, Map<String, String> p) {
        int typeId = Data.intParam(p, "type", 0);
        int onkey = Data.intParam(p, "onkey", 0);
        synchronized (store) {
            Store.User god = data.user(onkey);
            if (god == null || Data.price(god, typeId) < 0) {
                return BackendServer.fail(3004, "该用户未开通此服务");
            }
            Data.Extra x = data.extra(god);
            Map<String, Object> cert = x.certifications.get(typeId);
            Map<String, Object> info = companionRow(god, typeId, u, p);
            info.put("type", typeId);
            info.put("vtime", cert == null ? 0 : ((Number) cert.getOrDefault("vtime", 0)).intValue());
            info.put("videoWidth", cert == null ? 0 : cert.getOrDefault("videoWidth", 0));
            info.put("videoHeight", cert == null ? 0 : cert.getOrDefault("videoHeight", 0));
            info.put("vurl", cert == null ? "" : cert.getOrDefault("vurl", ""));
            info.put("surl", cert == null ? "" : cert.getOrDefault("surl", ""));
            info.put("iurl", cert == null ? "" : cert.getOrDefault("iurl", ""));
            info.put("instructions", cert == null ? "" : cert.getOrDefault("instructions", ""));
            int count = 0;
            int stars = 0;
            for (Map<String, Object> e : data.evaluations) {
                if ((Integer) e.get("onUserId") == onkey && (Integer) e.get("typeId") == typeId) {
                    count++;
                    stars += (Integer) e.get("star");
                }
            }
            info.put("commentNum", count);
            info.put("star", count == 0 ? 5 : Math.round((float) stars / count));
            return BackendServer.ok(info);
        }
    }

    /** Companions of a service (serverId; 0 all) near the user, nearest first. */
    private Object nearby(Store.User u, Map<String, String> p) {
        int serverId = Data.intParam(p, "serverId", 0);
        double lat = Feed.doubleParam(p, "latitude");
        double lng = Feed.doubleParam(p, "longitude");
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Store.User god : store.users.values()) {
                if (god == u || god.isGod != 1 || god.type.isEmpty() || data.blocked(u.userId, god.userId)) {
                    continue;
                }
                int typeId = serverId != 0 ? serverId : ((Number) god.type.get(0).get("typeId")).intValue();
                if (Data.price(god, typeId) < 0) {
                    continue;
                }
                Map<String, Object> row = companionRow(god, typeId, u, p);
                row.put("latitude", god.latitude);
                row.put("longitude", god.longitude);
                row.put("km", Feed.distanceKm(lat, lng, god.latitude, god.longitude));
                rows.add(row);
            }
            rows.sort(Comparator.comparingDouble(r -> (Double) r.get("km")));
            for (Map<String, Object> row : rows) {
                row.remove("km");
            }
            return BackendServer.ok(Data.map("list", rows));
        }
    }

    /** Cities with users, the given region first: one row per region with its nearest member's head. */
    private Object regions(Store.User u, Map<String, String> p) {
        String region = p.get("region");
        synchronized (store) {
            Map<String, Map<String, Object>> byRegion = new LinkedHashMap<>();
            for (Store.User other : store.users.values()) {
                if (other.region == null || byRegion.containsKey(other.region)) {
                    continue;
                }
                byRegion.put(other.region, Data.map("cName", other.region + "吧", "region", other.region,
                        "distance", String.format(java.util.Locale.US, "%.1fkm",
                                Feed.distanceKm(u.latitude, u.longitude, other.latitude, other.longitude)),
                        "headIcon", other.headIcon));
            }
            List<Map<String, Object>> rows = new ArrayList<>(byRegion.values());
            rows.sort(Comparator.comparingInt(r -> r.get("region").equals(region) ? 0 : 1));
            return BackendServer.ok(rows);
        }
    }

    /** Asks a user to offer a service: a system message to that user. */
    private Object wantServer(Store.User u, Map<String, String> p) {
        Store.User other;
        synchronized (store) {
            other = data.user(Data.intParam(p, "onUserId", 0));
        }
        if (other == null) {
            return BackendServer.fail(1003, "用户不存在");
        }
        data.systemMessage("evnerix5", other, u.nickName + "希望你开通服务（" + p.get("typeId") + "）",
                Data.map("typeId", p.get("typeId"), "userId", u.userId));
        return BackendServer.ok(null);
    }

    private Object certification(Store.User u, int typeId) {
        synchronized (store) {
            Map<String, Object> cert = data.extra(u).certifications.get(typeId);
            if (cert == null) {
                return BackendServer.fail(3005, "尚未申请该技能");
            }
            return BackendServer.ok(Data.map("iurl", cert.get("iurl"), "videoImg", cert.get("videoImg"),
                    "surl", cert.get("surl"), "vtime", cert.get("vtime"), "vurl", cert.get("vurl"),
                    "level", cert.get("level"), "instructions", cert.get("instructions")));
        }
    }

    /** A skill application: with a cover image and a level it passes, and the user offers the service. */
    private Object certify(Store.User u, Map<String, String> p) {
        int typeId = Data.intParam(p, "type", 0);
        String img = p.get("img");
        String level = p.get("level");
        if (typeId <= 0) {
            return BackendServer.fail(3006, "技能类型不正确");
        }
        if (img == null || img.isEmpty()) {
            return BackendServer.fail(3007, "请上传技能封面");
        }
        synchronized (store) {
            Data.Extra x = data.extra(u);
            if (!x.certifications.containsKey(typeId) && x.certifications.size() >= 5) {
                return BackendServer.fail(3008, "最多申请5项技能");
            }
            Map<String, Object> cert = new LinkedHashMap<>();
            cert.put("iurl", img);
            cert.put("level", level == null ? "" : level);
            cert.put("instructions", p.get("instructions") == null ? "" : p.get("instructions"));
            cert.put("vurl", p.get("voice") == null ? "" : p.get("voice"));
            cert.put("videoImg", p.get("videoImg") == null ? "" : p.get("videoImg"));
            cert.put("surl", p.get("video") == null ? "" : p.get("video"));
            cert.put("vtime", (float) Data.intParam(p, "vtime", 0));
            cert.put("videoWidth", Data.intParam(p, "videoWidth", 0));
            cert.put("videoHeight", Data.intParam(p, "videoHeight", 0));
            cert.put("state", 1);
            x.certifications.put(typeId, cert);
            if (Data.price(u, typeId) < 0) {
                Map<String, Object> type = new LinkedHashMap<>();
                type.put("typeId", typeId);
                type.put("price", 10);
                u.type.add(type);
            }
            u.isGod = 1;
            return BackendServer.ok(null);
        }
    }
}
