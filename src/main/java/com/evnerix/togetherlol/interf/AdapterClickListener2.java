package com.evnerix.togetherlol.interf;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Row tap callback for two-level lists, passing both the group index and the child index.
 */
public interface AdapterClickListener2 {
    /**
     * 当前item被click事件
     * @param view                  item view
     * @param groupPosition         当前点击一级条目index
     * @param childPosition         当前点击二级条目index
     */
    void adapterOnclick2(BaseAdapter adapter, View view, int groupPosition, int childPosition);
}
