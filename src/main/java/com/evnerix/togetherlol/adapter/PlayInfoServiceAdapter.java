/*
 * Shows a player's service offerings in a RecyclerView, one row per OrdersNumBean in the list
 * given at construction. onCreateViewHolder and onBindViewHolder forward to createHolder and
 * bindService. These inflate service_item_layout and fill the category name, price per time unit,
 * booking count, level text and up to two identity icons. Tapping a row's container calls
 * openOrderActivity, which records the row's type and user ids in fields and starts
 * GodSeniorityActivity with them. The list is stored by reference, so the caller must notify the
 * adapter after changing it.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.GodSeniorityActivity;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.config.AppConstants;

import java.util.List;

public class PlayInfoServiceAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PlayerInfo.InfoBean.OrdersNumBean> orders;
    private int currentTypeId;
    private int currentUserId;

    public PlayInfoServiceAdapter(List<PlayerInfo.InfoBean.OrdersNumBean> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders and always returns a
        // ServiceViewHolder.
        bindService((ServiceViewHolder) holder, position);
    }


    /**
     * 创建ViewHolder
     */
    public ServiceViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.service_item_layout, parent, false));
    }

    public void bindService(ServiceViewHolder holder, final int position) {
        PlayerInfo.InfoBean.OrdersNumBean ordersNumBean = orders.get(position);
        RequestOptions options = new RequestOptions().
                placeholder(R.mipmap.default_img).
                error(R.mipmap.default_img).
                dontAnimate().
                centerCrop();

        // Loading through the application context keeps the request off the activity lifecycle.
        // Placeholder and error both use default_img, and dontAnimate stops a fade when a recycled
        // row gets a new image.
        Glide.with(context.getApplicationContext()).load(ordersNumBean.getImg()).apply(options).into(holder.headView);
        holder.nameView.setText(AppConstants.getCategoryName(ordersNumBean.getType()));
        holder.priceView.setText(ordersNumBean.getPrice() + "元/" + AppConstants.getTimeUnit(orders.get(position).getType()));
        holder.countView.setText("被约" + ordersNumBean.getNum() + "次");
        holder.levelView.setText(ordersNumBean.getGameLevel());

        // INVISIBLE keeps the level text's space in the layout for non-recommended categories,
        // whereas the identity icons below use GONE and give their space up.
        if (AppConstants.isRecommendedCategory(ordersNumBean.getType())) {
            holder.levelView.setVisibility(View.VISIBLE);
        } else {
            holder.levelView.setVisibility(View.INVISIBLE);
        }
        //身份资格认证
        int isVedio = orders.get(position).getIsVedio();
        int isVoice = orders.get(position).getIsVoice();

        // Video takes the first icon slot whenever it is set, and voice fills the next free slot;
        // any nonzero value counts as set. So (video, voice) of (0,0) hides both, (0,1) puts voice
        // in slot one, (1,0) puts video in slot one, and (1,1) shows video then voice.
        if (isVedio == 0) {
            holder.identityIcon2.setVisibility(View.GONE);
            if (isVoice == 0) {
                holder.identityIcon1.setVisibility(View.GONE);
            } else {
                holder.identityIcon1.setVisibility(View.VISIBLE);
                holder.identityIcon1.setImageResource(R.mipmap.playinfo_voice);
            }
        } else {
            holder.identityIcon1.setVisibility(View.VISIBLE);
            holder.identityIcon1.setImageResource(R.mipmap.playinfo_vedio);
            if (isVoice == 0) {
                holder.identityIcon2.setVisibility(View.GONE);
            } else {
                holder.identityIcon2.setVisibility(View.VISIBLE);
                holder.identityIcon2.setImageResource(R.mipmap.playinfo_voice);
            }
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrderActivity(GodSeniorityActivity.class, position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * Reads the item at the given position when the tap happens, not at bind time. Its type and
     * user ids are stored in fields and then passed along with isInfo set to true.
     */
    public void openOrderActivity(Class<? extends Activity> target, int position) {
        currentTypeId = orders.get(position).getType();
        currentUserId = orders.get(position).getUserId();
        Intent intent = new Intent(context, target);
        intent.putExtra("typeId", currentTypeId);
        intent.putExtra("isInfo", true);
        intent.putExtra("userId", currentUserId);
        context.startActivity(intent);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        ImageView headView;
        TextView priceView;
        TextView nameView;
        TextView levelView;
        TextView countView;
        RelativeLayout container;
        ImageView identityIcon1;
        ImageView identityIcon2;


        public ServiceViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.service_head);
            nameView = (TextView) itemView.findViewById(R.id.service_name);
            levelView = (TextView) itemView.findViewById(R.id.service_level);
            priceView = (TextView) itemView.findViewById(R.id.service_price);
            countView = (TextView) itemView.findViewById(R.id.service_count);
            container = (RelativeLayout) itemView.findViewById(R.id.service_rl);
            identityIcon1 = (ImageView) itemView.findViewById(R.id.identity_icon1);
            identityIcon2 = (ImageView) itemView.findViewById(R.id.identity_icon2);

        }
    }
}
