// Stand-in for the Hyphenate IM SDK's EMChatRoomManager: joins and leaves chat rooms at the backend
// stand-in's relay (/im/room/join, /im/room/leave), so that room messages reach the members.
package com.hyphenate.chat;

import com.google.gson.JsonObject;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the rooms joined in this process in a map. A join adds its room only after the relay
 * answers ok, while a leave drops the room and its conversation before the relay is told.
 * getChatRoom reads only that map, so it gives null for any room not joined here.
 */
public class EMChatRoomManager {
    private final EMClient client;
    private final Map<String, EMChatRoom> joinedRooms = new ConcurrentHashMap<>();

    EMChatRoomManager(EMClient client) {
        this.client = client;
    }

    /** Joins in the background; the callback hears the result on that thread. */
    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        final EMClient.Session session = client.session();
        EMChatManager.SENDER.execute(new Runnable() {
            @Override
            public void run() {
                if (session == null || roomId == null || roomId.isEmpty()) {
                    if (callback != null) {
                        callback.onError(session == null ? EMError.USER_NOT_LOGIN : EMError.GENERAL_ERROR,
                                session == null ? "not logged in to the chat server" : "no chat room id");
                    }
                    return;
                }
                JsonObject request = new JsonObject();
                request.addProperty("token", session.token);
                request.addProperty("room", roomId);
                try {
                    JsonObject answer = ImRelay.post("/im/room/join", request);
                    if (!ImRelay.ok(answer)) {
                        if (callback != null) {
                            callback.onError(EMError.GENERAL_ERROR, ImRelay.error(answer));
                        }
                        return;
                    }
                    String name = answer.has("name") && !answer.get("name").isJsonNull()
                            ? answer.get("name").getAsString() : roomId;
                    EMChatRoom room = new EMChatRoom(roomId, name);
                    joinedRooms.put(roomId, room);
                    if (callback != null) {
                        callback.onSuccess(room);
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(EMError.SERVER_NOT_REACHABLE, String.valueOf(e.getMessage()));
                    }
                }
            }
        });
    }

    /** Leaves the room; its conversation is dropped, as the SDK does when leaving a room. */
    public void leaveChatRoom(final String roomId) {
        if (roomId == null || roomId.isEmpty()) {
            return;
        }
        joinedRooms.remove(roomId);
        client.chatManager().removeRoomConversation(roomId);
        final EMClient.Session session = client.session();
        if (session == null) {
            return;
        }
        EMChatManager.SENDER.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject request = new JsonObject();
                request.addProperty("token", session.token);
                request.addProperty("room", roomId);
                try {
                    ImRelay.post("/im/room/leave", request);
                } catch (IOException ignored) {
                    // the room keeps a stale member until the relay restarts
                }
            }
        });
    }

    public EMChatRoom getChatRoom(String roomId) {
        return roomId == null ? null : joinedRooms.get(roomId);
    }

    void clearJoinedRooms() {
        joinedRooms.clear();
    }
}
