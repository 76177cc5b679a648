// Part of the backend stand-in (see BackendServer): gifts — the catalogue with the sender's coins, sending (paid
// in coins; the receiver's charm and income grow), the big-gift records, the gifts on a post and those a user
// received.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Gifts {

    private static final int PAGE = 20;
    /** A send worth this many coins or more is a big gift. */
    private static final int BIG = 100;

    private final Store store;
    private final Data data;

    private Gifts(Store store) {
        this.store = store;
        this.data = Data.of(store);
    }

    static void register(BackendServer server, Store store) {
        Gifts a = new Gifts(store);
        server.on("/dataapi/gift/getNew", (p, u) -> a.catalogue(u));
        server.on("/dataapi/gift/add/recordNew", (p, u) -> a.send(u, p));
        server.on("/dataapi/gift/head/three/gifts", (p, u) -> a.big(3));
        server.on("/dataapi/gift/head/gifts", (p, u) -> a.big(50));
        server.open("/dataapi/nokey/gift/user", (p, u) -> a.onPost(p));
        server.open("/dataapi/nokey/gift/personal", (p, u) -> a.received(Data.intParam(p, "onkey", 0), p));
        server.on("/dataapi/gift/receiving/gifts", (p, u) -> a.received(u.userId, p));
    }

    private Object catalogue(Store.User u) {
        synchronized (store) {
            // the app reads "status" as the gift chosen in its grid: offered gifts go out unchosen
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Gift g : data.gifts.values()) {
                if (g.status) {
                    rows.add(Data.map("gid", g.gid, "gname", g.gname, "price", g.price, "priceCoin", g.priceCoin,
                            "giftUnits", g.giftUnits, "giftUrl", g.giftUrl, "status", false));
                }
            }
            return BackendServer.ok(Data.map("balance", data.extra(u).coin, "gift", rows));
        }
    }

    private Object send(Store.User u, Map<String, String> p) {
        int onkey = Data.intParam(p, "onkey", 0);
        int num = Data.intParam(p, "num", 1);
        int did = Data.intParam(p, "dynamicId", 0);
        int lid = Data.intParam(p, "lid", 0);
        Store.User to;
        Data.Gift gift;
        double coins;
        synchronized (store) {
            to = data.user(onkey);
            gift = data.gifts.get(Data.intParam(p, "gid", 0));
            if (to == null) {
                return BackendServer.fail(1003, "用户不存在");
            }
            if (gift == null || !gift.status) {
                return BackendServer.fail(4001, "礼物不存在");
            }
            if (num <= 0) {
                return BackendServer.fail(4002, "数量不正确");
            }
            if ((did != 0 || lid != 0) && data.post(did, lid) == null) {
                return BackendServer.fail(2001, "该动态已被删除");
            }
            Data.Extra mine = data.extra(u);
            double cost = (double) gift.priceCoin * num;
            if (mine.coin < cost) {
                return BackendServer.fail(4003, "余额不足");
            }
            mine.coin -= cost;
            mine.spent += (double) gift.price * num;
            Data.Extra theirs = data.extra(to);
            theirs.gold += cost;
            theirs.totalIncome += gift.price * num / 2.0;
            Data.GiftRecord record = new Data.GiftRecord();
            record.userId = u.userId;
            record.onUserId = onkey;
            record.gid = gift.gid;
            record.num = num;
            record.did = did;
            record.lid = lid;
            record.roomId = Data.intParam(p, "roomId", 0);
            record.createTime = System.currentTimeMillis();
            data.giftRecords.add(record);
            if (did != 0 || lid != 0) {
                data.notice(onkey, 3, u.userId, did, lid, "", gift.gid, num);
            }
            coins = mine.coin;
        }
        data.systemMessage("evnerix2", to, u.nickName + "送给你" + num + gift.giftUnits + gift.gname,
                Data.map("gid", gift.gid, "num", num, "userId", u.userId));
        int roomId = Data.intParam(p, "roomId", 0);
        if (roomId != 0 && data.relay != null) {
            // the room's marquee: a type-4 room message to everyone in the room, the sender too
            Map<String, Object> attrs = Data.map("type", 4, "userId", u.userId, "nickname", u.nickName,
                    "headIcon", u.headIcon, "giftId", gift.gid, "giftNum", num, "giftUnit", gift.giftUnits,
                    "giftReceiver", to.nickName, "giftUrl", gift.giftUrl, "roomId", String.valueOf(roomId));
            if (gift.priceCoin * num >= BIG) {
                attrs.put("giftGif", gift.giftUrl);
                attrs.put("showTime", 3000L);
            }
            data.relay.sendText("admin", "room" + roomId, true,
                    u.nickName + "送给" + to.nickName + num + gift.giftUnits + gift.gname, attrs);
        }
        return BackendServer.ok(Data.map("balance", coins));
    }

    private Map<String, Object> recordRow(Data.GiftRecord g) {
        Store.User from = data.user(g.userId);
        Store.User to = data.user(g.onUserId);
        Data.Gift gift = data.gifts.get(g.gid);
        return Data.map("userId", g.userId, "nickName", from.nickName, "headIcon", from.headIcon,
                "isAuthen", data.extra(from).isAuthen, "onUserId", g.onUserId, "onUserNickName", to.nickName,
                "num", g.num, "giftUnits", gift == null ? "" : gift.giftUnits, "giftUrl", gift == null ? "" : gift.giftUrl,
                "gname", gift == null ? "" : gift.gname, "createTime", g.createTime);
    }

    private Object big(int max) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = data.giftRecords.size() - 1; i >= 0 && rows.size() < max; i--) {
                Data.GiftRecord g = data.giftRecords.get(i);
                Data.Gift gift = data.gifts.get(g.gid);
                if (gift != null && gift.priceCoin * g.num >= BIG) {
                    rows.add(recordRow(g));
                }
            }
            return BackendServer.ok(rows);
        }
    }

    private Object onPost(Map<String, String> p) {
        int did = Data.intParam(p, "dynamicId", 0);
        int lid = Data.intParam(p, "lid", 0);
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = data.giftRecords.size() - 1; i >= 0; i--) {
                Data.GiftRecord g = data.giftRecords.get(i);
                if ((did != 0 && g.did == did) || (did == 0 && lid != 0 && g.lid == lid)) {
                    rows.add(recordRow(g));
                }
            }
            return BackendServer.ok(Data.page(rows, Data.intParam(p, "page", 1), PAGE));
        }
    }

    private Object received(int userId, Map<String, String> p) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = data.giftRecords.size() - 1; i >= 0; i--) {
                Data.GiftRecord g = data.giftRecords.get(i);
                if (g.onUserId == userId) {
                    rows.add(recordRow(g));
                }
            }
            return BackendServer.ok(Data.page(rows, Data.intParam(p, "page", 1), PAGE));
        }
    }
}
