// Stand-in for the PullToRefresh library's PullToRefreshGridView: a PullToRefreshBase whose
// refreshable view is a HeaderGridView built from the same XML attributes (numColumns, spacing...).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        HeaderGridView gridView = new HeaderGridView(context, attrs);
        // The container keeps the XML id; the inner grid gets one of its own.
        gridView.setId(View.generateViewId());
        return gridView;
    }

    /** Adds a full-width header row above the grid's items. */
    public void initHeadView(View headView) {
        ((HeaderGridView) getRefreshableView()).addHeaderView(headView);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isAtStart(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isAtEnd(getRefreshableView());
    }
}
