package com.evnerix.togetherlol.bean;

import java.util.List;

public class ContactPersonBean {
    private int ret;
    private String msg;
    public List<BaseInfoBean> info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
