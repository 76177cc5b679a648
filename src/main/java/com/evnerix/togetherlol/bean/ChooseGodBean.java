/*
 * Holds a pick-a-provider reply: the order's own details (orderInfo) plus the list of candidates
 * (list). Each GodBean repeats the order-side fields level, serverType, askTime and time next to
 * its own price, num, star and media flags. The outer info is a public field with no getter.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/release/order/grepList (info read as public field).
 */
public class ChooseGodBean {
    private int ret;
    /**
     * Public and read directly. Callers reach the data as bean.info.getList(), and info is null
     * when the key is missing.
     */
    public InfoBean info;

    public int getRet() {
        return ret;
    }

    public static class InfoBean {
        private List<GodBean> list;
        private ChooseDetailBean orderInfo;

        public List<GodBean> getList() {
            return list;
        }

        public ChooseDetailBean getOrderInfo() {
            return orderInfo;
        }

        public static class ChooseDetailBean {
            private String level;
            private int serverType;
            private int sex;
            private String place;
            /**
             * time is an int while askTime is a long. The two are distinct fields and must not be
             * swapped.
             */
            private int time;
            private long askTime;

            public String getLevel() {
                return level;
            }

            public int getServerType() {
                return serverType;
            }

            public int getSex() {
                return sex;
            }

            public String getPlace() {
                return place;
            }

            public int getTime() {
                return time;
            }

            public long getAskTime() {
                return askTime;
            }
        }

        public static class GodBean {
            private int userId;
            private String headIcon;
            private String nickName;
            private int sex;
            private int age;
            private int isQualification;
            private String level;
            /**
             * These four fields mirror ChooseDetailBean's, but each candidate holds its own copy,
             * so the two may differ.
             */
            private int serverType;
            private long askTime;
            private int time;
            private int price;
            private int num;
            private int star;
            /**
             * Fields are filled by matching the JSON key to the field name, so the spelling
             * isVedio must stay as it is. Renaming it would leave it 0.
             */
            private int isVedio;
            private int isVoice;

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

            public String getLevel() {
                return level;
            }

            public int getServerType() {
                return serverType;
            }

            public long getAskTime() {
                return askTime;
            }

            public int getTime() {
                return time;
            }

            public int getPrice() {
                return price;
            }

            public int getNum() {
                return num;
            }

            public int getStar() {
                return star;
            }

            public int getIsVedio() {
                return isVedio;
            }

            public int getIsVoice() {
                return isVoice;
            }
        }
    }
}
