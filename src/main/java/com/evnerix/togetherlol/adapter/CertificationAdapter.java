package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Rows of the certification explanation: each category title with its requirement below it.
 */
public class CertificationAdapter extends BaseAdapter {

    private final Context context;
    private final String[] titles;
    private final String[] descriptions;

    public CertificationAdapter(Context context, String[] titles, String[] descriptions) {
        this.context = context;
        this.titles = titles;
        this.descriptions = descriptions;
    }

    @Override
    public int getCount() {
        return Math.min(titles.length, descriptions.length);
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            float density = context.getResources().getDisplayMetrics().density;
            int padding = (int) (15 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            holder = new ViewHolder();
            holder.titleText = new TextView(context);
            holder.titleText.setTextColor(Color.parseColor("#333333"));
            holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            holder.descriptionText = new TextView(context);
            holder.descriptionText.setTextColor(Color.parseColor("#999999"));
            holder.descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.descriptionText.setPadding(0, (int) (4 * density), 0, 0);
            row.addView(holder.titleText);
            row.addView(holder.descriptionText);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(titles[position]);
        holder.descriptionText.setText(descriptions[position]);
        return convertView;
    }

    private static class ViewHolder {
        TextView titleText;
        TextView descriptionText;
    }
}
