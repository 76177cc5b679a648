/*
 * Carries a cancel flag as a Boolean wrapper, which may be null and can be changed after
 * construction.
 */
package com.evnerix.togetherlol.event;

public class CancelOrderEvent {
    private Boolean isCancel;

    public CancelOrderEvent(Boolean isCancel) {
        this.isCancel = isCancel;
    }

    public Boolean getCancel() {
        return isCancel;
    }

    public void setCancel(Boolean cancel) {
        isCancel = cancel;
    }
}
