/*
 * Reports whether publishing succeeded as a primitive boolean, set in the constructor and
 * changeable through the setter.
 */
package com.evnerix.togetherlol.event;

public class PublishDynamicEvent {

    private boolean publicSuccess;

    public PublishDynamicEvent(boolean publicSuccess) {
        this.publicSuccess = publicSuccess;
    }

    public boolean isPublicSuccess() {
        return publicSuccess;
    }

    public void setPublicSuccess(boolean publicSuccess) {
        this.publicSuccess = publicSuccess;
    }
}
