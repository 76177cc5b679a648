package com.evnerix.togetherlol.event;

/**
 * One unread notice on the user's dynamics (an item of /dataapi/cg/dynamic/getUnReadMsg, parsed
 * by Gson, and the sticky event that shows the unread banner). code: 1 praise, 2 comment, 3 gift.
 * time is in milliseconds.
 */
public class MyTidMsgEvent {
    private int code;
    private int userId;
    private String nickName;
    private String headIcon;
    private String img;
    private String comment;
    private long time;
    private int dynamicId;
    private int lid;
    private String giftUrl;
    private int num;
    private String giftUnits;

    public int getCode() {
        return code;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getImg() {
        return img;
    }

    public String getComment() {
        return comment;
    }

    public long getTime() {
        return time;
    }

    public int getDynamicId() {
        return dynamicId;
    }

    public int getLid() {
        return lid;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public int getNum() {
        return num;
    }

    public String getGiftUnits() {
        return giftUnits;
    }
}
