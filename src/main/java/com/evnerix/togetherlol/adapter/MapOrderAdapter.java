/*
 * Fills a RecyclerView with one row per FirstPageOnlineBean.InfoBean entry, showing an avatar,
 * name, distance or region, order count, price and several badges. onCreateViewHolder and
 * onBindViewHolder hand off to createItemHolder and bindViewHolder, which cast the holder to
 * OnlineItemHolder, so every row must come from createItemHolder. The location string stored under
 * KEY_MY_LOCATION in the private "tt" SharedPreferences decides whether a row shows its region or
 * its distance. Tapping a row opens PlayerInfoActivity with that row's user id.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.FirstPageOnlineBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.List;

public class MapOrderAdapter extends RecyclerView.Adapter {
    /**
     * Opened once in the constructor. Each bind reads KEY_MY_LOCATION from it up to three times,
     * getting an empty string when the key is absent.
     */
    private final SharedPreferences prefs;
    /**
     * The list is kept as passed in. getItemCount treats null as zero rows, while bindViewHolder
     * indexes it directly.
     */
    private List<FirstPageOnlineBean.InfoBean> beans;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder ignores viewType and always builds an
        // OnlineItemHolder.
        bindViewHolder((OnlineItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }


    public MapOrderAdapter(List<FirstPageOnlineBean.InfoBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
    }


    public OnlineItemHolder createItemHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        OnlineItemHolder holder = new OnlineItemHolder(LayoutInflater.from(context).inflate(R.layout.online_lol_list_item1, parent, false));

        return holder;
    }

    public void bindViewHolder(OnlineItemHolder holder, final int position) {
        FirstPageOnlineBean.InfoBean bean = beans.get(position);
        // The default icon is shown when the load fails, and fitCenter scales the avatar to fit
        // inside the view.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .fitCenter();
        // Using the application context ties the request to the application's lifecycle rather
        // than to an activity's.
        Glide.with(context.getApplicationContext())
                .load(bean.getHeadIcon())
                .apply(options)
                .into(holder.icon);

        holder.nameText.setText(bean.getNickName());
        // Status 1 takes priority over both the region and the distance checks.
        if (bean.getDistanceStatus() == 1) {//隐身
            holder.distanceText.setText("隐身");
            Log.i("", "隐身: ");
        } else if (!prefs.getString(AppConstants.KEY_MY_LOCATION, "").equals(bean.getRegion()) &&
                null!=bean.getRegion()&&(prefs.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty()||!bean.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION, "")))) {
            // This branch needs a non-null region that neither equals nor contains the stored
            // location, or no stored location. A null region falls through to the distance branch.
            // An empty region shows the fixed city text.
            if (!TextUtils.isEmpty(bean.getRegion())) {
                holder.distanceText.setText(bean.getRegion());
                Log.i("", "隐身: " + bean.getRegion() + "km");
            } else {
                holder.distanceText.setText("上海");
                Log.i("", "上海: ");
            }

        } else {
            // The distance is shown only when the region matches or contains a stored location,
            // or when the region is null. For example, a distance of 3 shows as "3km".
            holder.distanceText.setText(bean.getDistance() + "km");
            Log.i("", "隐身: " + bean.getDistance() + "km");
        }
        // The count is wrapped in fixed text, so num 5 shows as 被约5次.
        holder.orderNumText.setText("被约" + bean.getNum() + "次");
        // For example, price 20 shows as "20元/" followed by the unit that AppConstants.getTimeUnit
        // returns for this typeId.
        holder.priceText.setText(bean.getPrice() + "元/" + AppConstants.getTimeUnit(bean.getTypeId()));
        int sex = bean.getSex(); //0 女    1 男
        // A new listener is set on every bind, replacing the one left by the row's previous entry.
        // When tapped, it reads beans at the position captured here.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", beans.get(position).getUserId());
                context.startActivity(intent);
            }
        });
        // A video flag of 0 removes the first icon from the layout (GONE). A voice flag of 0 only
        // hides the second icon (INVISIBLE), so that icon keeps its space either way.
        holder.identityIcon1.setVisibility(bean.getIsVedio() == 0 ? View.GONE : View.VISIBLE);
        holder.identityIcon2.setVisibility(bean.getIsVoice() == 0 ? View.INVISIBLE : View.VISIBLE);

        // Sex 0 picks the women background and any other value picks the man one. The age is drawn
        // as text over that background.
        holder.sexText.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        holder.sexText.setText(bean.getAge() + "");
        // Only an age of exactly 100 gets the 10dp left padding. Every other age gets 14dp.
        if (bean.getAge() == 100) {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 10), 2, 0, 0);
        } else {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }


        // Any nonzero qualification value shows the diamond badge.
        if (bean.getIsQualification() == 0) {
            holder.diamondText.setVisibility(View.GONE);
        } else {
            holder.diamondText.setVisibility(View.VISIBLE);
        }

        // Padding is set here before the visibility checks. Levels below 10 get 16dp and the rest
        // get 14dp, so level 10 shares the 6 to 10 background but takes the narrower padding.
        int level = bean.getConsumptionLevel();
        if (level < 10) {
            holder.gameText.setPadding(DensityUtils.dp2px(context, 16), 2, 0, 0);

        } else {
            holder.gameText.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }
        // Level 0 hides the badge. Levels 1 to 40 pick a background in blocks of five. Any other
        // level hides the badge too.
        if (level == 0) {
            holder.gameText.setVisibility(View.GONE);
        } else if (level >= 1 && level <= 5) {
            // Each visible branch sets visibility, background and text together, because a
            // recycled row may have been hidden by an earlier bind.
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_1_5);
            holder.gameText.setText(level + "");
        } else if (level >= 6 && level <= 10) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_6_10);
            holder.gameText.setText(level + "");
        } else if (level >= 11 && level <= 15) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_11_15);
            holder.gameText.setText(level + "");
        } else if (level >= 16 && level <= 20) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_16_20);
            holder.gameText.setText(level + "");
        } else if (level >= 21 && level <= 25) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_21_25);
            holder.gameText.setText(level + "");
        } else if (level >= 26 && level <= 30) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_26_30);
            holder.gameText.setText(level + "");
        } else if (level >= 31 && level <= 35) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_31_35);
            holder.gameText.setText(level + "");
        } else if (level >= 36 && level <= 40) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_36_40);
            holder.gameText.setText(level + "");
        } else {
            // Negative levels and levels above 40 land here. The padding set above still applies
            // to the hidden view.
            holder.gameText.setVisibility(View.GONE);
        }
        // The last-login value is turned into short elapsed-time text by
        // DateUtil.formatTimeAgoShort.
        holder.lastLoginText.setText(DateUtil.formatTimeAgoShort(bean.getLastLoginTime()));

    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bindViewHolder is never asked to index it.
        return beans == null ? 0 : beans.size();
    }

    /**
     * Looks up each child view once per inflated row, so every later bind reuses these references.
     * identityIcon1 and identityIcon2 are package-visible and the rest are private.
     */
    class OnlineItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView priceText;
        private TextView distanceText;
        private TextView orderNumText;
        private LinearLayout itemLayout;
        ImageView identityIcon1;//身份标识
        ImageView identityIcon2;
        private TextView sexText;
        private TextView diamondText;
        private TextView gameText;
        private ImageView discoverIcon1;
        private ImageView discoverIcon2;
        private ImageView discoverIcon3;
        private TextView lastLoginText;

        public OnlineItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.online_lol_type1_icon_iv);
            nameText = (TextView) itemView.findViewById(R.id.online_lol_type1_name_tv);
            priceText = (TextView) itemView.findViewById(R.id.online_lol_type1_price_tv);
            distanceText = (TextView) itemView.findViewById(R.id.tv_distance1);
            orderNumText = (TextView) itemView.findViewById(R.id.tv_order_num1);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.online_lol_type1_rl);
            identityIcon1 = (ImageView) itemView.findViewById(R.id.identity_icon1);
            identityIcon2 = (ImageView) itemView.findViewById(R.id.identity_icon2);

            sexText = (TextView) itemView.findViewById(R.id.tv_item_sex);
            diamondText = (TextView) itemView.findViewById(R.id.tv_item_diamond);
            gameText = (TextView) itemView.findViewById(R.id.tv_item_game);
            discoverIcon1 = (ImageView) itemView.findViewById(R.id.disconver_lol1);
            discoverIcon2 = (ImageView) itemView.findViewById(R.id.disconver_lol2);
            discoverIcon3 = (ImageView) itemView.findViewById(R.id.disconver_lol3);
            lastLoginText = (TextView) itemView.findViewById(R.id.tv_last_login);
        }
    }


}
