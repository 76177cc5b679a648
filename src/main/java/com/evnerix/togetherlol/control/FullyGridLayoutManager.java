/*
 * onMeasure measures every item at one column's width and adds up the height of the tallest item
 * in each row. It then adds vertical padding and clamps the total by the parent's height mode.
 * Each view is returned to the recycler after measuring. An empty adapter or a horizontal grid
 * keeps GridLayoutManager's own measuring.
 */
package com.evnerix.togetherlol.control;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A GridLayoutManager that measures all its rows, so a RecyclerView inside a ScrollView (or with
 * wrap_content height) is as tall as its whole content instead of one screen.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int count = state.getItemCount();
        if (count == 0 || getOrientation() != VERTICAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int spanCount = getSpanCount();
        int width = widthSize;
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            // Every item gets exactly widthSize / spanCount pixels in integer division, e.g. 1080
            // across 3 spans gives 360. Each item counts as one span wide.
            int[] size = measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(widthSize / spanCount, View.MeasureSpec.EXACTLY));
            // A position the recycler cannot supply is skipped and adds no height.
            if (size == null) {
                continue;
            }
            rowHeight = Math.max(rowHeight, size[1]);
            // A row ends at its last column or at the last item. With 3 spans and 7 items, rows
            // end at items 2, 5 and 6, giving three row heights.
            if (i % spanCount == spanCount - 1 || i == count - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        height += getPaddingTop() + getPaddingBottom();
        // EXACTLY takes the parent's height whatever the content; AT_MOST caps the sum;
        // UNSPECIFIED keeps the full sum.
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        // With an UNSPECIFIED width the grid becomes only as wide as its horizontal padding.
        if (widthMode != View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.AT_MOST) {
            width = getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, height);
    }

    private int[] measureChild(RecyclerView.Recycler recycler, int position, int childWidthSpec) {
        View view;
        try {
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The height spec is UNSPECIFIED adjusted by the item's own layout height, so a
        // wrap_content item reports its natural height.
        int childHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                getPaddingTop() + getPaddingBottom(), params.height);
        view.measure(childWidthSpec, childHeightSpec);
        // Margins are included so each row is as tall as the item's laid-out space.
        int[] size = new int[]{view.getMeasuredWidth() + params.leftMargin + params.rightMargin,
                view.getMeasuredHeight() + params.topMargin + params.bottomMargin};
        // Given back to the recycler so the view can be reused at layout time.
        recycler.recycleView(view);
        return size;
    }
}
