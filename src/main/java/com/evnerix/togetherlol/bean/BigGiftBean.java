/*
 * Holds a list of gift events. Each records who gave (userId, nickName), who received (onUserId,
 * onUserNickName), how many (num), the gift's units and picture URL, and when it happened. All
 * fields are read-only once parsed.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/gift/head/three/gifts, GET /dataapi/gift/head/gifts; InfoBean is also an EventBus
 * event.
 */
public class BigGiftBean {
    private int ret;
    private List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private String nickName;
        private String onUserNickName;
        /**
         * A count taken as sent. Nothing here checks that it is positive.
         */
        private int num;
        private String giftUnits;
        private String giftUrl;
        /**
         * Stored as a long, so values past the int range fit. An absent key reads as 0.
         */
        private long createTime;
        private int userId;
        private int onUserId;

        public String getNickName() {
            return nickName;
        }

        public String getOnUserNickName() {
            return onUserNickName;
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

        public int getUserId() {
            return userId;
        }

        public int getOnUserId() {
            return onUserId;
        }
    }
}
