/*
 * Carries a single attention flag; because it is a Boolean wrapper it may be null, so callers that
 * unbox it must expect that.
 */
package com.evnerix.togetherlol.event;

public class AttentionEvent {
    private Boolean isAttention;

    public AttentionEvent(Boolean isAttention) {
        this.isAttention = isAttention;
    }

    public Boolean getAttention() {
        return isAttention;
    }

    public void setAttention(Boolean attention) {
        isAttention = attention;
    }
}
