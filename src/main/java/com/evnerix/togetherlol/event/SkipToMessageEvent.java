/*
 * Carries one primitive boolean saying whether to skip to messages, set at construction and
 * changeable through the setter.
 */
package com.evnerix.togetherlol.event;

public class SkipToMessageEvent {
    private boolean skipMessage;

    public SkipToMessageEvent(boolean skipMessage) {
        this.skipMessage = skipMessage;
    }

    public boolean isSkipMessage() {
        return skipMessage;
    }

    public void setSkipMessage(boolean skipMessage) {
        this.skipMessage = skipMessage;
    }
}
