/*
 * Shows a three-row wheel as a ListView. WheelAdapter wraps the caller's row adapter with one
 * blank pad row at each end, so data item i sits at list position i + 1 and is in the middle when
 * list position i is at the top. When scrolling stops, snap aligns the nearest row and select
 * records its index, recolours the visible rows and reports a changed selection. setSelection and
 * taps take the same path. Row views come from the row adapter and reported items from the data
 * list, paired by index.
 */
package com.evnerix.togetherlol.view.wheelview.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a list of three rows whose middle row is the selected one. Scrolling snaps a
 * row into the middle and reports it to the {@link OnWheelItemSelectedListener} listener with its data item. Rows come
 * from the wheel adapter; the data list (setWheelData) gives the item reported for each row.
 */
public class WheelView<T> extends ListView {

    /** How the selection frame is drawn: Common (background and divider lines), Holo (lines only), None. */
    public enum Skin {
        /**
         * Common and Holo both draw the two divider lines. Only Common also gets the style
         * background, and setStyle applies it, so setSkin must come before setStyle for that
         * background to show.
         */
        Common, Holo, None
    }

    /** Colours of the wheel and the divider width (dp). 0 keeps the default. */
    public static class WheelViewStyle {
        /**
         * Used only with Skin.Common.
         */
        public int backgroundColor;
        public int dividerColor;
        /**
         * In dp; a value of 0 or less still draws a 1dp line.
         */
        public int dividerWidth;
        /**
         * A value of 0 leaves row text as the row adapter set it.
         */
        public int textColor;
        public int selectedTextColor;
    }

