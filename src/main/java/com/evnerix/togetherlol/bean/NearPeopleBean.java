/*
 * Holds the parsed nearby-users reply: info wraps a list of rows, each row one user with position,
 * profile and price fields. Gson fills the fields by reflection, and callers read them through
 * getters only. Each row carries both a distance string and raw latitude and longitude, and this
 * class does not derive one from the other.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/cg/user/nearby.
 */
public class NearPeopleBean {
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
            /**
             * Coordinates are doubles, so fractions survive parsing. A missing key reads as 0.0,
             * which is itself a valid coordinate, so a missing value cannot be told from a real
             * zero.
             */
            private double latitude;
            private double longitude;
            private String headIcon;
            private String nickName;
            private int userId;
            private int sex;
            private int age;
            private int consumptionLevel;
            private String distance;
            private int distanceStatus;
            private int isQualification;
            private int isVedio;
            private int isVoice;
            /**
             * lastLoginTime is a long, so a value above 2147483647 still parses, where an int
             * field would make Gson throw.
             */
            private long lastLoginTime;
            /**
             * level is a String. Gson turns a JSON number such as 3 into "3", so callers that
             * compare it must compare text.
             */
            private String level;
            private int num;
            private int price;
            private int typeId;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public String getNickName() {
                return nickName;
            }

            public int getUserId() {
                return userId;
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

            public String getDistance() {
                return distance;
            }

            public int getDistanceStatus() {
                return distanceStatus;
            }

            public int getIsQualification() {
                return isQualification;
            }

            public int getIsVedio() {
                return isVedio;
            }

            public int getIsVoice() {
                return isVoice;
            }

            public long getLastLoginTime() {
                return lastLoginTime;
            }

            public String getLevel() {
                return level;
            }

            public int getNum() {
                return num;
            }

            public int getPrice() {
                return price;
            }

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
