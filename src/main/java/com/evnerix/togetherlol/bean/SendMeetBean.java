package com.evnerix.togetherlol.bean;

public class SendMeetBean {
    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
