package com.evnerix.togetherlol.bean;

public class GetGrabSettingsBean {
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

        public static class ListBean {
            private int grapSetup;
            private int typeId;

            public int getGrapSetup() {
                return grapSetup;
            }

            public void setGrapSetup(int grapSetup) {
                this.grapSetup = grapSetup;
            }

            public int getTypeId() {
                return typeId;
            }
        }
    }
}
