// Part of the backend stand-in (see BackendServer): the Discover tab — posts (pictures and videos) and free-meet
// invitations, their feeds (essence, video, nearby, followed users, a user's own), details, likes, comments,
// danmaku, plays, shares, publishing, deleting and reporting.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Dynamics {

    private static final int PAGE = 20;

    private final BackendServer server;
    private final Store store;
    private final Data data;
    final List<Map<String, Object>> reports = new ArrayList<>();

    private Dynamics(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
        this.data = Data.of(store);
    }

    static void register(BackendServer server, Store store) {
        Dynamics a = new Dynamics(server, store);
        server.on("/dataapi/cg/dynamic/essence", (p, u) -> a.feed(u, p, "essence"));
        server.on("/dataapi/cg/dynamic/video", (p, u) -> a.feed(u, p, "video"));
        server.on("/dataapi/cg/dynamic/nearbybyaddress", (p, u) -> a.feed(u, p, "nearby"));
        server.on("/dataapi/cg/dynamic/follow", (p, u) -> a.feed(u, p, "follow"));
        server.open("/dataapi/nokey/cg/dynamic/info", (p, u) -> a.feed(u, p, "user"));
        server.open("/dataapi/nokey/cg/dynamic/details", (p, u) -> a.details(u, p, false));
        server.open("/dataapi/nokey/invitation/comment/details", (p, u) -> a.details(u, p, true));
        server.open("/dataapi/nokey/invitation/click/get", (p, u) -> a.invitations(u, p));
        server.open("/dataapi/nokey/cg/dynamic/click", (p, u) -> a.likers(u, p));
        server.on("/dataapi/cg/dynamic/add/click", (p, u) -> a.like(u, Data.intParam(p, "dynamicId", 0), 0, p));
        server.on("/dataapi/invitation/click/add", (p, u) -> a.like(u, 0, Data.intParam(p, "lid", 0), p));
        server.on("/dataapi/cg/dynamic/add/comment", (p, u) -> a.comment(u, p));
        server.open("/dataapi/comments/all", (p, u) -> a.comments(u, p));
        server.open("/dataapi/nokey/comments/barrageNew", (p, u) -> a.barrage(p));
        server.on("/dataapi/cg/dynamic/addPlayNum", (p, u) -> a.played(p));
        server.on("/dataapi/cg/dynamic/del/dynamic", (p, u) -> a.delete(u, p));
        server.on("/dataapi/rednet/shareCount", (p, u) -> a.shared(p));
        server.on("/uploadapi/servlet/upload/adddy", (p, u) -> a.publish(u, p));
        server.on("/uploadapi/servlet/upload/addInvitation", (p, u) -> a.publishInvitation(u, p));
        server.open("/uploadapi/servlet/report/getCause", (p, u) -> a.causes(p));
        server.on("/uploadapi/servlet/report/addReport", (p, u) -> a.report(u, p));
    }

    /** A post as the feeds list it. */
    private Map<String, Object> row(Data.Dynamic d, Store.User viewer, Map<String, String> p) {
        Store.User author = data.user(d.userId);
        Map<String, Object> row = data.userRow(author, viewer, p);
        row.put("did", d.did);
        row.put("lid", d.lid);
        row.put("views", d.views);
        row.put("isClick", viewer != null && d.likes.contains(viewer.userId) ? 1 : 0);
        row.put("thumbNum", d.likes.size());
        row.put("comments", data.commentCount(d.did, d.lid));
        row.put("giftNum", data.giftCount(d.did, d.lid));
        row.put("img", d.img);
        row.put("dynamicType", d.dynamicType);
        row.put("createTime", d.createTime);
        row.put("dynamic", d.dynamic);
        row.put("content", d.dynamic);
        row.put("gameName", d.gameName);
        row.put("videoWidth", d.videoWidth);
        row.put("videoHeight", d.videoHeight);
        row.put("videoLength", d.videoLength);
        row.put("videoUrl", d.videoUrl);
        row.put("videoNum", d.playNum);
        return row;
    }

    private boolean hidden(Data.Dynamic d, Store.User viewer) {
        return d.deleted || data.user(d.userId) == null
                || (viewer != null && (data.blocked(viewer.userId, d.userId) || data.blocked(d.userId, viewer.userId)));
    }

    private Object feed(Store.User u, Map<String, String> p, String kind) {
        synchronized (store) {
            List<Data.Dynamic> list = new ArrayList<>();
            int userId = Data.intParam(p, "userId", 0);
            for (Data.Dynamic d : data.dynamics) {
                if (hidden(d, u)) {
                    continue;
                }
                boolean in;
                switch (kind) {
                    case "essence":
                        in = d.essence || d.likes.size() + data.commentCount(d.did, 0) + data.giftCount(d.did, 0) >= 3;
                        break;
                    case "video":
                        in = d.dynamicType == 1;
                        break;
                    case "follow":
                        in = data.extra(u).follows.contains(d.userId);
                        break;
                    case "user":
                        in = d.userId == userId;
                        break;
                    default:
                        in = true;
                }
                if (in) {
                    list.add(d);
                }
            }
            list.sort(Comparator.comparingLong((Data.Dynamic d) -> d.createTime).reversed());
            if ("nearby".equals(kind)) {
                list.sort(Comparator.comparingDouble((Data.Dynamic d) -> {
                    Store.User a = data.user(d.userId);
                    return Feed.distanceKm(u.latitude, u.longitude, a.latitude, a.longitude);
                }));
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Dynamic d : Data.page(list, Data.intParam(p, "page", 1), PAGE)) {
                rows.add(row(d, u, p));
            }
            return BackendServer.ok(rows);
        }
    }

    private Object invitations(Store.User u, Map<String, String> p) {
        int nature = Data.intParam(p, "nature", -1);
        synchronized (store) {
            List<Data.Dynamic> list = new ArrayList<>();
            for (Data.Dynamic d : data.invitations) {
                if (!hidden(d, u) && (nature == -1 || d.nature == nature)) {
                    list.add(d);
                }
            }
            list.sort(Comparator.comparingLong((Data.Dynamic d) -> d.createTime).reversed());
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Data.Dynamic d : Data.page(list, Data.intParam(p, "page", 1), PAGE)) {
                rows.add(row(d, u, p));
            }
            return BackendServer.ok(rows);
        }
    }

    private List<Map<String, Object>> heads(Iterable<Integer> ids) {
        List<Map<String, Object>> heads = new ArrayList<>();
        for (int id : ids) {
            Store.User user = data.user(id);
            if (user != null) {
                heads.add(Data.map("userId", id, "headIcon", user.headIcon, "isAuthen", data.extra(id).isAuthen));
            }
        }
        return heads;
    }

    private Object details(Store.User u, Map<String, String> p, boolean invitation) {
        int did = invitation ? 0 : Data.intParam(p, "dynamicId", 0);
        int lid = invitation ? Data.intParam(p, "lid", 0) : 0;
        synchronized (store) {
            Data.Dynamic d = data.post(did, lid);
            if (d == null || hidden(d, u)) {
                return BackendServer.fail(2001, "该动态已被删除");
            }
            if (Data.intParam(p, "isView", 0) != 1) {
                d.views++;
            }
            Map<String, Object> info = row(d, u, p);
            List<Integer> likers = new ArrayList<>(d.likes);
            java.util.Collections.reverse(likers);
            info.put("click", heads(likers));
            List<Integer> givers = new ArrayList<>();
            for (int i = data.giftRecords.size() - 1; i >= 0; i--) {
                Data.GiftRecord g = data.giftRecords.get(i);
                if (((did != 0 && g.did == did) || (lid != 0 && g.lid == lid)) && !givers.contains(g.userId)) {
                    givers.add(g.userId);
                }
            }
            info.put(invitation ? "gifts" : "gift", heads(givers));
            return BackendServer.ok(info);
        }
    }

    private Object likers(Store.User u, Map<String, String> p) {
        synchronized (store) {
            Data.Dynamic d = data.post(Data.intParam(p, "dynamicId", 0), Data.intParam(p, "lid", 0));
            if (d == null) {
                return BackendServer.fail(2001, "该动态已被删除");
            }
            List<Integer> ids = new ArrayList<>(d.likes);
            java.util.Collections.reverse(ids);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int id : Data.page(ids, Data.intParam(p, "page", 1), PAGE)) {
                rows.add(data.userRow(data.user(id), u, p));
            }
            return BackendServer.ok(rows);
        }
    }

    /** status is the state before the tap: 0 likes, 1 takes the like back. */
    private Object like(Store.User u, int did, int lid, Map<String, String> p) {
        synchronized (store) {
            Data.Dynamic d = data.post(did, lid);
            if (d == null || hidden(d, u)) {
                return BackendServer.fail(2001, "该动态已被删除");
            }
            if (Data.intParam(p, "status", 0) == 0) {
                if (d.likes.add(u.userId)) {
                    data.notice(d.userId, 1, u.userId, did, lid, "", 0, 0);
                }
            } else {
                d.likes.remove(u.userId);
            }
            return BackendServer.ok(Data.map("thumbNum", d.likes.size(), "isClick", d.likes.contains(u.userId) ? 1 : 0));
        }
    }

    private Object comment(Store.User u, Map<String, String> p) {
        String text = p.get("comment");
        if (text == null || text.trim().isEmpty()) {
            return BackendServer.fail(2002, "内容不能为空");
        }
        int did = Data.intParam(p, "dynamicId", 0);
        int lid = Data.intParam(p, "lid", 0);
        synchronized (store) {
            Data.Dynamic d = data.post(did, lid);
            if (d == null || hidden(d, u)) {
                return BackendServer.fail(2001, "该动态已被删除");
            }
            Data.Comment c = new Data.Comment();
            c.id = data.nextCommentId++;
            c.did = did;
            c.lid = lid;
            c.userId = u.userId;
            c.fid = Data.intParam(p, "fid", 0);
            c.comment = text.trim();
            c.createTime = System.currentTimeMillis();
            data.comments.add(c);
            data.notice(d.userId, 2, u.userId, did, lid, c.comment, 0, 0);
            return BackendServer.ok(Data.map("asId", c.id));
        }
    }

    /** type 0: comments and gifts on a post or invitation, newest first; type 1: ratings of a user's service. */
    private Object comments(Store.User u, Map<String, String> p) {
        int page = Data.intParam(p, "page", 1);
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            if (Data.intParam(p, "type", 0) == 1) {
                int userId = Data.intParam(p, "userId", 0);
                int typeId = Data.intParam(p, "typeId", 0);
                for (int i = data.evaluations.size() - 1; i >= 0; i--) {
                    Map<String, Object> e = data.evaluations.get(i);
                    if ((Integer) e.get("onUserId") != userId || (typeId != 0 && (Integer) e.get("typeId") != typeId)) {
                        continue;
                    }
                    Store.User author = data.user((Integer) e.get("userId"));
                    boolean anonymous = Integer.valueOf(1).equals(e.get("isAnonymous"));
                    rows.add(Data.map("comments", Data.map("headIcon", anonymous ? "" : author.headIcon,
                            "userId", author.userId, "nickName", anonymous ? "匿名用户" : author.nickName,
                            "comment", e.get("comment"), "star", e.get("star"),
                            "isAuthen", data.extra(author).isAuthen, "createTime", e.get("createTime"))));
                }
                return BackendServer.ok(Data.map("list", Data.page(rows, page, PAGE)));
            }
            int did = Data.intParam(p, "dynamicId", 0);
            int lid = Data.intParam(p, "lid", 0);
            List<Object[]> items = new ArrayList<>();
            for (Data.Comment c : data.comments) {
                if ((did != 0 && c.did == did) || (did == 0 && lid != 0 && c.lid == lid)) {
                    items.add(new Object[]{c.createTime, c});
                }
            }
            for (Data.GiftRecord g : data.giftRecords) {
                if ((did != 0 && g.did == did) || (did == 0 && lid != 0 && g.lid == lid)) {
                    items.add(new Object[]{g.createTime, g});
                }
            }
            items.sort((a, b) -> Long.compare((Long) b[0], (Long) a[0]));
            for (Object[] item : items) {
                if (item[1] instanceof Data.Comment) {
                    Data.Comment c = (Data.Comment) item[1];
                    Store.User author = data.user(c.userId);
                    String onNickName = "";
                    for (Data.Comment replied : data.comments) {
                        if (replied.id == c.fid && data.user(replied.userId) != null) {
                            onNickName = data.user(replied.userId).nickName;
                        }
                    }
                    rows.add(Data.map("userId", c.userId, "fid", c.id, "nickName", author.nickName,
                            "headIcon", author.headIcon, "isAuthen", data.extra(author).isAuthen, "type", c.fid != 0 ? 3 : 1,
                            "comment", c.comment, "onNickName", onNickName, "createTime", c.createTime));
                } else {
                    Data.GiftRecord g = (Data.GiftRecord) item[1];
                    Store.User sender = data.user(g.userId);
                    Data.Gift gift = data.gifts.get(g.gid);
                    rows.add(Data.map("userId", g.userId, "fid", 0, "nickName", sender.nickName,
                            "headIcon", sender.headIcon, "isAuthen", data.extra(sender).isAuthen, "type", 2,
                            "comment", "", "giftUnits", gift == null ? "" : gift.giftUnits, "num", g.num,
                            "giftUrl", gift == null ? "" : gift.giftUrl, "onNickName", "", "createTime", g.createTime));
                }
            }
            return BackendServer.ok(Data.map("list", Data.page(rows, page, PAGE)));
        }
    }

    /** The comments of a video as danmaku, spread over the video's length. */
    private Object barrage(Map<String, String> p) {
        synchronized (store) {
            Data.Dynamic d = data.dynamic(Data.intParam(p, "dynamicId", 0));
            if (d == null) {
                return BackendServer.fail(2001, "该动态已被删除");
            }
            long length = Math.max(1, d.videoLength) * 1000L;
            List<Map<String, Object>> rows = new ArrayList<>();
            int i = 0;
            for (Data.Comment c : data.comments) {
                if (c.did == d.did) {
                    rows.add(Data.map("comment", c.comment, "showTime", (i++ * 1500L) % length));
                }
            }
            return BackendServer.ok(Data.map("list", rows));
        }
    }

    private Object played(Map<String, String> p) {
        synchronized (store) {
            Data.Dynamic d = data.dynamic(Data.intParam(p, "dynamicId", 0));
            if (d == null) {
                return BackendServer.fail(2001, "该动态已被删除");
            }
            d.playNum++;
            return BackendServer.ok(null);
        }
    }

    private Object delete(Store.User u, Map<String, String> p) {
        synchronized (store) {
            Data.Dynamic d = data.post(Data.intParam(p, "dynamicId", 0), Data.intParam(p, "lid", 0));
            if (d == null) {
                return BackendServer.fail(2001, "该动态已被删除");
            }
            if (d.userId != u.userId) {
                return BackendServer.fail(2003, "只能删除自己的动态");
            }
            d.deleted = true;
            return BackendServer.ok(null);
        }
    }

    private Object shared(Map<String, String> p) {
        synchronized (store) {
            Data.Dynamic d = data.post(Data.intParam(p, "dynamicId", 0), Data.intParam(p, "lid", 0));
            if (d != null) {
                d.shares++;
            }
            return BackendServer.ok(null);
        }
    }

    /** A new post: a picture (the "img" part) or a video uploaded before (videoUrl, videoImg). */
    private Object publish(Store.User u, Map<String, String> p) {
        int type = Data.intParam(p, "dynamicType", 0);
        String text = p.get("dynamic") == null ? "" : p.get("dynamic").trim();
        synchronized (store) {
            Data.Dynamic d = new Data.Dynamic();
            if (type == 1) {
                if (p.get("videoUrl") == null || p.get("videoUrl").isEmpty()) {
                    return BackendServer.fail(2004, "请先上传视频");
                }
                d.videoUrl = p.get("videoUrl");
                d.img = p.get("videoImg") == null ? "" : p.get("videoImg");
                d.videoLength = Data.intParam(p, "videoLength", 0);
                d.videoWidth = Data.intParam(p, "videoWidth", 0);
                d.videoHeight = Data.intParam(p, "videoHeight", 0);
            } else if (p.containsKey("img")) {
                d.img = data.fileUrl("image", "jpg");
            } else if (text.isEmpty()) {
                return BackendServer.fail(2002, "内容不能为空");
            }
            d.did = data.nextDid++;
            d.userId = u.userId;
            d.dynamic = text;
            d.dynamicType = type == 1 ? 1 : 0;
            d.createTime = System.currentTimeMillis();
            data.dynamics.add(d);
            return BackendServer.ok(Data.map("img", d.img, "dynamicId", d.did));
        }
    }

    private Object publishInvitation(Store.User u, Map<String, String> p) {
        String text = p.get("content") == null ? "" : p.get("content").trim();
        if (text.isEmpty() && !p.containsKey("img")) {
            return BackendServer.fail(2002, "内容不能为空");
        }
        synchronized (store) {
            Data.Dynamic d = new Data.Dynamic();
            d.lid = data.nextLid++;
            d.userId = u.userId;
            d.dynamic = text;
            d.nature = Data.intParam(p, "nature", 0);
            d.gameName = p.get("gameName") == null ? "" : p.get("gameName");
            d.img = p.containsKey("img") ? data.fileUrl("image", "jpg") : "";
            d.createTime = System.currentTimeMillis();
            data.invitations.add(d);
            return BackendServer.ok(Data.map("img", d.img, "lid", d.lid));
        }
    }

    private Object causes(Map<String, String> p) {
        String[] user = {"色情低俗", "政治敏感", "广告骚扰", "诈骗信息", "人身攻击", "其他"};
        String[] room = {"房间内容色情低俗", "房间内容政治敏感", "房间广告刷屏", "房间诈骗信息", "其他"};
        String[] causes = "1".equals(p.get("isChatRoom")) ? room : user;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < causes.length; i++) {
            rows.add(Data.map("rcId", i + 1, "cause", causes[i], "chatRoomCause", causes[i]));
        }
        return BackendServer.ok(rows);
    }

    private Object report(Store.User u, Map<String, String> p) {
        if (Data.intParam(p, "rcId", 0) <= 0) {
            return BackendServer.fail(2005, "请选择举报原因");
        }
        Map<String, Object> report = new java.util.LinkedHashMap<>(p);
        report.remove("key");
        report.put("userId", u.userId);
        report.put("createTime", System.currentTimeMillis());
        synchronized (reports) {
            reports.add(report);
        }
        server.log("report from user " + u.userId + ": " + report);
        return BackendServer.ok(null);
    }
}
