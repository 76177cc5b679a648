/*
 * Holds the bullet comments as a list of text plus display time, reached through info.list.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

/**
 * Server reply parsed by Gson; field names are the JSON names. From: GET
 * /dataapi/nokey/comments/barrageNew.
 */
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String comment;
            /**
             * A long, and 0 when absent.
             */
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
