// Part of the backend stand-in (see BackendServer): orders — placing an order with a companion, paying it from
// the balance (or through a pay channel, which stays unpaid), the order lists and details, accepting, refusing,
// cancelling, refunds, appeals and ratings; published requests that companions grab; companions' appointments;
// order-taking and grab settings.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Orders {

    private static final int PAGE = 20;
    private static final String BALANCE_PAY = "800501";

    /** A published request: kind 0 a user wants a companion (companions grab it), 1 a companion's appointment. */
    static class Ask {
        int proid;
        int kind;
        int userId;
        int type;
        int time;
        long askTime;
        String place = "";
        int sex = -1;
        String level = "";
        String other = "";
        int price;
        int status;
        long createTime;
        String cancel = "";
        List<Integer> grabbers = new ArrayList<>();
    }

    private final Store store;
    private final Data data;
    private final Map<Integer, Ask> asks = new LinkedHashMap<>();
    private int nextProid = 1;

    private Orders(Store store) {
        this.store = store;
        this.data = Data.of(store);
    }

    static void register(BackendServer server, Store store) {
        Orders a = new Orders(store);
        server.on("/dataapi/user/indent/get", (p, u) -> a.orderForm(u, Data.intParam(p, "onkey", 0)));
        server.on("/dataapi/user/indent/add", (p, u) -> a.place(u, p));
        server.on("/dataapi/user/indent/orderDetail", (p, u) -> a.payDetail(u, Data.intParam(p, "indentid", 0)));
        server.on("/pay/servlet/lol/paymentOrder", (p, u) -> a.pay(u, p));
        server.on("/dataapi/cg/user/order/list", (p, u) -> a.list(u, p));
        server.on("/dataapi/cg/user/order/tail", (p, u) -> a.detail(u, Data.intParam(p, "indentid", 0)));
        server.on("/dataapi/user/indent/up/cancel", (p, u) -> a.answer(u, p));
        server.on("/dataapi/user/indent/applyRefund", (p, u) -> a.applyRefund(u, p));
        server.on("/dataapi/user/indent/updateRefund", (p, u) -> a.decideRefund(u, p));
        server.on("/dataapi/user/indent/appeal", (p, u) -> a.appeal(u, p));
        server.on("/dataapi/cg/user/evaluation", (p, u) -> a.rate(u, p));
        server.on("/dataapi/release/add/order", (p, u) -> a.publish(u, p, 0));
        server.on("/dataapi/release/add/ask", (p, u) -> a.publish(u, p, 1));
        server.on("/dataapi/release/order/publishList", (p, u) -> a.grabList(u, p));
        server.on("/dataapi/release/order/grep", (p, u) -> a.grab(u, Data.intParam(p, "proid", 0)));
        server.on("/dataapi/release/order/grepList", (p, u) -> a.grabbers(u, Data.intParam(p, "proid", 0)));
        server.on("/dataapi/release/order/status", (p, u) -> a.choose(u, p));
        server.on("/dataapi/release/appointment", (p, u) -> a.appointments(u, p));
        server.on("/dataapi/release/ask/yue", (p, u) -> a.book(u, Data.intParam(p, "proid", 0)));
        server.on("/dataapi/cg/user/order/yueList", (p, u) -> a.bookings(u, p));
        server.on("/dataapi/release/choise/staus", (p, u) -> a.decideBooking(u, p));
        server.on("/dataapi/cg/user/getAppointment", (p, u) -> a.myAppointments(u, p));
        server.on("/dataapi/cg/user/getServers", (p, u) -> a.servers(u));
        server.on("/dataapi/cg/user/order/getSetup", (p, u) -> a.orderSetup(u));
        server.on("/dataapi/cg/user/order/setup", (p, u) -> a.saveOrderSetup(u, p));
        server.on("/dataapi/cg/user/get/grapsetup", (p, u) -> a.grabSetup(u));
        server.on("/dataapi/cg/user/grapsetup/servertype", (p, u) -> a.saveGrabType(u, p));
        server.on("/dataapi/cg/user/grapsetup/common", (p, u) -> a.saveGrabShield(u, p));
    }

    private Data.Order order(Store.User u, int indentid) {
        Data.Order o = data.orders.get(indentid);
        return o != null && (o.userId == u.userId || o.onUserId == u.userId) ? o : null;
    }

    private void tell(Store.User to, Data.Order o, String text) {
        data.systemMessage("evnerix3", to, text, Data.map("orderNo", String.valueOf(o.indentid), "tag", o.tag,
                "indentid", o.indentid));
    }

    private Object orderForm(Store.User u, int onkey) {
        synchronized (store) {
            Store.User god = data.user(onkey);
            if (god == null) {
                return BackendServer.fail(1003, "用户不存在");
            }
            List<Map<String, Object>> types = new ArrayList<>();
            for (Map<String, Object> t : god.type) {
                int typeId = ((Number) t.get("typeId")).intValue();
                types.add(Data.map("typeId", typeId, "price", Data.price(god, typeId)));
            }
            return BackendServer.ok(Data.map("headIcon", god.headIcon, "nickName", god.nickName,
                    "mainServer", data.extra(god).mainServer, "type", types));
        }
    }

    static long parseTime(String text) {
        if (text != null) {
            String t = text.trim().replaceAll("\\s+", " ");
            for (String pattern : new String[]{"yyyy-M-d H:mm", "yyyy-M-d H:mm:ss", "yyyy-M-d"}) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern);
                    format.setLenient(false);
                    return format.parse(t).getTime();
                } catch (ParseException e) {
                    // next pattern
                }
            }
        }
        return -1;
    }

    private Data.Order newOrder(Store.User u, Store.User god, int typeId, int time, long start, String place,
                                String other, int tag, int proid) {
        Data.Order o = new Data.Order();
        o.indentid = data.nextIndent++;
        o.userId = u.userId;
        o.onUserId = god.userId;
        o.typeId = typeId;
        o.price = Data.price(god, typeId);
        o.time = time;
        o.startTime = start;
        o.place = place == null ? "" : place;
        o.other = other == null ? "" : other;
        o.tag = tag;
        o.proid = proid;
        o.createTime = System.currentTimeMillis();
        data.orders.put(o.indentid, o);
        return o;
    }

    /** A new unpaid order; the price is the companion's own, whatever the app sent. */
    private Object place(Store.User u, Map<String, String> p) {
        int typeId = Data.intParam(p, "typeId", 0);
        int time = Data.intParam(p, "time", 0);
        long start = parseTime(p.get("date"));
        synchronized (store) {
            Store.User god = data.user(Data.intParam(p, "onkey", 0));
            if (god == null || god == u) {
                return BackendServer.fail(1003, "用户不存在");
            }
            if (data.blocked(u.userId, god.userId)) {
                return BackendServer.fail(3001, "对方已将你拉黑");
            }
            if (Data.price(god, typeId) < 0) {
                return BackendServer.fail(3004, "该用户未开通此服务");
            }
            if (time <= 0) {
                return BackendServer.fail(5001, "请选择时长");
            }
            if (start < 0) {
                return BackendServer.fail(5002, "请选择开始时间");
            }
            Data.Order o = newOrder(u, god, typeId, time, start, p.get("region"), p.get("other"), 0, 0);
            return BackendServer.ok(Data.map("indentid", o.indentid, "balance", data.extra(u).balance));
        }
    }

    private Object payDetail(Store.User u, int indentid) {
        synchronized (store) {
            Data.Order o = order(u, indentid);
            if (o == null) {
                return BackendServer.fail(5003, "订单不存在");
            }
            Store.User god = data.user(o.onUserId);
            return BackendServer.ok(Data.map("headIcon", god.headIcon, "nickName", god.nickName,
                    "level", Data.level(god, o.typeId, data.extra(god)), "price", o.price, "time", o.time,
                    "totalPrice", o.total(), "balance", data.extra(u).balance));
        }
    }

    /** Pays an order: from the balance at once; through a pay channel as a gateway order, unpaid until paid. */
    private Object pay(Store.User u, Map<String, String> p) {
        int indentid = Data.intParam(p, "indentId", 0);
        String payMode = p.get("payMode");
        Data.Order o;
        synchronized (store) {
            o = order(u, indentid);
            if (o == null || o.userId != u.userId) {
                return BackendServer.fail(5003, "订单不存在");
            }
            if (o.status != 0) {
                return BackendServer.fail(5004, "订单已支付");
            }
            if (!BALANCE_PAY.equals(payMode)) {
                if (data.gateway == null) {
                    return BackendServer.fail(5005, "暂不支持该支付方式");
                }
            } else {
                Data.Extra x = data.extra(u);
                if (x.balance < o.total()) {
                    return BackendServer.fail(5006, "余额不足");
                }
                x.balance -= o.total();
                x.spent += o.total();
                o.status = 10;
                o.paid = true;
            }
        }
        if (!BALANCE_PAY.equals(payMode)) {
            return data.gateway.createOrder("paymentOrder", p.get("key"), String.valueOf(o.total()), payMode, "全民玩下单");
        }
        tell(data.user(o.onUserId), o, u.nickName + "向你下了一个订单，请尽快确认");
        Ask ask = asks.get(o.proid);
        if (o.tag == 1 && ask != null && ask.kind == 1) {
            data.systemMessage("evnerix6", data.user(o.onUserId), u.nickName + "申请了你的约单",
                    Data.map("proid", o.proid, "indentid", o.indentid));
        }
        return BackendServer.ok(Data.map("result", Data.map("code", 0, "msg", "支付成功"), "body", "",
                "disburseNo", "", "payNo", String.valueOf(o.indentid), "callbackUrl", ""));
    }

    private Map<String, Object> row(Data.Order o, Store.User u) {
        boolean buyer = o.userId == u.userId;
        Store.User other = data.user(buyer ? o.onUserId : o.userId);
        int status = data.status(o);
        return Data.map("time", o.time, "status", status, "totalPrice", o.total(), "type", buyer ? 1 : 0,
                "headIcon", other.headIcon, "serverType", o.typeId, "startTime", o.startTime, "place", o.place,
                "onUserMsg", status == 30 ? "已接单" : status == 21 ? o.cancel : "",
                "userMsg", status == 22 ? o.cancel : "", "star", o.star, "userId", other.userId, "tag", o.tag,
                "indentid", o.indentid, "proid", o.proid, "createTime", o.createTime, "nickName", other.nickName,
                "price", o.price, "payStatus", o.paid ? 1 : 0);
    }

    /**
     * type 1: orders the user placed; 2: orders the user received; 3: both. status -1 all, 0 not finished,
     * 2 finished.
     */
    private Object list(Store.User u, Map<String, String> p) {
        int type = Data.intParam(p, "type", 3);
        int filter = Data.intParam(p, "status", -1);
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            List<Data.Order> all = new ArrayList<>(data.orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                Data.Order o = all.get(i);
                boolean mine = (type != 2 && o.userId == u.userId) || (type != 1 && o.onUserId == u.userId);
                if (!mine || (type == 2 && o.status == 0)) {
                    continue;
                }
                int status = data.status(o);
                boolean finished = status == 21 || status == 22 || status == 23 || status == 61 || status >= 150;
                if ((filter == 0 && finished) || (filter == 2 && !finished)) {
                    continue;
                }
                rows.add(row(o, u));
            }
            return BackendServer.ok(Data.map("list", Data.page(rows, Data.intParam(p, "page", 1), PAGE)));
        }
    }

    private Object detail(Store.User u, int indentid) {
        synchronized (store) {
            Data.Order o = order(u, indentid);
            if (o == null) {
                return BackendServer.fail(5003, "订单不存在");
            }
            boolean buyer = o.userId == u.userId;
            Store.User other = data.user(buyer ? o.onUserId : o.userId);
            return BackendServer.ok(Data.map("userId", other.userId, "nickName", other.nickName,
                    "headIcon", other.headIcon, "price", o.price, "time", o.time, "serverType", o.typeId,
                    "proid", o.proid, "indentid", o.indentid, "tag", o.tag, "startTime", o.startTime,
                    "onUserId", o.onUserId, "sex", other.sex, "age", other.age, "star", o.star, "place", o.place,
                    "other", o.other, "status", data.status(o), "reason", o.reason, "descriptions", o.descriptions));
        }
    }

    /**
     * status 1: the companion accepts a paid order, or the buyer completes an accepted one (to rate, the
     * companion's income credited, as when its time runs out); status 2: the buyer cancels (an unpaid or not yet
     * accepted order, refunded) or the companion refuses (refunded).
     */
    private Object answer(Store.User u, Map<String, String> p) {
        int status = Data.intParam(p, "status", 0);
        Data.Order o;
        Store.User notify;
        String text;
        synchronized (store) {
            o = order(u, Data.intParam(p, "indentid", 0));
            if (o == null) {
                return BackendServer.fail(5003, "订单不存在");
            }
            int now = data.status(o);
            boolean god = o.onUserId == u.userId;
            if (status == 1 && !god) {
                if (!o.paid || (now != 30 && now != 40 && now != 62)) {
                    return BackendServer.fail(5007, "订单状态已改变");
                }
                o.status = 150;
                data.extra(o.onUserId).totalIncome += o.total();
                text = u.nickName + "已完成订单";
            } else if (status == 1) {
                if (now != 10) {
                    return BackendServer.fail(5007, "订单状态已改变");
                }
                o.status = 30;
                text = u.nickName + "已接受你的订单";
            } else if (status == 2) {
                if (god ? now != 10 : (now != 0 && now != 10)) {
                    return BackendServer.fail(5007, "订单状态已改变");
                }
                if (now == 10) {
                    data.extra(o.userId).balance += o.total();
                }
                o.status = god ? 21 : 22;
                o.cancel = p.get("cancel") == null ? "" : p.get("cancel");
                text = god ? u.nickName + "拒绝了你的订单" : u.nickName + "取消了订单";
            } else {
                return BackendServer.fail(5008, "参数错误");
            }
            notify = data.user(god ? o.userId : o.onUserId);
        }
        tell(notify, o, text);
        return BackendServer.ok(Data.map("indentid", o.indentid, "balance", data.extra(u).balance));
    }

    private Object applyRefund(Store.User u, Map<String, String> p) {
        synchronized (store) {
            Data.Order o = order(u, Data.intParam(p, "indentid", 0));
            if (o == null || o.userId != u.userId) {
                return BackendServer.fail(5003, "订单不存在");
            }
            int now = data.status(o);
            if (now != 30 && now != 40) {
                return BackendServer.fail(5007, "订单状态已改变");
            }
            if (p.get("reason") == null || p.get("reason").isEmpty()) {
                return BackendServer.fail(5009, "请选择退款原因");
            }
            o.reason = p.get("reason");
            o.descriptions = p.get("descriptions") == null ? "" : p.get("descriptions");
            o.status = 60;
            tell(data.user(o.onUserId), o, u.nickName + "申请退款");
            return BackendServer.ok(null);
        }
    }

    /** The companion agrees (status 1: refunded to the buyer) or refuses (2) a refund. */
    private Object decideRefund(Store.User u, Map<String, String> p) {
        int status = Data.intParam(p, "status", 0);
        synchronized (store) {
            Data.Order o = order(u, Data.intParam(p, "indentid", 0));
            if (o == null || o.onUserId != u.userId) {
                return BackendServer.fail(5003, "订单不存在");
            }
            if (o.status != 60 || (status != 1 && status != 2)) {
                return BackendServer.fail(5007, "订单状态已改变");
            }
            if (status == 1) {
                data.extra(o.userId).balance += o.total();
                o.status = 61;
            } else {
                o.status = 62;
            }
            tell(data.user(o.userId), o, status == 1 ? "退款成功" : "对方拒绝了你的退款申请");
            return detail(u, o.indentid);
        }
    }

    private Object appeal(Store.User u, Map<String, String> p) {
        synchronized (store) {
            Data.Order o = order(u, Data.intParam(p, "indentid", 0));
            if (o == null) {
                return BackendServer.fail(5003, "订单不存在");
            }
            if (o.status != 62) {
                return BackendServer.fail(5007, "订单状态已改变");
            }
            o.status = 70;
            return BackendServer.ok(null);
        }
    }

    /** A rating of the other side of a finished order; the buyer's rating completes the order. */
    private Object rate(Store.User u, Map<String, String> p) {
        int star = Data.intParam(p, "star", 5);
        synchronized (store) {
            Data.Order o = order(u, Data.intParam(p, "indentid", 0));
            if (o == null) {
                return BackendServer.fail(5003, "订单不存在");
            }
            if (data.status(o) != 150 && o.status != 200) {
                return BackendServer.fail(5010, "订单未完成，不能评价");
            }
            if (star < 1 || star > 5) {
                return BackendServer.fail(5011, "评分不正确");
            }
            boolean buyer = o.userId == u.userId;
            if (buyer) {
                if (o.rated) {
                    return BackendServer.fail(5012, "已评价");
                }
                o.rated = true;
                o.star = star;
                o.status = 200;
            }
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("userId", u.userId);
            e.put("onUserId", buyer ? o.onUserId : o.userId);
            e.put("typeId", buyer ? o.typeId : 0);
            e.put("star", star);
            e.put("comment", p.get("context") == null ? "" : p.get("context"));
            e.put("isAnonymous", Data.intParam(p, "isAnonymous", 0));
            e.put("createTime", System.currentTimeMillis());
            data.evaluations.add(e);
            return BackendServer.ok(null);
        }
    }

    /** A request (kind 0) or an appointment (kind 1). */
    private Object publish(Store.User u, Map<String, String> p, int kind) {
        int type = Data.intParam(p, "type", -1);
        int time = Data.intParam(p, "time", 0);
        long askTime = parseTime(p.get("asktime"));
        if (type <= 0) {
            return BackendServer.fail(5013, "请选择服务类型");
        }
        if (time <= 0) {
            return BackendServer.fail(5001, "请选择时长");
        }
        if (askTime < 0) {
            return BackendServer.fail(5002, "请选择开始时间");
        }
        List<Store.User> gods = new ArrayList<>();
        Ask ask = new Ask();
        synchronized (store) {
            if (kind == 1 && Data.price(u, type) < 0) {
                return BackendServer.fail(3004, "你未开通此服务");
            }
            ask.proid = nextProid++;
            ask.kind = kind;
            ask.userId = u.userId;
            ask.type = type;
            ask.time = time;
            ask.askTime = askTime;
            ask.place = p.get("place") == null ? "" : p.get("place");
            ask.sex = Data.intParam(p, "sex", -1);
            ask.level = p.get("level") == null ? "" : p.get("level");
            ask.other = p.get("other") == null ? "" : p.get("other");
            ask.price = kind == 1 ? Data.price(u, type) : 0;
            ask.createTime = System.currentTimeMillis();
            asks.put(ask.proid, ask);
            if (kind == 0) {
                for (Store.User god : store.users.values()) {
                    Data.Extra x = data.extra(god);
                    if (god != u && Data.price(god, type) >= 0 && x.grapShield == 0
                            && x.grapSetup.getOrDefault(type, 1) == 1 && (ask.sex < 0 || ask.sex > 1 || god.sex == ask.sex)) {
                        gods.add(god);
                    }
                }
            }
        }
        for (Store.User god : gods) {
            data.systemMessage("evnerix4", god, u.nickName + "发布了一个新订单，快去抢单吧", Data.map("proid", ask.proid));
        }
        return BackendServer.ok(Data.map("proid", ask.proid, "indentid", 0, "balance", data.extra(u).balance));
    }

    private boolean open(Ask ask) {
        if (ask.status == 0 && System.currentTimeMillis() > Math.max(ask.askTime, ask.createTime + 600000L)) {
            ask.status = 3;
        }
        return ask.status == 0;
    }

    /** Open requests for the services the companion offers (typeId 0: all). */
    private Object grabList(Store.User u, Map<String, String> p) {
        int typeId = Data.intParam(p, "typeId", 0);
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Ask ask : asks.values()) {
                if (ask.kind != 0 || ask.userId == u.userId || !open(ask) || Data.price(u, ask.type) < 0
                        || (typeId != 0 && ask.type != typeId)) {
                    continue;
                }
                Store.User owner = data.user(ask.userId);
                rows.add(0, Data.map("askTime", ask.askTime, "serverType", ask.type, "headIcon", owner.headIcon,
                        "userId", owner.userId, "place", ask.place, "time", ask.time, "other", ask.other,
                        "status", ask.grabbers.contains(u.userId) ? 10 : 0, "proid", ask.proid,
                        "price", Data.price(u, ask.type), "createTime", ask.createTime));
            }
            return BackendServer.ok(Data.map("list", Data.page(rows, Data.intParam(p, "page", 1), PAGE)));
        }
    }

    private Object grab(Store.User u, int proid) {
        synchronized (store) {
            Ask ask = asks.get(proid);
            if (ask == null || ask.kind != 0 || !open(ask)) {
                return BackendServer.fail(5014, "订单已失效");
            }
            if (Data.price(u, ask.type) < 0) {
                return BackendServer.fail(3004, "你未开通此服务");
            }
            if (ask.grabbers.contains(u.userId)) {
                return BackendServer.fail(5015, "你已抢过此单");
            }
            ask.grabbers.add(u.userId);
            return BackendServer.ok(null);
        }
    }

    private Object grabbers(Store.User u, int proid) {
        synchronized (store) {
            Ask ask = asks.get(proid);
            if (ask == null || ask.userId != u.userId) {
                return BackendServer.fail(5014, "订单已失效");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int id : ask.grabbers) {
                Store.User god = data.user(id);
                Map<String, Object> row = data.userRow(god, u, null);
                row.put("level", Data.level(god, ask.type, data.extra(god)));
                row.put("serverType", ask.type);
                row.put("askTime", ask.askTime);
                row.put("time", ask.time);
                row.put("price", Data.price(god, ask.type));
                row.put("num", data.ordersDone(id, ask.type));
                row.put("star", 5);
                row.put("isVedio", 0);
                row.put("isVoice", 0);
                rows.add(row);
            }
            return BackendServer.ok(Data.map("list", rows, "orderInfo", Data.map("level", ask.level,
                    "serverType", ask.type, "sex", ask.sex, "place", ask.place, "time", ask.time, "askTime", ask.askTime)));
        }
    }

    /** On the user's request: status 1 chooses a companion who grabbed it (an unpaid order); 2 cancels it. */
    private Object choose(Store.User u, Map<String, String> p) {
        int status = Data.intParam(p, "status", 0);
        synchronized (store) {
            Ask ask = asks.get(Data.intParam(p, "proid", 0));
            if (ask == null || ask.userId != u.userId || ask.kind != 0) {
                return BackendServer.fail(5014, "订单已失效");
            }
            if (status == 2) {
                if (ask.status != 0 && ask.status != 3) {
                    return BackendServer.fail(5007, "订单状态已改变");
                }
                ask.status = 2;
                ask.cancel = p.get("cancel") == null ? "" : p.get("cancel");
                return BackendServer.ok(Data.map("proid", ask.proid));
            }
            int godId = Data.intParam(p, "userId", 0);
            if (status != 1 || !ask.grabbers.contains(godId)) {
                return BackendServer.fail(5016, "请选择抢单的大神");
            }
            if (ask.status != 0) {
                return BackendServer.fail(5007, "订单状态已改变");
            }
            ask.status = 1;
            Data.Order o = newOrder(u, data.user(godId), ask.type, ask.time, ask.askTime, ask.place, ask.other, 1, ask.proid);
            return BackendServer.ok(Data.map("indentid", o.indentid, "proid", ask.proid, "balance", data.extra(u).balance));
        }
    }

    /** Open appointments of companions (typeId 0: all). */
    private Object appointments(Store.User u, Map<String, String> p) {
        int typeId = Data.intParam(p, "typeId", 0);
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Ask ask : asks.values()) {
                if (ask.kind != 1 || !open(ask) || (typeId != 0 && ask.type != typeId) || data.blocked(u.userId, ask.userId)) {
                    continue;
                }
                Store.User god = data.user(ask.userId);
                Map<String, Object> row = data.userRow(god, u, p);
                row.put("aid", ask.proid);
                row.put("price", (double) ask.price);
                row.put("time", ask.time);
                row.put("serverType", ask.type);
                row.put("createTime", ask.createTime);
                row.put("other", ask.other);
                row.put("askTime", ask.askTime);
                row.put("place", ask.place);
                row.put("status", ask.status);
                rows.add(0, row);
            }
            return BackendServer.ok(Data.map("list", rows, "isGod", u.isGod));
        }
    }

    /** Books a companion's appointment: an unpaid order on it. */
    private Object book(Store.User u, int proid) {
        synchronized (store) {
            Ask ask = asks.get(proid);
            if (ask == null || ask.kind != 1 || !open(ask)) {
                return BackendServer.fail(5014, "该约单已失效");
            }
            if (ask.userId == u.userId) {
                return BackendServer.fail(5017, "不能约自己");
            }
            for (Data.Order o : data.orders.values()) {
                if (o.proid == proid && o.tag == 1 && o.userId == u.userId && o.status == 0) {
                    return BackendServer.ok(Data.map("indentid", o.indentid, "balance", data.extra(u).balance));
                }
            }
            Data.Order o = newOrder(u, data.user(ask.userId), ask.type, ask.time, ask.askTime, ask.place, ask.other, 1, proid);
            return BackendServer.ok(Data.map("indentid", o.indentid, "balance", data.extra(u).balance));
        }
    }

    /** Paid bookings of the companion's appointments. */
    private Object bookings(Store.User u, Map<String, String> p) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Order o : data.orders.values()) {
                Ask ask = asks.get(o.proid);
                if (o.onUserId != u.userId || o.tag != 1 || ask == null || ask.kind != 1 || o.status == 0) {
                    continue;
                }
                Store.User buyer = data.user(o.userId);
                rows.add(0, Data.map("createTime", o.createTime, "orderStatus", applyStatus(data.status(o)), "userId", buyer.userId,
                        "proid", o.proid, "indentid", o.indentid, "headIcon", buyer.headIcon, "nickName", buyer.nickName,
                        "sex", buyer.sex, "age", buyer.age, "other", o.other));
            }
            return BackendServer.ok(Data.map("list", Data.page(rows, Data.intParam(p, "page", 1), PAGE)));
        }
    }

    /** A booking's order status in the apply list's terms: 0 new, 1 agreed, 3 done, 2 refused, 4 cancelled. */
    private static int applyStatus(int status) {
        switch (status) {
            case 10: return 0;
            case 21: return 2;
            case 22: case 23: case 61: return 4;
            case 150: case 200: return 3;
            default: return 1;
        }
    }

    /** The companion agrees to a booking (status 1; the appointment closes) or turns one down (2, refunded). */
    private Object decideBooking(Store.User u, Map<String, String> p) {
        int status = Data.intParam(p, "status", 0);
        int proid = Data.intParam(p, "proid", 0);
        int userId = Data.intParam(p, "userId", 0);
        int indentid = Data.intParam(p, "indentid", 0);
        synchronized (store) {
            Data.Order found = null;
            for (Data.Order o : data.orders.values()) {
                if (o.onUserId == u.userId && o.proid == proid && o.tag == 1 && (indentid != 0 ? o.indentid == indentid
                        : o.userId == userId) && o.status == 10) {
                    found = o;
                }
            }
            if (found == null) {
                return BackendServer.fail(5007, "订单状态已改变");
            }
            if (status == 1) {
                found.status = 30;
                Ask ask = asks.get(proid);
                if (ask != null) {
                    ask.status = 1;
                }
            } else if (status == 2) {
                data.extra(found.userId).balance += found.total();
                found.status = 21;
                found.cancel = p.get("cancel") == null ? "" : p.get("cancel");
            } else {
                return BackendServer.fail(5008, "参数错误");
            }
            tell(data.user(found.userId), found, status == 1 ? u.nickName + "接受了你的约单" : u.nickName + "拒绝了你的约单");
            return BackendServer.ok(Data.map("list", new ArrayList<Object>()));
        }
    }

    /** The companion's own appointments and the requests the user published. */
    private Object myAppointments(Store.User u, Map<String, String> p) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Ask ask : asks.values()) {
                if (ask.userId != u.userId) {
                    continue;
                }
                open(ask);
                rows.add(0, Data.map("headIcon", u.headIcon, "userId", u.userId, "askTime", ask.askTime,
                        "serverType", ask.type, "place", ask.place, "time", ask.time, "price", ask.price,
                        "status", ask.status, "proid", ask.proid, "type", ask.kind));
            }
            return BackendServer.ok(Data.map("list", Data.page(rows, Data.intParam(p, "page", 1), PAGE)));
        }
    }

    private Object servers(Store.User u) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : u.type) {
                int typeId = ((Number) t.get("typeId")).intValue();
                rows.add(Data.map("serverType", typeId, "price", Data.price(u, typeId)));
            }
            return BackendServer.ok(rows);
        }
    }

    private Object orderSetup(Store.User u) {
        synchronized (store) {
            Data.Extra x = data.extra(u);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : u.type) {
                int typeId = ((Number) t.get("typeId")).intValue();
                rows.add(Data.map("serverId", typeId, "price", Data.price(u, typeId),
                        "serverStatus", t.containsKey("serverStatus") ? ((Number) t.get("serverStatus")).intValue() : 0,
                        "grabStatus", x.grapSetup.getOrDefault(typeId, 1)));
            }
            return BackendServer.ok(Data.map("address", x.address, "mainServer", x.mainServer, "list", rows,
                    "secretStatus", x.secretStatus, "grabStatus", x.grapShield == 0 ? 1 : 0, "userId", u.userId,
                    "balance", x.balance));
        }
    }

    /** Saves the order-taking settings: address, main service and orderInfo [{serverId, price, serverStatus}]. */
    @SuppressWarnings("unchecked")
    private Object saveOrderSetup(Store.User u, Map<String, String> p) {
        List<Map<String, Object>> info;
        try {
            info = p.get("orderInfo") == null ? new ArrayList<>() : new com.google.gson.Gson().fromJson(p.get("orderInfo"), List.class);
        } catch (RuntimeException e) {
            return BackendServer.fail(5018, "参数错误");
        }
        synchronized (store) {
            Data.Extra x = data.extra(u);
            for (Map<String, Object> item : info) {
                int typeId = item.get("serverId") == null ? -1 : ((Number) item.get("serverId")).intValue();
                for (Map<String, Object> t : u.type) {
                    if (((Number) t.get("typeId")).intValue() == typeId) {
                        if (item.get("price") != null) {
                            int price = ((Number) item.get("price")).intValue();
                            if (price <= 0) {
                                return BackendServer.fail(5019, "价格不正确");
                            }
                            t.put("price", price);
                        }
                        if (item.get("serverStatus") != null) {
                            t.put("serverStatus", ((Number) item.get("serverStatus")).intValue());
                        }
                    }
                }
            }
            if (p.get("address") != null) {
                x.address = p.get("address");
            }
            if (p.get("mainServer") != null) {
                x.mainServer = Data.intParam(p, "mainServer", x.mainServer);
            }
            return BackendServer.ok(null);
        }
    }

    private Object grabSetup(Store.User u) {
        synchronized (store) {
            Data.Extra x = data.extra(u);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : u.type) {
                int typeId = ((Number) t.get("typeId")).intValue();
                rows.add(Data.map("grapSetup", x.grapSetup.getOrDefault(typeId, 1), "typeId", typeId));
            }
            return BackendServer.ok(Data.map("list", rows, "grapShield", x.grapShield));
        }
    }

    private Object saveGrabType(Store.User u, Map<String, String> p) {
        int typeId = Data.intParam(p, "typeId", 0);
        synchronized (store) {
            if (Data.price(u, typeId) < 0) {
                return BackendServer.fail(3004, "你未开通此服务");
            }
            data.extra(u).grapSetup.put(typeId, Data.intParam(p, "grapSetup", 1) == 1 ? 1 : 0);
            return BackendServer.ok(null);
        }
    }

    private Object saveGrabShield(Store.User u, Map<String, String> p) {
        synchronized (store) {
            data.extra(u).grapShield = Data.intParam(p, "grapShield", 0) == 1 ? 1 : 0;
            return BackendServer.ok(null);
        }
    }
}
