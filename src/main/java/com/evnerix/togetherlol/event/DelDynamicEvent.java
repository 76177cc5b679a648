/*
 * Carries whether a delete succeeded as a Boolean wrapper; a null value would throw when unboxed.
 */
package com.evnerix.togetherlol.event;

public class DelDynamicEvent {
    private Boolean isDelSuccess;

    public DelDynamicEvent(Boolean isDelSuccess) {
        this.isDelSuccess = isDelSuccess;
    }

    public Boolean getDelSuccess() {
        return isDelSuccess;
    }

    public void setDelSuccess(Boolean delSuccess) {
        isDelSuccess = delSuccess;
    }
}
