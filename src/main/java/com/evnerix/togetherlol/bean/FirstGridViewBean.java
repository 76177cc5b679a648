package com.evnerix.togetherlol.bean;

import java.util.List;

public class FirstGridViewBean {
    private List<InfoBean> info;
    private int ret;

    public List<InfoBean> getInfo() {
        return info;
    }

    public int getRet() {
        return ret;
    }

    public static class InfoBean {
        private int serverType;
        private String user;

        public int getServerType() {
            return serverType;
        }

        public String getUser() {
            return user;
        }

        public static class UserBean {
            private String nickName;
            private int price;
            private int typeId;
            private int isHot;
            private String img;
            private int userId;

            public String getNickName() {
                return nickName;
            }

            public int getPrice() {
                return price;
            }

            public int getTypeId() {
                return typeId;
            }

            public int getIsHot() {
                return isHot;
            }

            public String getImg() {
                return img;
            }

            public int getUserId() {
                return userId;
            }
        }
    }
}
