/*
 * Holds a parsed reply with a status code and one InfoBean of profile text, an int price and time,
 * and double totalPrice and balance. Nothing here computes totalPrice from price and time or
 * checks it against them; it is only the value the reply sent.
 */
package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/user/indent/orderDetail.
 */
public class GetOrderBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String headIcon;
        private String nickName;
        private String level;
        private int price;
        private int time;
        /**
         * A double, unlike the int price, so a fractional amount such as 12.5 is kept as sent.
         */
        private double totalPrice;
        private double balance;

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
        }

        public String getLevel() {
            return level;
        }

        public int getPrice() {
            return price;
        }

        public int getTime() {
            return time;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getBalance() {
            return balance;
        }
    }
}
