/*
 * Pairs an integer position with a payment result; the result is a Boolean wrapper, so it may be
 * null, and unboxing it would then throw.
 */
package com.evnerix.togetherlol.event;

public class SurePayEvent {
    private int position;
    private Boolean isPaySuccess;

    public SurePayEvent(int position, Boolean isPaySuccess) {
        this.position = position;
        this.isPaySuccess = isPaySuccess;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Boolean getPaySuccess() {
        return isPaySuccess;
    }

    public void setPaySuccess(Boolean paySuccess) {
        isPaySuccess = paySuccess;
    }
}
