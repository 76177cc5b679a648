package com.evnerix.togetherlol.bean;

/**
 * Holds the session key of a meet request being published.
 */
public class SendMeetBean {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
