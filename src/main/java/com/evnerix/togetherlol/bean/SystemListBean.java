/*
 * A mutable holder of four strings for one notice: message, title, image address and link. Each
 * setter stores its argument without checks and each getter returns it, so any field may be null.
 */
package com.evnerix.togetherlol.bean;

/**
 * One system notice shown in a chat row.
 */
public class SystemListBean {
    private String msg;
    private String title;
    private String imgUrl;
    private String link;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
