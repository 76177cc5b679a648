// Part of the backend stand-in (see BackendServer): voice chat rooms — the hall, creating a room, entering and
// leaving, following, the nine seats (queue, going up and down, locking, muting), ranks (owner 60, deputy 50,
// VIP 20), public-chat switches, the notice; seat changes are pushed to the room through the chat relay.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

class Rooms {

    private static final int PAGE = 20;
    private static final int SEATS = 9;
    private static final int MINE = 30;

    static class Room {
        int roomId;
        String roomName = "";
        String roomIcon = "";
        int type;
        int userId;
        String password = "";
        long createTime;
        int stopInput;
        String noticeTitle = "";
        String noticeText = "";
        List<String> noticeImgs = new ArrayList<>();
        long noticeCreateTime;
        double income;
        transient int[] seats = new int[SEATS];
        transient int[] locked = new int[SEATS];
        transient int[] speak = new int[SEATS];
        transient Set<Integer> online = new LinkedHashSet<>();
        transient Set<Integer> followers = new LinkedHashSet<>();
        transient Set<Integer> muted = new LinkedHashSet<>();
        transient Map<Integer, Integer> ranks = new LinkedHashMap<>();
        /** Queue for seats: userId to the seat asked for (-1 any). */
        transient Map<Integer, Integer> queue = new LinkedHashMap<>();
        transient boolean closed;

        String group() {
            return "room" + roomId;
        }
    }

    private static final Map<Store, Rooms> ALL = new WeakHashMap<>();

    private final Store store;
    private final Data data;
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final List<Map<String, Object>> halls = new ArrayList<>();
    private int nextRoomId = 100001;

    private Rooms(Store store) {
        this.store = store;
        this.data = Data.of(store);
        Gson gson = new Gson();
        if (store.seed.has("halls")) {
            for (JsonElement e : store.seed.getAsJsonArray("halls")) {
                JsonObject h = e.getAsJsonObject();
                halls.add(Data.map("hallTitle", h.get("hallTitle").getAsString(), "hallId", h.get("hallId").getAsInt()));
            }
        }
        if (store.seed.has("rooms")) {
            for (JsonElement e : store.seed.getAsJsonArray("rooms")) {
                Room room = gson.fromJson(e, Room.class);
                room.seats = new int[SEATS];
                room.locked = new int[SEATS];
                room.speak = new int[SEATS];
                room.online = new LinkedHashSet<>();
                room.followers = new LinkedHashSet<>();
                room.muted = new LinkedHashSet<>();
                room.ranks = new LinkedHashMap<>();
                room.queue = new LinkedHashMap<>();
                room.ranks.put(room.userId, 60);
                room.createTime = System.currentTimeMillis();
                rooms.put(room.roomId, room);
                nextRoomId = Math.max(nextRoomId, room.roomId + 1);
            }
        }
    }

    static void register(BackendServer server, Store store) {
        Rooms a = new Rooms(store);
        synchronized (ALL) {
            ALL.put(store, a);
        }
        server.on("/dataapi/chatroom/hall", (p, u) -> a.hall(u, p));
        server.on("/dataapi/chatroom/create", (p, u) -> a.create(u, p));
        server.on("/dataapi/chatroom/enter", (p, u) -> a.enter(u, p));
        server.on("/dataapi/chatroom/exit", (p, u) -> a.exit(u, Data.intParam(p, "roomId", 0)));
        server.on("/dataapi/chatroom/addFollow", (p, u) -> a.follow(u, p));
        server.on("/dataapi/chatroom/updatepInfo", (p, u) -> a.update(u, p));
        server.on("/dataapi/chatroom/changeNotice", (p, u) -> a.notice(u, p));
        server.on("/dataapi/chatroom/updatepRank", (p, u) -> a.rank(u, p));
        server.on("/dataapi/chatroom/canInput", (p, u) -> a.canInput(u, p));
        server.on("/dataapi/chatroom/canSpeak", (p, u) -> a.seatFlag(u, p, "isSpeek"));
        server.on("/dataapi/chatroom/isLock", (p, u) -> a.seatFlag(u, p, "isLock"));
        server.on("/dataapi/chatroom/askUpline", (p, u) -> a.ask(u, p));
        server.on("/dataapi/chatroom/agreeUpline", (p, u) -> a.agree(u, p));
        server.on("/dataapi/chatroom/upline", (p, u) -> a.up(u, p));
        server.on("/dataapi/chatroom/downline", (p, u) -> a.down(u, p));
        server.on("/dataapi/chatroom/lineUsers", (p, u) -> a.queue(u, Data.intParam(p, "roomId", 0)));
        server.on("/dataapi/chatroom/mangerUsers", (p, u) -> a.managers(u, Data.intParam(p, "roomId", 0)));
        server.on("/dataapi/chatroom/getUnlineUser", (p, u) -> a.audience(u, p));
    }

