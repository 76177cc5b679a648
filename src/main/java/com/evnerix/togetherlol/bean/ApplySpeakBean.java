/*
 * Holds the list of chat room users returned by the line-users and up-line calls, with the same
 * shape used for the CMD message body. Each entry carries identity, profile and level data for one
 * user. All fields are read-only after parsing.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/chatroom/lineUsers, POST /dataapi/chatroom/askUpline; also the IM CMD message
 * 'lineUsers' body.
 */
public class ApplySpeakBean {
    private int ret;
    private String msg;
    /**
     * Null when the reply has no info key. Otherwise the entries keep the order of the JSON array.
     */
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
        /**
         * Each entry carries its own roomId, so one list can mix rooms only if the server sends it
         * that way.
         */
        private int roomId;
        private String headIcon;
        private String nickName;
        private int sex;
        private int age;
        /**
         * These two are raw ints with no meaning given here. An absent key reads as 0.
         */
        private int isQualification;
        private int consumptionLevel;

        public int getUserId() {
            return userId;
        }

        public int getRoomId() {
            return roomId;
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
    }
}
