package com.evnerix.togetherlol.event;

/**
 * Posted by the message context menu: flag 1 copies the long-pressed message, flag 2 deletes it.
 */
public class CopyOrDeleteEvent {
    private int flag;

    public CopyOrDeleteEvent(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
