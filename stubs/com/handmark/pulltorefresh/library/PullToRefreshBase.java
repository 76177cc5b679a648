// Stand-in for the PullToRefresh library's PullToRefreshBase: a vertical container holding a
// refreshable view between a header and a footer indicator. A pull gesture (or pullToRefresh(...))
// starts a refresh and calls the OnRefreshListener2; onRefreshComplete() ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls the container answers. */
    public enum Mode {
        DISABLED,
        PULL_FROM_START,
        PULL_FROM_END,
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called with the direction of the pull that started a refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private T mRefreshableView;
    private TextView mHeaderView;
    private TextView mFooterView;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode;
    private boolean mRefreshing;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private final int mTouchSlop;
    private final int mRefreshThreshold;
    private float mInitialY;
    private boolean mIsBeingDragged;
    private Mode mDragMode;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshThreshold = (int) (48 * context.getResources().getDisplayMetrics().density);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // The refreshable view is built from the same attributes (dividers, columns, spacing...),
        // so the container keeps none of the padding itself.
        setPadding(0, 0, 0, 0);

        mHeaderView = createIndicator(context);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setVisibility(View.VISIBLE);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        mFooterView = createIndicator(context);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextSize(13);
        indicator.setTextColor(0xFF999999);
        indicator.setVisibility(View.GONE);
        return indicator;
    }

    /** Builds the view that scrolls inside this container. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first row at the top. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode == null ? Mode.DISABLED : mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /**
     * Shows the refreshing header and calls the listener as a pull from the start would (from the
     * end when only pulls from the end are allowed).
     */
    public final void setRefreshing(boolean doScroll) {
        if (mRefreshing) {
            return;
        }
        Mode from = !mMode.permitsPullFromStart() && mMode.permitsPullFromEnd()
                ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        startRefresh(from);
    }

    /**
     * The end of a pull: starts a refresh from the given side (PULL_FROM_START or PULL_FROM_END)
     * when the mode allows it and no refresh is running, and calls the listener. Returns whether a
     * refresh started. Touch handling calls this when a pull is released past the threshold.
     */
    public final boolean pullToRefresh(Mode from) {
        if (mRefreshing || from == null) {
            return false;
        }
        if (from == Mode.PULL_FROM_START && !mMode.permitsPullFromStart()) {
            return false;
        }
        if (from == Mode.PULL_FROM_END && !mMode.permitsPullFromEnd()) {
            return false;
        }
        if (from != Mode.PULL_FROM_START && from != Mode.PULL_FROM_END) {
            return false;
        }
        startRefresh(from);
        return true;
    }

    /** Ends the running refresh and hides the indicators. */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mCurrentMode = null;
        mHeaderView.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);
    }

    private void startRefresh(Mode from) {
        mRefreshing = true;
        mCurrentMode = from;
        if (from == Mode.PULL_FROM_START) {
            mFooterView.setVisibility(View.GONE);
            mHeaderView.setText("正在刷新...");
            mHeaderView.setVisibility(View.VISIBLE);
        } else {
            mHeaderView.setVisibility(View.GONE);
            mFooterView.setText("正在加载...");
            mFooterView.setVisibility(View.VISIBLE);
        }
        OnRefreshListener2<T> listener = mOnRefreshListener2;
        if (listener != null) {
            if (from == Mode.PULL_FROM_START) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    /** Whether a list or grid shows its first row at its top edge. */
    static boolean isAtStart(AbsListView view) {
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0
                && view.getChildAt(0).getTop() >= view.getListPaddingTop();
    }

    /** Whether a list or grid shows its last row at its bottom edge. */
    static boolean isAtEnd(AbsListView view) {
        int count = view.getCount();
        if (count == 0 || view.getChildCount() == 0) {
            return true;
        }
        View last = view.getChildAt(view.getChildCount() - 1);
        return view.getLastVisiblePosition() >= count - 1
                && last.getBottom() <= view.getHeight() - view.getListPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            mIsBeingDragged = false;
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
                    mIsBeingDragged = true;
                    mDragMode = Mode.PULL_FROM_START;
                } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    mIsBeingDragged = true;
                    mDragMode = Mode.PULL_FROM_END;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            return event.getActionMasked() == MotionEvent.ACTION_DOWN
                    && mMode != Mode.DISABLED && !mRefreshing;
        }
        float pulled = Math.abs(event.getY() - mInitialY) / FRICTION;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == Mode.PULL_FROM_START) {
                    mHeaderView.setText(pulled >= mRefreshThreshold ? "松开刷新" : "下拉刷新");
                    mHeaderView.setVisibility(View.VISIBLE);
                } else {
                    mFooterView.setText(pulled >= mRefreshThreshold ? "松开加载" : "上拉加载更多");
                    mFooterView.setVisibility(View.VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                boolean started = event.getActionMasked() == MotionEvent.ACTION_UP
                        && pulled >= mRefreshThreshold && pullToRefresh(mDragMode);
                if (!started && !mRefreshing) {
                    mHeaderView.setVisibility(View.GONE);
                    mFooterView.setVisibility(View.GONE);
                }
                return true;
        }
        return true;
    }
}
