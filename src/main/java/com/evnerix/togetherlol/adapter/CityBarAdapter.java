/*
 * Binds a list of city-bar entries to the rows of an AdapterView. Each row is inflated once, its
 * child views are cached in a CityBarHolder stored as the row's tag, and every getView call
 * refills those cached views from the entry at that position. The list passed in is kept as the
 * same object, so later calls read whatever that list holds at the time.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.CityBarBean;

import java.util.List;

public class CityBarAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list that getCount, getItem and getView all index directly, so it must not be null.
     */
    private List<CityBarBean.InfoBean> cityBars;

    public CityBarAdapter(Context context, List<CityBarBean.InfoBean> cityBars) {
        this.context = context;
        this.cityBars = cityBars;
    }

    @Override
    public int getCount() {
        return cityBars.size();
    }

    @Override
    public Object getItem(int position) {
        return cityBars.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityBarHolder holder = null;
        if (convertView == null) {
            holder = new CityBarHolder();
            // Inflating with a null parent means the layout_* attributes on the row root in the
            // XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_bar, null);
            holder.headView = convertView.findViewById(R.id.iv_billset_head);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.localView = convertView.findViewById(R.id.tv_local);
            holder.distanceView = convertView.findViewById(R.id.tv_distance);
            holder.careIcon = convertView.findViewById(R.id.iv_care);
            // The holder is kept in the view tag so that a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (CityBarHolder) convertView.getTag();
        }
        CityBarBean.InfoBean bean = cityBars.get(position);
        // If the head icon fails to load, the bundled internet bar image is shown instead, scaled
        // with fitCenter.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.internet_bar_img)
                .fitCenter();
        Glide.with(context.getApplicationContext())
                .load(bean.getHeadIcon())
                .apply(options)
                .into(holder.headView);
        holder.nameView.setText(bean.getcName());
        holder.localView.setText(bean.getRegion());
        holder.distanceView.setText(bean.getDistance());
        holder.careIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    class CityBarHolder {
        private ImageView headView;
        private TextView nameView;
        private TextView localView;
        private TextView distanceView;
        private ImageView careIcon;

    }
}
