/*
 * Holds the parsed list reply: a top-level ret and msg, then info wrapping a list of rows that
 * Gson fills by reflection. Rows are read through getters. Only status has a setter, so the
 * program can change a row's status in place after parsing, and that change stays in this object.
 * Missing keys leave 0 or null, so info and its list may be null.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/getAppointment.
 */
public class MeetRecordBean {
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
            private String headIcon;
            private int userId;
            private long askTime;
            private int serverType;
            private String place;
            private int time;
            /**
             * price is an int here, so a fractional JSON value such as 12.5 makes Gson throw and
             * the whole reply fails to parse. Whole numbers are accepted, and so are quoted whole
             * numbers such as "12", which is read as 12.
             */
            private int price;
            private int status;
            private int proid;
            private int type;

            public String getHeadIcon() {
                return headIcon;
            }

            public int getUserId() {
                return userId;
            }

            public long getAskTime() {
                return askTime;
            }

            public int getServerType() {
                return serverType;
            }

            public String getPlace() {
                return place;
            }

            public int getTime() {
                return time;
            }

            public int getPrice() {
                return price;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getProid() {
                return proid;
            }

            public int getType() {
                return type;
            }
        }
    }
}
