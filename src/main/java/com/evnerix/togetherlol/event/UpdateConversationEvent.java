package com.evnerix.togetherlol.event;

/**
 * Posted when a chat message arrives; flag true makes the conversation list refresh.
 */
public class UpdateConversationEvent {
    private boolean flag;

    public UpdateConversationEvent(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
