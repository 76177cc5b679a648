/*
 * Holds the feed lists named in the class comment. Each InfoBean is one post with author data,
 * counters, flags, optional image and video data, and location text. The info list is public and
 * also returned by getInfo(), so both paths reach the same list. Six of InfoBean's fields have
 * setters: views, isFollow, isClick, thumbNum, comments and giftNum. Callers can update those in
 * place on the parsed objects, and any adapter holding them sees the change.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/dynamic/essence, /dataapi/cg/dynamic/video, /dataapi/cg/dynamic/nearbybyaddress,
 * /dataapi/cg/dynamic/follow, /dataapi/nokey/cg/dynamic/info (a user's posts); info read both as
 * public field and getInfo().
 */
public class DiscoverBean {
    private int ret;
    private String msg;
    /**
     * Public and returned by getInfo() as the same reference. Adding to or clearing the list
     * through either path affects both.
     */
    public List<InfoBean> info;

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
        private int did;
        private int views;
        /**
         * isFollow and isClick are int flags with setters. A caller that flips one should keep the
         * matching counter (thumbNum) consistent itself, because nothing here links them.
         */
        private int isFollow;
        private int isClick;
        private int thumbNum;
        private int comments;
        private int giftNum;
        private int isQualification;
        private int isAuthen;
        private int consumptionLevel;
        /**
         * Holds TypeBean entries whose typeId is a String, unlike the int typeId in DynamicBean
         * and BlackListBean.
         */
        private List<TypeBean> type;
        private int secretStatus;
        private int isGod;
        private String img;
        private String nickName;
        private int dynamicType;
        private String headIcon;
        private int sex;
        private int age;
        /**
         * A long, so large timestamps fit; 0 when absent.
         */
        private long createTime;
        private int distanceStatus;
        private String region;
        /**
         * Kept as text, not a number, so any formatting comes from the server.
         */
        private String distance;
        private String dynamic;
        /**
         * videoWidth and videoHeight are 0 when the post has no video or the keys are absent. Code
         * that divides by them needs to check for 0.
         */
        private int videoWidth;
        private int videoHeight;
        private String videoUrl;

        public int getUserId() {
            return userId;
        }

        public int getDid() {
            return did;
        }

        public int getViews() {
            return views;
        }

        /**
         * Changes the parsed object in place. Nothing is sent back to the server from here.
         */
        public void setViews(int views) {
            this.views = views;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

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

        public int getIsQualification() {
            return isQualification;
        }

        public int getIsAuthen() {
            return isAuthen;
        }

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public List<TypeBean> getType() {
            return type;
        }

        public int getSecretStatus() {
            return secretStatus;
        }

        public int getIsGod() {
            return isGod;
        }

        public String getImg() {
            return img;
        }

        public String getNickName() {
            return nickName;
        }

        public int getDynamicType() {
            return dynamicType;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public long getCreateTime() {
            return createTime;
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

        public String getDynamic() {
            return dynamic;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public static class TypeBean {
            /**
             * Declared as a String. Gson fills a String field from a JSON number as text, so a
             * typeId of 3 arrives as "3". Comparing it with an int typeId needs a parse first.
             */
            private String typeId;

            public String getTypeId() {
                return typeId;
            }
        }
    }
}
