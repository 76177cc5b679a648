/*
 * Holds the parsed reply for one user's order options. info carries a name, a head icon,
 * mainServer, and a list of TypeBean rows, each pairing a typeId with an int price. Gson fills the
 * fields by reflection, and callers can only read them. A fractional price such as 9.5 in any row
 * makes the whole parse throw.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET /dataapi/user/indent/get.
 */
public class OrderBean {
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
        private int mainServer;
        private List<TypeBean> type;

        public String getHeadIcon() {
            return headIcon;
        }

        public String getNickName() {
            return nickName;
        }

        public int getMainServer() {
            return mainServer;
        }

        public List<TypeBean> getType() {
            return type;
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
