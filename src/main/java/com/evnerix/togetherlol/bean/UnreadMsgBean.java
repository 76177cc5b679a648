package com.evnerix.togetherlol.bean;

public class UnreadMsgBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
    }
}
