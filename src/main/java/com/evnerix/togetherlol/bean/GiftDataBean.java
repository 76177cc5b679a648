package com.evnerix.togetherlol.bean;

public class GiftDataBean {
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

        public static class GiftBean {
            private int price;
            private boolean status;
            private int gid;
            private String giftUrl;
            private String giftUnits;
            private String priceCoin;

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

            public String getPriceCoin() {
                return priceCoin;
            }
        }
    }
}
