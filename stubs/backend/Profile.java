// Part of the backend stand-in (see BackendServer): the user's own screens — profile and wallet summary, wallet,
// withdrawals and bank card, settings, privacy, black list, notices on the user's posts, real-name and V
// certification, phone binding, feedback, and file uploads.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Profile {

    private final BackendServer server;
    private final Store store;
    private final Data data;
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    final List<Map<String, Object>> feedback = new ArrayList<>();

    private Profile(BackendServer server, Store store) {
        this.server = server;
        this.store = store;
        this.data = Data.of(store);
    }

    static void register(BackendServer server, Store store) {
        Profile a = new Profile(server, store);
        server.on("/dataapi/cg/user/info", (p, u) -> a.info(u));
        server.on("/dataapi/cg/user/getWallet", (p, u) -> a.wallet(u));
        server.on("/dataapi/cg/user/isGod", (p, u) -> BackendServer.ok(Data.map("isGod", u.isGod)));
        server.on("/dataapi/cg/user/black", (p, u) -> a.blackList(u, p));
        server.on("/dataapi/cg/user/add/black", (p, u) -> a.black(u, p, true));
        server.on("/dataapi/cg/user/del/black", (p, u) -> a.black(u, p, false));
        server.on("/dataapi/cg/user/getSetup", (p, u) -> a.setup(u));
        server.on("/dataapi/cg/user/setup", (p, u) -> a.saveSetup(u, p));
        server.on("/dataapi/cg/user/getSecretStatus", (p, u) -> a.secret(u, null));
        server.on("/dataapi/cg/user/setSecretStatus", (p, u) -> a.secret(u, p.get("secretStatus")));
        server.on("/dataapi/cg/dynamic/getUnReadMsg", (p, u) -> a.notices(u, p));
        server.on("/dataapi/cg/user/identityStatus", (p, u) -> a.status(u));
        server.on("/dataapi/cg/user/nameStatus", (p, u) -> a.status(u));
        server.on("/dataapi/cg/user/isNoVerify", (p, u) -> a.phoneStatus(u));
        server.on("/dataapi/cg/user/nickName", (p, u) -> a.nickName(p.get("userId")));
        BackendServer.Endpoint edit = server.endpoint("/dataapi/personal/user/xg");
        server.on("/dataapi/personal/user/xg", (p, u) -> a.edit(u, p, edit));
        server.on("/dataapi/user/send/tixianCode", (p, u) -> a.sendCode(u, "bank", a.phone(u)));
        server.on("/dataapi/wallet/bank/detail", (p, u) -> a.bankDetail(u));
        server.on("/dataapi/wallet/bind/bank", (p, u) -> a.bindBank(u, p));
        server.on("/dataapi/wallet/bind/alipay", (p, u) -> a.bindAlipay(u, p));
        server.on("/dataapi/wallet/checkout", (p, u) -> a.checkout(u, p));
        server.on("/dataapi/wallet/agent/income", (p, u) -> a.incomes(u, p));
        server.on("/dataapi/user/varify/realName", (p, u) -> a.realName(u, p));
        server.on("/dataapi/user/varify/identity", (p, u) -> a.identity(u, p.get("explain"), p.get("imgs")));
        server.on("/dataapi/user/sinablog", (p, u) -> a.identity(u, "sina:" + p.get("sinaBlogAccount"), ""));
        server.on("/dataapi/user/send/verificationcode", (p, u) -> a.sendCode(u, "bind", p.get("phoneNo")));
        server.on("/dataapi/user/change/verificationcode", (p, u) -> a.changeCode(u, p));
        server.on("/dataapi/user/phoneno/insertphoneno", (p, u) -> a.bindPhone(u, p.get("phoneNo"), p.get("sixCode"), "bind"));
        server.on("/dataapi/user/change/insertphoneno", (p, u) -> a.changePhone(u, p));
        server.on("/dataapi/userfeedback/fedd", (p, u) -> a.feedback(u, p));
        server.on("/dataapi/askskin/shareEarnMoneySuccess", (p, u) -> a.shared(u));
        server.on("/uploadapi/servlet/upload/up", (p, u) -> a.upload(u, p, true));
        server.on("/uploadapi/servlet/upload/vi", (p, u) -> a.upload(u, p, false));
    }

    private Object info(Store.User u) {
        synchronized (store) {
            Data.Extra x = data.extra(u);
            Map<String, Object> info = data.userRow(u, u, null);
            info.put("occupation", x.occupation);
            info.put("school", x.school);
            info.put("interest", x.interest);
            info.put("constellation", x.constellation);
            info.put("tag", u.userTagList.isEmpty() ? "" : new com.google.gson.Gson().toJson(u.userTagList));
            info.put("certificationName", x.isAuthen == 1 ? "认证用户" : "");
            info.put("isShareEarnMoney", x.shareEarnMoney);
            info.put("userWallet", Data.map("totalMoney", x.balance + x.totalIncome, "balance", x.balance,
                    "coin", x.coin, "totalIncome", x.totalIncome));
            return BackendServer.ok(info);
        }
    }

    private Object wallet(Store.User u) {
        synchronized (store) {
            Data.Extra x = data.extra(u);
            Map<String, Object> info = Data.map("userWallet", Data.map("balance", x.balance, "totalIncome",
                    x.totalIncome, "coin", x.coin, "coinBack", x.coinBack, "gold", x.gold),
                    "gold", x.gold, "isQualification", x.nameStatus == 1 ? 1 : 0,
                    "isBindBank", x.bankNo.isEmpty() ? 0 : 1, "bankName", x.bankName, "bankNo", x.bankNo,
                    "realName", x.realName);
            return BackendServer.ok(info);
        }
    }

    private Object blackList(Store.User u, Map<String, String> p) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int id : data.extra(u).blacks) {
                Store.User other = data.user(id);
                if (other != null) {
                    rows.add(data.userRow(other, u, p));
                }
            }
            return BackendServer.ok(Data.page(rows, Data.intParam(p, "page", 1), 20));
        }
    }

    private Object black(Store.User u, Map<String, String> p, boolean add) {
        int onkey = Data.intParam(p, "onkey", 0);
        synchronized (store) {
            if (data.user(onkey) == null || onkey == u.userId) {
                return BackendServer.fail(1003, "用户不存在");
            }
            Data.Extra x = data.extra(u);
            if (add) {
                x.blacks.add(onkey);
                x.follows.remove(onkey);
                data.extra(onkey).follows.remove(u.userId);
                if (data.relay != null && u.hxusername != null && data.user(onkey).hxusername != null) {
                    data.relay.contactDeleted(u.hxusername, data.user(onkey).hxusername);
                }
            } else {
                x.blacks.remove(onkey);
            }
            return BackendServer.ok(null);
        }
    }

    private Object setup(Store.User u) {
        synchronized (store) {
            return BackendServer.ok(Data.map("distanceStatus", data.extra(u).distanceStatus, "closeStatus", 0,
                    "msgTailStatus", 0, "nearbyStatus", 0, "voiceStatus", 0, "shockStatus", 0,
                    "comingMsgStatus", 0, "playStatus", 0));
        }
    }

    private Object saveSetup(Store.User u, Map<String, String> p) {
        synchronized (store) {
            if (p.containsKey("distanceStatus")) {
                data.extra(u).distanceStatus = Data.intParam(p, "distanceStatus", 0) == 1 ? 1 : 0;
            }
            return BackendServer.ok(null);
        }
    }

    private Object secret(Store.User u, String value) {
        synchronized (store) {
            Data.Extra x = data.extra(u);
            if (value != null) {
                x.secretStatus = "1".equals(value) ? 1 : 0;
                return BackendServer.ok(null);
            }
            return BackendServer.ok(Data.map("secretStatus", x.secretStatus, "userId", u.userId));
        }
    }

    /** Notices on the user's posts, newest first; listing marks them read. */
    private Object notices(Store.User u, Map<String, String> p) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = data.notices.size() - 1; i >= 0; i--) {
                Data.Notice n = data.notices.get(i);
                if (n.toUserId != u.userId) {
                    continue;
                }
                rows.add(data.noticeRow(n));
                n.read = true;
            }
            return BackendServer.ok(Data.map("list", Data.page(rows, Data.intParam(p, "page", 1), 20)));
        }
    }

    private Object status(Store.User u) {
        synchronized (store) {
            Data.Extra x = data.extra(u);
            // status: the V certification (-1 none, 0 reviewing, 1 passed)
            return BackendServer.ok(Data.map("status", x.identityStatus, "nameStatus", x.nameStatus,
                    "phoneStatus", phoneBound(u)));
        }
    }

    /** The bind-phone screen's status: 0 no phone bound yet, 1 bound. */
    private Object phoneStatus(Store.User u) {
        synchronized (store) {
            return BackendServer.ok(Data.map("status", phoneBound(u)));
        }
    }

    private Object nickName(String userId) {
        synchronized (store) {
            for (Store.User user : store.users.values()) {
                if (String.valueOf(user.userId).equals(userId) || (userId != null && userId.equals(user.hxusername))) {
                    return BackendServer.ok(Data.map("nickName", user.nickName, "headIcon", user.headIcon));
                }
            }
            return BackendServer.fail(1003, "用户不存在");
        }
    }

    private Object edit(Store.User u, Map<String, String> p, BackendServer.Endpoint accounts) throws Exception {
        synchronized (store) {
            Data.Extra x = data.extra(u);
            if (p.containsKey("constellation")) {
                x.constellation = p.get("constellation");
            }
            if (p.containsKey("occupation")) {
                x.occupation = p.get("occupation");
            }
            if (p.containsKey("school")) {
                x.school = p.get("school");
            }
            if (p.containsKey("interest")) {
                x.interest = p.get("interest");
            }
            if (p.containsKey("tag")) {
                x.tag = p.get("tag");
            }
            if (p.containsKey("address")) {
                x.address = p.get("address");
            }
        }
        return accounts == null ? BackendServer.ok(null) : accounts.answer(p, u);
    }

    /** 1 when the user has a phone (bound, or the account's own), else 0. */
    private int phoneBound(Store.User u) {
        String phone = phone(u);
        return phone == null || phone.isEmpty() ? 0 : 1;
    }

    private String phone(Store.User u) {
        synchronized (store) {
            String bound = data.extra(u).boundPhone;
            return bound.isEmpty() ? u.mobileNum : bound;
        }
    }

    private Object sendCode(Store.User u, String purpose, String phone) {
        if (phone == null || !phone.matches("[1][3-9]\\d{9}")) {
            return BackendServer.fail(1005, "手机号格式不正确");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        synchronized (codes) {
            codes.put(u.userId + "/" + purpose + "/" + phone, code);
        }
        // Nothing is sent to the phone in this stub, unlike a real SMS service: the six-digit code
        // only goes to the server log and stays in codes until useCode consumes it, so a test has
        // to read the code from the log.
        server.log("SMS code " + code + " to " + phone + " (" + purpose + ")");
        return BackendServer.ok(Data.map("balance", data.extra(u).balance));
    }

    private boolean useCode(Store.User u, String purpose, String phone, String code) {
        synchronized (codes) {
            String key = u.userId + "/" + purpose + "/" + phone;
            if (code == null || !code.equals(codes.get(key))) {
                return false;
            }
            codes.remove(key);
            return true;
        }
    }

    private Object changeCode(Store.User u, Map<String, String> p) {
        if (!String.valueOf(p.get("phoneNo")).equals(phone(u))) {
            return BackendServer.fail(1009, "原手机号不正确");
        }
        return sendCode(u, "change", p.get("newPhoneNo"));
    }

    private Object bindPhone(Store.User u, String phone, String code, String purpose) {
        if (!useCode(u, purpose, phone, code)) {
            return BackendServer.fail(1006, "验证码错误");
        }
        synchronized (store) {
            Store.User other = store.userByName(phone);
            if (other != null && other != u) {
                return BackendServer.fail(1007, "该手机号已被绑定");
            }
            data.extra(u).boundPhone = phone;
            u.mobileNum = phone;
        }
        return BackendServer.ok(null);
    }

    private Object changePhone(Store.User u, Map<String, String> p) {
        if (!String.valueOf(p.get("phoneNo")).equals(phone(u))) {
            return BackendServer.fail(1009, "原手机号不正确");
        }
        return bindPhone(u, p.get("newPhoneNo"), p.get("sixCode"), "change");
    }

    private Object bankDetail(Store.User u) {
        synchronized (store) {
            Data.Extra x = data.extra(u);
            return BackendServer.ok(Data.map("bankUserName", x.realName, "bankName", x.bankName, "bankCity",
                    x.bankCity, "bankNo", x.bankNo, "bankCityBranch", x.bankCityBranch, "mobileNum", phone(u)));
        }
    }

    private Object bindBank(Store.User u, Map<String, String> p) {
        String bankNo = String.valueOf(p.get("bankNo")).replace(" ", "");
        if (!bankNo.matches("\\d{12,19}")) {
            return BackendServer.fail(1010, "银行卡号不正确");
        }
        if (!useCode(u, "bank", phone(u), p.get("sixCode"))) {
            return BackendServer.fail(1006, "验证码错误");
        }
        synchronized (store) {
            Data.Extra x = data.extra(u);
            if (x.nameStatus != 1) {
                return BackendServer.fail(1011, "请先进行实名认证");
            }
            x.bankName = p.get("bankName");
            x.bankCity = p.get("bankCity");
            x.bankCityBranch = p.get("bankCityBranch");
            x.bankNo = bankNo;
            return BackendServer.ok(Data.map("balance", x.balance));
        }
    }

    private Object bindAlipay(Store.User u, Map<String, String> p) {
        String account = p.get("cardNo");
        if (account == null || account.trim().isEmpty()) {
            return BackendServer.fail(1010, "账号不能为空");
        }
        synchronized (store) {
            data.extra(u).aliPayNo = account.trim();
        }
        return wallet(u);
    }

    /** A withdrawal from the income: needs the real name, a bank card, at least 100 and a multiple of 10. */
    private Object checkout(Store.User u, Map<String, String> p) {
        double money;
        try {
            money = Double.parseDouble(p.get("money"));
        } catch (RuntimeException e) {
            return BackendServer.fail(1012, "金额不正确");
        }
        synchronized (store) {
            Data.Extra x = data.extra(u);
            if (x.nameStatus != 1) {
                return BackendServer.fail(1011, "请先进行实名认证");
            }
            if (x.bankNo.isEmpty() && x.aliPayNo.isEmpty()) {
                return BackendServer.fail(1013, "请先绑定银行卡");
            }
            if (money < 100 || money % 10 != 0) {
                return BackendServer.fail(1012, "提现金额须为不少于100的10的倍数");
            }
            if (money > x.totalIncome) {
                return BackendServer.fail(1014, "可提现金额不足");
            }
            x.totalIncome -= money;
            x.withdrawals.add(Data.map("money", money, "createTime", System.currentTimeMillis(), "status", 0));
        }
        return wallet(u);
    }

    /** Real-name check: an 18-digit resident ID with a valid check digit passes. */
    private Object realName(Store.User u, Map<String, String> p) {
        String name = p.get("name");
        String id = String.valueOf(p.get("identification")).toUpperCase();
        if (name == null || name.trim().isEmpty()) {
            return BackendServer.fail(1015, "请填写真实姓名");
        }
        if (!validId(id)) {
            return BackendServer.fail(1016, "身份证号码不正确");
        }
        synchronized (store) {
            Data.Extra x = data.extra(u);
            x.realName = name.trim();
            x.identification = id;
            x.nameStatus = 1;
            return BackendServer.ok(Data.map("status", x.identityStatus, "nameStatus", 1,
                    "phoneStatus", phoneBound(u)));
        }
    }

    static boolean validId(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** A V-certification request: kept for review (status 0). */
    private Object identity(Store.User u, String explain, String imgs) {
        if (explain == null || explain.trim().isEmpty() || explain.equals("sina:null")) {
            return BackendServer.fail(1017, "请填写认证说明");
        }
        synchronized (store) {
            Data.Extra x = data.extra(u);
            x.identityStatus = 0;
            server.log("V certification request of user " + u.userId + ": " + explain + " " + imgs);
            return BackendServer.ok(Data.map("status", 0, "nameStatus", x.nameStatus,
                    "phoneStatus", phoneBound(u)));
        }
    }

    private Object feedback(Store.User u, Map<String, String> p) {
        String text = p.get("contentBack");
        if (text == null || text.trim().isEmpty()) {
            return BackendServer.fail(1018, "反馈内容不能为空");
        }
        synchronized (feedback) {
            feedback.add(Data.map("userId", u.userId, "contentBack", text, "imgBack", p.get("imgBack"),
                    "createTime", System.currentTimeMillis()));
        }
        server.log("feedback from user " + u.userId + ": " + text);
        return BackendServer.ok(null);
    }

    /** The user's income records, newest first, 20 a page. */
    private Object incomes(Store.User u, Map<String, String> p) {
        synchronized (store) {
            List<Map<String, Object>> rows = new ArrayList<>(data.extra(u).incomes);
            rows.sort((a, b) -> Double.compare(((Number) b.get("createTime")).doubleValue(),
                    ((Number) a.get("createTime")).doubleValue()));
            return BackendServer.ok(Data.map("list", Data.page(rows, Data.intParam(p, "page", 1), 20)));
        }
    }

    private Object shared(Store.User u) {
        synchronized (store) {
            data.extra(u).shareEarnMoney = 1;
        }
        return BackendServer.ok(null);
    }

    /**
     * An upload: the file part (img, video, audio) gives back its URL (and a picture's small URL); a video also
     * a cover and its size. A picture uploaded as the avatar (/up) becomes the user's head icon.
     */
    private Object upload(Store.User u, Map<String, String> p, boolean avatar) {
        synchronized (store) {
            Map<String, Object> info;
            // The uploaded bytes are never read here. The answer depends only on which part name
            // is present. A video's size is not measured from the file either: it is fixed at 720
            // by 1280 when rotate is 90 or 270, else 1280 by 720.
            if (p.containsKey("video")) {
                int rotate = Data.intParam(p, "rotate", 0);
                boolean portrait = rotate == 90 || rotate == 270;
                info = Data.map("furl", data.fileUrl("video", "mp4"), "surl", data.fileUrl("image", "jpg"),
                        "videoWidth", portrait ? 720 : 1280, "videoHeight", portrait ? 1280 : 720);
            } else if (p.containsKey("audio")) {
                info = Data.map("furl", data.fileUrl("audio", "amr"));
            } else if (p.containsKey("img") || p.containsKey("file")) {
                String url = data.fileUrl("image", "jpg");
                info = Data.map("furl", url, "surl", url);
                if (avatar) {
                    u.headIcon = url;
                }
            } else {
                return BackendServer.fail(1019, "没有上传文件");
            }
            return BackendServer.ok(info);
        }
    }
}
