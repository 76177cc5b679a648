// Stand-in for the Hyphenate IM SDK's EMMessage: one chat message (text, image, location or
// command) with its extension attributes. It travels to the backend stand-in's relay as JSON
// (see toJson/fromJson); it is Parcelable so that screens can pass it in an Intent.
package com.hyphenate.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    public enum Direct {SEND, RECEIVE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    private String msgId = UUID.randomUUID().toString();
    private Type type;
    private Direct direct;
    private ChatType chatType = ChatType.Chat;
    private volatile Status status = Status.CREATE;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    private final Map<String, Object> attributes = Collections.synchronizedMap(new HashMap<String, Object>());
    private volatile boolean unread;
    private volatile EMCallBack statusCallback;

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public static EMMessage createReceiveMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.to = EMClient.getInstance().getCurrentUser();
        message.unread = true;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = createSendMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setTo(username);
        return message;
    }

    /**
     * The sendOriginalImage argument is ignored in this stub, and the file at filePath is sent as
     * it is. In the Hyphenate SDK, the argument chooses between sending the original image and a
     * compressed copy.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        EMMessage message = createSendMessage(Type.IMAGE);
        message.addBody(new EMImageMessageBody(new File(filePath)));
        message.setTo(username);
        return message;
    }

    public static EMMessage createLocationSendMessage(double latitude, double longitude, String locationAddress, String username) {
        EMMessage message = createSendMessage(Type.LOCATION);
        message.addBody(new EMLocationMessageBody(locationAddress, latitude, longitude));
        message.setTo(username);
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The id of the conversation this message belongs to: the peer, or the group / room. */
    public String conversationId() {
        if (chatType != ChatType.Chat || direct == Direct.SEND) {
            return to;
        }
        return from;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    // ---- extension attributes ----

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONArray value) {
        attributes.put(key, value);
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException("attribute " + key + " not found");
        }
        return value.toString();
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public int getIntAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                // falls through
            }
        }
        throw new HyphenateException("attribute " + key + " is not an int");
    }

    public int getIntAttribute(String key, int defaultValue) {
        try {
            return getIntAttribute(key);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value)) {
            return true;
        }
        if ("false".equals(value)) {
            return false;
        }
        return defaultValue;
    }

    public JSONArray getJSONArrayAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            try {
                return new JSONArray((String) value);
            } catch (JSONException e) {
                throw new HyphenateException(e.getMessage());
            }
        }
        throw new HyphenateException("attribute " + key + " is not a JSON array");
    }

    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                throw new HyphenateException(e.getMessage());
            }
        }
        throw new HyphenateException("attribute " + key + " is not a JSON object");
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", chatType:" + chatType
                + ", id:" + msgId + ", body:" + body + "}";
    }

    // ---- wire form (the relay's JSON) ----

    JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("id", msgId);
        json.addProperty("from", from);
        json.addProperty("to", to);
        json.addProperty("chatType", chatType.name());
        json.addProperty("type", type.name());
        json.addProperty("time", msgTime);
        JsonObject bodyJson = new JsonObject();
        if (body instanceof EMTextMessageBody) {
            bodyJson.addProperty("text", ((EMTextMessageBody) body).getMessage());
        } else if (body instanceof EMCmdMessageBody) {
            bodyJson.addProperty("action", ((EMCmdMessageBody) body).action());
        } else if (body instanceof EMLocationMessageBody) {
            EMLocationMessageBody location = (EMLocationMessageBody) body;
            bodyJson.addProperty("address", location.getAddress());
            bodyJson.addProperty("latitude", location.getLatitude());
            bodyJson.addProperty("longitude", location.getLongitude());
        } else if (body instanceof EMImageMessageBody) {
            EMImageMessageBody image = (EMImageMessageBody) body;
            bodyJson.addProperty("fileName", image.getFileName());
            byte[] bytes = readFile(image.getLocalUrl());
            if (bytes != null) {
                bodyJson.addProperty("data", Base64.encodeToString(bytes, Base64.NO_WRAP));
            }
        }
        json.add("body", bodyJson);
        JsonObject attrs = new JsonObject();
        synchronized (attributes) {
            for (Map.Entry<String, Object> entry : attributes.entrySet()) {
                attrs.add(entry.getKey(), toJsonValue(entry.getValue()));
            }
        }
        json.add("attrs", attrs);
        return json;
    }

    /** A message the relay handed to the current user; image bytes are saved into imageDir. */
    static EMMessage fromJson(JsonObject json, File imageDir) {
        Type type = Type.valueOf(string(json, "type", "TXT"));
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.msgId = string(json, "id", message.msgId);
        message.from = string(json, "from", null);
        message.to = string(json, "to", null);
        message.chatType = ChatType.valueOf(string(json, "chatType", "Chat"));
        if (json.has("time") && !json.get("time").isJsonNull()) {
            message.msgTime = json.get("time").getAsLong();
        }
        message.status = Status.SUCCESS;
        message.unread = type != Type.CMD;
        JsonObject bodyJson = json.has("body") && json.get("body").isJsonObject()
                ? json.getAsJsonObject("body") : new JsonObject();
        switch (type) {
            case CMD:
                message.body = new EMCmdMessageBody(string(bodyJson, "action", ""));
                break;
            case LOCATION:
                message.body = new EMLocationMessageBody(string(bodyJson, "address", ""),
                        bodyJson.has("latitude") ? bodyJson.get("latitude").getAsDouble() : 0,
                        bodyJson.has("longitude") ? bodyJson.get("longitude").getAsDouble() : 0);
                break;
            case IMAGE: {
                String fileName = string(bodyJson, "fileName", "image.jpg");
                String localUrl = null;
                String data = string(bodyJson, "data", null);
                if (data != null && imageDir != null) {
                    File file = new File(imageDir, message.msgId + "_" + fileName);
                    if (writeFile(file, Base64.decode(data, Base64.NO_WRAP))) {
                        localUrl = file.getAbsolutePath();
                    }
                }
                message.body = new EMImageMessageBody(fileName, localUrl);
                break;
            }
            default:
                message.body = new EMTextMessageBody(string(bodyJson, "text", ""));
                break;
        }
        if (json.has("attrs") && json.get("attrs").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("attrs").entrySet()) {
                Object value = fromJsonValue(entry.getValue());
                if (value != null) {
                    message.attributes.put(entry.getKey(), value);
                }
            }
        }
        return message;
    }

    private static String string(JsonObject json, String key, String defaultValue) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? defaultValue : element.getAsString();
    }

    private static JsonElement toJsonValue(Object value) {
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return new JsonParser().parse(value.toString());
        }
        return new JsonPrimitive(String.valueOf(value));
    }

    private static Object fromJsonValue(JsonElement element) {
        try {
            if (element.isJsonObject()) {
                return new JSONObject(element.toString());
            }
            if (element.isJsonArray()) {
                return new JSONArray(element.toString());
            }
        } catch (JSONException e) {
            return element.toString();
        }
        if (!element.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            String text = primitive.getAsString();
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return primitive.getAsDouble();
            }
            long number = primitive.getAsLong();
            if (number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
                return (int) number;
            }
            return number;
        }
        return primitive.getAsString();
    }

    private static byte[] readFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean writeFile(File file, byte[] bytes) {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---- Parcelable: the wire form plus the local state ----

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        JsonObject json = toJson();
        if (body instanceof EMImageMessageBody) {
            json.getAsJsonObject("body").remove("data");
            json.getAsJsonObject("body").addProperty("localUrl", ((EMImageMessageBody) body).getLocalUrl());
        }
        dest.writeString(json.toString());
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeInt(unread ? 1 : 0);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            JsonObject json = new JsonParser().parse(source.readString()).getAsJsonObject();
            EMMessage message = fromJson(json, null);
            message.direct = Direct.valueOf(source.readString());
            message.status = Status.valueOf(source.readString());
            message.unread = source.readInt() == 1;
            if (message.body instanceof EMImageMessageBody) {
                ((EMImageMessageBody) message.body).setLocalUrl(string(json.getAsJsonObject("body"), "localUrl", null));
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
