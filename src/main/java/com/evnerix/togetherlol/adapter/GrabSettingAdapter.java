/*
 * Shows one on/off toggle per grab-order setting, titled with the category name AppConstants gives
 * for the setting's typeId. getView never changes the settings list when a toggle flips. It only
 * reports the parent view, the row position and the new checked state to the OnDataChangeListener
 * passed in, which does any saving. Rows are recycled through a GrabSettingHolder kept in the view
 * tag.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.GetGrabSettingsBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.OnDataChangeListener;

import java.util.List;

public class GrabSettingAdapter extends BaseAdapter{

    private List<GetGrabSettingsBean.InfoBean.ListBean> settings;
    private SharedPreferences preferences;
    private Context context;
    private OnDataChangeListener listener;

    public GrabSettingAdapter(List<GetGrabSettingsBean.InfoBean.ListBean> settings, Context context, OnDataChangeListener listener) {
        this.settings = settings;
        this.context = context;
        this.listener = listener;
        preferences = context.getSharedPreferences("tt",Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return settings.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        GrabSettingHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.billset_type3,parent,false);
            holder = new GrabSettingHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (GrabSettingHolder) convertView.getTag();
        }
        // 初始化抢单设置中的数据
        holder.titleView.setText(AppConstants.getCategoryName(settings.get(position).getTypeId()));
        // The old listener is removed before setChecked because a recycled row still carries the
        // listener for its earlier position. Without this, setChecked would report a change for
        // that stale row.
        holder.toggle.setOnCheckedChangeListener(null);
        // The toggle is on for any grapSetup value other than 1, so 1 shows as off and 0 or 2 show
        // as on.
        holder.toggle.setChecked(!(settings.get(position).getGrapSetup() == 1));
        // Attached after setChecked, so binding itself never triggers it; position is final, so
        // the callback reports the row this view was bound to.
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 将修改后的数据监听入listener
                listener.onDataChange(parent,position,isChecked);
            }
        });

        return convertView;
    }

    public class GrabSettingHolder {
        TextView titleView;
        ToggleButton toggle;
        RelativeLayout typeLayout;
        public GrabSettingHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_billset_title3);
            toggle = (ToggleButton) itemView.findViewById(R.id.tb_billset_online3);
            typeLayout = (RelativeLayout) itemView.findViewById(R.id.rl_billset_type3);
        }
    }
}
