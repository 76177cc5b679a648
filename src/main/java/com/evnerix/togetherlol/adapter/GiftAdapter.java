/*
 * Shows one page of a larger gift list. The constructor fixes a page index and a page size, and
 * every position the widget asks about is shifted by page * pageSize into the full list. getCount
 * caps the page at pageSize items. getView reuses inflated views through a view holder and fills
 * in each gift's price, image and selected background.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.GiftDataBean;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private List<GiftDataBean.InfoBean.GiftBean> gifts;
    private Context context;
    private int page;
    private int pageSize;

    public GiftAdapter(Context context, List<GiftDataBean.InfoBean.GiftBean> gifts, int page, int pageSize) {
        this.context = context;
        this.gifts = gifts;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        // A full page returns pageSize and the last page returns whatever is left. With pageSize 8
        // on page 1, 20 gifts give 8 because 20 > 16, and 12 gifts give 12 - 8 = 4.
        return gifts.size() > (page + 1) * pageSize ? pageSize : gifts.size() - page * pageSize;
    }
    public GiftDataBean.InfoBean.GiftBean getGift(int pos) {
        return gifts.get(pos + page * pageSize);
    }

    public Object getItem(int position) {
        return getGift(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index in the full list, so ids stay distinct across pages.
        return position + page * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = View.inflate(context, R.layout.room_gift_item, null);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_room_gift_price);
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_room_gift);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_room_gift);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        // The same offset as in getGift: on page 2 with pageSize 8, position 3 reads gift 19.
        int realPos = position + page * pageSize;
        holder.priceText.setText(gifts.get(realPos).getPriceCoin() + "");
        // The default image is shown until Glide finishes loading the gift picture.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_img);
        Glide.with(context.getApplicationContext()).load(gifts.get(realPos).getGiftUrl()).apply(options).into(holder.giftImage);
        if (gifts.get(realPos).isStatus()){
            //选中
            holder.container.setBackgroundResource(R.drawable.gift_room_selector);
        }else {
            // Clearing the background matters because a recycled view may still show the selection
            // frame of the gift it held before.
            holder.container.setBackgroundResource(0);
        }
        return convertView;
    }

    static class GiftViewHolder {
        public TextView priceText;
        public ImageView giftImage;
        public LinearLayout container;
    }
}
