package com.evnerix.togetherlol.bean;

public class OrderBean {
    private InfoBean info;
    private int ret;

    public InfoBean getInfo() {
        return info;
    }

    public int getRet() {
        return ret;
    }

    public static class InfoBean {
        private String headIcon;
        private String nickName;

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
        }

        public static class TypeBean {
            private int typeId;
            private int price;

            public int getTypeId() {
                return typeId;
            }

            public int getPrice() {
                return price;
            }
        }
    }
}
