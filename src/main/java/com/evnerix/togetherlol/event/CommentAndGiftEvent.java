/*
 * Holds five integer values, including a follow state, set together by the constructor and
 * changeable one by one through setters.
 */
package com.evnerix.togetherlol.event;

public class CommentAndGiftEvent {
	private int times;
	private int thumbTimes;
	private int isFollow;
	private int gifts;
	private int thumbNums;

	/**
	 * All parameters are int, so passing them in the wrong order still compiles; the order is
	 * times, thumbTimes, isFollow, gifts, thumbNums.
	 */
	public CommentAndGiftEvent(int times, int thumbTimes, int isFollow, int gifts, int thumbNums) {
		this.times = times;
		this.thumbTimes = thumbTimes;
		this.isFollow = isFollow;
		this.gifts = gifts;
		this.thumbNums = thumbNums;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public int getThumbTimes() {
		return thumbTimes;
	}

	public void setThumbTimes(int thumbTimes) {
		this.thumbTimes = thumbTimes;
	}

	public int getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(int isFollow) {
		this.isFollow = isFollow;
	}

	public int getGifts() {
		return gifts;
	}

	public void setGifts(int gifts) {
		this.gifts = gifts;
	}

	public int getThumbNums() {
		return thumbNums;
	}

	public void setThumbNums(int thumbNums) {
		this.thumbNums = thumbNums;
	}
}
