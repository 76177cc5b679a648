/*
 * RecyclerView counterpart of the item click callback: it passes the adapter, the clicked view and
 * the position.
 */
package com.evnerix.togetherlol.interf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface ReAdapterClickListener {
    void adapterOnclick(RecyclerView.Adapter adapter, View v, int position);
}
