package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/isNoVerify, /dataapi/cg/user/nameStatus, /dataapi/cg/user/identityStatus; POST
 * /dataapi/user/varify/identity, /dataapi/user/varify/realName.
 */
public class IdentifyBean {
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
        private int status;
        private int nameStatus;
        private int phoneStatus;

        public int getStatus() {
            return status;
        }

        public int getNameStatus() {
            return nameStatus;
        }

        public int getPhoneStatus() {
            return phoneStatus;
        }
    }
}
