/*
 * Holds a parsed reply whose info is a list of InfoBean posts, each carrying the poster's profile,
 * post text and image, counters, and a list of TypeBean ids. Six fields have setters: isClick,
 * thumbNum, comments, giftNum, isFollow and views. Callers can therefore change those counters and
 * flags in place on parsed rows without refetching, while every other field stays as parsed. A
 * missing list key yields null, so getInfo() and getType() must be checked before iterating.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/invitation/click/get.
 */
public class FreeMeetLolBean {
    private int ret;
    private List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * Each setter writes only its own field. For example, setIsClick(1) leaves thumbNum
         * unchanged, so any count tied to a flag must be updated by a separate setter call.
         */
        private int isClick;
        private int thumbNum;
        private int comments;
        private int giftNum;
        private int userId;
        private int isFollow;
        private int lid;
        private int views;
        private String headIcon;
        private String nickName;
        private int sex;
        private int age;
        private int isQualification;
        private int isAuthen;
        private int consumptionLevel;
        private String gameName;
        private int distanceStatus;
        private String region;
        private String distance;
        /**
         * A long, so large values such as 3000000000 fit where an int would overflow.
         */
        private long createTime;
        private String content;
        private String img;
        private int secretStatus;
        /**
         * Each TypeBean carries only a typeId; a post can list several, and the list stays null if
         * the key is absent.
         */
        private List<TypeBean> type;

        public int getIsClick() {
            return isClick;
        }

        public void setIsClick(int isClick) {
            this.isClick = isClick;
        }

        public int getThumbNum() {
            return thumbNum;
        }

        public void setThumbNum(int thumbNum) {
            this.thumbNum = thumbNum;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getGiftNum() {
            return giftNum;
        }

        public void setGiftNum(int giftNum) {
            this.giftNum = giftNum;
        }

        public int getUserId() {
            return userId;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getLid() {
            return lid;
        }

        public int getViews() {
            return views;
        }

        /**
         * Replaces the count outright rather than adding to it, so to increment, pass getViews() +
         * 1.
         */
        public void setViews(int views) {
            this.views = views;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public int getIsQualification() {
            return isQualification;
        }

        public int getIsAuthen() {
            return isAuthen;
        }

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public String getGameName() {
            return gameName;
        }

        public int getDistanceStatus() {
            return distanceStatus;
        }

        public String getRegion() {
            return region;
        }

        public String getDistance() {
            return distance;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public int getSecretStatus() {
            return secretStatus;
        }

        public List<TypeBean> getType() {
            return type;
        }

        public static class TypeBean {
            private int typeId;

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
