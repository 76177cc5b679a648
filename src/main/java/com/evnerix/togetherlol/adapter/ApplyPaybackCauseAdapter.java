/*
 * Supplies a list widget with one row per string in the causes array, each row showing that string
 * in its text view; getCount follows the array length, so the array passed to the constructor
 * fixes the row count.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnerix.togetherlol.R;

/**
 * 类描述：申请退款原因列表的适配器
 */
public class ApplyPaybackCauseAdapter extends BaseAdapter {

    private String[] causes;
    private Context context;

    public ApplyPaybackCauseAdapter(Context context, String[] causes) {
        this.context = context;
        this.causes = causes;
    }

    @Override
    public int getCount() {
        // A null array throws here, and an empty one yields no rows.
        return causes.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // 每次都重新加载条目布局
        view = LayoutInflater.from(context).inflate(R.layout.applypayback_cause_item,null);
        TextView causeTv = view.findViewById(R.id.tv_apply_payback_cause);
        String reason = causes[position];
        causeTv.setText(reason);
        return view;
    }
}
