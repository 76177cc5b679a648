// Part of the Hyphenate IM SDK stand-in: the HTTP link to the chat relay of the backend stand-in
// (paths /im/...), whose base URL is the JVM system property "togetherlol.backend".
package com.hyphenate.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class ImRelay {
    static final String BACKEND_PROPERTY = "togetherlol.backend";

    private ImRelay() {
    }

    /** The backend's scheme://host:port, or null when the property is not set. */
    static String baseUrl() {
        String base = System.getProperty(BACKEND_PROPERTY);
        if (base == null || base.trim().isEmpty()) {
            return null;
        }
        base = base.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    static JsonObject post(String path, JsonObject body) throws IOException {
        return request("POST", path, body.toString());
    }

    static JsonObject get(String pathAndQuery) throws IOException {
        return request("GET", pathAndQuery, null);
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends the request; an HTTP error status still yields the server's JSON answer. */
    private static JsonObject request(String method, String path, String body) throws IOException {
        String base = baseUrl();
        if (base == null) {
            throw new IOException("no chat server: " + BACKEND_PROPERTY + " is not set");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : read(in);
            JsonObject answer;
            try {
                answer = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                answer = new JsonObject();
                answer.addProperty("error", text);
            }
            if (!answer.has("ok")) {
                answer.addProperty("ok", code < 400);
            }
            return answer;
        } finally {
            connection.disconnect();
        }
    }

    static boolean ok(JsonObject answer) {
        return answer.has("ok") && answer.get("ok").getAsBoolean();
    }

    static String error(JsonObject answer) {
        return answer.has("error") && !answer.get("error").isJsonNull() ? answer.get("error").getAsString() : "request refused";
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
