/*
 * A ListView that measures itself to the full height of its content rather than to a bounded,
 * scrolling height.
 */
package com.evnerix.togetherlol.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class RecommendListView extends ListView {
	public RecommendListView(Context context) {
		super(context);
	}

	public RecommendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public RecommendListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
		// size it can carry; with AT_MOST the list sizes itself to all of its rows.
		int heightSpecNew = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpecNew);
	}
}
