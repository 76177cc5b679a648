// Stand-in for the app's HTTP backend (the https://api.*.example hosts): a small working server on this
// machine, answering the paths that the app calls with the JSON names its beans read. Data lives in memory,
// seeded from seed.json beside this file. The pictures it names are on this server, under /files/.
// Run it alone with
//   mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.args=8080
// and point the app at it with -Dtogetherlol.backend=http://127.0.0.1:8080.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** An endpoint: the request's parameters and the calling user (null where no key is needed). */
    public interface Endpoint {
        Object answer(Map<String, String> params, Store.User user) throws Exception;
    }

    private final HttpServer server;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, Endpoint> openEndpoints = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new Gson();
    /** Every picture the server names: one colour (the stand-in keeps no upload's bytes). */
    private final byte[] placeholder = readAll(BackendServer.class.getResourceAsStream("placeholder.png"));

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = Store.load(url());
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.createContext("/files/", this::file);
        ChatRelay relay = new ChatRelay((user, password) -> store.checkChatAccount(user, password));
        server.createContext("/im/", relay);
        RechargeGateway gateway = new RechargeGateway(key -> store.userByKey(key) != null, this::handle);
        server.createContext(RechargeGateway.GATEWAY_PATH, gateway);
        server.createContext(RechargeGateway.PAYMENT_PATH, gateway);
        Data.of(store).relay = relay;
        Data.of(store).gateway = gateway;
        Accounts.register(this, store);
        Feed.register(this, store);
        Profile.register(this, store);
        Dynamics.register(this, store);
        Social.register(this, store);
        Gifts.register(this, store);
        Orders.register(this, store);
        Rooms.register(this, store);
        Skins.register(this, store);
    }

    /** Starts a server on the port (0: any free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend listening on http://127.0.0.1:" + backend.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    /** The server's log lines (SMS codes it sends are written here). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    /** An endpoint that needs a valid {@code key}. */
    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint registered for the path (null if none), for a later registration that extends it. */
    Endpoint endpoint(String path) {
        Endpoint open = openEndpoints.get(path);
        return open != null ? open : endpoints.get(path);
    }

    /** An endpoint open to guests; the user is the key's owner when a valid key is given. */
    void open(String path, Endpoint endpoint) {
        openEndpoints.put(path, endpoint);
    }

    static Map<String, Object> ok(Object info) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", 0);
        answer.put("msg", "成功");
        if (info != null) {
            answer.put("info", info);
        }
        return answer;
    }

    static Map<String, Object> fail(int ret, String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", ret);
        answer.put("msg", msg);
        return answer;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object answer;
        int status = 200;
        try {
            Map<String, String> params = params(exchange);
            Store.User user = store.userByKey(params.get("key"));
            Endpoint open = openEndpoints.get(path);
            Endpoint endpoint = endpoints.get(path);
            if (open != null) {
                answer = open.answer(params, user);
            } else if (endpoint == null) {
                status = 404;
                answer = fail(404, "no such path: " + path);
            } else if (user == null) {
                answer = fail(11001, "登录已失效，请重新登录");
            } else {
                answer = endpoint.answer(params, user);
            }
        } catch (Exception e) {
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        byte[] body = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A stored file: a picture (.png, .jpg) is the placeholder; other files are not kept. */
    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.endsWith(".png") || path.endsWith(".jpg") ? placeholder : null;
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** Query and form parameters; for a multipart upload the text fields, and each file's size under its field name. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, "ISO-8859-1");
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0) {
                    continue;
                }
                String field = part.substring(name + 6, part.indexOf('"', name + 6));
                String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
                boolean file = part.substring(0, head).contains("filename=");
                params.put(field, file ? String.valueOf(value.length())
                        : new String(value.getBytes("ISO-8859-1"), "UTF-8"));
            }
        } else {
            parse(new String(body, "UTF-8"), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
