// Chat part of the backend stand-in: the relay behind the Hyphenate IM SDK replacement
// (com.hyphenate.chat.EMClient). Mounted by the backend server with
// server.createContext("/im/", new ChatRelay(accountCheck)). Everything is kept in memory.
//
//   POST /im/login       {"user","password"}          → {"ok":true,"token"} | 401 {"ok":false,"error"}
//   POST /im/logout      {"token"}                    → {"ok":true}
//   POST /im/send        {"token","message":{...}}    → {"ok":true,"id","time"}
//        message: {"id","to","chatType":"Chat"|"GroupChat"|"ChatRoom","type":"TXT"|"IMAGE"|"LOCATION"|"CMD",
//                  "time","body":{"text"|"action"|"address","latitude","longitude"|"fileName","data"},
//                  "attrs":{name: value}}; "from" is set to the token's user. A one-to-one message
//        waits for its receiver; a chat-room message goes to the room's members except the sender.
//   GET  /im/poll?user=NAME&token=T                   → {"ok":true,"messages":[...],"contacts":[{"event","user"}]}
//                                                        (handed over and removed) | 401 {"ok":false,"conflict":true}
//        once a login of the same user from another device ("device" in the login body) ended the token
//   POST /im/room/join   {"token","room"}             → {"ok":true,"room","name"}
//   POST /im/room/leave  {"token","room"}             → {"ok":true}
// The backend's own code can send system messages with sendText / sendCmd.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

/**
 * Relays chat over plain HTTP polling with all state in memory. Messages wait in per-user inboxes
 * until the receiver's next poll hands them over and drops them, so nothing is pushed and nothing
 * survives a restart. One-to-one messages are queued even for a name that never logged in. A login
 * ends that user's tokens from other devices, and each ended token gets a single conflict answer
 * on its next poll. Room and group messages go as separate copies only to users who joined the
 * room here, minus the sender; a message to a room nobody joined is dropped without an error.
 * Joining answers with the room id as the room's name.
 */
public class ChatRelay implements HttpHandler {
    private final BiPredicate<String, String> accountCheck;
    /** token → user. */
    private final Map<String, String> tokens = new HashMap<>();
    /** user → messages waiting to be polled. */
    private final Map<String, List<JsonObject>> inboxes = new HashMap<>();
    /** token → the device that logged in with it; tokens ended by a login from another device. */
    private final Map<String, String> devices = new HashMap<>();
    private final Set<String> replaced = new LinkedHashSet<>();
    /** user → contact events waiting to be polled. */
    private final Map<String, JsonArray> contactEvents = new HashMap<>();
    /** room id → member user names. */
    private final Map<String, Set<String>> rooms = new HashMap<>();

