/*
 * Chronometer that always passes VISIBLE to the base class when window visibility changes, so the
 * base class keeps treating the window as visible and does not pause updating the timer while the
 * window is hidden.
 */
package com.evnerix.togetherlol.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer{


	public MyChronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyChronometer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyChronometer(Context context) {
		super(context);
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		visibility = VISIBLE;
		super.onWindowVisibilityChanged(visibility);
	}

}
