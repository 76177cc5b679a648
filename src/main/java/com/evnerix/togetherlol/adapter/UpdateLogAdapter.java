/*
 * Shows update-log lines in a list, numbering each line by its position.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;

import java.util.List;

/**
 * 更新日志adapter
 */

public class UpdateLogAdapter extends BaseAdapter{

    private Context context;
    private List<String> items;

    public UpdateLogAdapter(Context context, List<String> items){
        this.context = context;
        this.items = items;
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
        UpdateHolder holder;
        // Inflates only when no recycled row is given, and the holder travels as the view's tag so
        // later binds skip the lookup.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.update_item_layout, parent, false);
            holder = new UpdateHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UpdateHolder) convertView.getTag();
        }
        // Numbers start at 1; for example, position 0 holding "Fix crash" shows "1、Fix crash". A
        // recycled row's text is overwritten on each bind.
        holder.tvText.setText((position + 1) + "、" + items.get(position));
        return convertView;
    }

    private class UpdateHolder {
        private TextView tvText;
        public UpdateHolder(View view) {
            tvText = (TextView) view.findViewById(R.id.update_text);
        }
    }
}
