/*
 * Lists the services a player offers, one row per entry. Each row has an icon, a name and a price
 * per time unit, all derived from the entry's type through AppConstants. Rows are recycled through
 * a holder stored in the view tag.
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
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.config.AppConstants;

import java.util.List;

public class PlayerServiceAdapter extends BaseAdapter {

    private Context context;
    private List<PlayerInfo.InfoBean.OrdersNumBean> services;

    public PlayerServiceAdapter(List<PlayerInfo.InfoBean.OrdersNumBean> services, Context context) {
        this.services = services;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows and does not call getItem or
        // getView.
        return services == null ? 0 : services.size();
    }

    @Override
    public Object getItem(int position) {
        return services.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mingpian_service_item, parent, false);
            holder = new ServiceItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ServiceItemHolder) convertView.getTag();
        }
        // The icon is found by resource name, so type 3 loads the mipmap named "orderbig3".
        holder.iconView.setImageResource(AppConstants.getMipmapResId("orderbig" + services.get(position).getType()));
        // A price of 50 shows as "50元/" followed by the time unit that getTimeUnit returns for the
        // type.
        holder.priceText.setText(services.get(position).getPrice() + "元/" + AppConstants.getTimeUnit(services.get(position).getType()));
        // The service name also comes from the type, through getCategoryName.
        holder.nameText.setText(AppConstants.getCategoryName(services.get(position).getType()));
        return convertView;
    }

    class ServiceItemHolder {
        private ImageView iconView;
        private TextView nameText;
        private TextView priceText;

        public ServiceItemHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.service_iv);
            nameText = (TextView) view.findViewById(R.id.service_name);
            priceText = (TextView) view.findViewById(R.id.service_price);
        }
    }
}
