/*
 * Holds several integer values, a follow state among them, plus an integer tag, and offers two
 * constructors.
 */
package com.evnerix.togetherlol.event;

public class DisconverDetailEvent {

    /**
     * Sets only isFollow; gifts, thumbTimes, times, thumbNums and tag keep their default of 0.
     */
    public DisconverDetailEvent(int isFollow) {
        this.isFollow = isFollow;
    }

    private int gifts;

    private int isFollow;

    private int thumbTimes;

    private int times;

    private int thumbNums;

    private int tag;

    /**
     * All six parameters are int and follow the order times, thumbTimes, isFollow, gifts,
     * thumbNums, tag, which differs from the order the fields are declared in, so mixed-up
     * arguments compile without error.
     */
    public DisconverDetailEvent(int times, int thumbTimes, int isFollow, int gifts, int thumbNums, int tag) {
        this.times = times;
        this.thumbTimes = thumbTimes;
        this.isFollow = isFollow;
        this.gifts = gifts;
        this.thumbNums = thumbNums;
        this.tag = tag;
    }

    public int getGifts() {
        return gifts;
    }

    public void setGifts(int gifts) {
        this.gifts = gifts;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getThumbTimes() {
        return thumbTimes;
    }

    public void setThumbTimes(int thumbTimes) {
        this.thumbTimes = thumbTimes;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getThumbNums() {
        return thumbNums;
    }

    public void setThumbNums(int thumbNums) {
        this.thumbNums = thumbNums;
    }
}
