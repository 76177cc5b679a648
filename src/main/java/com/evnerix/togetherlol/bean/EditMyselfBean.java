package com.evnerix.togetherlol.bean;

public class EditMyselfBean {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
