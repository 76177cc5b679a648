/*
 * Measures the ListView against a near-unbounded AT_MOST height, so under wrap_content it grows to
 * fit every row instead of scrolling within the parent's height.
 */
package com.evnerix.togetherlol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * description: 自适应高度的ListView
 */

public class ScrollListView extends ListView{
    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /*
       ListView是以父容器限定的宽度和高度为基础才去绘制列表项的
       MeasureSpec的尺寸占低30位，(1<<29)-1 取一个足够大的值，
       1<<29：100000 0000 0000 0000 0000 0000 0000 0000
       (1<<29)-1:011111 1111 1111 1111 1111 1111 1111 1111
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //wrap_content的时候使用，传递一个足够大的上限，让列表完全展开
        int expandSpec = MeasureSpec.makeMeasureSpec((1 << 29) - 1,MeasureSpec.AT_MOST);
        // Width keeps the parent's spec; only the height limit is replaced.
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
