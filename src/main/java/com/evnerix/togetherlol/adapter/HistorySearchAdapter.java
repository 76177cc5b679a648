/*
 * Lists search-history strings, one row each with the text and a close icon; a tap on the icon
 * reports the row's position to a HistorySearchDeleteClickListener.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.interf.HistorySearchDeleteClickListener;

import java.util.List;

public class HistorySearchAdapter extends BaseAdapter{

    private List<String> historyList;
    private Context context;
    private HistorySearchDeleteClickListener deleteListener;

    public HistorySearchAdapter(List<String> historyList, Context context, HistorySearchDeleteClickListener deleteListener) {
        this.historyList = historyList;
        this.context = context;
        this.deleteListener = deleteListener;
    }

    @Override
    public int getCount() {
        // historyList must be non-null; the adapter reads it live, so changes show after the list
        // is refreshed.
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so nothing from an earlier
        // position carries over.
        convertView = View.inflate(context, R.layout.firstpage_hot_search, null);
        TextView key = convertView.findViewById(R.id.tv_history_search);
        ImageView close = convertView.findViewById(R.id.iv_history_search);
        key.setText(historyList.get(position));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is reported; removing the entry and refreshing the list are
                // left to the listener.
                deleteListener.historySearchDeleteClick(position);
            }
        });
        return convertView;
    }
}
