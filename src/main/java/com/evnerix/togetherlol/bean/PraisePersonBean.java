/*
 * Only info is public; ret, the profile fields and the typeId of each type entry are private with
 * getters and no setters, so their values come only from parsing. An int left out of the reply
 * keeps its default of 0, and a list left out stays null.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/cg/dynamic/click (info read as public field).
 */
public class PraisePersonBean {
    private int ret;
    /**
     * Public, so callers read the list directly instead of through a getter; it is null when the
     * reply has no info key.
     */
    public List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public static class InfoBean {
        private int userId;
        private int isQualification;
        private int isAuthen;
        private int consumptionLevel;
        /**
         * Each entry carries only a typeId; the list is null when a user's entry has no type key.
         */
        private List<TypeBean> type;
        private String headIcon;
        private String nickName;
        private int sex;
        private int age;

        public int getUserId() {
            return userId;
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

        public static class TypeBean {
            private int typeId;

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
