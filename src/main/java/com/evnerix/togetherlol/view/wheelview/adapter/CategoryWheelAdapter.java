/*
 * Gives the category wheel one centred, single-line TextView per category, showing the category
 * name. A recycled TextView is reused when the list hands one back.
 */
package com.evnerix.togetherlol.view.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.bean.CategoryBean;

import java.util.List;

/**
 * Rows of the category wheel: one centred line with the category name.
 */
public class CategoryWheelAdapter extends BaseAdapter {

    private final List<CategoryBean> categories;
    private final Context context;

    public CategoryWheelAdapter(List<CategoryBean> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Only a recycled TextView is reused. Its gravity, single line and 16sp size were set when
        // it was created, so only the text is changed here.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        textView.setText(categories.get(position).getCategoryName());
        return textView;
    }
}
