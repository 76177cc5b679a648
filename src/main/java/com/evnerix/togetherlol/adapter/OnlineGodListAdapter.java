/*
 * Binds online player profiles to list rows and opens GodSeniorityActivity with the tapped row's
 * userId and typeId. Each bind loads the avatar with Glide and fills the name, a
 * location-or-distance line, the booking count, the price with a unit from
 * AppConstants.getTimeUnit, verification icons, a sex/age badge, a qualification diamond, a level
 * badge and a short "time ago" for the last login. The location line compares each profile's
 * region with the user's own location stored in the "tt" SharedPreferences, so that saved value
 * shapes what every row shows. Row views are cached in an OnlineGodViewHolder kept in each row's
 * tag, and every conditional view is set in both branches because rows are recycled.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.GodSeniorityActivity;
import com.evnerix.togetherlol.bean.FirstPageOnlineBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.List;

/**
 * 在线大神
 */
public class OnlineGodListAdapter extends BaseAdapter {

    /**
     * Opened once in the constructor; getView reads KEY_MY_LOCATION from it on every bind, so a
     * newly saved location shows up on the next bind without rebuilding the adapter.
     */
    private final SharedPreferences prefs;
    private  Context context;

    public OnlineGodListAdapter(Context context, List<FirstPageOnlineBean.InfoBean> beans) {
        this.context = context;
        this.beans = beans;
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
    }

