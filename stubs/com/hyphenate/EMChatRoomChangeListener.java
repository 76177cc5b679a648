// Stand-in for the Hyphenate IM SDK's EMChatRoomChangeListener: chat-room events.
package com.hyphenate;

public interface EMChatRoomChangeListener {
    void onChatRoomDestroyed(String roomId, String roomName);

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);

    void onRemovedFromChatRoom(String roomId, String roomName, String participant);

    void onAnnouncementChanged(String chatRoomId, String announcement);
}