    public ChatRelay(BiPredicate<String, String> accountCheck) {
        this.accountCheck = accountCheck;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && "/im/poll".equals(path)) {
                poll(exchange);
                return;
            }
            if (!"POST".equals(method)) {
                reply(exchange, 405, failure("use POST"));
                return;
            }
            JsonObject body = readBody(exchange);
            switch (path) {
                case "/im/login":
                    login(exchange, body);
                    break;
                case "/im/logout":
                    synchronized (this) {
                        tokens.remove(text(body, "token"));
                        devices.remove(text(body, "token"));
                        replaced.remove(text(body, "token"));
                    }
                    reply(exchange, 200, success());
                    break;
                case "/im/send":
                    send(exchange, body);
                    break;
                case "/im/room/join":
                case "/im/room/leave":
                    room(exchange, body, path.endsWith("join"));
                    break;
                default:
                    reply(exchange, 404, failure("no such path"));
                    break;
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, failure("bad request: " + e.getMessage()));
        }
    }

    // ---- for the backend's own code ----

    /** Sends a text message from a (system) user to a user, or to a room's members when toRoom. */
    public void sendText(String from, String to, boolean toRoom, String text, Map<String, ?> attrs) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        deliver(systemMessage(from, to, toRoom, "TXT", body, attrs));
    }

    /** Sends a command message (action + attributes) to a user, or to a room's members when toRoom. */
    public void sendCmd(String from, String to, boolean toRoom, String action, Map<String, ?> attrs) {
        JsonObject body = new JsonObject();
        body.addProperty("action", action);
        deliver(systemMessage(from, to, toRoom, "CMD", body, attrs));
    }

    /** Tells the user's client that the contact ended the friendship (onContactDeleted). */
    public synchronized void contactDeleted(String contact, String user) {
        JsonObject event = new JsonObject();
        event.addProperty("event", "deleted");
        event.addProperty("user", contact);
        JsonArray events = contactEvents.get(user);
        if (events == null) {
            events = new JsonArray();
            contactEvents.put(user, events);
        }
        events.add(event);
    }

    public synchronized Set<String> roomMembers(String room) {
        Set<String> members = rooms.get(room);
        return members == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(members);
    }

    // ---- paths ----

    private void login(HttpExchange exchange, JsonObject body) throws IOException {
        String user = text(body, "user");
        String password = text(body, "password");
        if (user == null || user.isEmpty() || password == null || !accountCheck.test(user, password)) {
            reply(exchange, 401, failure("invalid user name or password"));
            return;
        }
        String token = UUID.randomUUID().toString();
        String device = body.has("device") ? text(body, "device") : token;
        synchronized (this) {
            // one session per user: a login from another device ends the older ones
            java.util.Iterator<Map.Entry<String, String>> it = tokens.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (entry.getValue().equals(user) && !device.equals(devices.get(entry.getKey()))) {
                    replaced.add(entry.getKey());
                    devices.remove(entry.getKey());
                    it.remove();
                }
            }
            tokens.put(token, user);
            devices.put(token, device);
        }
        JsonObject answer = success();
        answer.addProperty("token", token);
        reply(exchange, 200, answer);
    }

    private void send(HttpExchange exchange, JsonObject body) throws IOException {
        String user = userOf(text(body, "token"));
        if (user == null) {
            reply(exchange, 401, failure("not logged in"));
            return;
        }
        if (!body.has("message") || !body.get("message").isJsonObject()) {
            reply(exchange, 400, failure("no message"));
            return;
        }
        JsonObject message = body.getAsJsonObject("message");
        String to = text(message, "to");
        if (to == null || to.isEmpty()) {
            reply(exchange, 400, failure("no receiver"));
            return;
        }
        message.addProperty("from", user);
        if (text(message, "id") == null) {
            message.addProperty("id", UUID.randomUUID().toString());
        }
        if (!message.has("time")) {
            message.addProperty("time", System.currentTimeMillis());
        }
        deliver(message);
        JsonObject answer = success();
        answer.addProperty("id", text(message, "id"));
        answer.add("time", message.get("time"));
        reply(exchange, 200, answer);
    }

    private void poll(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String user = query.get("user");
        String owner = userOf(query.get("token"));
        synchronized (this) {
            if (owner == null && replaced.remove(query.get("token"))) {
                JsonObject answer = failure("logged in on another device");
                answer.addProperty("conflict", true);
                reply(exchange, 401, answer);
                return;
            }
        }
        if (user == null || !user.equals(owner)) {
            reply(exchange, 401, failure("not logged in"));
            return;
        }
        JsonArray messages = new JsonArray();
        synchronized (this) {
            List<JsonObject> inbox = inboxes.remove(user);
            if (inbox != null) {
                for (JsonObject message : inbox) {
                    messages.add(message);
                }
            }
        }
        JsonObject answer = success();
        answer.add("messages", messages);
        synchronized (this) {
            JsonArray events = contactEvents.remove(user);
            if (events != null) {
                answer.add("contacts", events);
            }
        }
        reply(exchange, 200, answer);
    }

    private void room(HttpExchange exchange, JsonObject body, boolean join) throws IOException {
        String user = userOf(text(body, "token"));
        String room = text(body, "room");
        if (user == null) {
            reply(exchange, 401, failure("not logged in"));
            return;
        }
        if (room == null || room.isEmpty()) {
            reply(exchange, 400, failure("no room"));
            return;
        }
        synchronized (this) {
            Set<String> members = rooms.get(room);
            if (join) {
                if (members == null) {
                    members = new LinkedHashSet<>();
                    rooms.put(room, members);
                }
                members.add(user);
            } else if (members != null) {
                members.remove(user);
            }
        }
        JsonObject answer = success();
        answer.addProperty("room", room);
        answer.addProperty("name", room);
        reply(exchange, 200, answer);
    }

    // ---- delivery ----

    private synchronized void deliver(JsonObject message) {
        String from = text(message, "from");
        String to = text(message, "to");
        if ("ChatRoom".equals(text(message, "chatType")) || "GroupChat".equals(text(message, "chatType"))) {
            Set<String> members = rooms.get(to);
            if (members == null) {
                return;
            }
            for (String member : members) {
                if (!member.equals(from)) {
                    inbox(member).add(message.deepCopy());
                }
            }
        } else {
            inbox(to).add(message);
        }
    }

    private List<JsonObject> inbox(String user) {
        List<JsonObject> inbox = inboxes.get(user);
        if (inbox == null) {
            inbox = new ArrayList<>();
            inboxes.put(user, inbox);
        }
        return inbox;
    }

    private static JsonObject systemMessage(String from, String to, boolean toRoom, String type,
                                            JsonObject body, Map<String, ?> attrs) {
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("from", from);
        message.addProperty("to", to);
        message.addProperty("chatType", toRoom ? "ChatRoom" : "Chat");
        message.addProperty("type", type);
        message.addProperty("time", System.currentTimeMillis());
        message.add("body", body);
        JsonObject attrJson = new JsonObject();
        if (attrs != null) {
            for (Map.Entry<String, ?> entry : attrs.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Boolean) {
                    attrJson.add(entry.getKey(), new JsonPrimitive((Boolean) value));
                } else if (value instanceof Number) {
                    attrJson.add(entry.getKey(), new JsonPrimitive((Number) value));
                } else if (value instanceof JsonElement) {
                    attrJson.add(entry.getKey(), (JsonElement) value);
                } else if (value != null) {
                    attrJson.addProperty(entry.getKey(), value.toString());
                }
            }
        }
        message.add("attrs", attrJson);
        return message;
    }

    // ---- plumbing ----

    private synchronized String userOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    private static String text(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", true);
        return answer;
    }

    private static JsonObject failure(String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ok", false);
        answer.addProperty("error", error);
        return answer;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery == null) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
