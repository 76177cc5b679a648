// Stand-in for the payment gateway's server side (https://pay.recharge.example/gateway.do) and the
// recharge order servlets (https://api.recharge.example/pay/servlet/lol/payment, .../paymentWan):
// the pay-way list, signed log uploads and the log switch, in-memory orders that stay unpaid (only a
// test's own markPaid call marks one paid) and their status. Gateway answers are the XML that the
// payment SDK's PullParser reads; order answers are the JSON that the app's OrderPayBean reads.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

public class RechargeGateway implements HttpHandler {

    /** The paths this handler answers; mount it at each of them. */
    public static final String GATEWAY_PATH = "/gateway.do";
    public static final String PAYMENT_PATH = "/pay/servlet/lol/payment";
    public static final String PAYMENT_WAN_PATH = "/pay/servlet/lol/paymentWan";

    /** The signing key shared with the SDK (its Constants.SW_MD5_KEY). */
    static final String MD5_KEY = "7c1e4a9f2b6d83e05a4c9f17d2b8e6a3";
    static final String LOG_PARTNER = "800201";
    static final String CALLBACK_URL = "https://api.recharge.example/pay/notify";
    static final BigDecimal MAX_MONEY = new BigDecimal("50000");

    /** The pay ways: key, name; Alipay is the default. */
    private static final String[][] PAY_WAYS = {
            {"10010", "支付宝"}, {"10011", "微信支付"}, {"10013", "QQ钱包"}, {"10008", "盛付通"}};

    /** An order made by a recharge servlet; unpaid until a test marks it paid. */
    public static final class Order {
        public final String payNo;
        public final String disburseNo;
        public final String kind;
        public final String key;
        public final String money;
        public final String payMode;
        public final String subject;
        volatile boolean paid;

        Order(String payNo, String disburseNo, String kind, String key, String money, String payMode, String subject) {
            this.payNo = payNo;
            this.disburseNo = disburseNo;
            this.kind = kind;
            this.key = key;
            this.money = money;
            this.payMode = payMode;
            this.subject = subject;
        }

        public boolean isPaid() {
            return paid;
        }
    }

