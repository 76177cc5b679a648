/*
 * Lists the people who sent a gift, one row each with avatar, verification badge, nickname, a "送了"
 * line with amount and unit, the gift image and a relative day. Rows are recycled through a
 * GiftPersonHolder stored in the view tag. An avatar tap writes the chosen user id and the launch
 * Intent into two adapter fields, then starts PlayerInfoActivity with that id under "userId".
 * Those fields therefore hold the last tapped row.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.GiftPersonBean;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.List;

// 单个礼物item的适配器
public class GiftPersonAdapter extends BaseAdapter {

    private List<GiftPersonBean.InfoBean> gifts;
    private Context context;
    /**
     * Overwritten by each avatar tap before the activity starts.
     */
    private Intent currentIntent;  // 仅用于跳转到玩家简介界面
    private int selectedUserId;

    public GiftPersonAdapter(List<GiftPersonBean.InfoBean> gifts, Context context) {
        this.gifts = gifts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return gifts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        GiftPersonHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.giftperson_item, viewGroup, false);
            holder = new GiftPersonHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GiftPersonHolder) convertView.getTag();
        }
        final GiftPersonBean.InfoBean gift = gifts.get(i);
        // The placeholder shows the default icon while the avatar loads and after a failure.
        // dontAnimate stops the image fading in when a recycled row gets a new picture.
        RequestOptions options = new RequestOptions().dontAnimate()
                .placeholder(R.mipmap.default_icon)
                .error(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext()).load(gift.getHeadIcon()).apply(options).into(holder.headView);
        // 为头像设置监听点击事件， 点击后进入玩家简介界面
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list by position at tap time rather than using the captured gift, so
                // the id comes from whatever entry sits at i when the user taps.
                selectedUserId = gifts.get(i).getUserId();
                currentIntent = new Intent(context, PlayerInfoActivity.class);
                currentIntent.putExtra("userId",selectedUserId);
                context.startActivity(currentIntent);
            }
        });
        // Set in both branches because recycled rows carry the previous row's visibility.
        if(gift.getIsAuthen() == 0){
            holder.authView.setVisibility(View.GONE);
        }else {
            holder.authView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(gift.getNickName());
        // Amount and unit are joined straight after "送了", so 2 with a unit U gives "送了2U".
        holder.contentView.setText("送了" + gift.getNum() + gift.getGiftUnits());
        RequestOptions options2 = new RequestOptions().dontAnimate().placeholder(R.mipmap.default_img);
        Glide.with(context.getApplicationContext()).load(gift.getGiftUrl()).apply(options2).into(holder.giftView);
        // Uses formatRelativeDay here, while BigGiftAdapter uses formatRelativeDayFull.
        holder.timeView.setText(DateUtil.formatRelativeDay(gift.getCreateTime()));

        return convertView;
    }

    class GiftPersonHolder {
        RoundImageView headView;
        TextView nameView;
        TextView contentView;
        ImageView giftView;
        TextView timeView;
        ImageView authView;
        public GiftPersonHolder(View itemView) {
            headView = (RoundImageView) itemView.findViewById(R.id.giftperson_head);
            nameView = (TextView) itemView.findViewById(R.id.giftperson_name);
            contentView = (TextView) itemView.findViewById(R.id.giftperson_content);
            giftView = (ImageView) itemView.findViewById(R.id.giftperson_gift);
            timeView = (TextView) itemView.findViewById(R.id.giftperson_time);
            authView = (ImageView) itemView.findViewById(R.id.iv_add_v);

        }
    }
}