    /** A user's standing in a room: {isCanInput (1 muted), rankType}; outside a room {0, 0}. */
    static int[] standing(Store store, int roomId, int userId) {
        Rooms rooms;
        synchronized (ALL) {
            rooms = ALL.get(store);
        }
        Room room = rooms == null ? null : rooms.rooms.get(roomId);
        if (room == null) {
            return new int[]{0, 0};
        }
        return new int[]{room.muted.contains(userId) ? 1 : 0, room.ranks.getOrDefault(userId, 0)};
    }

    private Room room(Map<String, String> p) {
        Room room = rooms.get(Data.intParam(p, "roomId", 0));
        return room == null || room.closed ? null : room;
    }

    private int rank(Room room, Store.User u) {
        return room.ranks.getOrDefault(u.userId, 0);
    }

    private boolean manager(Room room, Store.User u) {
        return rank(room, u) >= 50;
    }

    private Map<String, Object> roomRow(Room room, Store.User u) {
        return Data.map("roomName", room.roomName, "roomId", room.roomId, "roomIcon", room.roomIcon,
                "onlineNum", room.online.size(), "isFollow", room.followers.contains(u.userId) ? 1 : 0,
                "roomGroupId", room.group(), "type", room.type, "isHavePassword", room.password.isEmpty() ? 0 : 1,
                "userId", room.userId, "typeIcon", "");
    }

    private Object hall(Store.User u, Map<String, String> p) {
        int hallType = Data.intParam(p, "hallType", 0);
        synchronized (store) {
            List<Map<String, Object>> titles = new ArrayList<>();
            for (Map<String, Object> h : halls) {
                Map<String, Object> title = new LinkedHashMap<>(h);
                title.put("check", ((Integer) h.get("hallId")) == hallType);
                titles.add(title);
            }
            List<Room> list = new ArrayList<>();
            for (Room room : rooms.values()) {
                boolean mine = room.userId == u.userId || room.followers.contains(u.userId);
                if (!room.closed && (hallType == 0 || (hallType == MINE ? mine : room.type == hallType))) {
                    list.add(room);
                }
            }
            list.sort((a, b) -> b.online.size() - a.online.size());
            List<Map<String, Object>> rows = new ArrayList<>();
            boolean owns = false;
            for (Room room : rooms.values()) {
                owns |= room.userId == u.userId && !room.closed;
            }
            for (Room room : Data.page(list, Data.intParam(p, "page", 1), PAGE)) {
                rows.add(roomRow(room, u));
            }
            Map<String, Object> answer = BackendServer.ok(Data.map("titleList", titles, "roomList", rows));
            answer.put("msg", owns ? "1" : "0");
            return answer;
        }
    }

