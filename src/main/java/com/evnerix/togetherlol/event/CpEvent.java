/*
 * Pairs an integer cp value with a string tag; the constructor sets both, and setters can replace
 * either one.
 */
package com.evnerix.togetherlol.event;

public class CpEvent {
    private int cpValue;
    private String tag;

    public CpEvent(int cpValue, String tag) {
        this.cpValue = cpValue;
        this.tag = tag;
    }

    public int getCpValue() {
        return cpValue;
    }

    public void setCpValue(int cpValue) {
        this.cpValue = cpValue;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
