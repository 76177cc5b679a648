// Part of the backend stand-in (see BackendServer): skins a user asks for, and others give (from the balance, or
// through a pay channel as a gateway order that stays unpaid).
package backend;

import java.util.Map;

class Skins {

    private static final String BALANCE_PAY = "800501";

    /** A user's open ask for a skin. */
    static class Ask {
        int asId;
        int gameId;
        String skinName;
        double skinPrice;
    }

    private final Store store;
    private final Data data;

    private Skins(Store store) {
        this.store = store;
        this.data = Data.of(store);
    }

    static void register(BackendServer server, Store store) {
        Skins a = new Skins(store);
        server.on("/dataapi/askskin/userAskSkin", (p, u) -> a.ask(u, p));
        server.on("/dataapi/askskin/getSendSkin", (p, u) -> a.sendInfo(u, Data.intParam(p, "userId", 0)));
        server.on("/dataapi/askskin/paySkin", (p, u) -> a.pay(u, Data.intParam(p, "userId", 0), BALANCE_PAY, p));
        server.on("/pay/servlet/lol/sendSkin", (p, u) -> a.pay(u, Data.intParam(p, "userId", 0), p.get("payMode"), p));
    }

    /** Stores the user's open ask (one at a time: a new one replaces it) and answers its id. */
    private Object ask(Store.User u, Map<String, String> p) {
        double price;
        try {
            price = Double.parseDouble(p.get("skinPrice"));
        } catch (RuntimeException e) {
            return BackendServer.fail(6001, "价格不正确");
        }
        String name = p.get("skinName");
        if (name == null || name.trim().isEmpty() || price <= 0) {
            return BackendServer.fail(6001, "请填写皮肤名称和价格");
        }
        synchronized (store) {
            Ask ask = new Ask();
            ask.asId = ++data.skinAskIds;
            ask.gameId = Data.intParam(p, "gameId", 0);
            ask.skinName = name;
            ask.skinPrice = price;
            data.skinAsks.put(u.userId, ask);
            return BackendServer.ok(Data.map("asId", ask.asId));
        }
    }

    /** The asker's open ask, with the giver's balance. */
    private Object sendInfo(Store.User u, int askerId) {
        synchronized (store) {
            Ask ask = data.skinAsks.get(askerId);
            Store.User asker = data.user(askerId);
            if (ask == null || asker == null) {
                return BackendServer.fail(6002, "该求皮肤已结束");
            }
            return BackendServer.ok(Data.map("headIcon", asker.headIcon, "nickName", asker.nickName, "gameId", ask.gameId,
                    "skinName", ask.skinName, "skinPrice", ask.skinPrice, "balance", data.extra(u).balance));
        }
    }

    /** Gives the asker's skin: from the balance at once (the ask closes); through a pay channel as an unpaid order. */
    private Object pay(Store.User u, int askerId, String payMode, Map<String, String> p) {
        Ask ask;
        synchronized (store) {
            ask = data.skinAsks.get(askerId);
            if (ask == null || askerId == u.userId) {
                return BackendServer.fail(6002, "该求皮肤已结束");
            }
            if (BALANCE_PAY.equals(payMode)) {
                Data.Extra mine = data.extra(u);
                if (mine.balance < ask.skinPrice) {
                    return BackendServer.fail(5006, "余额不足");
                }
                mine.balance -= ask.skinPrice;
                mine.spent += ask.skinPrice;
                Data.Extra theirs = data.extra(askerId);
                theirs.balance += ask.skinPrice;
                theirs.totalIncome += ask.skinPrice;
                data.skinAsks.remove(askerId);
                return BackendServer.ok(Data.map("balance", mine.balance));
            }
            if (data.gateway == null) {
                return BackendServer.fail(5005, "暂不支持该支付方式");
            }
        }
        return data.gateway.createOrder("sendSkin", p.get("key"), String.valueOf(ask.skinPrice), payMode, "赠送皮肤");
    }
}
