/*
 * Holds one notice as plain mutable objects: a NoticeDetailBean with title, text and creation
 * time, plus a list of NoticeImgListBean entries that each hold one image URL string; unlike the
 * other beans it has no ret or msg.
 */
package com.evnerix.togetherlol.bean;

import java.util.List;

public class NoticeChangeBean {


    private NoticeDetailBean noticeDetail;
    /**
     * Null until set; the list keeps the order it was given in, and the getter returns the same
     * reference.
     */
    private List<NoticeImgListBean> noticeImgList;

    public NoticeDetailBean getNoticeDetail() {
        return noticeDetail;
    }

    public void setNoticeDetail(NoticeDetailBean noticeDetail) {
        this.noticeDetail = noticeDetail;
    }

    public List<NoticeImgListBean> getNoticeImgList() {
        return noticeImgList;
    }

    public void setNoticeImgList(List<NoticeImgListBean> noticeImgList) {
        this.noticeImgList = noticeImgList;
    }

    public static class NoticeDetailBean {

        /**
         * A long that reads 0 when never set; this class does not fix the unit.
         */
        private long noticeCreateTime;
        private String noticeText;
        private String noticeTitle;

        public long getNoticeCreateTime() {
            return noticeCreateTime;
        }

        public void setNoticeCreateTime(long noticeCreateTime) {
            this.noticeCreateTime = noticeCreateTime;
        }

        public String getNoticeText() {
            return noticeText;
        }

        public void setNoticeText(String noticeText) {
            this.noticeText = noticeText;
        }

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public void setNoticeTitle(String noticeTitle) {
            this.noticeTitle = noticeTitle;
        }
    }

    public static class NoticeImgListBean {

        /**
         * Kept as a raw String, and nothing checks its format.
         */
        private String noticeImgUrl;

        public String getNoticeImgUrl() {
            return noticeImgUrl;
        }

        public void setNoticeImgUrl(String noticeImgUrl) {
            this.noticeImgUrl = noticeImgUrl;
        }
    }
}
