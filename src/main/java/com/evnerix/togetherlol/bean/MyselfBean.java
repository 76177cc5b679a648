/*
 * Holds the parsed profile reply of one user: ret and msg, then info with profile fields and a
 * nested WalletBean of amounts. Gson fills the private fields by reflection and no setters exist,
 * so outside code can only read the tree after parsing. String fields that the JSON omits come
 * back null, int fields come back 0, and userWallet comes back null, so each needs its own check
 * before use.
 */
package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/cg/user/info.
 */
public class MyselfBean {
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
        private int sex;
        private String nickName;
        private String autograph;
        private int age;
        private String occupation;
        private String school;
        private String interest;
        private String constellation;
        private String tag;
        private String headIcon;
        private int isQualification;
        private String certificationName;
        private int consumptionLevel;
        private int onFollowNum;
        /**
         * The JSON key is userWallet while the Java type is WalletBean. Gson matches on the field
         * name only, so the class name does not matter. WalletBean is a separate class from the
         * UserWalletBean in the balance reply and has its own set of amounts.
         */
        private WalletBean userWallet;
        private int isAuthen;
        private int userId;
        /**
         * This is an int, not a boolean, like the other is-prefixed fields here. A JSON true or
         * false under this key would make Gson throw.
         */
        private int isShareEarnMoney;

        public int getSex() {
            return sex;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAutograph() {
            return autograph;
        }

        public int getAge() {
            return age;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getSchool() {
            return school;
        }

        public String getInterest() {
            return interest;
        }

        public String getConstellation() {
            return constellation;
        }

        public String getTag() {
            return tag;
        }

        public String getHeadIcon() {
            return headIcon;
        }

        public int getIsQualification() {
            return isQualification;
        }

        public String getCertificationName() {
            return certificationName;
        }

        public int getConsumptionLevel() {
            return consumptionLevel;
        }

        public int getOnFollowNum() {
            return onFollowNum;
        }

        public WalletBean getUserWallet() {
            return userWallet;
        }

        public int getIsAuthen() {
            return isAuthen;
        }

        public int getUserId() {
            return userId;
        }

        public int getIsShareEarnMoney() {
            return isShareEarnMoney;
        }

        public static class WalletBean {
            private double totalMoney;
            private double balance;
            private double coin;
            private double totalIncome;

            public double getTotalMoney() {
                return totalMoney;
            }

            public double getBalance() {
                return balance;
            }

            public double getCoin() {
                return coin;
            }

            public double getTotalIncome() {
                return totalIncome;
            }
        }
    }
}
