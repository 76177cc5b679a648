/*
 * Binds meeting posts to ListView rows. Each row shows an avatar, name, age badge, level badge,
 * service type icon and name, location or distance, times, duration and total cost, and a booking
 * button. Rows are recycled through a holder kept as the view tag, so each bind sets every state
 * again. The constructor reads the key and user id from the "tt" preferences once, while getView
 * reads the stored location on every bind. Tapping the avatar opens PlayerInfoActivity with the
 * poster's id, and tapping the button on an open post passes the service type and position to the
 * listener.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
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
import com.evnerix.togetherlol.bean.MeetBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.MeetBillClickListener;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.List;

public class MeetListAdapter extends BaseAdapter {

    private Context context;
    private List<MeetBean.InfoBean.ListBean> meetList;
    private SharedPreferences preferences;
    private String key;
    private int id;
    /**
     * Receives the booking tap; getView calls it with the post's service type and the row
     * position.
     */
    private MeetBillClickListener listener;

    public MeetListAdapter(List<MeetBean.InfoBean.ListBean> meetList, Context context, MeetBillClickListener listener) {
        this.meetList = meetList;
        this.context = context;
        this.listener = listener;
        preferences = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        key = preferences.getString("key", "");
        // Holds -1 when no user id is stored. Rows compare it with each poster's id to hide the
        // booking button on the user's own posts.
        id = preferences.getInt("USER_ID", -1);
    }

    @Override
    public int getCount() {
        return meetList.size();
    }

    @Override
    public Object getItem(int position) {
        return meetList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MeetItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.meet_listview_item, parent, false);
            holder = new MeetItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MeetItemHolder) convertView.getTag();
        }
        MeetBean.InfoBean.ListBean infoBean = meetList.get(position);
        // Glide shows the default icon while the avatar loads. The application context ties the
        // request to the application's lifecycle rather than to the activity's.
        RequestOptions option = new RequestOptions().placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext()).load(infoBean.getHeadIcon()).apply(option).into(holder.headImage);
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                // The position is captured when the row is bound, but the user id is read from the
                // list at the moment of the tap.
                intent.putExtra("userId", meetList.get(position).getUserId());
                context.startActivity(intent);
            }
        });
        holder.nameText.setText(infoBean.getNickName());
        // Sex 0 gets the women badge; any other value gets the man badge. The age is drawn on top
        // of the badge.
        holder.sexText.setBackgroundResource(infoBean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        holder.sexText.setText(infoBean.getAge() + "");
        // An age of exactly 100 gets 10dp of left padding inside the badge; every other age gets
        // 14dp.
        if (infoBean.getAge() == 100) {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 10f), 2, 0, 0);
        } else {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 14f), 2, 0, 0);
        }
        // The diamond shows unless isQualification is 0, and the verification icon shows unless
        // isAuthen is 0.
        holder.diamondText.setVisibility(infoBean.getIsQualification() == 0 ? View.GONE : View.VISIBLE);
        if (infoBean.getIsAuthen() == 0) {
            holder.addVIcon.setVisibility(View.GONE);
        } else {
            holder.addVIcon.setVisibility(View.VISIBLE);
        }
        int consumptionLevel = infoBean.getConsumptionLevel();
        // Padding is set before visibility. Levels below 10 get 16dp and 10 and up get 14dp: level
        // 7 gets 16dp with the level_6_10 background, and level 12 gets 14dp with level_11_15.
        if (consumptionLevel < 10) {
            holder.gameText.setPadding(DensityUtils.dp2px(context, 16f), 2, 0, 0);
        } else {
            holder.gameText.setPadding(DensityUtils.dp2px(context, 14f), 2, 0, 0);
        }
        // Each block of five levels from 1 to 40 picks its own background. A level of 0, a
        // negative level or a level above 40 hides the badge.
        if (consumptionLevel == 0) {
            holder.gameText.setVisibility(View.GONE);
        } else if (consumptionLevel >= 1 && consumptionLevel <= 5) {
            holder.gameText.setBackgroundResource(R.mipmap.level_1_5);
            holder.gameText.setText(consumptionLevel + "");
            holder.gameText.setVisibility(View.VISIBLE);
        } else if (consumptionLevel >= 6 && consumptionLevel <= 10) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_6_10);
            holder.gameText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 11 && consumptionLevel <= 15) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_11_15);
            holder.gameText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 16 && consumptionLevel <= 20) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_16_20);
            holder.gameText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 21 && consumptionLevel <= 25) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_21_25);
            holder.gameText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 26 && consumptionLevel <= 30) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_26_30);
            holder.gameText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 31 && consumptionLevel <= 35) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_31_35);
            holder.gameText.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 36 && consumptionLevel <= 40) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_36_40);
            holder.gameText.setText(consumptionLevel + "");
        } else {
            holder.gameText.setVisibility(View.GONE);
        }

        // The icon is looked up by a resource name made of "orderbig" followed by the service type
        // number, so type 3 looks up "orderbig3".
        holder.typeIcon.setImageResource(AppConstants.getMipmapResId("orderbig" + infoBean.getServerType()));

        holder.lineText.setText(AppConstants.getCategoryName(infoBean.getServerType()));


        // A distanceStatus of 1 hides the real location and shows fixed hidden-status text
        // instead.
        if (infoBean.getDistanceStatus() == 1) {
            holder.locationText.setText("隐身|");
        } else {
            // The distance shows when the region equals or contains a stored location. Otherwise
            // the region text shows, or the fixed city text if the region is empty. A null region
            // fails the null check and falls through to the distance branch.
            if (!preferences.getString(AppConstants.KEY_MY_LOCATION, "").equals(infoBean.getRegion()) && infoBean.getRegion() != null && (preferences.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty() || !infoBean.getRegion().contains(preferences.getString(AppConstants.KEY_MY_LOCATION, "")))) {
                if (!TextUtils.isEmpty(infoBean.getRegion())) {
                    holder.locationText.setText(infoBean.getRegion() + "|");
                } else {
                    holder.locationText.setText("上海|");
                }
            } else {
                holder.locationText.setText(infoBean.getDistance() + "km|");
            }
            // Logs the stored location and the post's region on every bind.
            Log.i("距离", "getView: " + preferences.getString(AppConstants.KEY_MY_LOCATION, "") + ",infoBean.getRegion()=" + infoBean.getRegion());
        }
        // createTime is shown relative to the current day, and askTime is shown as month, day and
        // time, both through DateUtil.
        holder.beforeText.setText(DateUtil.formatRelativeDay(infoBean.getCreateTime()));
        holder.contentText.setText(infoBean.getOther());
        holder.dateText.setText(DateUtil.formatMonthDayTime(infoBean.getAskTime()));
        // The duration is followed by the unit for the service type. The total is price times
        // duration, so a price of 30 and a time of 2 show 60.
        holder.hourText.setText(infoBean.getTime() + AppConstants.getTimeUnit(meetList.get(position).getServerType()));
        holder.moneyText.setText(infoBean.getPrice() * infoBean.getTime() + "");

        // Online service types have no meeting place, so both place views are hidden; the other
        // types show the place text.
        if (AppConstants.isOnlineCategory(infoBean.getServerType())) {
            holder.placeText.setVisibility(View.GONE);
            holder.place12Text.setVisibility(View.GONE);
        } else {
            holder.placeText.setVisibility(View.VISIBLE);
            holder.place12Text.setVisibility(View.VISIBLE);
            holder.placeText.setText(infoBean.getPlace());
        }

        int userId = infoBean.getUserId();

        // Hidden when the stored id matches the poster's id, so users cannot book their own post.
        holder.statusText.setVisibility(id == userId ? View.GONE : View.VISIBLE);

        // Status 0 marks an open post, shown as a filled white-text button. Any other status shows
        // plain blue text, with resource 0 clearing the background.
        int status = infoBean.getStatus();
        if (status == 0) {
            holder.statusText.setBackgroundResource(R.drawable.filter_title_choosed_shape);
            holder.statusText.setTextColor(Color.parseColor("#ffffff"));
            holder.statusText.setText("约Ta");
        } else {
            holder.statusText.setBackgroundResource(0);
            holder.statusText.setTextColor(Color.parseColor("#0096ff"));
            holder.statusText.setText("等待");
        }

        // Only open posts get a listener, and it reads the service type from the list at tap time.
        if (status == 0) {
            holder.statusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.OnMeetBillClick(meetList.get(position).getServerType(), position);
                }
            });
        } else {
            holder.statusText.setClickable(false);
        }

        return convertView;
    }

    /**
     * Starts the given activity from the adapter's context, with no extras.
     */
    public void openActivity(Class<? extends Activity> targetActivity) {
        Intent intent = new Intent(this.context, targetActivity);
        this.context.startActivity(intent);
    }

    /**
     * Holds one row's child views, looked up once per inflated row so that recycled rows skip
     * findViewById.
     */
    public class MeetItemHolder {
        RoundImageView headImage; // 头像
        TextView nameText; // 名字
        TextView sexText; // 性别
        ImageView typeIcon; //服务类型
        TextView diamondText; // 钻石
        TextView lineText; // 线路
        TextView gameText; // 等级
        TextView contentText; // 内容
        TextView dateText; // 日期
        ImageView addVIcon; //加V
        TextView statusText; //状态
        TextView hourText; // 小时
        TextView moneyText; // 金额
        TextView placeText; // 指定地点
        TextView place12Text;
        TextView locationText; // 位置
        TextView beforeText; // 之前

        public MeetItemHolder(View view) {
            headImage = (RoundImageView) view.findViewById(R.id.meet_item_head);
            nameText = (TextView) view.findViewById(R.id.meet_item_name);
            typeIcon = (ImageView) view.findViewById(R.id.iv_type_icon);
            lineText = (TextView) view.findViewById(R.id.meet_line_text);
            sexText = (TextView) view.findViewById(R.id.tv_item_sex);
            diamondText = (TextView) view.findViewById(R.id.tv_item_diamond);
            gameText = (TextView) view.findViewById(R.id.tv_item_game);
            beforeText = (TextView) view.findViewById(R.id.meet_item_before);
            placeText = (TextView) view.findViewById(R.id.meet_list_item_place);
            place12Text = (TextView) view.findViewById(R.id.meet_list_item_place12);
            locationText = (TextView) view.findViewById(R.id.meet_item_location);
            contentText = (TextView) view.findViewById(R.id.meet_item_content);
            dateText = (TextView) view.findViewById(R.id.meet_item_date);
            hourText = (TextView) view.findViewById(R.id.meet_item_hour);
            moneyText = (TextView) view.findViewById(R.id.meet_item_money);
            statusText = (TextView) view.findViewById(R.id.iv_status);
            addVIcon = (ImageView) view.findViewById(R.id.iv_meet_add_v);
        }
    }
}
