package com.evnerix.togetherlol.interf;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Callback for a tap on one row of a BaseAdapter-backed list.
 */
public interface AdapterClickListener {
    /**
     * 当前item被click事件
     * @param view item view
     * @param position 当前点击index
     */
    void adapterOnclick(BaseAdapter adapter, View view, int position);
}
