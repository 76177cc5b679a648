/*
 * Holds the parsed bank-detail reply: ret and msg, then info with six string fields that Gson
 * fills by reflection. Gson also accepts a JSON number for a String field and stores its text, so
 * a numeric value still parses. Callers read the values through getters only, and info is null
 * when its key is absent.
 */
package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: POST
 * /dataapi/wallet/bank/detail.
 */
public class OldBankBean {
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
        private String bankUserName;
        private String bankName;
        private String bankCity;
        private String bankNo;
        private String bankCityBranch;
        private String mobileNum;

        public String getBankUserName() {
            return bankUserName;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankCity() {
            return bankCity;
        }

        public String getBankNo() {
            return bankNo;
        }

        public String getBankCityBranch() {
            return bankCityBranch;
        }

        public String getMobileNum() {
            return mobileNum;
        }
    }
}
