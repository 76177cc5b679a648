package com.evnerix.togetherlol.interf;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Row tap callback that also passes an ImageView to the receiver.
 */
public interface AdapterDiscoverClickListener {
    /**
     * 当前item被click事件
     * @param view item view
     * @param position 当前点击index
     */
    void adapterOnclick(BaseAdapter adapter, View view, int position, ImageView imageView);
}
