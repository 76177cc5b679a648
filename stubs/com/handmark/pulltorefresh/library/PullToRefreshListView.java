// Stand-in for the PullToRefresh library's PullToRefreshListView: a PullToRefreshBase whose
// refreshable view is a ListView built from the same XML attributes. As in the library, the list
// carries one header row (a frame holding its hidden loading view), so item positions count it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The container keeps the XML id; the inner list gets the usual list id.
        listView.setId(android.R.id.list);
        TextView loading = new TextView(context);
        loading.setVisibility(View.GONE);
        FrameLayout header = new FrameLayout(context);
        header.addView(loading);
        listView.addHeaderView(header, null, false);
        return listView;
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
