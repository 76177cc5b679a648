package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: POST
 * /dataapi/release/add/ask, GET /dataapi/release/ask/yue, GET /dataapi/user/indent/add (order
 * created: info.indentid[, balance]).
 */
public class PublishMeetBean {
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
        private int indentid;
        private double balance;

        public int getIndentid() {
            return indentid;
        }

        public double getBalance() {
            return balance;
        }
    }
}
