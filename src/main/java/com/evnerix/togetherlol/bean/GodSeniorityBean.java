/*
 * Holds a parsed reply with a status code and a single InfoBean profile. The profile carries video
 * data (URLs, vtime, videoWidth, videoHeight), profile fields, a price, distance and region text,
 * counts and a star value. The info object has no getter and is read from the public field, so it
 * is null whenever the reply lacks "info". Every InfoBean field is read-only after parsing.
 */
package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/web/god/qualification/get (info read as public field; video size
 * videoWidth/videoHeight).
 */
public class GodSeniorityBean {
    private int ret;
    /**
     * Public and without a getter, unlike ret, so callers dereference it directly and must
     * null-check it first.
     */
    public InfoBean info;

    public int getRet() {
        return ret;
    }

    public static class InfoBean {
        /**
         * An int here, so Gson rejects a fractional JSON value such as 12.5 rather than rounding
         * it. GetCertificationBean keeps its vtime as a float.
         */
        private int vtime;
        /**
         * Width and height arrive as separate ints, and a missing key reads 0. Any ratio computed
         * from them, such as videoWidth / videoHeight, must therefore guard against a zero height.
         */
        private int videoWidth;
        private int videoHeight;
        private String nickName;
        private int isFollow;
        private String headIcon;
        private int isQualification;
        private int isAuthen;
        private int sex;
        private int age;
        private int consumptionLevel;
        private int type;
        private String vurl;
        private String surl;
        private String iurl;
        private String level;
        private int price;
        private int distanceStatus;
        private String region;
        private String distance;
        /**
         * A long, so values past the int range still fit.
         */
        private long lastLoginTime;
        private int num;
        private String instructions;
        private int commentNum;
        private int star;
        private int userId;

        public int getVtime() {
            return vtime;
        }

        public int getVideoWidth() {
            return videoWidth;
        }

        public int getVideoHeight() {
            return videoHeight;
        }

        public String getNickName() {
            return nickName;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public int getIsQualification() {
            return isQualification;
        }

        public int getIsAuthen() {
            return isAuthen;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public int getType() {
            return type;
        }

        public String getVurl() {
            return vurl;
        }

        public String getSurl() {
            return surl;
        }

        public String getIurl() {
            return iurl;
        }

        public String getLevel() {
            return level;
        }

        public int getPrice() {
            return price;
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

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public int getNum() {
            return num;
        }

        public String getInstructions() {
            return instructions;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public int getStar() {
            return star;
        }

        public int getUserId() {
            return userId;
        }
    }
}
