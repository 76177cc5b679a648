/*
 * Holds one parsed reply. Gson writes the private fields by reflection, and outside code has only
 * getters, since no setters exist. Data nests three levels: the reply, then info, then a list of
 * rows. A key missing from the JSON leaves its field at 0 or null, so getInfo() and getList() can
 * return null and callers must check each level before walking down.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/order/yueList; status reply of GET /dataapi/release/choise/staus.
 */
public class MeetApplyBean {
    private int ret;
    private String msg;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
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
             * createTime is a long because Gson throws on an integer above 2147483647, such as
             * 1500000000000, when filling an int field, and the whole reply then fails to parse.
             */
            private long createTime;
            private int orderStatus;
            private int userId;
            private int proid;
            private int indentid;
            private String headIcon;
            private String nickName;
            private int sex;
            private int age;
            private String other;

            public long getCreateTime() {
                return createTime;
            }

            public int getOrderStatus() {
                return orderStatus;
            }

            public int getUserId() {
                return userId;
            }

            public int getProid() {
                return proid;
            }

            public int getIndentid() {
                return indentid;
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

            public String getOther() {
                return other;
            }
        }
    }
}
