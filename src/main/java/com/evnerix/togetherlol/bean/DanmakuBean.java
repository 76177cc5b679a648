package com.evnerix.togetherlol.bean;

public class DanmakuBean {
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
            private String comment;
            private long showTime;

            public String getComment() {
                return comment;
            }

            public long getShowTime() {
                return showTime;
            }
        }
    }
}
