package com.evnerix.togetherlol.bean;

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
