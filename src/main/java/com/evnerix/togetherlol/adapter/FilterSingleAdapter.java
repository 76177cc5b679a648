/*
 * Shows filter labels as a single-select grid in which only the label at selectedIndex is
 * highlighted. The index starts at 0, so the first label is chosen by default. setSelectedIndex
 * only stores the value, so the caller must refresh the adapter for the change to appear.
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
 * 友约-单选区
 */

public class FilterSingleAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    /**
     * Any value outside 0 to getCount()-1 leaves every label unhighlighted.
     */
    private int selectedIndex = 0;

    public FilterSingleAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedIndex(int position) {
        this.selectedIndex = position;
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
        FilterSingleViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.filter_grid_item, parent, false);
            holder = new FilterSingleViewHolder();
            holder.textView = convertView.findViewById(R.id.filter_grid_item_tv);
            convertView.setTag(holder);
        } else {
            holder = (FilterSingleViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        // The chosen label gets white text on the chosen shape; the others get lighter grey
        // (#999999) on the unchosen shape.
        if (position == selectedIndex) {
            holder.textView.setTextColor(Color.parseColor("#ffffff"));
            holder.textView.setBackgroundResource(R.drawable.filter_title_choosed_shape);
        } else {
            holder.textView.setTextColor(Color.parseColor("#999999"));
            holder.textView.setBackgroundResource(R.drawable.filter_title_unchoosed_shape);
        }
        return convertView;
    }

     class FilterSingleViewHolder {
        private TextView textView;
    }
}
