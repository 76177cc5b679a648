package com.evnerix.togetherlol.interf;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Two-level list tap callback that passes a boolean flag instead of a child index.
 */
public interface AdapterClickListener3 {
    /**
     * 当前item被click事件
     * @param view                  item view
     * @param groupPosition         当前点击一级条目index
     */
    void adapterOnclick3(BaseAdapter adapter, View view, int groupPosition, boolean isChecked);
}
