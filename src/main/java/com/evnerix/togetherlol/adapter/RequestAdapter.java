/*
 * Shows request rows built from a list of maps. Each row takes its text from the "title" and
 * "title1" keys and its drawable resource ids from "img" and "img1". getView inflates a row once,
 * keeps its four views in a RequestViewHolder tag, and rebinds them from the map at that position
 * on every call.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;

import java.util.List;
import java.util.Map;

/**
 * 请求适配器
 */

public class RequestAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Each map must contain all four keys with the right value types, because getView casts every
     * value it reads.
     */
    private List<Map<String, Object>>items;

    public RequestAdapter(Context context,
                          List<Map<String, Object>> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the map, so callers that need the row's data must read
        // items directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RequestViewHolder holder = null;

        // A new row is inflated only when there is no view to recycle; the views found here are
        // reused from the tag after that.
        if (convertView == null) {
            holder = new RequestViewHolder();
            convertView = inflater.inflate(R.layout.request_for_application_item,
                    null);
            // 通过条目根视图查找控件
            holder.iconIv = (ImageView) convertView.findViewById(R.id.request_icon);
            holder.titleTv = (TextView) convertView.findViewById(R.id.request_name);
            holder.manTv = (ImageView) convertView.findViewById(R.id.request_man);
            holder.nameTv = (TextView) convertView.findViewById(R.id.request_tv);

            convertView.setTag(holder);
        } else {
            // 复用已有条目
            holder = (RequestViewHolder) convertView.getTag();
        }

        // 给控件设置属性，展示数据
        holder.titleTv.setText((String) items.get(position).get("title"));
        // The casts need "img" and "img1" to be Integer resource ids. A missing key gives null and
        // fails on unboxing, and a value of another type throws ClassCastException.
        holder.iconIv.setBackgroundResource((Integer) items.get(position).get("img"));
        holder.manTv.setBackgroundResource((Integer) items.get(position).get("img1"));
        holder.nameTv.setText((String) items.get(position).get("title1"));
        return convertView;
    }
    /**
     * Holds the four views of one row so rebinding needs no findViewById calls.
     */
    class RequestViewHolder {
        public ImageView iconIv;
        public TextView titleTv;
        public ImageView manTv;
        public TextView nameTv;

        }

}
