/*
 * Holds the parsed wallet reply: ret and msg at the top, then info with account fields and a
 * nested UserWalletBean of amounts. Gson writes every field by reflection and there are no
 * setters, so outside code can only read the values. When userWallet is absent from the JSON,
 * getUserWallet() returns null, and callers need a check before reading any amount.
 */
package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/cg/user/getWallet; POST /dataapi/wallet/bind/alipay, /dataapi/wallet/checkout.
 */
public class MyBalanceBean {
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
        private UserWalletBean userWallet;
        private int isQualification;
        private int isBindBank;
        private String bankName;
        private String bankNo;
        private String realName;

        public UserWalletBean getUserWallet() {
            return userWallet;
        }

        public int getIsQualification() {
            return isQualification;
        }

        public int getIsBindBank() {
            return isBindBank;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankNo() {
            return bankNo;
        }

        public String getRealName() {
            return realName;
        }

        /**
         * Every amount is a double, so a value such as 10.5 keeps its fraction. A missing amount
         * reads as 0.0, the same as a real zero.
         */
        public static class UserWalletBean {
            private double balance;
            private double totalIncome;
            private double coin;
            private double coinBack;
            private double gold;

            public double getBalance() {
                return balance;
            }

            public double getTotalIncome() {
                return totalIncome;
            }

            public double getCoin() {
                return coin;
            }

            public double getCoinBack() {
                return coinBack;
            }

            public double getGold() {
                return gold;
            }
        }
    }
}
