/*
 * Signals a click with a Boolean wrapper flag, which may be null and must be checked before
 * unboxing.
 */
package com.evnerix.togetherlol.event;

public class NewFriendAttentClickEvent {
    private Boolean isClick;

    public NewFriendAttentClickEvent(Boolean isClick) {
        this.isClick = isClick;
    }

    public Boolean getClick() {
        return isClick;
    }

    public void setClick(Boolean click) {
        isClick = click;
    }
}