    private Object create(Store.User u, Map<String, String> p) {
        String name = p.get("roomName") == null ? "" : p.get("roomName").trim();
        int type = Data.intParam(p, "type", -1);
        if (name.isEmpty()) {
            return BackendServer.fail(6001, "请输入房间名称");
        }
        synchronized (store) {
            boolean known = false;
            for (Map<String, Object> h : halls) {
                int id = (Integer) h.get("hallId");
                known |= id == type && id != 0 && id != MINE;
            }
            if (!known) {
                return BackendServer.fail(6002, "请选择房间类型");
            }
            for (Room room : rooms.values()) {
                if (room.userId == u.userId && !room.closed) {
                    return BackendServer.fail(6003, "你已创建过房间");
                }
            }
            Room room = new Room();
            room.roomId = type == 20 ? u.userId : nextRoomId++;
            if (rooms.containsKey(room.roomId) && !rooms.get(room.roomId).closed) {
                return BackendServer.fail(6003, "你已创建过房间");
            }
            room.roomName = name;
            room.roomIcon = p.get("roomIcon") == null ? "" : p.get("roomIcon");
            room.type = type;
            room.userId = u.userId;
            room.createTime = System.currentTimeMillis();
            room.ranks.put(u.userId, 60);
            room.followers.add(u.userId);
            rooms.put(room.roomId, room);
            String strType = "";
            for (Map<String, Object> h : halls) {
                if ((Integer) h.get("hallId") == type) {
                    strType = (String) h.get("hallTitle");
                }
            }
            return BackendServer.ok(Data.map("rate", "0", "showRoomId", room.roomId, "roomName", name,
                    "roomGroupId", room.group(), "strType", strType, "roomId", room.roomId));
        }
    }

    private Map<String, Object> seatRow(Room room, int position, int userId) {
        Store.User user = data.user(userId);
        Map<String, Object> row = user == null ? Data.map("userId", 0, "nickName", "", "headIcon", "", "sex", 0,
                "age", 0, "consumptionLevel", 0, "isQualification", 0, "isAuthen", 0, "isGod", 0)
                : data.userRow(user, null, null);
        row.put("position", position);
        row.put("roomId", room.roomId);
        row.put("showRoomId", room.roomId);
        row.put("type", room.type);
        row.put("onlineNum", room.online.size());
        row.put("host", userId != 0 && userId == room.userId ? 1 : 0);
        row.put("isLock", position >= 0 && position < SEATS ? room.locked[position] : 0);
        row.put("isSpeek", position >= 0 && position < SEATS ? room.speak[position] : 0);
        row.put("rankType", room.ranks.getOrDefault(userId, 0));
        row.put("isCanInput", room.muted.contains(userId) ? 1 : 0);
        row.put("createTime", room.createTime);
        return row;
    }

    private List<Map<String, Object>> seats(Room room) {
        List<Map<String, Object>> seats = new ArrayList<>();
        for (int i = 0; i < SEATS; i++) {
            seats.add(seatRow(room, i, room.seats[i]));
        }
        return seats;
    }

    private void push(Room room, String action, Object msg) {
        if (data.relay != null) {
            data.relay.sendCmd("admin", room.group(), true, action,
                    Data.map("roomId", String.valueOf(room.roomId), "msg", new Gson().toJson(msg)));
        }
    }

    /** A command to one member of the room. */
    private void pushTo(Room room, Store.User to, String action, Object msg) {
        if (data.relay != null && to.hxusername != null) {
            data.relay.sendCmd("admin", to.hxusername, false, action,
                    Data.map("roomId", String.valueOf(room.roomId), "msg", new Gson().toJson(msg)));
        }
    }

