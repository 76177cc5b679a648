/*
 * Lists AMap POI search results, showing each PoiItem's title as the place name and its snippet as
 * the address line. getView inflates order_place_item only when no row can be recycled and keeps
 * the two text views in a PoiPlaceViewHolder tag, so later rebinds skip the view lookups.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evnerix.togetherlol.R;

import java.util.List;

public class PoiPlaceAdapter extends BaseAdapter {
    private List<PoiItem> poiItems;
    private Context context;

    /**
     * The list is kept by reference; after it changes, notifyDataSetChanged lets getCount and
     * getView see the new contents.
     */
    public PoiPlaceAdapter(Context context, List<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        return poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiPlaceViewHolder poiPlaceViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.order_place_item, parent, false);
            poiPlaceViewHolder = new PoiPlaceViewHolder();
            poiPlaceViewHolder.nameText = (TextView) convertView.findViewById(R.id.place_name);
            poiPlaceViewHolder.addressText = (TextView) convertView.findViewById(R.id.place_address);

            convertView.setTag(poiPlaceViewHolder);
        } else {
            poiPlaceViewHolder = (PoiPlaceViewHolder) convertView.getTag();

        }

        // Both texts are set on every bind, so a recycled row shows only the current item's
        // values.
        poiPlaceViewHolder.nameText.setText(poiItems.get(position).getTitle());
        poiPlaceViewHolder.addressText.setText(poiItems.get(position).getSnippet());
        return convertView;
    }

    class PoiPlaceViewHolder {
        private TextView nameText;
        private TextView addressText;
    }
}
