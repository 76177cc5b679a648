package com.evnerix.togetherlol.event;

/**
 * Posted when the current home tab is tapped again: 1 first page, 2 discover, 3 message. The
 * page that shows that tab scrolls back to its top.
 */
public class TopEvent {
    private int top;

    public TopEvent(int top) {
        this.top = top;
    }

    public int getTop() {
        return top;
    }
}
