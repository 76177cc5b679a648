/*
 * Fetches chat users' nick and avatar from the backend and uploads the own avatar, using
 * HttpURLConnection for the requests and Gson for the JSON answers. loadUser, loadUsers and
 * loadCurrentUser queue work on one shared single-thread executor. There, fetchUser builds the
 * query with the stored session key, request sends it to the address that resolve gives, and the
 * result or a NETWORK_ERROR goes to the callback. uploadAvatar runs on the caller's thread
 * instead. sessionKey reads the key through the context stored by init, so requests made before
 * init carry an empty key.
 */
package com.evnerix.togetherlol.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evnerix.togetherlol.config.AppConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Chat users' profiles from the app's backend, for UserManager: the nick and avatar of a chat
 * user (GET /dataapi/cg/user/nickName?userId=&lt;chat user name&gt;&amp;key=, answer
 * {ret, info{nickName, headIcon}}) and the upload of the own avatar (multipart POST
 * /uploadapi/servlet/upload/up with key and the image as "img", answer {ret, info{furl}}).
 * The session key is the one stored at login (prefs "tt", "key"). Loads run on a worker thread
 * and answer there. Requests go to the backend named by the system property togetherlol.backend
 * (scheme, host and port) when it is set.
 */
public class UserRepository {

    private static final String TAG = "UserRepository";
    private static final String BACKEND_PROPERTY = "togetherlol.backend";

    /**
     * Created lazily by the synchronized getInstance, so every caller shares one instance, its
     * context and its executor.
     */
    private static UserRepository instance;

    /**
     * Set by init to the application context when one is available, else to the given context;
     * null before init.
     */
    private Context context;
    /**
     * A single worker thread, so queued loads run one after another in the order they were
     * submitted, never in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized UserRepository getInstance() {
        if (instance == null) {
            instance = new UserRepository();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The callback runs on the worker thread. An IOException becomes EMError.NETWORK_ERROR with
     * the exception's message; this covers a network failure, a non-2xx status or an answer that
     * cannot be parsed.
     */
    public void loadUser(final String username, final EMValueCallBack<EaseUser> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EaseUser user = fetchUser(username);
                    if (callback != null) {
                        callback.onSuccess(user);
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(EMError.NETWORK_ERROR, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Users are fetched one by one in list order, so the result matches usernames index for index.
     * The first failing fetch ends the loop and reports only the error, dropping users already
     * fetched. A null list succeeds with an empty list.
     */
    public void loadUsers(final List<String> usernames, final EMValueCallBack<List<EaseUser>> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<EaseUser> users = new ArrayList<>();
                try {
                    if (usernames != null) {
                        for (String username : usernames) {
                            users.add(fetchUser(username));
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess(users);
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(EMError.NETWORK_ERROR, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Without a logged-in chat user, the error is reported at once on the calling thread, not on
     * the worker.
     */
    public void loadCurrentUser(EMValueCallBack<EaseUser> callback) {
        String username = EMClient.getInstance().getCurrentUser();
        if (TextUtils.isEmpty(username)) {
            if (callback != null) {
                callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        loadUser(username, callback);
    }

    /** Uploads the image and returns its URL, or null when the upload failed. Blocks. */
    public String uploadAvatar(byte[] data) {
        try {
            // The body has two form parts, the key field first and the image as "img". Each part
            // starts with "--" plus this boundary, and the closing boundary ends with an extra
            // "--".
            String boundary = "----togetherlol" + System.currentTimeMillis();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"key\"\r\n\r\n"
                    + sessionKey() + "\r\n").getBytes("UTF-8"));
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"img\"; filename=\"avatar.png\""
                    + "\r\nContent-Type: image/*\r\n\r\n").getBytes("UTF-8"));
            body.write(data);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            String answer = request(AppConstants.URL_BASE + "/uploadapi/servlet/upload/up", body.toByteArray(),
                    "multipart/form-data; boundary=" + boundary);
            JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
            // A non-zero ret, a missing info or a missing furl all fall through to null. Any
            // exception on the way, including a null data array or a non-JSON answer, is logged
            // and also gives null.
            if (json.has("ret") && json.get("ret").getAsInt() == 0 && json.has("info")) {
                return string(json.getAsJsonObject("info"), "furl");
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "avatar upload failed", e);
        }
        return null;
    }

    private EaseUser fetchUser(String username) throws IOException {
        EaseUser user = new EaseUser(username);
        // A null username is sent as an empty userId. Both query parameters are URL-encoded as
        // UTF-8.
        String answer = request(AppConstants.URL_BASE + "/dataapi/cg/user/nickName?userId="
                + URLEncoder.encode(username == null ? "" : username, "UTF-8")
                + "&key=" + URLEncoder.encode(sessionKey(), "UTF-8"), null, null);
        try {
            JsonObject json = JsonParser.parseString(answer).getAsJsonObject();
            // A non-zero ret, or an info that is not an object, still returns the user with only
            // its name set. Only an answer that fails to parse fails the load.
            if (json.has("ret") && json.get("ret").getAsInt() == 0 && json.has("info") && json.get("info").isJsonObject()) {
                JsonObject info = json.getAsJsonObject("info");
                user.setNick(string(info, "nickName"));
                user.setAvatar(string(info, "headIcon"));
            }
        } catch (RuntimeException e) {
            // The wrap as IOException makes the loads report a bad answer as NETWORK_ERROR, since
            // they catch only IOException.
            throw new IOException("bad answer for " + username, e);
        }
        return user;
    }

    /**
     * A missing key or a JSON null gives null. An object or array value makes getAsString throw,
     * and fetchUser turns that into an IOException.
     */
    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private String sessionKey() {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        return prefs.getString("key", "");
    }

    private static String resolve(String url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        // The search for '/' starts after "://" so it skips the scheme's own slashes. A URL
        // without a scheme, or without a path, keeps only "/".
        int path = scheme < 0 ? -1 : url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "/" : url.substring(path);
        return (backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend) + rest;
    }

    /** GET (body null) or POST of body; returns the answer text. */
    private static String request(String url, byte[] body, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        try {
            // Both values are in milliseconds; passing either limit throws an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // Only 2xx answers are read. Any other status fails, and the message holds the URL as
            // given, before resolve.
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString("UTF-8");
        } finally {
            // This runs both after success and after any exception, so the connection is always
            // released.
            connection.disconnect();
        }
    }
}
