/*
 * Binds a list of admin records to rows of a ListView, one inflated row per admin, with an
 * AdminViewHolder cached in each row's tag so recycled rows skip the view lookups. getView reads
 * each record straight from the admins list and sets every view on each pass: the avatar through
 * Glide, the name, a sex/age badge, a qualification diamond, a consumption-level badge and the
 * rankType-based vest and logo. Every conditional view gets an explicit visibility in both
 * branches, because a recycled row still carries the previous row's state.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.AdminListBean;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.List;

/**
 * 管理员列表
 */
public class AdminListAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows; getView indexes the list directly, so
     * it relies on getCount having kept position in range.
     */
    private List<AdminListBean.InfoBean> admins;
    private Context context;

    public AdminListAdapter(List<AdminListBean.InfoBean> admins, Context context) {
        this.admins = admins;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields an empty adapter instead of a NullPointerException, so the ListView
        // never calls getView for it.
        return admins == null ? 0 : admins.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row reports a null item and id 0; row data is read only inside getView, so callers
        // that rely on getItem or stable ids get nothing useful.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdminViewHolder adminViewHolder;
        // Inflating against parent with attachToRoot false keeps the row's layout params from the
        // parent without adding it twice; the holder is created once per inflated view and reused
        // through its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.admin_list_item, parent, false);
            adminViewHolder = new AdminViewHolder(convertView);
            convertView.setTag(adminViewHolder);
        } else {
            adminViewHolder = (AdminViewHolder) convertView.getTag();
        }
        AdminListBean.InfoBean bean = admins.get(position);
        // The same default icon is used as placeholder and error image, so a slow, empty or
        // failing headIcon URL always shows the default avatar.
        RequestOptions options = new RequestOptions().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon);
        // Loading with the application context ties the request to the app lifecycle rather than
        // to the hosting screen.
        Glide.with(context.getApplicationContext()).load(bean.getHeadIcon()).apply(options).into(adminViewHolder.headView);
        adminViewHolder.nameView.setText(bean.getNickName());
        // Only sex 0 gets the women background; every other value, including unknown ones, gets
        // the man background.
        adminViewHolder.sexView.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        // Age is concatenated with an empty string to turn the int into text; passing the int
        // directly would make setText look it up as a string resource id.
        adminViewHolder.sexView.setText(bean.getAge() + "");

        //设置年龄
        if (bean.getAge() == 100) {
            // Only age exactly 100 gets the narrower 10dp left padding; every other age, including
            // values above 100, gets 14dp.
            adminViewHolder.sexView.setPadding(DensityUtils.dp2px(context, 10), 2, 0, 0);
        } else {
            adminViewHolder.sexView.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }

        int isQualification = bean.getIsQualification();
        // Zero hides the diamond and any nonzero value shows it.
        if (isQualification == 0) {
            adminViewHolder.diamondView.setVisibility(View.GONE);
        } else {
            adminViewHolder.diamondView.setVisibility(View.VISIBLE);
        }

        int consumptionLevel = bean.getConsumptionLevel();
        // Levels below 10 (single digits, and also negatives) get 16dp left padding, while 10 and
        // up get 14dp, so the number's position depends on its digit count; e.g. 9 gets 16dp and
        // 12 gets 14dp.
        if (consumptionLevel < 10) {
            adminViewHolder.gameView.setPadding(DensityUtils.dp2px(context, 16), 2, 0, 0);
        } else {
            adminViewHolder.gameView.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }
        // Level 0 hides the badge, and 1 to 40 choose a background per band of five, e.g. 7 uses
        // level_6_10. Negative values or values above 40 match no band, so the badge is hidden.
        if (consumptionLevel == 0) {
            adminViewHolder.gameView.setVisibility(View.GONE);
        } else if (consumptionLevel >= 1 && consumptionLevel <= 5) {
            adminViewHolder.gameView.setVisibility(View.VISIBLE);
            adminViewHolder.gameView.setBackgroundResource(R.mipmap.level_1_5);
            adminViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 6 && consumptionLevel <= 10) {
            adminViewHolder.gameView.setVisibility(View.VISIBLE);
            adminViewHolder.gameView.setBackgroundResource(R.mipmap.level_6_10);
            adminViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 11 && consumptionLevel <= 15) {
            adminViewHolder.gameView.setVisibility(View.VISIBLE);
            adminViewHolder.gameView.setBackgroundResource(R.mipmap.level_11_15);
            adminViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 16 && consumptionLevel <= 20) {
            adminViewHolder.gameView.setVisibility(View.VISIBLE);
            adminViewHolder.gameView.setBackgroundResource(R.mipmap.level_16_20);
            adminViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 21 && consumptionLevel <= 25) {
            adminViewHolder.gameView.setVisibility(View.VISIBLE);
            adminViewHolder.gameView.setBackgroundResource(R.mipmap.level_21_25);
            adminViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 26 && consumptionLevel <= 30) {
            adminViewHolder.gameView.setVisibility(View.VISIBLE);
            adminViewHolder.gameView.setBackgroundResource(R.mipmap.level_26_30);
            adminViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 31 && consumptionLevel <= 35) {
            adminViewHolder.gameView.setVisibility(View.VISIBLE);
            adminViewHolder.gameView.setBackgroundResource(R.mipmap.level_31_35);
            adminViewHolder.gameView.setText(consumptionLevel + "");
        } else if (consumptionLevel >= 36 && consumptionLevel <= 40) {
            adminViewHolder.gameView.setVisibility(View.VISIBLE);
            adminViewHolder.gameView.setBackgroundResource(R.mipmap.level_36_40);
            adminViewHolder.gameView.setText(consumptionLevel + "");
        } else {
            adminViewHolder.gameView.setVisibility(View.GONE);
        }

        //设置马甲
        if(bean.getRankType()==60){
            // rankType 60 picks the purple vest, 50 the red one and 20 the yellow one; any other
            // value hides the vest so a recycled row cannot keep an earlier row's vest.
            adminViewHolder.vestView.setImageResource(R.mipmap.vest_purple_img);
            adminViewHolder.vestView.setVisibility(View.VISIBLE);
        }else if(bean.getRankType()==50){
            adminViewHolder.vestView.setImageResource(R.mipmap.vest_red_img);
            adminViewHolder.vestView.setVisibility(View.VISIBLE);
        }else if(bean.getRankType()==20){
            adminViewHolder.vestView.setImageResource(R.mipmap.vest_yellow_img);
            adminViewHolder.vestView.setVisibility(View.VISIBLE);
        }else{
            adminViewHolder.vestView.setVisibility(View.GONE);
        }

        //设置logo
        if (bean.getRankType()==60){
            // The logo appears only for rankType 60, the same value that selects the purple vest.
            adminViewHolder.logoView.setVisibility(View.VISIBLE);
        }else{
            adminViewHolder.logoView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views after one findViewById pass so getView can rebind a recycled row
     * without searching the view tree again.
     */
    class AdminViewHolder {
        private ImageView headView;
        private TextView nameView;
        private TextView sexView;
        private TextView diamondView;
        private TextView gameView;
        private ImageView vestView;
        private TextView logoView;

        /**
         * The ids must exist in admin_list_item; a missing id leaves its field null and getView
         * would then fail with a NullPointerException when it sets that view.
         */
        public AdminViewHolder(View view) {
            sexView = (TextView) view.findViewById(R.id.tv_item_sex);
            diamondView = (TextView) view.findViewById(R.id.tv_item_diamond);
            gameView = (TextView) view.findViewById(R.id.tv_item_game);
            headView = (ImageView) view.findViewById(R.id.admin_item_head);
            vestView=(ImageView) view.findViewById(R.id.iv_vest);//马甲
            nameView = (TextView) view.findViewById(R.id.admin_item_name);
            logoView=(TextView) view.findViewById(R.id.tv_admin_logo);//logo
        }
    }

}
