package com.evnerix.togetherlol.bean;

public class MyselfBean {
    private int ret;
    private InfoBean info;
    private String msg;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public String getMsg() {
        return msg;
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
        private String userWallet;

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

        public String getUserWallet() {
            return userWallet;
        }

        public static class WalletBean {
            private String totalMoney;
            private double balance;
            private String coin;
            private String totalIncome;

            public String getTotalMoney() {
                return totalMoney;
            }

            public double getBalance() {
                return balance;
            }

            public String getCoin() {
                return coin;
            }

            public String getTotalIncome() {
                return totalIncome;
            }
        }
    }
}
