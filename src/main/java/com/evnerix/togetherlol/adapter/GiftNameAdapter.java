/*
 * Supplies one row per gift sender to a list view, showing the sender's avatar and nickname. Each
 * row's two child views are looked up when the row is first inflated and kept in a holder in the
 * view's tag, so recycled rows skip the lookups.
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
import com.evnerix.togetherlol.bean.GiftNameBean;

import java.util.List;

public class GiftNameAdapter extends BaseAdapter {
    private List<GiftNameBean> gifts;
    private Context context;
    /**
     * The context comes first here, while the list comes first in the other adapters.
     */
    public GiftNameAdapter(Context context,List<GiftNameBean> gifts) {
        this.gifts = gifts;
        this.context =context;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to getGiftName, which callers can use to get the item already typed.
        return getGiftName(position);
    }

    public GiftNameBean getGiftName(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftNameViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_name_item, parent,false);
            // The holder is filled here rather than in a constructor, and the lookups run only on
            // this inflate path.
            holder = new GiftNameViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.gift_people_icon_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.gift_people_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (GiftNameViewHolder) convertView.getTag();
        }
        // The default icon is shown both while the avatar loads and if loading fails.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext())
                .load(gifts.get(position).getHeadIcon())
                .apply(options)
                .into(holder.iconView);
        holder.nameView.setText(gifts.get(position).getNickName());
        return convertView;
    }

    class GiftNameViewHolder {
        private ImageView iconView;
        private TextView nameView;
    }
}
