/*
 * Holds a parsed reply with a status code, a message, and an InfoBean carrying a double balance
 * and a list of GiftBean entries. Only a GiftBean's status flag can be changed after parsing,
 * through setStatus. Any reply without an "info" key leaves getInfo() null, so code that reads the
 * gift list must check it first.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/gift/getNew
 * (gift catalogue + balance); status reply of GET /dataapi/cg/dynamic/del/dynamic and the
 * invitation delete.
 */
public class GiftDataBean {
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
        private List<GiftBean> gift;

        public double getBalance() {
            return balance;
        }

        public List<GiftBean> getGift() {
            return gift;
        }

        public static class GiftBean {
            private int price;
            /**
             * A boolean, so a missing key reads false. setStatus overwrites the parsed value on
             * this one entry only and leaves other GiftBean rows untouched.
             */
            private boolean status;
            private int gid;
            private String giftUrl;
            private String giftUnits;
            private int priceCoin;

            public int getPrice() {
                return price;
            }

            public boolean isStatus() {
                return status;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }

            public int getGid() {
                return gid;
            }

            public String getGiftUrl() {
                return giftUrl;
            }

            public String getGiftUnits() {
                return giftUnits;
            }

            public int getPriceCoin() {
                return priceCoin;
            }
        }
    }
}
