package com.evnerix.togetherlol.bean;

/**
 * A gift recipient shown as a chip in the chat room gift panel.
 */
public class GiftNameBean {
    private String headIcon;
    private String nickName;
    private int userId;

    public GiftNameBean(String headIcon, String nickName, int userId) {
        this.headIcon = headIcon;
        this.nickName = nickName;
        this.userId = userId;
    }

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
