// Stand-in for the PullToRefresh library's HeaderGridView: a GridView that takes header views.
// Each header fills a whole row above the adapter's items (one full-width cell plus empty cells
// for the rest of the row).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {

    private List<FullWidthLayout> mHeaders;
    private HeaderAdapter mHeaderAdapter;
    // Set from the super constructor (numColumns attribute), so no field initializer here.
    private int mRequestedColumns;
    private int mUsedColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private List<FullWidthLayout> headers() {
        if (mHeaders == null) {
            mHeaders = new ArrayList<>();
        }
        return mHeaders;
    }

    /**
     * Headers can't be taken out again in this stub, which has no removeHeaderView, and none can
     * carry data or be made selectable. The library's HeaderGridView covers both with
     * addHeaderView(view, data, isSelectable) and removeHeaderView.
     */
    public void addHeaderView(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        FullWidthLayout row = new FullWidthLayout(getContext());
        row.addView(view);
        headers().add(row);
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headers().size();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mRequestedColumns = numColumns;
        if (mHeaderAdapter != null) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mHeaderAdapter != null) {
            mHeaderAdapter.release();
        }
        mHeaderAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With auto-fit columns the count is known only now; rebuild the header rows if it moved.
        if (mHeaderAdapter != null && getHeaderViewCount() > 0 && columns() != mUsedColumns) {
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    private int columns() {
        int columns = getNumColumns();
        if (columns < 1) {
            columns = mRequestedColumns;
        }
        return columns < 1 ? 1 : columns;
    }

    /** The first cell of a header row: as wide as the grid's content area. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The other cells of a header row: empty, as tall as the header. */
    private static class RowFiller extends View {
        private final View mHeader;

        RowFiller(Context context, View header) {
            super(context);
            mHeader = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    /** Puts the header rows before the wrapped adapter's items. */
    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        private int headerCells() {
            mUsedColumns = columns();
            return getHeaderViewCount() * mUsedColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            return position < cells ? null : mAdapter.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            return position < cells ? -1 : mAdapter.getItemId(position - cells);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return getHeaderViewCount() == 0 && mAdapter.areAllItemsEnabled();
        }

        /**
         * In this stub, header cells are never enabled. In the library's HeaderGridView, a header
         * added by plain addHeaderView(view) is selectable, so the first cell of its row is
         * enabled.
         */
        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            return position >= cells && mAdapter.isEnabled(position - cells);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            return position < cells ? IGNORE_ITEM_VIEW_TYPE : mAdapter.getItemViewType(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position >= cells) {
                return mAdapter.getView(position - cells, convertView, parent);
            }
            FullWidthLayout row = headers().get(position / mUsedColumns);
            if (position % mUsedColumns == 0) {
                ViewParent rowParent = row.getParent();
                if (rowParent instanceof ViewGroup && rowParent != parent) {
                    ((ViewGroup) rowParent).removeView(row);
                }
                return row;
            }
            return new RowFiller(parent.getContext(), row);
        }
    }
}
