// Part of the backend stand-in (see BackendServer): the in-memory data beyond the accounts (each user's wallet,
// settings, follows and black list; posts with their likes and comments; gifts; orders; chat rooms), seeded from
// seed.json, and the user rows that many answers share.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class Data {

    /** What the backend keeps about a user beside the account record. */
    static class Extra {
        double balance;
        double coin;
        double totalIncome;
        double gold;
        double coinBack;
        /** Money spent on gifts and orders; gives the consumption level. */
        double spent;
        int nameStatus = -1;
        String realName = "";
        String identification = "";
        int identityStatus = -1;
        int isAuthen;
        int shareEarnMoney;
        String boundPhone = "";
        String occupation = "";
        String school = "";
        String interest = "";
        String constellation = "";
        String tag = "";
        int secretStatus;
        int distanceStatus;
        int grapShield;
        Map<Integer, Integer> grapSetup = new LinkedHashMap<>();
        String address = "";
        int mainServer;
        Set<Integer> follows = new LinkedHashSet<>();
        Set<Integer> blacks = new LinkedHashSet<>();
        String bankName = "";
        String bankNo = "";
        String bankCity = "";
        String bankCityBranch = "";
        String aliPayNo = "";
        long lastLoginTime;
        /** Skill certifications by type id: level, instructions, iurl, vurl, surl, videoImg, vtime, state. */
        Map<Integer, Map<String, Object>> certifications = new LinkedHashMap<>();
        List<Map<String, Object>> withdrawals = new ArrayList<>();
        /** Income records (telphone, gold, createTime). */
        List<Map<String, Object>> incomes = new ArrayList<>();
    }

    /** A post (dynamicType 0 picture, 1 video) or, with lid set, a free-meet invitation. */
    static class Dynamic {
        int did;
        int userId;
        String dynamic = "";
        String img = "";
        int dynamicType;
        String videoUrl = "";
        int videoWidth;
        int videoHeight;
        int videoLength;
        long createTime;
        int views;
        int playNum;
        boolean essence;
        /** For an invitation: its id, nature (0 girls, 1 gods) and game. */
        int lid;
        int nature;
        String gameName = "";
        int shares;
        Set<Integer> likes = new LinkedHashSet<>();
        transient boolean deleted;
    }

    /** A comment (or, with gid, a gift) on a post or invitation. */
    static class Comment {
        int id;
        int did;
        int lid;
        int userId;
        int fid;
        String comment = "";
        long createTime;
    }

    static class Gift {
        int gid;
        int price;
        int priceCoin;
        String giftUrl = "";
        String giftUnits = "";
        String gname = "";
        boolean status = true;
    }

    /** A gift sent: to a user, on a post (did), an invitation (lid) or in a room (roomId). */
    static class GiftRecord {
        int userId;
        int onUserId;
        int gid;
        int num;
        int did;
        int lid;
        int roomId;
        long createTime;
    }

    /** A notice on a user's posts (code 1 like, 2 comment, 3 gift), listed by getUnReadMsg until read. */
    static class Notice {
        int toUserId;
        int code;
        int userId;
        String comment = "";
        int dynamicId;
        int lid;
        int gid;
        int num;
        long time;
        boolean read;
    }

    /**
     * An order of a service: status 0 unpaid, 10 paid (waiting for the companion), 21 refused, 22 cancelled,
     * 23 expired, 30 accepted, 40 in service, 60 refund asked, 61 refunded, 62 refund refused, 70 appeal,
     * 150 to rate, 200 done. tag 0: ordered from a profile; 1: from a published request (proid).
     */
    static class Order {
        int indentid;
        int userId;
        int onUserId;
        int typeId;
        int price;
        int time;
        long startTime;
        String place = "";
        String other = "";
        int status;
        int tag;
        int proid;
        long createTime;
        String reason = "";
        String descriptions = "";
        String cancel = "";
        int star;
        boolean rated;
        /** Paid (from the balance); a cancelled or expired paid order was refunded. */
        boolean paid;

        double total() {
            return (double) price * time;
        }
    }

    final Store store;
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    int nextIndent = 1;
    final Map<Integer, Extra> extras = new LinkedHashMap<>();
    final List<Dynamic> dynamics = new ArrayList<>();
    final List<Dynamic> invitations = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    /** Ratings after orders: userId (author), onUserId, typeId, star, comment, isAnonymous, createTime. */
    final List<Map<String, Object>> evaluations = new ArrayList<>();
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    final List<GiftRecord> giftRecords = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    int nextDid = 1;
    int nextLid = 1;
    int nextCommentId = 1;
    int nextFile = 1;
    /** The chat relay, for system messages; set by BackendServer. */
    ChatRelay relay;
    /** Each user's open skin ask, by user id; and the last ask id given. */
    final Map<Integer, Skins.Ask> skinAsks = new LinkedHashMap<>();
    int skinAskIds;
    /** The payment gateway, for orders paid through a pay channel; set by BackendServer. */
    RechargeGateway gateway;

    private static final Map<Store, Data> ALL = new WeakHashMap<>();
    private static final Gson GSON = new Gson();

    static synchronized Data of(Store store) {
        Data data = ALL.get(store);
        if (data == null) {
            data = new Data(store);
            ALL.put(store, data);
        }
        return data;
    }

    private Data(Store store) {
        this.store = store;
        JsonObject seed = store.seed;
        if (seed.has("extras")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("extras").entrySet()) {
                extras.put(Integer.parseInt(e.getKey()), GSON.fromJson(e.getValue(), Extra.class));
            }
        }
        if (seed.has("gifts")) {
            List<Gift> list = GSON.fromJson(seed.get("gifts"), new TypeToken<List<Gift>>() { }.getType());
            for (Gift gift : list) {
                gifts.put(gift.gid, gift);
            }
        }
        if (seed.has("dynamics")) {
            List<Dynamic> list = GSON.fromJson(seed.get("dynamics"), new TypeToken<List<Dynamic>>() { }.getType());
            long now = System.currentTimeMillis();
            for (Dynamic d : list) {
                d.createTime = now - d.createTime * 60000L;
                dynamics.add(d);
                nextDid = Math.max(nextDid, d.did + 1);
            }
        }
        if (seed.has("invitations")) {
            List<Dynamic> list = GSON.fromJson(seed.get("invitations"), new TypeToken<List<Dynamic>>() { }.getType());
            for (Dynamic d : list) {
                d.createTime = System.currentTimeMillis() - d.createTime * 60000L;
                invitations.add(d);
                nextLid = Math.max(nextLid, d.lid + 1);
            }
        }
        if (seed.has("comments")) {
            List<Comment> list = GSON.fromJson(seed.get("comments"), new TypeToken<List<Comment>>() { }.getType());
            for (Comment c : list) {
                c.id = nextCommentId++;
                c.createTime = System.currentTimeMillis() - c.createTime * 60000L;
                comments.add(c);
            }
        }
    }

    Extra extra(int userId) {
        Extra extra = extras.get(userId);
        if (extra == null) {
            extra = new Extra();
            extras.put(userId, extra);
        }
        return extra;
    }

    Extra extra(Store.User user) {
        return extra(user.userId);
    }

    Store.User user(int userId) {
        return store.users.get(userId);
    }

    static int consumptionLevel(Extra extra) {
        return Math.min(40, 1 + (int) (extra.spent / 100));
    }

    /** The order's status now: a paid and accepted order is in service from its start, to rate after it. */
    int status(Order o) {
        long now = System.currentTimeMillis();
        if (o.status == 30 && now >= o.startTime) {
            o.status = 40;
        }
        if (o.status == 40 && now >= o.startTime + o.time * 3600000L) {
            o.status = 150;
            extra(o.onUserId).totalIncome += o.total();
        }
        if (o.status == 10 && now >= o.startTime + o.time * 3600000L) {
            o.status = 23;
            extra(o.userId).balance += o.total();
        }
        return o.status;
    }

    /** Orders a companion has completed (for a type, or all with typeId 0). */
    int ordersDone(int onUserId, int typeId) {
        int n = 0;
        for (Order o : orders.values()) {
            int status = status(o);
            if (o.onUserId == onUserId && (typeId == 0 || o.typeId == typeId) && (status == 150 || status == 200)) {
                n++;
            }
        }
        return n;
    }

    /** Number of users following the user. */
    int followers(int userId) {
        int n = 0;
        for (Map.Entry<Integer, Extra> e : extras.entrySet()) {
            if (e.getKey() != userId && e.getValue().follows.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    boolean follows(Store.User viewer, int userId) {
        return viewer != null && extra(viewer).follows.contains(userId);
    }

    /** The fields that most user rows carry, as the viewer (null: a guest) sees them. */
    Map<String, Object> userRow(Store.User user, Store.User viewer, Map<String, String> p) {
        Extra extra = extra(user);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("userId", user.userId);
        row.put("nickName", user.nickName);
        row.put("headIcon", user.headIcon);
        row.put("sex", user.sex);
        row.put("age", user.age);
        row.put("region", user.region);
        row.put("autograph", user.autograph);
        row.put("isGod", user.isGod);
        row.put("isQualification", extra.nameStatus == 1 ? 1 : 0);
        row.put("isAuthen", extra.isAuthen);
        row.put("consumptionLevel", consumptionLevel(extra));
        row.put("secretStatus", extra.secretStatus);
        row.put("distanceStatus", extra.distanceStatus);
        row.put("lastLoginTime", extra.lastLoginTime);
        row.put("isFollow", follows(viewer, user.userId) ? 1 : 0);
        row.put("onFollowNum", followers(user.userId));
        List<Map<String, Object>> types = new ArrayList<>();
        for (Map<String, Object> t : user.type) {
            Map<String, Object> type = new LinkedHashMap<>();
            type.put("typeId", ((Number) t.get("typeId")).intValue());
            types.add(type);
        }
        row.put("type", types);
        double lat = p == null ? 0 : Feed.doubleParam(p, "latitude");
        double lng = p == null ? 0 : Feed.doubleParam(p, "longitude");
        if (lat == 0 && lng == 0 && viewer != null) {
            lat = viewer.latitude;
            lng = viewer.longitude;
        }
        boolean known = (lat != 0 || lng != 0) && (user.latitude != 0 || user.longitude != 0);
        row.put("distance", extra.distanceStatus == 1 || !known ? "" : String.format(java.util.Locale.US, "%.1f",
                Feed.distanceKm(lat, lng, user.latitude, user.longitude)));
        return row;
    }

    /** A user's price for a service type, or -1 when the user does not offer it. */
    static int price(Store.User user, int typeId) {
        for (Map<String, Object> t : user.type) {
            if (((Number) t.get("typeId")).intValue() == typeId) {
                return t.containsKey("price") ? ((Number) t.get("price")).intValue() : 0;
            }
        }
        return -1;
    }

    static String level(Store.User user, int typeId, Extra extra) {
        Map<String, Object> cert = extra.certifications.get(typeId);
        if (cert != null && cert.get("level") != null) {
            return String.valueOf(cert.get("level"));
        }
        for (Map<String, Object> t : user.type) {
            if (((Number) t.get("typeId")).intValue() == typeId && t.get("level") != null) {
                return String.valueOf(t.get("level"));
            }
        }
        return "";
    }

    /** Whether the user has blocked the other (then the other cannot see, follow or order them). */
    boolean blocked(int userId, int byUserId) {
        Extra extra = extras.get(byUserId);
        return extra != null && extra.blacks.contains(userId);
    }

    Dynamic dynamic(int did) {
        for (Dynamic d : dynamics) {
            if (d.did == did && !d.deleted) {
                return d;
            }
        }
        return null;
    }

    /** A post by did, or an invitation by lid (did 0). */
    Dynamic post(int did, int lid) {
        if (did != 0) {
            return dynamic(did);
        }
        for (Dynamic d : invitations) {
            if (d.lid == lid && !d.deleted) {
                return d;
            }
        }
        return null;
    }

    int commentCount(int did, int lid) {
        int n = 0;
        for (Comment c : comments) {
            if ((did != 0 && c.did == did) || (lid != 0 && c.lid == lid)) {
                n++;
            }
        }
        return n;
    }

    int giftCount(int did, int lid) {
        int n = 0;
        for (GiftRecord g : giftRecords) {
            if ((did != 0 && g.did == did) || (lid != 0 && g.lid == lid)) {
                n += g.num;
            }
        }
        return n;
    }

    void notice(int toUserId, int code, int fromUserId, int did, int lid, String comment, int gid, int num) {
        if (toUserId == fromUserId) {
            return;
        }
        Notice n = new Notice();
        n.toUserId = toUserId;
        n.code = code;
        n.userId = fromUserId;
        n.dynamicId = did;
        n.lid = lid;
        n.comment = comment == null ? "" : comment;
        n.gid = gid;
        n.num = num;
        n.time = System.currentTimeMillis();
        notices.add(n);
        Store.User owner = user(toUserId);
        if (relay != null && owner != null && owner.hxusername != null) {
            // tells the post's owner at once: a cmd message carrying the notice as getUnReadMsg lists it
            relay.sendCmd("admin", owner.hxusername, false, "dynamicNotice",
                    map("notice", new Gson().toJsonTree(noticeRow(n))));
        }
    }

    /** A notice as getUnReadMsg lists it. */
    Map<String, Object> noticeRow(Notice n) {
        Store.User from = user(n.userId);
        Dynamic d = dynamic(n.dynamicId);
        Gift gift = gifts.get(n.gid);
        return map("code", n.code, "userId", n.userId, "nickName", from == null ? "" : from.nickName,
                "headIcon", from == null ? "" : from.headIcon, "img", d == null ? "" : d.img,
                "comment", n.comment, "time", n.time, "dynamicId", n.dynamicId, "lid", n.lid,
                "giftUrl", gift == null ? "" : gift.giftUrl, "num", n.num,
                "giftUnits", gift == null ? "" : gift.giftUnits);
    }

    /** A system message (from "evnerix1".."evnerix6") to a user's chat, when the relay is there. */
    void systemMessage(String from, Store.User to, String text, Map<String, ?> attrs) {
        if (relay != null && to != null && to.hxusername != null) {
            relay.sendText(from, to.hxusername, false, text,
                    attrs == null ? Collections.<String, Object>emptyMap() : attrs);
        }
    }

    /** A stored file's URL on this server (the stand-in keeps only the size of an upload). */
    String fileUrl(String kind, String ext) {
        return store.url + "/files/" + kind + "/" + (nextFile++) + "." + ext;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        List<T> rows = new ArrayList<>();
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            rows.add(all.get(i));
        }
        return rows;
    }

    static int intParam(Map<String, String> p, String name, int fallback) {
        return Feed.intParam(p, name, fallback);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }
}
