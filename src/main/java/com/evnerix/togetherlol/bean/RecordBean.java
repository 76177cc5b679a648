package com.evnerix.togetherlol.bean;

public class RecordBean {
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
            private int status;
            private String totalPrice;
            private String headIcon;
            private int serverType;
            private long startTime;
            private String time;
            private String place;
            private int userId;
            private String tag;
            private int proid;
            private int indentid;
            private String nickName;
            private int star;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTotalPrice() {
                return totalPrice;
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

            public String getTime() {
                return time;
            }

            public String getPlace() {
                return place;
            }

            public int getUserId() {
                return userId;
            }

            public String getTag() {
                return tag;
            }

            public int getProid() {
                return proid;
            }

            public int getIndentid() {
                return indentid;
            }

            public String getNickName() {
                return nickName;
            }

            public int getStar() {
                return star;
            }
        }
    }
}
