/*
 * Holds a parsed order list reply: ret and msg, then info wrapping a list of order rows. Gson
 * fills the fields by reflection. status and createTime have setters, so the program can change a
 * row in place after parsing, and such changes stay in this object. When a reply has no info key,
 * info is null, so check it before calling getList().
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/order/list (type=1 order centre, 2 records, 3 order messages; info read as
 * public field and getInfo()); status replies of POST /dataapi/user/indent/applyRefund, GET
 * /dataapi/user/indent/up/cancel, /dataapi/user/indent/appeal.
 */
public class OrderMessageBean {
    private int ret;
    private String msg;
    /**
     * info is public and also has a getter, and both reach the same object. Code that assigns the
     * field directly replaces what Gson parsed.
     */
    public InfoBean info;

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
            private int time;
            private int status;
            /**
             * totalPrice is a double while price is an int. In the same row, 12.5 is accepted for
             * totalPrice but would make Gson throw for price.
             */
            private double totalPrice;
            private int type;
            private String headIcon;
            private int serverType;
            /**
             * startTime and createTime are longs, so a value above 2147483647 parses where an int
             * field would throw.
             */
            private long startTime;
            private String place;
            private String onUserMsg;
            private int star;
            private String userMsg;
            private int userId;
            private int tag;
            private int indentid;
            private int proid;
            private long createTime;
            private String nickName;
            private int price;
            /**
             * payStatus and status are separate ints. A missing key reads as 0 for either, which
             * cannot be told from a real 0.
             */
            private int payStatus;

            public int getTime() {
                return time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public int getType() {
                return type;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public int getServerType() {
                return serverType;
            }

            public long getStartTime() {
                return startTime;
            }

            public String getPlace() {
                return place;
            }

            public String getOnUserMsg() {
                return onUserMsg;
            }

            public int getStar() {
                return star;
            }

            public String getUserMsg() {
                return userMsg;
            }

            public int getUserId() {
                return userId;
            }

            public int getTag() {
                return tag;
            }

            public int getIndentid() {
                return indentid;
            }

            public int getProid() {
                return proid;
            }

            public long getCreateTime() {
                return createTime;
            }

            /**
             * setCreateTime replaces the parsed value in this row only, and nothing here sends it
             * to the server.
             */
            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public String getNickName() {
                return nickName;
            }

            public int getPrice() {
                return price;
            }

            public int getPayStatus() {
                return payStatus;
            }
        }
    }
}
