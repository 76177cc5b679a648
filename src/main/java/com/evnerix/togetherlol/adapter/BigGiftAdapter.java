/*
 * Binds a list of gift records to ListView rows, each showing the sender and receiver nicknames,
 * the gift amount with its unit, the gift image and a relative time. getView reuses a recycled row
 * when one is given, taking the cached BigGiftHolder from its tag instead of searching the layout
 * again. Each nickname view opens PlayerInfoActivity for its own user, passing that id under the
 * "userId" extra.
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
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.BigGiftBean;
import com.evnerix.togetherlol.util.DateUtil;

import java.util.List;

public class BigGiftAdapter extends BaseAdapter {

    /**
     * Stored as passed, so changes the caller makes to this list show up after
     * notifyDataSetChanged.
     */
    private List<BigGiftBean.InfoBean> gifts;
    private Context context;

    public BigGiftAdapter(List<BigGiftBean.InfoBean> gifts, Context context) {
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        BigGiftHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and
        // keeps its holder in the tag; later reuse then skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.big_gift_list_item, viewGroup, false);
            holder = new BigGiftHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BigGiftHolder) convertView.getTag();
        }
        final BigGiftBean.InfoBean gift = gifts.get(i);
        // Listeners are set again on every bind because a recycled row still carries the listener
        // of the gift it showed before. The trailing space here and the leading space on the
        // receiver name pad the two names.
        holder.nicknameView.setText(gift.getNickName()+" ");
        holder.nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,PlayerInfoActivity.class);
                intent.putExtra("userId",gift.getUserId());
                context.startActivity(intent);
            }
        });
        holder.onUserView.setText(" "+gift.getOnUserNickName());
        holder.onUserView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,PlayerInfoActivity.class);
                intent.putExtra("userId",gift.getOnUserId());
                context.startActivity(intent);
            }
        });
        // Number and unit are joined with no separator, so a count of 3 with unit text U shows as
        // "3U".
        holder.numView.setText(gift.getNum()+gift.getGiftUnits());
        // Glide gets the application context, so the load is not tied to the lifecycle of the
        // screen holding the list.
        Glide.with(context.getApplicationContext()).load(gift.getGiftUrl()).into(holder.giftView);
        holder.timeView.setText(DateUtil.formatRelativeDayFull(gift.getCreateTime()));

        return convertView;
    }

    class BigGiftHolder {
        TextView nicknameView;
        TextView onUserView;
        TextView numView;
        ImageView giftView;
        TextView timeView;

        public BigGiftHolder(View itemView) {
            nicknameView = (TextView) itemView.findViewById(R.id.giftrecord_content);
            onUserView = (TextView) itemView.findViewById(R.id.giftrecord_content2);
            numView = (TextView) itemView.findViewById(R.id.giftrecord_content3);
            giftView = (ImageView) itemView.findViewById(R.id.giftrecord_img);
            timeView = (TextView) itemView.findViewById(R.id.giftrecord_time);
        }
    }
}
