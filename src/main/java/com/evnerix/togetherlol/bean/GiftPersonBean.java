/*
 * Holds a parsed reply whose info is a flat list of InfoBean rows. Each row pairs a user's id,
 * icon, int authentication flag and name with a num count, the gift's units and image URL, and a
 * createTime. Every field is read-only after parsing.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/nokey/gift/user.
 */
public class GiftPersonBean {
    private int ret;
    private List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int userId;
        private String headIcon;
        private int isAuthen;
        private String nickName;
        private int num;
        private String giftUnits;
        private String giftUrl;
        /**
         * A long, so values past the int range, such as 3000000000, keep their full value.
         */
        private long createTime;

        public int getUserId() {
            return userId;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public int getIsAuthen() {
            return isAuthen;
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
