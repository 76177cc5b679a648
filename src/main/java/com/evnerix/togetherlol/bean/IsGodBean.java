package com.evnerix.togetherlol.bean;

public class IsGodBean {
    private int ret;
    private InfoBean info;
    private String msg;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
    }

    public static class InfoBean {
    }
}
