/*
 * Holds the parsed income reply: info wraps a list of rows, each pairing a telphone string with a
 * double gold amount. Gson fills the fields by reflection and callers read them through getters
 * only. info and list are null when their keys are missing.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/wallet/agent/income.
 */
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String telphone;
            private double gold;

            public String getTelphone() {
                return telphone;
            }

            public double getGold() {
                return gold;
            }
        }
    }
}
