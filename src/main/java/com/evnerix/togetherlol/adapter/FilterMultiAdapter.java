/*
 * Shows filter labels as a multi-select grid. Selection lives in a boolean array that runs
 * parallel to the item list, and toggleSelection flips one entry. getView draws chosen labels as
 * white text on the chosen shape and the rest as dark grey on the unchosen shape. toggleSelection
 * does not trigger a redraw, so the caller has to refresh the adapter afterwards.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;

import java.util.List;

/**
 * 友约-过滤列表
 */

public class FilterMultiAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private boolean[] selected;

    public FilterMultiAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        // The array is sized once from the item list, so items added to the list later have no
        // selection slot. After this loop every entry is false, so no label starts selected.
        selected = new  boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (i == 0) {
                selected[0] = true;
            }
            selected[i] = false;
        }
    }

    public void toggleSelection(int position) {
        // Flips the flag for one position only and throws for a position outside the original item
        // count.
        selected[position] = selected[position] == true ? false : true;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        FilterMultiViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_grid_item, parent, false);
            holder = new FilterMultiViewHolder();
            holder.textView = convertView.findViewById(R.id.filter_grid_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (FilterMultiViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        // Colour and background are set in both branches, so a recycled cell drops the look of its
        // previous label.
        if (selected[position]) {
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
            holder.textView.setBackgroundResource(R.drawable.filter_title_choosed_shape);
        } else {
            holder.textView.setTextColor(Color.parseColor("#333333"));
            holder.textView.setBackgroundResource(R.drawable.filter_title_unchoosed_shape);
        }
        return convertView;
    }

     class FilterMultiViewHolder {
        private TextView textView;
    }
}
