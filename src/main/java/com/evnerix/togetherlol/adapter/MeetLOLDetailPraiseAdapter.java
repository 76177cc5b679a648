/*
 * Shows one avatar per praise entry, each held as a MeetLOLDetailBean click entry, in the shared
 * dynamic_detail_img layout. onBindViewHolder casts each holder to the PraiseClickHolder built in
 * onCreateViewHolder. It then loads the head icon through Glide, shows the badge only when
 * getIsAuthen is nonzero, and starts PlayerInfoActivity for that entry's user on an avatar tap.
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

public class MeetLOLDetailPraiseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference, and getItemCount reads its size with no null check of its own.
     */
    private List<MeetLOLDetailBean.InfoBean.ClickBean> praises;
    private Context context;

    public MeetLOLDetailPraiseAdapter(List<MeetLOLDetailBean.InfoBean.ClickBean> list, Context context) {
        praises = list;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root's XML layout params are dropped and RecyclerView applies
        // its defaults.
        View view = View.inflate(parent.getContext(), R.layout.dynamic_detail_img, null);

        return new PraiseClickHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The placeholder covers the image while loading, so a reused row does not show its former
        // avatar.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext())
                .load(praises.get(position).getHeadIcon())
                .apply(options)
                .into(((PraiseClickHolder) holder).icon);
        // Visibility is set in both cases so a recycled row's badge always matches the current
        // entry.
        if (praises.get(position).getIsAuthen() == 0) {
            ((PraiseClickHolder) holder).vipBadge.setVisibility(View.GONE);
        } else {
            ((PraiseClickHolder) holder).vipBadge.setVisibility(View.VISIBLE);
        }
        ((PraiseClickHolder) holder).icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position used here is the one captured when the row was bound.
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", praises.get(position).getUserId());
                context.startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        return praises.size();
    }


    /**
     * Caches the two image views looked up from each inflated row.
     */
    public class PraiseClickHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView vipBadge;

        public PraiseClickHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_dynamic_detail_img);
            vipBadge = (ImageView) itemView.findViewById(R.id.iv_add_v);

        }
    }

}
