// Stand-in for the easeui kit's EaseChatRoomListener: a chat-room listener whose events do
// nothing unless a subclass says otherwise.
package com.hyphenate.easeui.ui;

import com.hyphenate.EMChatRoomChangeListener;

public class EaseChatRoomListener implements EMChatRoomChangeListener {
    @Override
    public void onChatRoomDestroyed(String roomId, String roomName) {
    }

    @Override
    public void onMemberJoined(String roomId, String participant) {
    }

    @Override
    public void onMemberExited(String roomId, String roomName, String participant) {
    }

    @Override
    public void onRemovedFromChatRoom(String roomId, String roomName, String participant) {
    }

    @Override
    public void onAnnouncementChanged(String chatRoomId, String announcement) {
    }
}
