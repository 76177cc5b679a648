package com.evnerix.togetherlol.bean;

public class GiftNameBean {
    private String headIcon;
    private String nickName;
    private int userId;

    public String getHeadIcon() {
        return headIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserId() {
        return userId;
    }
}
