/*
 * Holds one parsed order detail: ret and msg, then info as a single object, not a list. Gson fills
 * the fields by reflection and no setters exist, so outside code can only read the object. Keys
 * missing from the JSON leave 0 or null, so info itself may be null.
 */
package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/order/tail, GET /dataapi/user/indent/updateRefund.
 */
public class OrderDetailBean {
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
        private int userId;
        private String nickName;
        private String headIcon;
        /**
         * price and time are ints, so a JSON value such as 12.5 makes Gson throw and the whole
         * reply fails. The quoted value "12" is accepted and read as 12.
         */
        private int price;
        private int time;
        private int serverType;
        private int proid;
        private int indentid;
        private int tag;
        /**
         * startTime is a long, so values above 2147483647 still parse.
         */
        private long startTime;
        private int onUserId;
        private int sex;
        private int age;
        private int star;
        private String place;
        private String other;
        private int status;
        private String reason;
        /**
         * reason and descriptions are separate free-text fields, and each is null when its key is
         * absent.
         */
        private String descriptions;

        public int getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public int getPrice() {
            return price;
        }

        public int getTime() {
            return time;
        }

        public int getServerType() {
            return serverType;
        }

        public int getProid() {
            return proid;
        }

        public int getIndentid() {
            return indentid;
        }

        public int getTag() {
            return tag;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getOnUserId() {
            return onUserId;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public int getStar() {
            return star;
        }

        public String getPlace() {
            return place;
        }

        public String getOther() {
            return other;
        }

        public int getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }

        public String getDescriptions() {
            return descriptions;
        }
    }
}
