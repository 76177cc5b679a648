/*
 * Holds a parsed reply whose info is a flat list of InfoBean rows, each with a user's id, icon,
 * name, age, sex, several int flags and an onFollowNum count. Only isFollow has a setter, so that
 * flag can be changed on a parsed row while everything else stays as parsed.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/rank/hall
 * (type=0|1|2).
 */
public class HallOfFameBean {
    private int ret;
    private List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int isAuthen;
        private int isFollow;
        private int userId;
        private String headIcon;
        private String nickName;
        private int sex;
        private int age;
        private int isQualification;
        private int consumptionLevel;
        private int onFollowNum;

        public int getIsAuthen() {
            return isAuthen;
        }

        public int getIsFollow() {
            return isFollow;
        }

        /**
         * Writes only isFollow and leaves onFollowNum as a separate field. For example,
         * setIsFollow(1) keeps onFollowNum at its parsed value.
         */
        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getUserId() {
            return userId;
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

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public int getOnFollowNum() {
            return onFollowNum;
        }
    }
}
