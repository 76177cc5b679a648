/*
 * Holds one list that mixes comments and gifts on a post. Each row carries both the comment field
 * and the gift fields giftUnits, num, giftUrl and onNickName, and type tells the rows apart.
 * Fields a row's JSON lacks stay null or 0.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/comments/all
 * with type=0 (comments and gifts on a post/invitation).
 */
public class DetailComentAndGiftBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int userId;
            /**
             * Kept as sent, with no meaning given in this class.
             */
            private int fid;
            private String nickName;
            private String headIcon;
            private int isAuthen;
            /**
             * Distinguishes comment rows from gift rows. The values are not defined here.
             */
            private int type;
            private String comment;
            private String giftUnits;
            private int num;
            private String giftUrl;
            /**
             * The receiver's nickname on a row, alongside the sender's nickName.
             */
            private String onNickName;
            private long createTime;

            public int getUserId() {
                return userId;
            }

            public int getFid() {
                return fid;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public int getIsAuthen() {
                return isAuthen;
            }

            public int getType() {
                return type;
            }

            public String getComment() {
                return comment;
            }

            public String getGiftUnits() {
                return giftUnits;
            }

            public int getNum() {
                return num;
            }

            public String getGiftUrl() {
                return giftUrl;
            }

            public String getOnNickName() {
                return onNickName;
            }

            public long getCreateTime() {
                return createTime;
            }
        }
    }
}
