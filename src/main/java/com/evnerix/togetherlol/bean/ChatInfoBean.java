package com.evnerix.togetherlol.bean;

public class ChatInfoBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
    }
}
