package com.evnerix.togetherlol.bean;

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
        private int level;
        private int price;
        private String time;
        private String totalPrice;
        private double balance;

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
        }

        public int getLevel() {
            return level;
        }

        public int getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public double getBalance() {
            return balance;
        }
    }
}
