// Stand-in for the quick-adapter library's BaseQuickAdapter: a RecyclerView.Adapter over one item
// layout and a list, with an optional header row, an empty view, a "load more" footer that asks a
// RequestLoadMoreListener for the next page when it comes into view (after a failed page, when tapped),
// and a first-show animation.
package com.chad.library.adapter.base;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.animation.BaseAnimation;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int HEADER_VIEW = 0x00000111;
    public static final int LOADING_VIEW = 0x00000222;
    public static final int EMPTY_VIEW = 0x00000555;

    /** Asked for the next page when the load-more footer comes into view. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private static final int LOAD_MORE_IDLE = 0;
    private static final int LOAD_MORE_LOADING = 1;
    private static final int LOAD_MORE_END = 2;
    private static final int LOAD_MORE_FAIL = 3;
    private static final long ANIMATION_DURATION = 300;

    private final int mLayoutResId;
    private List<T> mData;

    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private int mLoadMoreStatus = LOAD_MORE_IDLE;

    private BaseAnimation mLoadAnimation;
    private int mLastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    /** Replaces the list (the adapter keeps the given instance) and shows it from the top. */
    public void setNewData(List<T> data) {
        // Unlike the library, whose setNewData also turns loading more back on when a load-more
        // listener is set, this keeps mLoadMoreEnable as it was, so a list switched off by
        // setEnableLoadMore(false) stays without a footer.
        mData = data == null ? new ArrayList<T>() : data;
        mLoadMoreStatus = LOAD_MORE_IDLE;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(header);
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    /** Shown in place of the rows while the list is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void openLoadAnimation(BaseAnimation animation) {
        mLoadAnimation = animation;
    }

    /** Sets the listener for the next page and turns loading more on. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
        mLoadMoreEnable = true;
        mLoadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    public void setEnableLoadMore(boolean enable) {
        if (mLoadMoreEnable == enable) {
            return;
        }
        mLoadMoreEnable = enable;
        mLoadMoreStatus = LOAD_MORE_IDLE;
        notifyDataSetChanged();
    }

    /** The page asked for has arrived: the footer may ask for the next one. */
    public void loadMoreComplete() {
        mLoadMoreStatus = LOAD_MORE_IDLE;
        notifyLoadMoreFooter();
    }

    /** There is no more data: the footer says so and asks no more. */
    public void loadMoreEnd() {
        mLoadMoreStatus = LOAD_MORE_END;
        notifyLoadMoreFooter();
    }

    /** The page asked for did not come: the footer offers to ask again when tapped. */
    public void loadMoreFail() {
        mLoadMoreStatus = LOAD_MORE_FAIL;
        notifyLoadMoreFooter();
    }

    private void notifyLoadMoreFooter() {
        if (hasLoadMoreFooter()) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    private int getHeaderCount() {
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean showsEmptyView() {
        return mEmptyLayout != null && mData.isEmpty();
    }

    private boolean hasLoadMoreFooter() {
        return mRequestLoadMoreListener != null && mLoadMoreEnable && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        if (showsEmptyView()) {
            return 1;
        }
        return getHeaderCount() + mData.size() + (hasLoadMoreFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showsEmptyView()) {
            return EMPTY_VIEW;
        }
        int headers = getHeaderCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (position - headers < mData.size()) {
            return 0;
        }
        return LOADING_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case HEADER_VIEW:
                detach(mHeaderLayout);
                view = mHeaderLayout;
                break;
            case EMPTY_VIEW:
                detach(mEmptyLayout);
                view = mEmptyLayout;
                break;
            case LOADING_VIEW:
                view = createLoadMoreView(parent.getContext());
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
                break;
        }
        return createBaseViewHolder(view);
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Always builds a plain BaseViewHolder and casts it to K, whereas the library creates the
        // adapter's own K subclass by reflection.
        return (K) new BaseViewHolder(view);
    }

    /**
     * A plain TextView built in code serves as the footer here, where the library inflates the
     * layout of its LoadMoreView.
     */
    private View createLoadMoreView(Context context) {
        TextView footer = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextSize(13);
        footer.setTextColor(0xFF999999);
        footer.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                bindLoadMore((TextView) holder.itemView);
                break;
            default:
                convert(holder, mData.get(position - getHeaderCount()));
                break;
        }
    }

    private void bindLoadMore(TextView footer) {
        if (mLoadMoreStatus == LOAD_MORE_END) {
            footer.setText("没有更多数据了");
            return;
        }
        if (mLoadMoreStatus == LOAD_MORE_FAIL) {
            footer.setText("加载失败，点击重试");
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadMoreStatus = LOAD_MORE_IDLE;
                    notifyLoadMoreFooter();
                }
            });
            return;
        }
        footer.setOnClickListener(null);
        footer.setText("正在加载...");
        if (mLoadMoreStatus == LOAD_MORE_IDLE) {
            mLoadMoreStatus = LOAD_MORE_LOADING;
            // Not during the layout pass that binds the footer: the listener changes the data.
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    if (mRequestLoadMoreListener != null && mLoadMoreEnable) {
                        mRequestLoadMoreListener.onLoadMoreRequested();
                    }
                }
            };
            if (mRecyclerView != null) {
                mRecyclerView.post(request);
            } else {
                footer.post(request);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW || mLoadAnimation == null) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (position > mLastAnimatedPosition) {
            mLastAnimatedPosition = position;
            for (Animator animator : mLoadAnimation.getAnimators(holder.itemView)) {
                animator.setDuration(ANIMATION_DURATION);
                animator.start();
            }
        }
    }
}
