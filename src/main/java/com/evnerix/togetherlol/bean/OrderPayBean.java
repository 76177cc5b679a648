package com.evnerix.togetherlol.bean;

public class OrderPayBean {
    private int ret;
    private OrderPayBean.InfoBean info;

    public int getRet() {
        return ret;
    }

    public OrderPayBean.InfoBean getInfo() {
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
        }
    }
}
