/*
 * Adds pull-up loading to a ListView on top of SwipeRefreshLayout's pull-down refresh.
 * dispatchTouchEvent tracks the raw finger Y for each gesture. On release after an upward drag it
 * calls setLoading(true), which attaches the footer to the list, and then notifies the
 * OnLoadListener; the host ends loading with setLoading(false). onInterceptTouchEvent leaves
 * mostly horizontal drags to the children. The release path uses listView and loadListener
 * directly, so setFooterView and setOnLoadListener are called before gestures arrive.
 */
package com.evnerix.togetherlol.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.evnerix.togetherlol.R;

/**
 * description: 下拉刷新View
 */

public class RefreshLayout extends SwipeRefreshLayout{
    private int startY;
    private int currentY;
    private int touchSlop;//判定为正常滑动的值

    private ListView listView;
    private View footerView;
    private boolean loading = false;
    private OnLoadListener loadListener;

    private float downY;
    private float downX;
    private boolean moving;

    public RefreshLayout(Context context) {
        this(context,null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Default footer; setFooterView replaces it with the layout passed in.
        footerView = LayoutInflater.from(context).inflate(R.layout.first_cp_footer,null,false);
    }

    public void setFooterView(Context context, ListView listView, int footId) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = LayoutInflater.from(context).inflate(footId,null,false);
        // Adding and at once removing leaves the list without the footer; it appears only while
        // setLoading(true) holds.
        listView.addFooterView(footerView);
        listView.removeFooterView(footerView);
        // 关闭 Footer View 的分隔条视图显示功能
        listView.setFooterDividersEnabled(false);
        this.listView = listView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY = (int) ev.getRawY();
                currentY = startY;
                break;
            case MotionEvent.ACTION_UP:
                // Positive when the last move was above the press. Example: a press at 800 and a
                // last move at 760 give 40, which passes a touchSlop of 24; the release must also
                // lie at least 10 px from the press.
                int dValue = startY - currentY;
                if(dValue >= touchSlop && !loading && Math.abs(ev.getRawY() - startY) >= 10){
                    setLoading(true);//判定为上拉滑动，就调用加载方法
                    // Runs synchronously during dispatch; the loading flag blocks repeat calls
                    // until setLoading(false).
                    loadListener.onLoad();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                currentY = (int) ev.getRawY();
                break;
            default:
                break;
        }

        // Always forwarded so SwipeRefreshLayout still handles pull-down refresh.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if(moving){
                    return false;//已判定为左右滑动，不拦截
                }
                float curY = ev.getY();
                float curX = ev.getX();
                float dx = Math.abs(curX - downX);
                float dy = Math.abs(curY - downY);
                // Example: dx 30, dy 10 and touchSlop 24 mark the gesture horizontal, and every
                // later move of it then returns false at once.
                if(dx > touchSlop && dx > dy){
                    moving = true;
                    return false;//左右滑动事件不拦截
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                moving = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * description： 设置是否在加载中的状态，是否显示footerView
     * @param loading
     */
    public void setLoading(boolean loading){
        this.loading = loading;
        if(this.loading){
            listView.addFooterView(footerView);
        }else{
            listView.removeFooterView(footerView);
        }
    }

    /*
        上拉加载的接口，在实现类中（或者宿主Activity/Fragment?）需导入实现来调用
        在完成加载方法后，需记得setLoading(false)
     */
    public interface OnLoadListener{
        void onLoad();
    }

    public void setOnLoadListener(OnLoadListener listener){
        this.loadListener = listener;
    }

}
