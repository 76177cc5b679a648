package com.evnerix.togetherlol.bean;

public class OrderCenterBean {
    private int ret;
    public InfoBean info;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public static class InfoBean {

        public static class ListBean {
            private int indentid;
            private String tag;
            private int serverType;
            private String headIcon;
            private String nickName;
            private int price;
            private String time;
            private int userId;
            private int proid;
            private int status;
            private int payStatus;
            private int star;
            private long startTime;
            private String place;
            private String totalPrice;

            public int getIndentid() {
                return indentid;
            }

            public String getTag() {
                return tag;
            }

            public int getServerType() {
                return serverType;
            }

            public String getHeadIcon() {
                return headIcon;
            }

            public String getNickName() {
                return nickName;
            }

            public int getPrice() {
                return price;
            }

            public String getTime() {
                return time;
            }

            public int getUserId() {
                return userId;
            }

            public int getProid() {
                return proid;
            }

            public int getStatus() {
                return status;
            }

            public int getPayStatus() {
                return payStatus;
            }

            public int getStar() {
                return star;
            }

            public long getStartTime() {
                return startTime;
            }

            public String getPlace() {
                return place;
            }

            public String getTotalPrice() {
                return totalPrice;
            }
        }
    }
}