    /** Enters a room: the owner takes seat 0; answers the room, its seats and notice. */
    private Object enter(Store.User u, Map<String, String> p) {
        synchronized (store) {
            Room room = rooms.get(Data.intParam(p, "roomId", 0));
            if (room == null || (room.closed && room.userId != u.userId)) {
                return BackendServer.fail(500, "直播已结束");
            }
            room.closed = false;
            if (!room.password.isEmpty() && !room.password.equals(p.get("password")) && room.userId != u.userId) {
                return BackendServer.fail(6004, "房间密码错误");
            }
            room.online.add(u.userId);
            if (room.userId == u.userId && room.seats[0] == 0) {
                room.seats[0] = u.userId;
            }
            Store.User owner = data.user(room.userId);
            Map<String, Object> chatRoom = seatRow(room, 0, room.userId);
            chatRoom.putAll(Data.map("nickName", owner.nickName, "headIcon", owner.headIcon, "userId", owner.userId,
                    "roomGroupId", room.group(), "roomIcon", room.roomIcon, "roomName", room.roomName,
                    "stopInput", room.stopInput, "isCanInput", room.muted.contains(u.userId) ? 1 : 0,
                    "isFollow", room.followers.contains(u.userId) ? 1 : 0, "rankType", rank(room, u),
                    "startTime", room.createTime, "noticeTitle", room.noticeTitle, "noticeText", room.noticeText,
                    "noticeCreateTime", room.noticeCreateTime, "income", room.income));
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (String img : room.noticeImgs) {
                imgs.add(Data.map("noticeImgUrl", img));
            }
            Map<String, Object> info = Data.map("chatRoom", chatRoom, "list", seats(room),
                    "guestList", new ArrayList<Object>(), "noticeImgList", imgs);
            push(room, "enterChatRoom", Data.map("onlineNum", room.online.size(),
                    "consumptionLevel", Data.consumptionLevel(data.extra(u)), "nickName", u.nickName, "stopInput", room.stopInput));
            return BackendServer.ok(info);
        }
    }

    private void leaveSeat(Room room, int userId) {
        for (int i = 0; i < SEATS; i++) {
            if (room.seats[i] == userId) {
                room.seats[i] = 0;
                room.speak[i] = 0;
            }
        }
        room.queue.remove(userId);
    }

