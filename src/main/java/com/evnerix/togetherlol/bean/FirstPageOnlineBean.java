/*
 * Holds a parsed reply whose info is a flat list of InfoBean rows, each a user record of ids,
 * profile text, counters and int flags. Unlike ret, info has no getter and is read straight from
 * the public field, so callers can also replace it. A reply without "info" leaves it null.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/cg/home/click/get/type (info read as public field).
 */
public class FirstPageOnlineBean {
    private int ret;
    /**
     * Public and without a getter, so callers dereference it directly and must null-check it
     * before iterating.
     */
    public List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public static class InfoBean {
        private int userId;
        private int typeId;
        private String headIcon;
        private String nickName;
        private int distanceStatus;
        private String region;
        private String distance;
        private int num;
        private int price;
        private int sex;
        /**
         * Flags such as this one are plain ints copied from the JSON; a missing key reads 0 and no
         * value is checked here.
         */
        private int isVedio;
        private int isVoice;
        private int age;
        private int isQualification;
        private int consumptionLevel;
        /**
         * Held as a long, so values past the int range, such as 3000000000, fit without overflow.
         */
        private long lastLoginTime;
        private String level;

        public int getUserId() {
            return userId;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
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

        public int getNum() {
            return num;
        }

        public int getPrice() {
            return price;
        }

        public int getSex() {
            return sex;
        }

        public int getIsVedio() {
            return isVedio;
        }

        public int getIsVoice() {
            return isVoice;
        }

        public int getAge() {
            return age;
        }

        public int getIsQualification() {
            return isQualification;
        }

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public long getLastLoginTime() {
            return lastLoginTime;
        }

        public String getLevel() {
            return level;
        }
    }
}
