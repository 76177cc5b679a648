/*
 * Holds a parsed reply with a status code, a message, and an InfoBean wrapping a list of ListBean
 * entries. Each entry has times, a serverType, a poster's id and icon, place and other text, a
 * status, a proid and a price. Only status and createTime have setters, so those two can be
 * changed in place on a parsed entry while everything else stays as parsed.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/release/order/publishList.
 */
public class GrabCenterBean {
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
        /**
         * Rows are reached as getInfo().getList(); a reply missing either key makes that step
         * null.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * askTime and createTime are longs while time is an int, so only the first two hold
             * values past the int range, such as 3000000000.
             */
            private long askTime;
            private int serverType;
            private String headIcon;
            private int userId;
            private String place;
            private int time;
            private String other;
            private int status;
            private int proid;
            private int price;
            private long createTime;

            public long getAskTime() {
                return askTime;
            }

            public int getServerType() {
                return serverType;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public int getUserId() {
                return userId;
            }

            public String getPlace() {
                return place;
            }

            public int getTime() {
                return time;
            }

            public String getOther() {
                return other;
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

            public int getPrice() {
                return price;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }
        }
    }
}