    private final Predicate<String> keyCheck;
    private final HttpHandler fallback;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis() % 100000000L);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    /** Accepts any non-empty key other than "-1" (the app's "not logged in"). */
    public RechargeGateway() {
        this(null, null);
    }

    /**
     * @param keyCheck says whether a user key is a valid session (null: any non-empty key but "-1")
     * @param fallback answers the requests for other paths that reach this handler through prefix
     *                 matching (e.g. /pay/servlet/lol/paymentOrder); null answers them 404
     */
    public RechargeGateway(Predicate<String> keyCheck, HttpHandler fallback) {
        this.keyCheck = keyCheck;
        this.fallback = fallback;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!GATEWAY_PATH.equals(path) && !PAYMENT_PATH.equals(path) && !PAYMENT_WAN_PATH.equals(path)) {
            if (fallback != null) {
                fallback.handle(exchange);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "no such path: " + path);
            }
            return;
        }
        Map<String, String> params = params(exchange);
        if (GATEWAY_PATH.equals(path)) {
            send(exchange, 200, "text/xml; charset=utf-8", gateway(params));
        } else {
            String kind = PAYMENT_PATH.equals(path) ? "payment" : "paymentWan";
            String subject = PAYMENT_PATH.equals(path) ? "全民玩充值" : "全民玩币充值";
            Map<String, Object> answer = createOrder(kind, params.get("key"), params.get("money"),
                    params.get("payMode"), subject);
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer));
        }
    }

    // ---- gateway.do ----

    private String gateway(Map<String, String> params) {
        String service = params.get("service");
        if (!signed(params)) {
            return xml("1001", "签名错误", null);
        }
        if ("query_pay_mode".equals(service)) {
            return payWays(params);
        } else if ("upload_log".equals(service)) {
            String type = params.get("logType");
            String text = "2".equals(type) ? params.get("payNo") : params.get("content");
            if (type == null || text == null || text.isEmpty()) {
                return xml("1003", "日志内容为空", null);
            }
            logs.add(params.get("time") + " [" + params.get("userName") + "] " + text);
            while (logs.size() > 500) {
                logs.remove(0);
            }
            return xml("0", "成功", null);
        } else if ("query_log_open_status".equals(service)) {
            if (!LOG_PARTNER.equals(params.get("partner"))) {
                return xml("1005", "商户不存在", null);
            }
            // This stub has no way to turn the log switch off: the one known partner always gets
            // open.
            return xml("0", "成功", "<status>open</status>");
        } else if ("query_order_status".equals(service)) {
            Order order = params.get("payNo") == null ? null : orders.get(params.get("payNo"));
            if (order == null) {
                return xml("1004", "订单不存在", null);
            }
            return xml("0", "成功", "<payNo>" + escape(order.payNo) + "</payNo><status>"
                    + (order.paid ? "paid" : "unpaid") + "</status>");
        }
        return xml("1000", "未知的服务", null);
    }

    private String payWays(Map<String, String> params) {
        BigDecimal balance = amount(params.get("balance"));
        if (balance == null) {
            return xml("1002", "金额错误", null);
        }
        StringBuilder sb = new StringBuilder("<payways>");
        for (int i = 0; i < PAY_WAYS.length; i++) {
            String key = PAY_WAYS[i][0];
            String name = PAY_WAYS[i][1];
            sb.append("<payway><key>").append(key).append("</key><name>").append(escape(name)).append("</name>")
                    .append("<bussItems><bussItem><key>").append(key).append("</key><name>").append(escape(name))
                    .append("</name><defaultPayMode>").append(i == 0 ? key : "").append("</defaultPayMode>")
                    .append("</bussItem></bussItems></payway>");
        }
        sb.append("</payways>");
        return xml("0", "成功", sb.toString());
    }

    /** The request's sign against the MD5 of its other parameters plus md5_key, sorted by name. */
    private static boolean signed(Map<String, String> params) {
        String sign = params.get("sign");
        if (sign == null) {
            return false;
        }
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!"sign".equals(entry.getKey()) && !"md5_key".equals(entry.getKey())
                    && entry.getValue() != null && !entry.getValue().isEmpty()) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        sorted.put("md5_key", MD5_KEY);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sign.equalsIgnoreCase(md5(sb.toString()));
    }

    private static String xml(String code, String msg, String rest) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><code>" + code + "</code><msg>" + escape(msg)
                + "</msg>" + (rest == null ? "" : rest) + "</result>";
    }

    // ---- orders ----

    /**
     * Creates an unpaid order and answers as the recharge servlets do (OrderPayBean's JSON): ret 0 with
     * info.result, info.body (the channel's parameters as a JSON string), disburseNo, payNo, callbackUrl.
     * The backend may call it for its own order paths that pay through a channel.
     */
    public Map<String, Object> createOrder(String kind, String key, String money, String payMode, String subject) {
        if (key == null || key.isEmpty() || (keyCheck == null ? "-1".equals(key) : !keyCheck.test(key))) {
            return fail(11001, "登录已失效，请重新登录");
        }
        BigDecimal amount = amount(money);
        if (amount == null) {
            return fail(1, "充值金额错误");
        }
        String channel = null;
        for (String[] way : PAY_WAYS) {
            if (way[0].equals(payMode)) {
                channel = way[0];
            }
        }
        if (channel == null) {
            return fail(1, "不支持的支付方式");
        }
        long n = sequence.incrementAndGet();
        String fee = amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        Order order = new Order("P" + n, "D" + n, kind, key, fee, payMode, subject);
        orders.put(order.payNo, order);

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 0);
        result.put("msg", "下单成功");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("result", result);
        info.put("body", gson.toJson(body(order)));
        info.put("disburseNo", order.disburseNo);
        info.put("payNo", order.payNo);
        info.put("callbackUrl", CALLBACK_URL);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", 0);
        answer.put("msg", "成功");
        answer.put("info", info);
        return answer;
    }

    /** The parameters the chosen channel's client takes, signed with the gateway key. */
    private static Map<String, Object> body(Order order) {
        Map<String, Object> body = new TreeMap<>();
        String nonce = md5(order.payNo + order.disburseNo).substring(0, 16);
        String seconds = String.valueOf(System.currentTimeMillis() / 1000);
        // The ids below are fixed values. The prepay and token ids are built from the payNo rather
        // than issued by a payment channel, so the body only has the shape that each channel's
        // client reads.
        switch (order.payMode) {
            case "10010":
                body.put("_input_charset", "utf-8");
                body.put("body", order.subject);
                body.put("it_b_pay", "30m");
                body.put("notify_url", CALLBACK_URL + "/alipay");
                body.put("out_trade_no", order.payNo);
                body.put("partner", "2088000000000001");
                body.put("payment_type", "1");
                body.put("seller_id", "2088000000000001");
                body.put("service", "mobile.securitypay.pay");
                body.put("subject", order.subject);
                body.put("total_fee", order.money);
                body.put("sign_type", "MD5");
                break;
            case "10011":
                body.put("appid", "wx0000000000000001");
                body.put("partnerid", "1000000001");
                body.put("prepayid", "wx" + order.payNo);
                body.put("package", "Sign=WXPay");
                body.put("noncestr", nonce);
                body.put("timestamp", seconds);
                break;
            case "10013":
                body.put("appId", "100000001");
                body.put("tokenId", "T" + order.payNo);
                body.put("pubAcc", "");
                body.put("nonce", nonce);
                body.put("bargainorId", "1000000002");
                body.put("sigType", "HMAC-SHA1");
                break;
            default:
                body.put("merchantNo", "800201");
                body.put("orderNo", order.payNo);
                body.put("amount", order.money);
                body.put("productName", order.subject);
                body.put("notifyUrl", CALLBACK_URL + "/smc");
                break;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        String sign = md5(sb.append("key=").append(MD5_KEY).toString());
        body.put("10013".equals(order.payMode) ? "sig" : "sign", sign);
        return body;
    }

    /** The order, or null. */
    public Order order(String payNo) {
        return payNo == null ? null : orders.get(payNo);
    }

    /** Test hook: marks the order paid (nothing else does). Returns the order, or null. */
    public Order markPaid(String payNo) {
        Order order = order(payNo);
        if (order != null) {
            order.paid = true;
        }
        return order;
    }

    /** The uploaded payment logs, oldest first. */
    public List<String> logs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }

    // ---- helpers ----

    private static BigDecimal amount(String money) {
        try {
            BigDecimal amount = new BigDecimal(money.trim());
            return amount.signum() > 0 && amount.compareTo(MAX_MONEY) <= 0 ? amount : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> fail(int ret, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", ret);
        answer.put("msg", msg);
        return answer;
    }

    /** Upper-case hex MD5 of the UTF-8 bytes, as the SDK signs. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        parse(new String(out.toByteArray(), "UTF-8"), params);
        return params;
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
