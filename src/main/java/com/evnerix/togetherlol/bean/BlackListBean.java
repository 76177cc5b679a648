/*
 * Holds the user's block list. Each entry carries a profile summary plus a list of service type
 * ids. All fields are read-only after parsing.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/cg/user/black.
 */
public class BlackListBean {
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
         * Each TypeBean keeps only typeId. Any other keys in those JSON objects are dropped.
         */
        private List<TypeBean> type;
        private int userId;
        private String headIcon;
        private String nickName;
        private int sex;
        private int age;
        private int isQualification;
        private int consumptionLevel;
        /**
         * Null when the user has none or the key is absent.
         */
        private String autograph;

        public List<TypeBean> getType() {
            return type;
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

        public String getAutograph() {
            return autograph;
        }

        public static class TypeBean {
            private int typeId;

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