    private Object exit(Store.User u, int roomId) {
        synchronized (store) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            room.online.remove(u.userId);
            leaveSeat(room, u.userId);
            push(room, "upDownOnline", seats(room));
            if (room.type == 20 && room.userId == u.userId) {
                // the host of a single-host room leaves: the live ends for its listeners
                room.closed = true;
                push(room, "exitChatRoom", room.roomId);
            }
            return BackendServer.ok(null);
        }
    }

    private Object follow(Store.User u, Map<String, String> p) {
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            if (Data.intParam(p, "type", 1) == 1) {
                room.followers.add(u.userId);
            } else {
                room.followers.remove(u.userId);
            }
            return BackendServer.ok(null);
        }
    }

    /** Renames the room or switches its public chat (stopInput 1 off); owner and deputies. */
    private Object update(Store.User u, Map<String, String> p) {
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            if (!manager(room, u)) {
                return BackendServer.fail(6006, "没有权限");
            }
            if (p.get("roomName") != null) {
                if (p.get("roomName").trim().isEmpty()) {
                    return BackendServer.fail(6001, "请输入房间名称");
                }
                room.roomName = p.get("roomName").trim();
            }
            if (p.get("stopInput") != null) {
                room.stopInput = Data.intParam(p, "stopInput", 0) == 1 ? 1 : 0;
            }
            push(room, "updateChatRoomInfo", Data.map("onlineNum", room.online.size(), "nickName", room.roomName,
                    "stopInput", room.stopInput, "consumptionLevel", 0));
            return BackendServer.ok(null);
        }
    }

    private Object notice(Store.User u, Map<String, String> p) {
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            if (room.userId != u.userId) {
                return BackendServer.fail(6006, "没有权限");
            }
            room.noticeTitle = p.get("noticeTitle") == null ? "" : p.get("noticeTitle");
            room.noticeText = p.get("noticeText") == null ? "" : p.get("noticeText");
            room.noticeImgs.clear();
            String img = p.get("img");
            if (img != null) {
                for (String url : img.split(",")) {
                    if (!url.trim().isEmpty()) {
                        room.noticeImgs.add(url.trim());
                    }
                }
            }
            room.noticeCreateTime = System.currentTimeMillis();
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (String url : room.noticeImgs) {
                imgs.add(Data.map("noticeImgUrl", url));
            }
            push(room, "noticeChange", Data.map("noticeDetail", Data.map("noticeTitle", room.noticeTitle,
                    "noticeText", room.noticeText, "noticeCreateTime", room.noticeCreateTime), "noticeImgList", imgs));
            return BackendServer.ok(Data.map("img", img == null ? "" : img));
        }
    }

    /** Sets a user's rank (0, VIP 20, deputy 50): the owner names deputies, managers name VIPs. */
    private Object rank(Store.User u, Map<String, String> p) {
        int rankType = Data.intParam(p, "rankType", 0);
        int userId = Data.intParam(p, "userId", 0);
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            if (rankType != 0 && rankType != 20 && rankType != 50) {
                return BackendServer.fail(6007, "参数错误");
            }
            if (data.user(userId) == null || userId == room.userId) {
                return BackendServer.fail(1003, "用户不存在");
            }
            int mine = rank(room, u);
            if (mine < 50 || (mine < 60 && (rankType == 50 || room.ranks.getOrDefault(userId, 0) == 50))) {
                return BackendServer.fail(6006, "没有权限");
            }
            room.ranks.put(userId, rankType);
            push(room, "userRankTypeChange", Data.map("userId", userId, "rankType", rankType));
            return BackendServer.ok(null);
        }
    }

    private Object canInput(Store.User u, Map<String, String> p) {
        int userId = Data.intParam(p, "userId", 0);
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            if (!manager(room, u) || room.ranks.getOrDefault(userId, 0) >= rank(room, u)) {
                return BackendServer.fail(6006, "没有权限");
            }
            // canInput 1 mutes the user (a type-3 room notice names the user), 0 lifts it (a command names the user)
            if (Data.intParam(p, "canInput", 0) == 1) {
                room.muted.add(userId);
                Store.User muted = data.user(userId);
                if (data.relay != null) {
                    data.relay.sendText("admin", room.group(), true, "被禁言", Data.map("type", 3,
                            "userId", String.valueOf(userId), "nickname", muted == null ? "" : muted.nickName,
                            "roomId", String.valueOf(room.roomId)));
                }
            } else {
                room.muted.remove(userId);
                push(room, "deleteUserCanInput", userId);
            }
            return BackendServer.ok(null);
        }
    }

    /** Locks a seat (isLock) or bans its microphone (isSpeek); managers. */
    private Object seatFlag(Store.User u, Map<String, String> p, String flag) {
        int position = Data.intParam(p, "position", -1);
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            if (!manager(room, u)) {
                return BackendServer.fail(6006, "没有权限");
            }
            if (position < 1 || position >= SEATS) {
                return BackendServer.fail(6008, "麦位不正确");
            }
            int value = Data.intParam(p, flag, 0) == 1 ? 1 : 0;
            if ("isLock".equals(flag)) {
                room.locked[position] = value;
                if (value == 1) {
                    room.seats[position] = 0;
                }
            } else {
                room.speak[position] = value;
            }
            push(room, "upDownOnline", seats(room));
            return BackendServer.ok(null);
        }
    }

    private int freeSeat(Room room, int wanted) {
        if (wanted >= 1 && wanted < SEATS) {
            return room.seats[wanted] == 0 && room.locked[wanted] == 0 ? wanted : -1;
        }
        for (int i = 1; i < SEATS; i++) {
            if (room.seats[i] == 0 && room.locked[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    private List<Map<String, Object>> queueRows(Room room) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int id : room.queue.keySet()) {
            Map<String, Object> row = data.userRow(data.user(id), null, null);
            row.put("roomId", room.roomId);
            rows.add(row);
        }
        return rows;
    }

    /** Joins (type 1) or leaves (0) the queue for a seat; the queue is pushed to the room. */
    private Object ask(Store.User u, Map<String, String> p) {
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            if (Data.intParam(p, "type", 1) == 1) {
                for (int s : room.seats) {
                    if (s == u.userId) {
                        return BackendServer.fail(6009, "你已在麦上");
                    }
                }
                room.queue.put(u.userId, Data.intParam(p, "position", -1));
            } else {
                room.queue.remove(u.userId);
            }
            List<Map<String, Object>> rows = queueRows(room);
            push(room, "lineUsers", rows);
            return BackendServer.ok(rows);
        }
    }

    private Object seat(Room room, int userId, int wanted) {
        int seat = freeSeat(room, wanted);
        if (seat < 0) {
            return BackendServer.fail(6010, "没有空闲的麦位");
        }
        leaveSeat(room, userId);
        room.seats[seat] = userId;
        room.online.add(userId);
        push(room, "upDownOnline", seats(room));
        return BackendServer.ok(null);
    }

    /** A manager lets a queued user up. */
    private Object agree(Store.User u, Map<String, String> p) {
        int userId = Data.intParam(p, "userId", 0);
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            if (!manager(room, u)) {
                return BackendServer.fail(6006, "没有权限");
            }
            Integer wanted = room.queue.get(userId);
            if (wanted == null) {
                return BackendServer.fail(6011, "该用户不在排麦队列中");
            }
            Object answer = seat(room, userId, wanted);
            push(room, "lineUsers", queueRows(room));
            return answer;
        }
    }

    /** Goes up to a seat (userId -1: oneself, managers only or an unlocked seat) or a manager holds a user up. */
    private Object up(Store.User u, Map<String, String> p) {
        int userId = Data.intParam(p, "userId", -1);
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            int target = userId == -1 ? u.userId : userId;
            if (target != u.userId && !manager(room, u)) {
                return BackendServer.fail(6006, "没有权限");
            }
            if (data.user(target) == null) {
                return BackendServer.fail(1003, "用户不存在");
            }
            int position = Data.intParam(p, "position", -1);
            if (position == 0) {
                if (target != room.userId) {
                    return BackendServer.fail(6006, "没有权限");
                }
                leaveSeat(room, target);
                room.seats[0] = target;
                push(room, "upDownOnline", seats(room));
                return BackendServer.ok(null);
            }
            Object answer = seat(room, target, position);
            if (target != u.userId && BackendServer.ok(null).equals(answer)) {
                pushTo(room, data.user(target), "makeUserOnline", target);
            }
            return answer;
        }
    }

    /** Leaves one's seat, or a manager takes a user down. */
    private Object down(Store.User u, Map<String, String> p) {
        int userId = Data.intParam(p, "userId", -1);
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            int target = userId <= 0 ? u.userId : userId;
            if (target != u.userId && !manager(room, u)) {
                return BackendServer.fail(6006, "没有权限");
            }
            leaveSeat(room, target);
            push(room, "upDownOnline", seats(room));
            return BackendServer.ok(null);
        }
    }

    private Object queue(Store.User u, int roomId) {
        synchronized (store) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            return BackendServer.ok(queueRows(room));
        }
    }

    private Map<String, Object> member(Room room, int id) {
        Map<String, Object> row = data.userRow(data.user(id), null, null);
        row.put("rankType", room.ranks.getOrDefault(id, 0));
        return row;
    }

    private Object managers(Store.User u, int roomId) {
        synchronized (store) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : room.ranks.entrySet()) {
                if (e.getValue() >= 20 && data.user(e.getKey()) != null) {
                    rows.add(member(room, e.getKey()));
                }
            }
            return BackendServer.ok(rows);
        }
    }

    /** Users in the room who are not on a seat (userId: just that one). */
    private Object audience(Store.User u, Map<String, String> p) {
        int userId = Data.intParam(p, "userId", 0);
        synchronized (store) {
            Room room = room(p);
            if (room == null) {
                return BackendServer.fail(6005, "房间不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            outer:
            for (int id : room.online) {
                for (int s : room.seats) {
                    if (s == id) {
                        continue outer;
                    }
                }
                if ((userId == 0 || id == userId) && data.user(id) != null) {
                    rows.add(member(room, id));
                }
            }
            return BackendServer.ok(rows);
        }
    }
}
