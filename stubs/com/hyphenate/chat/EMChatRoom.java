// Stand-in for the Hyphenate IM SDK's EMChatRoom: a chat room the user has joined.
package com.hyphenate.chat;

public class EMChatRoom {
    private final String id;
    private final String name;

    EMChatRoom(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
