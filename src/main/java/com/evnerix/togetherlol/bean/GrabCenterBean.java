package com.evnerix.togetherlol.bean;

public class GrabCenterBean {
    private int ret;
    private InfoBean info;
    private String msg;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
    }

    public static class InfoBean {

        public static class ListBean {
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
        }
    }
}
