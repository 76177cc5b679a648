package com.evnerix.togetherlol.bean;

public class AddSuccessBean {
    private InfoBean info;
    private int ret;
    private String msg;

    public InfoBean getInfo() {
        return info;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public static class InfoBean {
    }
}
