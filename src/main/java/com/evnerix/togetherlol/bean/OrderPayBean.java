/*
 * Holds a parsed payment reply with two levels of result: the top-level ret, and a ResultBean
 * inside info with its own code and msg. Gson fills both by reflection, and the two are read
 * independently, so a caller must check each. When result is absent, getResult() returns null.
 * body, disburseNo, payNo and callbackUrl are plain strings kept as received.
 */
package com.evnerix.togetherlol.bean;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: POST
 * /pay/servlet/lol/payment, /pay/servlet/lol/paymentOrder, /pay/servlet/lol/paymentWan.
 */
public class OrderPayBean {
    private int ret;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private ResultBean result;
        private String body;
        private String disburseNo;
        private String payNo;
        private String callbackUrl;

        public ResultBean getResult() {
            return result;
        }

        public String getBody() {
            return body;
        }

        public String getDisburseNo() {
            return disburseNo;
        }

        public String getPayNo() {
            return payNo;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }

        public static class ResultBean {
            private int code;
            private String msg;

            public int getCode() {
                return code;
            }

            public String getMsg() {
                return msg;
            }
        }
    }
}
