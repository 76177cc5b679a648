package com.evnerix.togetherlol.bean;

public class MeetRecordBean {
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
            private String headIcon;
            private int userId;
            private String askTime;
            private int serverType;
            private String place;
            private String time;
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

            public String getAskTime() {
                return askTime;
            }

            public int getServerType() {
                return serverType;
            }

            public String getPlace() {
                return place;
            }

            public String getTime() {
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
