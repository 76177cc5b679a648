/*
 * Carries a primitive boolean click flag, so unlike the wrapper-typed events its value is never
 * null.
 */
package com.evnerix.togetherlol.event;

public class PublicClickEvent {
    private boolean isPublicClick;

    public PublicClickEvent(boolean isPublicClick) {
        this.isPublicClick = isPublicClick;
    }

    public boolean isPublicClick() {
        return isPublicClick;
    }

    public void setPublicClick(boolean publicClick) {
        isPublicClick = publicClick;
    }
}
