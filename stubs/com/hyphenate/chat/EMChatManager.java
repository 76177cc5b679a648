// Stand-in for the Hyphenate IM SDK's EMChatManager: sends messages through the backend stand-in's
// relay (POST /im/send), keeps each user's conversations in memory (a static map keyed by user),
// and tells the message listeners, on the main thread, of what the poll brought.
package com.hyphenate.chat;

import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Conversations here last only as long as the process does, whereas the Hyphenate SDK keeps them
 * in a local database, so they survive a restart and loadAllConversations reads them back.
 */
public class EMChatManager {
    /** user → (conversation id → conversation). */
    private static final Map<String, Map<String, EMConversation>> CONVERSATIONS = new HashMap<>();
    /** user → conversations deleted while keeping their messages; they come back with a new message. */
    private static final Map<String, Map<String, EMConversation>> PUT_ASIDE = new HashMap<>();

    static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "EMChatManager-send");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final EMClient client;
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the message in its conversation and sends it in the background; the message's status
     * callback hears the result on the sending thread.
     */
    public void sendMessage(final EMMessage message) {
        if (message == null) {
            return;
        }
        final EMClient.Session session = client.session();
        if (message.getFrom() == null && session != null) {
            message.setFrom(session.user);
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        if (message.getType() != EMMessage.Type.CMD) {
            store(userKey(session), message);
        }
        SENDER.execute(new Runnable() {
            @Override
            public void run() {
                if (session == null || client.session() != session) {
                    finish(message, EMError.USER_NOT_LOGIN, "not logged in to the chat server");
                    return;
                }
                JsonObject request = new JsonObject();
                request.addProperty("token", session.token);
                request.add("message", message.toJson());
                try {
                    JsonObject answer = ImRelay.post("/im/send", request);
                    if (ImRelay.ok(answer)) {
                        finish(message, 0, null);
                    } else {
                        finish(message, EMError.GENERAL_ERROR, ImRelay.error(answer));
                    }
                } catch (IOException e) {
                    finish(message, EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /** Stores a message without sending it (e.g. a call record). */
    public void saveMessage(EMMessage message) {
        if (message != null && message.getType() != EMMessage.Type.CMD) {
            store(userKey(client.session()), message);
        }
    }

    public EMConversation getConversation(String id) {
        synchronized (CONVERSATIONS) {
            return conversations(userKey(client.session())).get(id);
        }
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        if (id == null) {
            return null;
        }
        synchronized (CONVERSATIONS) {
            String user = userKey(client.session());
            Map<String, EMConversation> map = conversations(user);
            EMConversation conversation = map.get(id);
            if (conversation == null && createIfNotExists) {
                conversation = putAside(user).remove(id);
                if (conversation == null) {
                    conversation = new EMConversation(id, type == null ? EMConversation.EMConversationType.Chat : type);
                }
                map.put(id, conversation);
            }
            return conversation;
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (CONVERSATIONS) {
            return new LinkedHashMap<>(conversations(userKey(client.session())));
        }
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /** Conversations live in memory only, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public boolean deleteConversation(String id, boolean deleteMessages) {
        synchronized (CONVERSATIONS) {
            String user = userKey(client.session());
            EMConversation conversation = conversations(user).remove(id);
            if (conversation == null) {
                return false;
            }
            if (deleteMessages) {
                conversation.clearAllMessages();
            } else {
                putAside(user).put(id, conversation);
            }
            return true;
        }
    }

    // ---- inside the SDK ----

    /** Called by the poll thread: stores the user's new messages and tells the listeners, on the main thread. */
    void onMessagesArrived(final String user, final List<EMMessage> received) {
        // In this stub, message listeners are called on the main thread; the Hyphenate SDK calls
        // them on a background thread of its own.
        EMClient.runOnMain(new Runnable() {
            @Override
            public void run() {
                List<EMMessage> messages = new ArrayList<>();
                List<EMMessage> commands = new ArrayList<>();
                for (EMMessage message : received) {
                    if (client.contactManager().isBlocked(user, message.getFrom())) {
                        continue;
                    }
                    if (client.callManager().onSignal(message)) {
                        continue;
                    }
                    if (message.getType() == EMMessage.Type.CMD) {
                        commands.add(message);
                    } else {
                        store(user, message);
                        messages.add(message);
                    }
                }
                EMClient.Session session = client.session();
                if (session == null || !session.user.equals(user)) {
                    return;
                }
                if (!messages.isEmpty()) {
                    for (EMMessageListener listener : listeners) {
                        listener.onMessageReceived(messages);
                    }
                }
                if (!commands.isEmpty()) {
                    for (EMMessageListener listener : listeners) {
                        listener.onCmdMessageReceived(commands);
                    }
                }
            }
        });
    }

    /** Forgets the conversation of a chat room the user left. */
    void removeRoomConversation(String roomId) {
        synchronized (CONVERSATIONS) {
            conversations(userKey(client.session())).remove(roomId);
        }
    }

    private void store(String user, EMMessage message) {
        String id = message.conversationId();
        if (id == null) {
            return;
        }
        EMConversation conversation;
        synchronized (CONVERSATIONS) {
            Map<String, EMConversation> map = conversations(user);
            conversation = map.get(id);
            if (conversation == null) {
                conversation = putAside(user).remove(id);
                if (conversation == null) {
                    conversation = new EMConversation(id, EMConversation.typeOf(message.getChatType()));
                }
                map.put(id, conversation);
            }
        }
        conversation.addMessage(message);
    }

    private static void finish(EMMessage message, int code, String error) {
        message.setStatus(code == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onError(code, error);
        }
    }

    private static String userKey(EMClient.Session session) {
        return session == null ? "" : session.user;
    }

    private static Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> map = CONVERSATIONS.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            CONVERSATIONS.put(user, map);
        }
        return map;
    }

    private static Map<String, EMConversation> putAside(String user) {
        Map<String, EMConversation> map = PUT_ASIDE.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            PUT_ASIDE.put(user, map);
        }
        return map;
    }
}
