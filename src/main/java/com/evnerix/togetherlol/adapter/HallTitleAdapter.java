/*
 * Renders a list of hall titles as text cells for an AdapterView, such as a grid of channel tabs.
 * The list is held by reference and never copied, so callers change an item's isCheck flag and
 * then notify the adapter to restyle the cells. getView reuses recycled cells through a holder
 * stored in the view tag, and it sets the text, colour and background on every call.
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
import com.evnerix.togetherlol.bean.HallBean;
import com.evnerix.togetherlol.config.AppConstants;

import java.util.List;

public class HallTitleAdapter extends BaseAdapter {

    /**
     * Shared with the caller. Adding or removing entries changes what getCount and getView see on
     * the next refresh.
     */
    private List<HallBean.InfoBean.TitleListBean> titles;
    private Context context;

    public HallTitleAdapter(Context context, List<HallBean.InfoBean.TitleListBean> titles) {
        this.context = context;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HallTitleViewHolder holder = null;
        // A null convertView means no recycled cell is available, so one is inflated and its
        // holder is stored in the tag. Otherwise the holder is read back from the tag instead of
        // calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.add_channel_grid_item, parent, false);
            holder = new HallTitleViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.add_channel_item_type);
            convertView.setTag(holder);
        } else {
            holder = (HallTitleViewHolder) convertView.getTag();
        }
        holder.titleText.setText(titles.get(position).getHallTitle());
        // Both branches set the text colour and the background. A recycled cell would otherwise
        // keep the style of whatever title it showed before.
        if (titles.get(position).isCheck()) {
            holder.titleText.setTextColor(Color.parseColor("#ffffff"));
            holder.titleText.setBackgroundResource(R.drawable.filter_title_choosed_shape);
        } else {
            holder.titleText.setTextColor(AppConstants.COLOR_GRAY);
            holder.titleText.setBackgroundResource(R.drawable.filter_title_unchoosed_shape);
        }
        return convertView;
    }

    class HallTitleViewHolder {
        private TextView titleText;
    }
}
