/*
 * Holds a parsed reply whose top-level info is itself a JSON array. Gson reads it straight into a
 * list of gift rows, with no ret or msg around it. If the server sent an object instead of an
 * array for info, parsing would throw.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/gift/receiving/gifts.
 */
public class MessageGiftRecordBean {
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private long createTime;
        private String nickName;
        private String giftUnits;
        private String giftUrl;
        private String gname;
        private String headIcon;
        private int num;
        private int userId;

        public long getCreateTime() {
            return createTime;
        }

        /**
         * This is the only setter, so createTime is the one row value the program can replace
         * after parsing.
         */
        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getNickName() {
            return nickName;
        }

        public String getGiftUnits() {
            return giftUnits;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public String getGname() {
            return gname;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public int getNum() {
            return num;
        }

        public int getUserId() {
            return userId;
        }
    }
}
