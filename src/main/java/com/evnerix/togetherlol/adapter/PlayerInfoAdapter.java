/*
 * Shows a player's dynamic images, loading each DynamicBean's dimg into the riv_playinfo_img view
 * of an inflated playerinfo_img row. Image taps are passed to the OnItemClickListener given
 * through setOnItemClickListener, together with the holder, the tapped view and the bound
 * position.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.PlayerInfo;

import java.util.List;

public class PlayerInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PlayerInfo.InfoBean.DynamicBean> dynamics;
    private Context context;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public PlayerInfoAdapter(List<PlayerInfo.InfoBean.DynamicBean> dynamics, Context context) {
        this.dynamics = dynamics;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // With a null root, the inflated row gets no layout params from the parent, so its root's
        // layout_ attributes are not applied at inflation.
        View view = View.inflate(parent.getContext(), R.layout.playerinfo_img, null);
        PlayerInfoHolder holder = new PlayerInfoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((PlayerInfoHolder) holder).image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called directly, so setOnItemClickListener must be called before
                // the first tap.
                listener.onItemClick(holder, v, position);
            }
        });
        //Glide 加载图片
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_icon)
                .dontAnimate();
        // The application context keeps loads off the activity lifecycle, default_icon shows while
        // loading, and dontAnimate skips the transition when recycled rows load new images.
        Glide.with(context.getApplicationContext()).load(dynamics.get(position).getDimg()).apply(options).into(((PlayerInfoHolder) holder).image);
    }

    @Override
    public int getItemCount() {
        return dynamics.size();
    }

    public class PlayerInfoHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public PlayerInfoHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.riv_playinfo_img);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, View view, int position);
    }
}
