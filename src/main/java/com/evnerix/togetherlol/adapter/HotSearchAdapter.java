/*
 * Shows hot-search labels from HotSearchBean items, one row each, in the same row layout the
 * search history uses.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.HotSearchBean;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter{

    private Context context;
    private List<HotSearchBean.InfoBean> hotList;

    public HotSearchAdapter(Context context, List<HotSearchBean.InfoBean> hotList) {
        this.context = context;
        this.hotList = hotList;
    }

    @Override
    public int getCount() {
        return hotList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and only the label text is set; the layout's other
        // views stay as inflated.
        convertView = View.inflate(context, R.layout.firstpage_hot_search, null);
        TextView key = convertView.findViewById(R.id.tv_history_search);
        key.setText(hotList.get(position).getLabel());
        return convertView;
    }
}
