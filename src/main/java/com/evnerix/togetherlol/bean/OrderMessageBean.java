package com.evnerix.togetherlol.bean;

public class OrderMessageBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        public static class ListBean {
            private long time;
            private int status;
            private String totalPrice;
            private int type;
            private String headIcon;
            private int serverType;
            private long startTime;
            private String place;
            private String onUserMsg;
            private int star;
            private String userMsg;
            private int userId;
            private String tag;
            private int indentid;
            private int proid;
            private long createTime;
            private String nickName;

            public long getTime() {
                return time;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getTotalPrice() {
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

            public String getTag() {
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

            public String getNickName() {
                return nickName;
            }
        }
    }
}
