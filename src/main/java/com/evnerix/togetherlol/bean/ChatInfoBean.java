package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/nickName.
 */
public class ChatInfoBean {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String nickName;
        private String headIcon;

        public String getNickName() {
            return nickName;
        }

        public String getHeadIcon() {
            return headIcon;
        }
    }
}
