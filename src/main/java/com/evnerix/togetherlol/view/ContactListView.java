/*
 * Adds no behaviour of its own: both constructors pass straight to PullToRefreshListView, so the
 * list gets that library's pull-to-refresh behaviour unchanged.
 */
package com.evnerix.togetherlol.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The pull-to-refresh contact list of the message page.
 */
public class ContactListView extends PullToRefreshListView {

    public ContactListView(Context context) {
        super(context);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
