package com.evnerix.togetherlol.bean;

public class ContactPersonBean {
    private int ret;
    public InfoBean info;

    public int getRet() {
        return ret;
    }

    public static class InfoBean {
    }
}
