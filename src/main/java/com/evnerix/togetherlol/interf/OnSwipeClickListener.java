/*
 * Single callback with no arguments, with its trigger described in the method comment.
 */
package com.evnerix.togetherlol.interf;

public interface OnSwipeClickListener {

    /**
     * 侧滑点击事件
     */
    void onClickSwipe();
}
