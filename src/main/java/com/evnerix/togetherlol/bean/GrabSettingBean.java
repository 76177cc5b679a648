package com.evnerix.togetherlol.bean;

public class GrabSettingBean {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
