package com.evnerix.togetherlol.bean;

public class AdverBean {
    private int ret;
    private String msg;
    private InfoBean info;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBeanX {

        public static class AdvertisementBean {

            public static class InfoBean {
                private String webUrl;
                private String remarks;

                public String getWebUrl() {
                    return webUrl;
                }

                public String getRemarks() {
                    return remarks;
                }
            }
        }

        public static class JumpButtonBean {
            private int jumpId;
            private String tag;

            public int getJumpId() {
                return jumpId;
            }

            public String getTag() {
                return tag;
            }
        }
    }

    public static class InfoBean {
    }
}
