/*
 * Models a response made of a message string, an int ret code and an InfoBean payload. InfoBean in
 * turn holds status flags, ids, a balance, an address and two lists of ListBean entries. All three
 * levels are plain mutable holders: values come in through setters and go out through getters, and
 * no method checks or combines them. Only ListBean overrides toString, so its four numbers can be
 * printed on one line.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

public class BillSetBean {

    /**
     * This field is public and also has getInfo and setInfo, so code can read or replace it either
     * way. It stays null until it is assigned.
     */
    public InfoBean info;
    private String msg;
    /**
     * A plain int that reads 0 if never set; no code here interprets its value.
     */
    private int ret;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public static class InfoBean {
        private int grabStatus;
        private int secretStatus;
        private int mainServer;
        private int silenceStatus;
        private int varifyUserStatus;
        private int proid;
        /**
         * list and orderInfo share an element type but are separate references, and each stays
         * null until its own setter runs.
         */
        private List<ListBean> list;
        private double balance;
        private String address;
        private int indentid;
        private int userId;//用户id
        private List<ListBean> orderInfo;

        public int getSecretStatus() {
            return secretStatus;
        }

        public void setSecretStatus(int secretStatus) {
            this.secretStatus = secretStatus;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getGrabStatus() {
            return grabStatus;
        }

        public void setGrabStatus(int grabStatus) {
            this.grabStatus = grabStatus;
        }

        public int getMainServer() {
            return mainServer;
        }

        public void setMainServer(int mainServer) {
            this.mainServer = mainServer;
        }

        public int getSilenceStatus() {
            return silenceStatus;
        }

        public void setSilenceStatus(int silenceStatus) {
            this.silenceStatus = silenceStatus;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getVarifyUserStatus() {
            return varifyUserStatus;
        }

        public void setVarifyUserStatus(int varifyUserStatus) {
            this.varifyUserStatus = varifyUserStatus;
        }

        public int getProid() {
            return proid;
        }

        public void setProid(int proid) {
            this.proid = proid;
        }

        /**
         * Returns the stored list itself, so a caller that changes it changes this bean's
         * contents.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public List<ListBean> getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(List<ListBean> orderInfo) {
            this.orderInfo = orderInfo;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public int getIndentid() {
            return indentid;
        }

        public void setIndentid(int indentid) {
            this.indentid = indentid;
        }

        /**
         * One entry of list or orderInfo, holding four int values that default to 0.
         */
        public static class ListBean {
            private int grabStatus;
            private int price;
            private int serverStatus;
            private int serverId;

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getServerStatus() {
                return serverStatus;
            }

            public void setServerStatus(int serverStatus) {
                this.serverStatus = serverStatus;
            }

            public int getGrabStatus() {
                return grabStatus;
            }

            public void setGrabStatus(int grabStatus) {
                this.grabStatus = grabStatus;
            }

            public int getServerId() {
                return serverId;
            }

            public void setServerId(int serverId) {
                this.serverId = serverId;
            }

            /**
             * Prints the fields in declaration order. For example, grabStatus 1, price 20,
             * serverStatus 0 and serverId 7 give ListBean{grabStatus=1, price=20, serverStatus=0,
             * serverId=7}.
             */
            @Override
            public String toString() {
                return "ListBean{" +
                        "grabStatus=" + grabStatus +
                        ", price=" + price +
                        ", serverStatus=" + serverStatus +
                        ", serverId=" + serverId +
                        '}';
            }
        }
    }
}
