package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/gift/add/recordNew (send gift; info.balance = wallet after), GET
 * /dataapi/user/send/tixianCode, POST /dataapi/wallet/bind/bank.
 */
public class BalanceBean {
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
        private double balance;

        public double getBalance() {
            return balance;
        }
    }
}
