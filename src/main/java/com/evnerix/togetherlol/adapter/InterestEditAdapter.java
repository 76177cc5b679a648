/*
 * Shows one toggle button per interest label. A button starts checked when its position appears in
 * lists, and every check change is passed to the listener with the button, its position and the
 * new state. A fresh row is inflated on every call instead of reusing convertView.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.interf.OnInterestItemClickListener;

import java.util.List;

/**
 * 编辑资料-爱好
 */
public class InterestEditAdapter extends BaseAdapter{

    private Context context;
    private String[] items;
    private List<Integer> lists;
    private OnInterestItemClickListener listener;

    public InterestEditAdapter(Context context, String[] items, List<Integer> lists,
                               OnInterestItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.lists = lists;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so callers cannot tell rows
        // apart through these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 总是重新加载布局，不复用 convertView
        if (true) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_edit_name, null);
        }
        final ToggleButton editToggleBtn = convertView.findViewById(R.id.tb_edit_interest);
        editToggleBtn.setText(items[position]);
        // lists holds the positions of the selected labels; a position that appears more than once
        // just sets the check again.
        if (lists.size() > 0) {
            for (int i = 0; i < lists.size(); i++) {
                if (position == lists.get(i)) {
                    editToggleBtn.setChecked(true);
                }
            }
        }
        // The listener is attached after the initial setChecked, so restoring a saved selection
        // does not report a click to the listener.
        editToggleBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.OnInterestItemClick(editToggleBtn, position, isChecked);
            }
        });
        return convertView;
    }
}
