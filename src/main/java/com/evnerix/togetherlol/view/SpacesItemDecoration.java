/*
 * Gives every RecyclerView item except the one at position 0 a left inset of space pixels; the
 * other sides stay at zero.
 */
package com.evnerix.togetherlol.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * description: RecyclerView条目之间的空白分隔
 */

public class SpacesItemDecoration extends RecyclerView.ItemDecoration{
    /**
     * Pixel width of the gap.
     */
    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(parent.getChildPosition(view) != 0){//第一个条目左侧不留空
            outRect.left = space;
        }
    }
}
