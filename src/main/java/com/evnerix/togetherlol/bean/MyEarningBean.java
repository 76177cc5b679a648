package com.evnerix.togetherlol.bean;

public class MyEarningBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        public static class ListBean {
            private String telphone;
            private String gold;

            public String getTelphone() {
                return telphone;
            }

            public String getGold() {
                return gold;
            }
        }
    }
}
