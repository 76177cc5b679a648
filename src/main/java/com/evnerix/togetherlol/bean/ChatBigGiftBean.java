/*
 * Pairs a gift gif string with a long show time. The constructor sets both, and the setters can
 * replace either one later.
 */
package com.evnerix.togetherlol.bean;

public class ChatBigGiftBean {
    private String giftGif;
    private long showTime;

    public ChatBigGiftBean(String giftGif, long showTime) {
        this.giftGif = giftGif;
        this.showTime = showTime;
    }

    public String getGiftGif() {
        return giftGif;
    }

    public void setGiftGif(String giftGif) {
        this.giftGif = giftGif;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
