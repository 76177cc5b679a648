/*
 * Shows user avatars from a list of ClickBean entries with a verified badge, and opens
 * PlayerInfoActivity for the tapped user. Every position uses the dynamic_detail_img layout.
 * Binding loads the head icon through Glide, scaled with fitCenter, then toggles the badge and
 * sets the tap handler.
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
import com.evnerix.togetherlol.bean.DynamicBean;

import java.util.List;

public class DynamicDetailImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DynamicBean.InfoBean.ClickBean> dataList;
    private Context context;
    private int selectedUserId;
    private Intent intent;

    public DynamicDetailImgAdapter(List<DynamicBean.InfoBean.ClickBean> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the XML root's layout_ attributes are ignored and
        // RecyclerView gives the view default layout params.
        View view = View.inflate(parent.getContext(), R.layout.dynamic_detail_img, null);
        PraiseClickHolder holder = new PraiseClickHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Built anew on each bind: default_icon shows while loading, and fitCenter scales the
        // whole image to fit inside the view.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_icon)
                .fitCenter();
        Glide.with(context.getApplicationContext()).load(dataList.get(position).getHeadIcon()).apply(options).into(((PraiseClickHolder) holder).avatar);
        // The badge is hidden only when getIsAuthen is 0.
        if (dataList.get(position).getIsAuthen() == 0) {
            ((PraiseClickHolder) holder).vipIcon.setVisibility(View.GONE);
        } else {
            ((PraiseClickHolder) holder).vipIcon.setVisibility(View.VISIBLE);
        }
        ((PraiseClickHolder) holder).avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user comes from the position captured when the row was bound; their id is
                // sent as the "userId" extra.
                selectedUserId = dataList.get(position).getUserId();
                intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", selectedUserId);
                // This needs an Activity context, since startActivity from any other context
                // requires FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // One avatar per list entry.
        return dataList.size();
    }

    public class PraiseClickHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView vipIcon;

        public PraiseClickHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_dynamic_detail_img);
            vipIcon = itemView.findViewById(R.id.iv_add_v);
        }
    }
}
