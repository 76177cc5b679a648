/*
 * Holds five values behind plain getters and setters. Nothing here derives remainTime from
 * expireTime and currentTime, so whoever sets them must keep them consistent.
 */
package com.evnerix.togetherlol.bean;

public class HaveGrabOrderBean {

    private long expireTime;

    /**
     * An int, unlike the two long times, so values above 2147483647 do not fit.
     */
    private int remainTime;

    private int exid;

    private boolean haveOrder;

    private long currentTime;

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getExid() {
        return exid;
    }

    public void setExid(int exid) {
        this.exid = exid;
    }

    public boolean isHaveOrder() {
        return haveOrder;
    }

    public void setHaveOrder(boolean haveOrder) {
        this.haveOrder = haveOrder;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
