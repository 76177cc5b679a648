// Stand-in for the Hyphenate IM SDK's EMClient: the chat client. login checks the chat account
// against the backend stand-in's relay (POST /im/login, base URL from the system property
// "togetherlol.backend"; unset: login fails, no server); while logged in a background thread polls
// /im/poll and hands the received messages to the chat manager, which stores them and tells the
// listeners on the main thread. logout stops the polling. A login of the same user on another
// device ends this session: the connection listeners get USER_LOGIN_ANOTHER_DEVICE.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    /**
     * Messages reach this client by polling every 400 ms, so each one can arrive up to that long
     * plus a round trip late. The Hyphenate SDK instead keeps a connection open to its server.
     */
    private static final long POLL_INTERVAL_MS = 400;
    private static final EMClient INSTANCE = new EMClient();
    /** This device, for the relay: a login from another device ends this one's session. */
    private static final String DEVICE = java.util.UUID.randomUUID().toString();

    /** One login: the user, the password (for logging in again) and the relay's token. */
    static final class Session {
        final String user;
        final String password;
        volatile String token;

        Session(String user, String password, String token) {
            this.user = user;
            this.password = password;
            this.token = token;
        }
    }

    private volatile Context appContext;
    private EMOptions options = new EMOptions();
    private volatile Session session;
    private volatile boolean connected;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMChatRoomManager chatRoomManager = new EMChatRoomManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMPushManager pushManager = new EMPushManager();
    private final EMCallManager callManager = new EMCallManager(this);

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void init(Context context, EMOptions options) {
        if (context != null) {
            Context application = context.getApplicationContext();
            appContext = application != null ? application : context;
        }
        if (options != null) {
            this.options = options;
        }
    }

    public EMOptions getOptions() {
        return options;
    }

    public void login(final String userName, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (ImRelay.baseUrl() == null) {
                    error(callback, EMError.SERVER_NOT_REACHABLE,
                            "no chat server: " + ImRelay.BACKEND_PROPERTY + " is not set");
                    return;
                }
                Session current = session;
                if (current != null) {
                    if (current.user.equals(userName)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else {
                        error(callback, EMError.USER_ALREADY_LOGIN, "already logged in as " + current.user);
                    }
                    return;
                }
                try {
                    String token = requestToken(userName, password);
                    if (token == null) {
                        error(callback, EMError.USER_AUTHENTICATION_FAILED, "invalid user name or password");
                        return;
                    }
                    Session started = new Session(userName, password, token);
                    synchronized (EMClient.this) {
                        if (session != null) {
                            if (session.user.equals(userName)) {
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                error(callback, EMError.USER_ALREADY_LOGIN, "already logged in as " + session.user);
                            }
                            return;
                        }
                        session = started;
                    }
                    startPolling(started);
                    setConnected(true, 0);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (IOException e) {
                    error(callback, EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
                }
            }
        }, "EMClient-login").start();
    }

    /** Logs out at once (stops polling, leaves the chat rooms); the callback hears of it later. */
    public void logout(boolean unbindToken, final EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            }, "EMClient-logout").start();
        }
    }

    /**
     * unbindToken is ignored here, and the result is always 0. In the Hyphenate SDK, true also
     * unbinds the device's push token, and the result is an EMError code.
     */
    public int logout(boolean unbindToken) {
        final Session ended;
        synchronized (this) {
            ended = session;
            session = null;
        }
        chatRoomManager.clearJoinedRooms();
        callManager.reset();
        if (ended != null) {
            if (connected) {
                setConnected(false, EMError.USER_NOT_LOGIN);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JsonObject body = new JsonObject();
                        body.addProperty("token", ended.token);
                        ImRelay.post("/im/logout", body);
                    } catch (IOException ignored) {
                        // the relay forgets the token when it restarts anyway
                    }
                }
            }, "EMClient-logout").start();
        }
        return 0;
    }

    public boolean isConnected() {
        return session != null && connected;
    }

    public boolean isLoggedInBefore() {
        return session != null;
    }

    public String getCurrentUser() {
        Session current = session;
        return current == null ? null : current.user;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMChatRoomManager chatroomManager() {
        return chatRoomManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMPushManager pushManager() {
        return pushManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // ---- inside the SDK ----

    Session session() {
        return session;
    }

    Context context() {
        return appContext;
    }

    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void error(EMCallBack callback, int code, String message) {
        if (callback != null) {
            callback.onError(code, message);
        }
    }

    /** Asks the relay to check the account; null when it refuses it. */
    private static String requestToken(String userName, String password) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("user", userName);
        body.addProperty("password", password);
        body.addProperty("device", DEVICE);
        JsonObject answer = ImRelay.post("/im/login", body);
        if (!ImRelay.ok(answer) || !answer.has("token")) {
            return null;
        }
        return answer.get("token").getAsString();
    }

    private void setConnected(boolean value, final int error) {
        if (connected == value) {
            return;
        }
        connected = value;
        final boolean up = value;
        // In this stub, connection listeners are called on the main thread; the Hyphenate SDK
        // calls them on a background thread of its own.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener listener : connectionListeners) {
                    if (up) {
                        listener.onConnected();
                    } else {
                        listener.onDisconnected(error);
                    }
                }
            }
        });
    }

    private void startPolling(final Session polled) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (session == polled) {
                    pollOnce(polled);
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "EMClient-poll");
        thread.setDaemon(true);
        thread.start();
    }

    private void pollOnce(Session polled) {
        try {
            JsonObject answer = ImRelay.get("/im/poll?user=" + ImRelay.encode(polled.user)
                    + "&token=" + ImRelay.encode(polled.token));
            if (session != polled) {
                return;
            }
            if (!ImRelay.ok(answer) && answer.has("conflict")) {
                // the user logged in on another device: this session ends
                synchronized (this) {
                    if (session == polled) {
                        session = null;
                    }
                }
                setConnected(false, EMError.USER_LOGIN_ANOTHER_DEVICE);
                return;
            }
            if (!ImRelay.ok(answer)) {
                // the relay no longer knows the token (e.g. it restarted): log in again
                String token = requestToken(polled.user, polled.password);
                if (token != null) {
                    polled.token = token;
                } else {
                    setConnected(false, EMError.USER_AUTHENTICATION_FAILED);
                }
                return;
            }
            setConnected(true, 0);
            if (answer.has("contacts")) {
                contactManager.onContactEvents(answer.getAsJsonArray("contacts"));
            }
            JsonArray array = answer.has("messages") ? answer.getAsJsonArray("messages") : new JsonArray();
            if (array.size() == 0) {
                return;
            }
            File imageDir = appContext == null ? null : new File(appContext.getCacheDir(), "chat_images");
            List<EMMessage> received = new ArrayList<>();
            for (JsonElement element : array) {
                if (element.isJsonObject()) {
                    received.add(EMMessage.fromJson(element.getAsJsonObject(), imageDir));
                }
            }
            chatManager.onMessagesArrived(polled.user, received);
        } catch (IOException e) {
            if (session == polled) {
                setConnected(false, EMError.SERVER_NOT_REACHABLE);
            }
        } catch (RuntimeException e) {
            com.hyphenate.util.EMLog.e("EMClient", "bad poll answer: " + e);
        }
    }
}
