/*
 * Shows the meet types as a selectable list. Each row labels a PublishBean.InfoBean by its
 * category name and picks a coloured or grey icon from selectStates at the same position. Tapping
 * a row's background passes the position to the OnMeetTypeClickListener. The adapter only reads
 * selectStates, so whoever owns that list must update it and refresh the adapter before an icon
 * changes.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.PublishBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.OnMeetTypeClickListener;

import java.util.List;

public class MeetTypeAdapter extends BaseAdapter {


    private Context context;
    private List<PublishBean.InfoBean> infos;
    private OnMeetTypeClickListener listener;
    /**
     * Indexed in step with infos and must have at least as many entries, or getView fails on the
     * missing index.
     */
    private List<Boolean> selectStates;

    /**
     * Keeps the caller's list references, so changes the caller makes to infos or selectStates
     * appear on the next refresh.
     */
    public MeetTypeAdapter(List<PublishBean.InfoBean> infos, OnMeetTypeClickListener listener, Context context, List<Boolean> selectStates) {
        this.context = context;
        this.infos = infos;
        this.listener = listener;
        this.selectStates = selectStates;
    }

    @Override
    public int getCount() {
        // The row count comes from infos alone; selectStates does not limit it.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // the item view is always inflated anew, recycled views are not reused
        convertView = LayoutInflater.from(context).inflate(R.layout.item_type_publishmeet, null);
        final LinearLayout textBg = (LinearLayout) convertView.findViewById(R.id.ll_publishmeet_type);
        final ImageView selectIcon = (ImageView) convertView.findViewById(R.id.rb_publishmeet_type);
        TextView meetType = (TextView) convertView.findViewById(R.id.tv_publishmeet_type);

        meetType.setText(
                AppConstants.getCategoryName(infos.get(position).getServerType()));

        // The icon resource name is a prefix plus the server type. For example, server type 4
        // gives "orderbig4" when selected and "gray_type4" when not.
        if (selectStates.get(position)) {
            selectIcon.setImageResource(AppConstants.getMipmapResId("orderbig" + infos.get(position).getServerType()));
        } else {
            selectIcon.setImageResource(AppConstants.getMipmapResId("gray_type" + infos.get(position).getServerType()));
        }

        // Only the text background is clickable. The final position is captured, so each inflated
        // row reports its own index.
        textBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMeetTypeClick(position);
            }
        });

        return convertView;
    }
}
