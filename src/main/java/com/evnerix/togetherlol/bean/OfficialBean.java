/*
 * Holds one announcement as four plain values, each with a getter and a setter. Nothing is
 * checked, so every field, including a createTime of 0, stays exactly as last set.
 */
package com.evnerix.togetherlol.bean;

/**
 * One official announcement row.
 */
public class OfficialBean {
    private long createTime;
    private String headIcon;
    private String title;
    private String text;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