    /** Told when a row settles in the middle. */
    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T data);
    }

    /**
     * With 3 rows, PAD is 1: one pad row sits above the middle row and one below it.
     */
    private static final int WHEEL_SIZE = 3;
    private static final int PAD = WHEEL_SIZE / 2;

    /**
     * 45dp per row. Every row, pad or item, is forced to this height, so offset arithmetic in snap
     * holds.
     */
    private final int itemHeight;
    private final float density;
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final WheelAdapter wheelAdapter = new WheelAdapter();
    private BaseAdapter rowAdapter;
    private List<T> data = new ArrayList<T>();
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private boolean wheelClickable;
    private OnWheelItemSelectedListener<T> selectedListener;
    /**
     * -1 means nothing is selected yet, so the first select always counts as a change and is
     * reported.
     */
    private int selection = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        itemHeight = (int) (45 * density);
        // No dividers, scroll bar, overscroll glow or selector highlight; only the skin draws a
        // frame.
        setDivider(null);
        setDividerHeight(0);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        // Installs the padded wrapper directly. Callers supply rows through setWheelAdapter
        // instead.
        super.setAdapter(wheelAdapter);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Snapping only when idle lets flings and drags finish before the wheel
                    // aligns.
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Recolours on every scroll, because recycled row views may still carry the
                // selected colour.
                refreshRows();
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the top pad row to get the data index.
                int index = position - PAD;
                if (wheelClickable && index >= 0 && index < data.size()) {
                    setSelection(index);
                }
            }
        });
    }

    public void setWheelAdapter(BaseAdapter adapter) {
        // The observer moves from the old adapter to the new one, so changes in the current row
        // adapter rebuild the wheel.
        if (rowAdapter != null) {
            rowAdapter.unregisterDataSetObserver(rowObserver);
        }
        rowAdapter = adapter;
        if (rowAdapter != null) {
            rowAdapter.registerDataSetObserver(rowObserver);
        }
        wheelAdapter.notifyDataSetChanged();
    }

    public void setWheelData(List<T> data) {
        // A null list becomes empty; with empty data, select does nothing and no item is reported.
        this.data = data == null ? new ArrayList<T>() : data;
        wheelAdapter.notifyDataSetChanged();
    }

    public void setSkin(Skin skin) {
        this.skin = skin == null ? Skin.None : skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style == null ? new WheelViewStyle() : style;
        // The background is set only for Common with a non-zero colour, and is otherwise
        // transparent.
        setBackgroundColor(skin == Skin.Common && this.style.backgroundColor != 0 ? this.style.backgroundColor : Color.TRANSPARENT);
        refreshRows();
        invalidate();
    }

    /** With true, tapping a row brings it to the middle and selects it. */
    public void setWheelClickable(boolean clickable) {
        this.wheelClickable = clickable;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.selectedListener = listener;
    }

    /** Brings data item {@code position} to the middle row and selects it. */
    @Override
    public void setSelection(int position) {
        // Negative positions go to 0; select clamps indexes past the end.
        if (position < 0) {
            position = 0;
        }
        // Putting list position `position` at the top with no offset puts data item `position` in
        // the middle row, just below the top pad.
        super.setSelectionFromTop(position, 0);
        select(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is fixed at three rows whatever the layout asks; at density 2 that is 3 × 90
        // = 270 px.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.None) {
            return;
        }
        float width = Math.max(1, style.dividerWidth) * density;
        dividerPaint.setColor(style.dividerColor != 0 ? style.dividerColor : Color.LTGRAY);
        dividerPaint.setStrokeWidth(width);
        // At density 2 the lines sit at y 90 and y 180, framing the middle row.
        float top = itemHeight * PAD;
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
    }

    private final DataSetObserver rowObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            wheelAdapter.notifyDataSetChanged();
        }
    };

    /** Scrolls so that the row nearest the middle sits exactly in it, then selects it. */
    private void snap() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        // The top is zero or negative while the first row is partly scrolled out.
        int top = first.getTop();
        int index = getFirstVisiblePosition();
        if (top != 0) {
            // Example with itemHeight 90: top -50 hides more than half the row, so the next row is
            // taken. Top -30 scrolls back to the current row.
            if (-top > itemHeight / 2) {
                index++;
            }
            super.setSelectionFromTop(index, 0);
        }
        // Thanks to the single pad row, the first visible list position equals the data index of
        // the middle row.
        select(index);
    }

    private void select(int index) {
        if (data.isEmpty()) {
            return;
        }
        // Clamping covers positions past the last item, such as the bottom pad row.
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        // The listener hears only changes; snapping back onto the same row recolours but reports
        // nothing.
        boolean changed = index != selection;
        selection = index;
        refreshRows();
        if (changed && selectedListener != null) {
            selectedListener.onItemSelected(index, data.get(index));
        }
    }

    private void refreshRows() {
        int first = getFirstVisiblePosition();
        // Child i sits at list position first + i, whose data index is one less. Pad rows are
        // plain Views, and styleRow skips them.
        for (int i = 0; i < getChildCount(); i++) {
            styleRow(getChildAt(i), first + i - PAD);
        }
    }

    private void styleRow(View row, int index) {
        if (row instanceof TextView) {
            int color = index == selection ? style.selectedTextColor : style.textColor;
            if (color != 0) {
                ((TextView) row).setTextColor(color);
            }
        }
    }

    /** The row adapter with one blank row before and after, so that every item can reach the middle. */
    private class WheelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 5 rows give 7 list positions, with positions 0 and 6 as pads.
            int rows = rowAdapter == null ? 0 : rowAdapter.getCount();
            return rows + 2 * PAD;
        }

        @Override
        public Object getItem(int position) {
            int index = position - PAD;
            return index >= 0 && index < data.size() ? data.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types keep blank pad Views and item rows in separate recycle pools, so a
            // pad is never handed to the row adapter as convertView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isPad(position) ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return !isPad(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row;
            if (isPad(position)) {
                row = convertView != null ? convertView : new View(getContext());
            } else {
                // The pad count is subtracted so the row adapter sees its own positions.
                row = rowAdapter.getView(position - PAD, convertView, parent);
            }
            // Set on every bind so each row is exactly itemHeight, which snap and the divider
            // positions rely on.
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            styleRow(row, position - PAD);
            return row;
        }

        private boolean isPad(int position) {
            int rows = rowAdapter == null ? 0 : rowAdapter.getCount();
            // With 5 rows, position 0 and positions from 6 up are pads.
            return position < PAD || position >= PAD + rows;
        }
    }
}
