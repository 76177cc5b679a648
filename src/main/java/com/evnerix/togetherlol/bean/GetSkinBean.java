/*
 * Holds a parsed reply with a status code and one InfoBean of profile text, a gameId, a skin name
 * and two double amounts, skinPrice and balance. All fields are read-only after parsing, and
 * getInfo() is null when the reply has no "info" key.
 */
package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/askskin/getSendSkin.
 */
public class GetSkinBean {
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
        private int gameId;
        private String skinName;
        private double skinPrice;
        private double balance;

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
        }

        public int getGameId() {
            return gameId;
        }

        public String getSkinName() {
            return skinName;
        }

        public double getSkinPrice() {
            return skinPrice;
        }

        public double getBalance() {
            return balance;
        }
    }
}
