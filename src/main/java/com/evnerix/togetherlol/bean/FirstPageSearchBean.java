package com.evnerix.togetherlol.bean;

public class FirstPageSearchBean {
    private int ret;
    public InfoBean info;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public static class InfoBean {
    }
}
