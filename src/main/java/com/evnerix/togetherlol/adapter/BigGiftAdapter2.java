/*
 * Binds gift records to rows showing the sender nickname, the receiver nickname, the amount with
 * its unit, the gift image and a formatted creation time. Rows are reused through a holder stored
 * in the view tag, and all five views are set on each bind so nothing from a recycled row
 * survives. The gift image is loaded with Glide from the record's URL.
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
import com.evnerix.togetherlol.bean.BigGiftBean;
import com.evnerix.togetherlol.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：大礼物特效显示封装的类
 */
public class BigGiftAdapter2 extends BaseAdapter {

    private List<BigGiftBean.InfoBean> gifts = new ArrayList<>();
    private Context context;

    public BigGiftAdapter2(Context context, List<BigGiftBean.InfoBean> gifts) {
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BigGiftViewHolder viewHolder = null;
        BigGiftBean.InfoBean info = gifts.get(position);

        // Child views are looked up only when a new row is inflated; the holder then travels with
        // the row through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gift_head_view_essence, parent, false);
            viewHolder = new BigGiftViewHolder();
            viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.essence_gift_info1);
            viewHolder.onUserNameText = (TextView) convertView.findViewById(R.id.essence_gift_info13);
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.essence_gift_info14);
            viewHolder.giftImage = (ImageView) convertView.findViewById(R.id.essence_gift_info12);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.essence_gift_time1);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (BigGiftViewHolder) convertView.getTag();
        }
        viewHolder.nickNameText.setText(info.getNickName());
        viewHolder.onUserNameText.setText(info.getOnUserNickName());
        // The amount label is built from getNum() and getGiftUnits() in that order.
        viewHolder.amountText.setText(info.getNum() + info.getGiftUnits());
        // A new options object is built on each bind; dontAnimate stops a transition when a
        // recycled row gets a new image, and default_img shows until the load finishes.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .placeholder(R.mipmap.default_img);
        Glide.with(context.getApplicationContext())
                .load(info.getGiftUrl())
                .apply(options)
                .into(viewHolder.giftImage);
        // The creation time is passed to DateUtil.formatRelativeDayFull and its result is shown as
        // is.
        viewHolder.timeText.setText(DateUtil.formatRelativeDayFull(info.getCreateTime()));
        return convertView;
    }

    class BigGiftViewHolder {
        private TextView nickNameText;
        private TextView onUserNameText;
        private TextView amountText;
        private ImageView giftImage;
        private TextView timeText;
    }
}
