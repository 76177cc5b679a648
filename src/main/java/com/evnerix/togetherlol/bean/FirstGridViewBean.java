/*
 * Holds a parsed reply nested three deep: a status code, a list of InfoBean groups with a
 * serverType each, and in each group a list of UserBean rows. Callers walk getInfo() and then each
 * group's getUser(). Any list whose key is absent stays null and any absent number reads 0, so
 * {"ret":1} yields getRet() 1 and getInfo() null.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/cg/user/home.
 */
public class FirstGridViewBean {
    private int ret;
    /**
     * The getter hands back this same list, so edits made by a caller change the bean's contents.
     */
    private List<InfoBean> info;

    public int getRet() {
        return ret;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int serverType;
        private List<UserBean> user;

        public int getServerType() {
            return serverType;
        }

        public List<UserBean> getUser() {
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
