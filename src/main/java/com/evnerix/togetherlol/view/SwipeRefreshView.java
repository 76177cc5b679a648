/*
 * Adds load-more to a StickyListHeadersListView that sits as this SwipeRefreshLayout's first
 * child. The list is found on the first layout that has it, and finding it installs a scroll
 * listener. When scrolling stops with the last row of the wrapped ListView visible and no load
 * running, loadMore sets the loading state, adds the footer, and calls OnLoadListener.onLoad two
 * seconds later. The host ends the load with setLoading(false), which removes the footer and
 * clears the recorded touch positions. dispatchTouchEvent records the Y of each press and release
 * for canLoadMore's upward-drag test.
 */
package com.evnerix.togetherlol.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.evnerix.togetherlol.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * description: 上拉加载，下拉刷新的父容器view
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    /**
     * Null until onLayout finds it; setLoading dereferences it.
     */
    private StickyListHeadersListView listView;
    private boolean loading;
    private float downY;
    private float upY;
    private final int touchSlop;
    private OnLoadListener loadListener;
    private final View footerView;
    private boolean refreshing;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = View.inflate(context, R.layout.view_footer,null);
        //Get the distance a touch can wander before we think the user is scrolling in pixels
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        System.out.println("===="+touchSlop);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //如果listView为空，同时当前视图树中第一个子视图是StickyListHeadersListView，拿到它并设置滚动监听
        if(listView == null && getChildCount() > 0){
            if(getChildAt(0) instanceof StickyListHeadersListView){
                listView = (StickyListHeadersListView) getChildAt(0);
                //设置滚动监听
                initScrollListener();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }



    private boolean canLoadMore(){
        //是否是上拉状态
        boolean isPullLoad = false;
        // Example: a press at 900 and a release at 850 give 50, an upward drag when touchSlop is
        // 24.
        if(((downY - upY) >= touchSlop) != false){
            isPullLoad = true;
        }
        if(isPullLoad){
            System.out.println("是上拉状态");
        }

        //是否滑到底部
        boolean atLastItem = false;
        // 判断是否是显示的底部的那条
        if(listView.getWrappedList() != null && listView.getWrappedList().getAdapter() != null){
            atLastItem = (listView.getWrappedList().getLastVisiblePosition() ==
                    (listView.getWrappedList().getAdapter().getCount() - 1));
            Log.i("", "canLoadMore: ---: " + listView.getWrappedList().getAdapter().getCount());
            Log.i("swipe", "canLoadMore: condition2: " + atLastItem);
        }

        if(atLastItem){
            Log.i("swipe", "是最后一个条目 ");
        }

        //当前是否是正在加载状态
        boolean notLoading = !loading;
        if(notLoading){
            Log.i("swipe", "不是正在加载状态 ");
        }
        // All three must hold: an upward drag, the last row visible, and no load running.
        return isPullLoad && atLastItem && notLoading;

    }

    private void loadMore() {
        Log.i("swipe", "加载数据... ");
        // Without a listener nothing happens and loading stays unchanged.
        if(loadListener != null){
            // Set before the delay so further idle events in the next two seconds see loading and
            // schedule no second call.
            setLoading(true);
            //延迟2秒后回调onLoad方法
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadListener.onLoad();

                }
            },2000);
        }
    }

    /**
     * @param loading 设置状态，是否正在加载，显示视图footerView
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if(this.loading){
            //ListView添加脚布局
            listView.addFooterView(footerView);
        }else{
            //ListView移除脚布局
            listView.removeFooterView(footerView);
            // Clearing both makes the next drag test start from zero.
            downY = 0;
            upY = 0;
        }

    }

    /**
     * Lets the host check whether a load is pending.
     */
    public boolean getLoading(){
        return loading;
    }

    //设置ListView的滚动监听事件
    private void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            //当滑动状态改变的时候，回调的方法
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows, going idle with row 19 visible and no load running
                // triggers loadMore.
                if(scrollState == SCROLL_STATE_IDLE
                        && listView.getWrappedList().getLastVisiblePosition() == (listView.getWrappedList().getAdapter().getCount() -1)
                        && !loading){
                    //数据结尾自动显示加载条目的样式
                    loadMore();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only logs; loading is triggered from the state change above.
                Log.i("1605", firstVisibleItem + ":firstVisibleItem");
                Log.i("1605", visibleItemCount + ":visibleItemCount");
                Log.i("1605", totalItemCount + ":totalItemCount");
            }

        });
    }

    public interface OnLoadListener{
        void onLoad();
    }
    public void setOnLoadListener(OnLoadListener listener){
        this.loadListener = listener;
    }

}