    /**
     * Must be non-null: getCount, getItem and the click handler all index it without a null check.
     */
    private List<FirstPageOnlineBean.InfoBean> beans;

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OnlineGodViewHolder onlineLolViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.online_lol_list_item1, parent, false);
            onlineLolViewHolder = new OnlineGodViewHolder(convertView);
            convertView.setTag(onlineLolViewHolder);
        } else {
            onlineLolViewHolder = (OnlineGodViewHolder) convertView.getTag();
        }
        // The bean is read once for binding, but the click listener below reads beans again when
        // tapped, so it sees whatever the list holds at that moment.
        FirstPageOnlineBean.InfoBean bean = beans.get(position);
        //头图
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon)

                .fitCenter();
        // The default icon covers both loading and failure; fitCenter scales the avatar to fit
        // inside the view without cropping.
        Glide.with(context.getApplicationContext()).load(bean.getHeadIcon()).apply(options).into(onlineLolViewHolder.iconView);
        //名字
        onlineLolViewHolder.nameView.setText(bean.getNickName());

        //是否开启隐身模式
        if (bean.getDistanceStatus() == 1) {
            //距离空
            onlineLolViewHolder.distanceView.setText("隐身");
            // A distanceStatus of 1 hides both region and distance, and the row shows the
            // invisible-mode text.
            Log.i("", "隐身: ");
        }else if(!prefs.getString(AppConstants.KEY_MY_LOCATION,"").equals(bean.getRegion())&&bean.getRegion()!=null&&(prefs.getString(AppConstants.KEY_MY_LOCATION,"").isEmpty()||!bean.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION,"")))){
            // This branch runs when the region is non-null, differs from the saved location and
            // either no location is saved or the region does not contain it; e.g. with "上海" saved,
            // region "北京" shows the region, while "上海市" contains the saved value and falls through
            // to the km distance.
            if(!TextUtils.isEmpty(bean.getRegion())){
                onlineLolViewHolder.distanceView.setText(bean.getRegion());
                Log.i("", "隐身: "+bean.getRegion()+"km");
            }else {
                // Reached when the region is an empty string and a non-empty location is saved;
                // the row then shows a fixed city name instead of a blank.
                onlineLolViewHolder.distanceView.setText("上海");
                Log.i("", "上海: ");
            }
        }else {
            // Shown when the region matches or contains the saved location, when the region is
            // null, or when both are empty; the distance is shown as-is with a km suffix.
            onlineLolViewHolder.distanceView.setText(bean.getDistance()+"km");
            Log.i("", "隐身: "+bean.getDistance()+"km");
        }

        //接上单数
        onlineLolViewHolder.orderNumView.setText("被约"+bean.getNum()+"次");
        //价格
        onlineLolViewHolder.priceView.setText(bean.getPrice() + "元/"+ AppConstants.getTimeUnit(bean.getTypeId()));
        bean.getSex();

        //点击
        onlineLolViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("", "onItemClick: i:" + position);
                Log.i("", "onItemClick: userId:" + beans.get(position).getUserId());
                Log.i("", "onItemClick: typeId:" + beans.get(position).getTypeId());
                // position is final and captured by the listener, so each recycled row's listener
                // is replaced on every bind and always targets the row it was last bound to.
                Intent intent = new Intent(context, GodSeniorityActivity.class);
                intent.putExtra("userId", beans.get(position).getUserId());
                intent.putExtra("typeId", beans.get(position).getTypeId());
                context.startActivity(intent);
            }
        });


        //视频自拍认证
        onlineLolViewHolder.identityIcon1.setVisibility(bean.getIsVedio() == 0 ? View.GONE : View.VISIBLE);
        //语音认证
        onlineLolViewHolder.identityIcon2.setVisibility(bean.getIsVoice() == 0 ? View.INVISIBLE : View.VISIBLE);
        //设置性别年龄
        onlineLolViewHolder.sexView.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);

        onlineLolViewHolder.sexView.setText(bean.getAge() + "");

        //设置年龄
        if (bean.getAge() == 100) {
            // Only age exactly 100 gets 10dp left padding; all other ages get 14dp. Above, the
            // video icon is hidden with GONE but the voice icon with INVISIBLE, so the voice icon
            // keeps its space in the layout.
            onlineLolViewHolder.sexView.setPadding(DensityUtils.dp2px(context, 10), 2, 0, 0);
        } else {
            onlineLolViewHolder.sexView.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }

        //设置是否是认证
        if (bean.getIsQualification() == 0) {
            // Zero hides the diamond and any nonzero value shows it.
            onlineLolViewHolder.diamondView.setVisibility(View.GONE);
        } else {
            onlineLolViewHolder.diamondView.setVisibility(View.VISIBLE);
        }

        int consumptionLevel = bean.getConsumptionLevel();

        if (consumptionLevel < 10) {
            // Levels below 10, including negatives, get 16dp and the rest 14dp, which shifts the
            // number by digit count; e.g. 8 gets 16dp and 15 gets 14dp.
            onlineLolViewHolder.gameView.setPadding(DensityUtils.dp2px(context, 16), 2, 0, 0);
        } else {
            onlineLolViewHolder.gameView.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }
        // Level 0 hides the badge, and 1 to 40 pick a background per band of five, e.g. 23 uses
        // level_21_25. Levels outside 0 to 40 hide the badge too.
        if (consumptionLevel == 0) {
            onlineLolViewHolder.gameView.setVisibility(View.GONE);
        } else if (consumptionLevel >= 1 && consumptionLevel <= 5) {
            onlineLolViewHolder.gameView.setVisibility(View.VISIBLE);
            onlineLolViewHolder.gameView.setBackgroundResource(R.mipmap.level_1_5);
            onlineLolViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 6 && consumptionLevel <= 10) {
            onlineLolViewHolder.gameView.setVisibility(View.VISIBLE);
            onlineLolViewHolder.gameView.setBackgroundResource(R.mipmap.level_6_10);
            onlineLolViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 11 && consumptionLevel <= 15) {
            onlineLolViewHolder.gameView.setVisibility(View.VISIBLE);
            onlineLolViewHolder.gameView.setBackgroundResource(R.mipmap.level_11_15);
            onlineLolViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 16 && consumptionLevel <= 20) {
            onlineLolViewHolder.gameView.setVisibility(View.VISIBLE);
            onlineLolViewHolder.gameView.setBackgroundResource(R.mipmap.level_16_20);
            onlineLolViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 21 && consumptionLevel <= 25) {
            onlineLolViewHolder.gameView.setVisibility(View.VISIBLE);
            onlineLolViewHolder.gameView.setBackgroundResource(R.mipmap.level_21_25);
            onlineLolViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 26 && consumptionLevel <= 30) {
            onlineLolViewHolder.gameView.setVisibility(View.VISIBLE);
            onlineLolViewHolder.gameView.setBackgroundResource(R.mipmap.level_26_30);
            onlineLolViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 31 && consumptionLevel <= 35) {
            onlineLolViewHolder.gameView.setVisibility(View.VISIBLE);
            onlineLolViewHolder.gameView.setBackgroundResource(R.mipmap.level_31_35);
            onlineLolViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 36 && consumptionLevel <= 40) {
            onlineLolViewHolder.gameView.setVisibility(View.VISIBLE);
            onlineLolViewHolder.gameView.setBackgroundResource(R.mipmap.level_36_40);
            onlineLolViewHolder.gameView.setText(consumptionLevel + "");
        } else {
            onlineLolViewHolder.gameView.setVisibility(View.GONE);
        }


        //设置最后登录时间
        onlineLolViewHolder.lastLoginView.setText(DateUtil.formatTimeAgoShort(bean.getLastLoginTime()));
        // The last login time goes to DateUtil.formatTimeAgoShort, and its result is shown as-is.
        return convertView;
    }

    /**
     * Caches every view of online_lol_list_item1 after one lookup; identityIcon1 and identityIcon2
     * are package-private while the others are private to the holder.
     */
    class OnlineGodViewHolder {
        private ImageView iconView;//头像
        private TextView nameView;//名字
        private TextView priceView;
        private TextView distanceView;//距离
        private TextView orderNumView;//被约次数
        private LinearLayout rootLayout;
        ImageView identityIcon1;
        ImageView identityIcon2;
        private TextView sexView;
        private TextView diamondView;
        private TextView gameView;
        private ImageView discoverIcon1;
        private ImageView discoverIcon2;
        private ImageView discoverIcon3;
        private TextView lastLoginView;//最后登录语句

        public OnlineGodViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.online_lol_type1_icon_iv);//头像
            nameView = (TextView) view.findViewById(R.id.online_lol_type1_name_tv);//名字
            priceView = (TextView) view.findViewById(R.id.online_lol_type1_price_tv);
            distanceView = (TextView) view.findViewById(R.id.tv_distance1);
            orderNumView = (TextView) view.findViewById(R.id.tv_order_num1);
            rootLayout = (LinearLayout) view.findViewById(R.id.online_lol_type1_rl);
            identityIcon1 = (ImageView) view.findViewById(R.id.identity_icon1);
            identityIcon2 = (ImageView) view.findViewById(R.id.identity_icon2);
            sexView = (TextView) view.findViewById(R.id.tv_item_sex); //性别
            diamondView = (TextView) view.findViewById(R.id.tv_item_diamond); //钻石
            gameView = (TextView) view.findViewById(R.id.tv_item_game); //游戏
            discoverIcon1 = (ImageView) view.findViewById(R.id.disconver_lol1);//1
            discoverIcon2 = (ImageView) view.findViewById(R.id.disconver_lol2);//2
            discoverIcon3 = (ImageView) view.findViewById(R.id.disconver_lol3);//3
            lastLoginView = (TextView) view.findViewById(R.id.tv_last_login);
        }
    }
}
