/*
 * Carries the parsed reply as a tree: Gson sets the private fields by reflection, and callers read
 * them through getters only. isGod sits beside the row list in the same info object, so it belongs
 * to the whole reply rather than to any one row. A key left out of the JSON keeps the Java
 * default. A row that reads back 0 or null therefore cannot show whether the server sent that
 * value or sent nothing.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/release/appointment.
 */
public class MeetBean {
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
        private int isGod;

        public List<ListBean> getList() {
            return list;
        }

        public int getIsGod() {
            return isGod;
        }

        /**
         * Static, so Gson can create each row without an outer InfoBean instance.
         */
        public static class ListBean {
            private int aid;
            private String headIcon;
            private String nickName;
            /**
             * price is a double, so 12.5 is kept whole. In the order replies price is an int, and
             * the same 12.5 there would make Gson throw.
             */
            private double price;
            private int time;
            private int consumptionLevel;
            private int userId;
            private int serverType;
            private int sex;
            private int age;
            private int isQualification;
            private int isAuthen;
            private int distanceStatus;
            private String region;
            /**
             * distance is a String. Gson's string reader also accepts a JSON number, so 1.2
             * arrives as "1.2", and any conversion to a number is left to the caller.
             */
            private String distance;
            private long createTime;
            private String other;
            private long askTime;
            private String place;
            private int status;

            public int getAid() {
                return aid;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public String getNickName() {
                return nickName;
            }

            public double getPrice() {
                return price;
            }

            public int getTime() {
                return time;
            }

            public int getConsumptionLevel() {
                return consumptionLevel;
            }

            public int getUserId() {
                return userId;
            }

            public int getServerType() {
                return serverType;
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

            public String getOther() {
                return other;
            }

            public long getAskTime() {
                return askTime;
            }

            public String getPlace() {
                return place;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
