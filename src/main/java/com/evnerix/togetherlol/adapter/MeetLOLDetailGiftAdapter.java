/*
 * Shows one avatar per click entry of a MeetLOLDetailBean detail. onCreateViewHolder builds a
 * MeetGiftHolder, and onBindViewHolder casts back to it to load the head icon through Glide,
 * toggle a badge from getIsAuthen, and open PlayerInfoActivity with the entry's user id on tap.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.MeetLOLDetailBean;

import java.util.List;

public class MeetLOLDetailGiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is kept as passed in, and getItemCount reads its size directly.
     */
    private List<MeetLOLDetailBean.InfoBean.ClickBean> gifts;
    private Context context;

    public MeetLOLDetailGiftAdapter(List<MeetLOLDetailBean.InfoBean.ClickBean> list, Context context) {
        gifts = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so RecyclerView supplies default layout params instead of the
        // root's XML ones.
        View view = View.inflate(parent.getContext(), R.layout.dynamic_detail_img, null);

        return new MeetGiftHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The default icon stands in while loading, covering any avatar left in a recycled view.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext())
                .load(gifts.get(position).getHeadIcon())
                .apply(options)
                .into(((MeetGiftHolder) holder).icon);
        // Both branches set visibility, so a reused row never keeps the badge state of its
        // previous entry.
        if (gifts.get(position).getIsAuthen() == 0) {
            ((MeetGiftHolder) holder).vipBadge.setVisibility(View.GONE);
        } else {
            ((MeetGiftHolder) holder).vipBadge.setVisibility(View.VISIBLE);
        }
        ((MeetGiftHolder) holder).icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is looked up when tapped, at the position captured during this bind.
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", gifts.get(position).getUserId());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }


    /**
     * Holds the avatar and badge views, found once per inflated row.
     */
    public class MeetGiftHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView vipBadge;

        public MeetGiftHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_dynamic_detail_img);
            vipBadge = (ImageView) itemView.findViewById(R.id.iv_add_v);

        }
    }

}
