/*
 * Holds a parsed gift-history reply: ret and msg, then info as a JSON array read directly into a
 * list of rows. Most other replies instead use an object that wraps a list. Gson fills the fields
 * by reflection. A JSON object in place of that array makes parsing throw, and a missing info key
 * leaves getInfo() null.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/gift/personal.
 */
public class PlayInfoGiftBean {
    private int ret;
    private String msg;
    private List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int userId;
        private String nickName;
        private int num;
        private String giftUnits;
        private String giftUrl;
        private long createTime;

        public int getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public int getNum() {
            return num;
        }

        public String getGiftUnits() {
            return giftUnits;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
