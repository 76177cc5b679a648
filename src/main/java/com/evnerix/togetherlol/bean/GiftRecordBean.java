/*
 * Holds three read-only strings. With no setters or constructor taking them, each stays null
 * unless filled by reflection.
 */
package com.evnerix.togetherlol.bean;

/**
 * Row of the gift record list.
 */
public class GiftRecordBean {
    private String time;
    private String userName;
    private String onUserName;

    public String getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public String getOnUserName() {
        return onUserName;
    }
}
