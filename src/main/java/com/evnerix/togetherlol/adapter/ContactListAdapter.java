/*
 * Renders contact rows with an avatar, nickname, an age badge on a sex-dependent background and a
 * qualification badge. Each row also shows a consumption-level badge whose background is chosen by
 * five-point bands up to 40, up to three type icons, a signature and the last-login time. The
 * location area shows a distance, a region name or a hidden-status label. The constructor reads
 * the user's own region from the "tt" shared preferences once, and getView compares each contact's
 * region with it to choose distance or city. A letter header appears above a row when the first
 * letter of its formatted pinyin differs from the previous row's, so headers group correctly only
 * if the list arrives ordered by pinyin.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.BaseInfoBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.PinyinUtil;

import java.util.List;

/**
 * 联系人-联系人列表
 */

public class ContactListAdapter extends BaseAdapter {

    private Context context;
    private List<BaseInfoBean> beans;

    private SharedPreferences preferences;
    /**
     * Read once in the constructor, so a later change to the stored location is seen only by a new
     * adapter. The empty default turns off the distance branch for every contact.
     */
    private String ownRegion;

    public ContactListAdapter(Context context, List<BaseInfoBean> beans) {
        this.context = context;
        this.beans = beans;
        preferences = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        ownRegion = preferences.getString(AppConstants.KEY_MY_LOCATION, "");
    }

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
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder;
        BaseInfoBean bean;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item, null);
            holder = new ContactViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        bean = beans.get(position);
        // This sets a placeholder only, so a failed load leaves whatever Glide shows without an
        // error image.
        final RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext()).load(bean.getHeadIcon()).apply(requestOptions).into(holder.iconView);
        holder.nameText.setText(bean.getNickName());
        // 性别
        if (bean.getSex() == 0) {
            holder.sexText.setBackgroundResource(R.mipmap.women);
        } else {
            holder.sexText.setBackgroundResource(R.mipmap.man);
        }
        holder.sexText.setText("" + bean.getAge());
        // The three-character "100" gets 10dp of left padding and every other age 14dp, so the
        // number fits the badge.
        if (bean.getAge() == 100) {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 10f), 2, 0, 0);
        } else {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 14f), 2, 0, 0);
        }
        // 是否认证
        if (bean.getIsQualification() == 0) {
            holder.levelText.setVisibility(View.GONE);
        } else {
            holder.levelText.setVisibility(View.VISIBLE);
            holder.levelText.setBackgroundResource(R.mipmap.qualification);
        }
        // Below 10 the badge gets 16dp of left padding, otherwise 14dp. Values 1–40 pick a
        // background per band of five and show the number; for example, 12 selects level_11_15
        // with text "12". Zero, negatives and anything above 40 hide the badge.
        int diamondcount=bean.getConsumptionLevel();
        if (diamondcount < 10) {
            holder.diamondText.setPadding(DensityUtils.dp2px(context, 16f), 2, 0, 0);
        } else {
            holder.diamondText.setPadding(DensityUtils.dp2px(context, 14f), 2, 0, 0);
        }
        if (diamondcount == 0) {
            holder.diamondText.setVisibility(View.GONE);
        } else if (diamondcount >= 1 && diamondcount <= 5) {
            holder.diamondText.setBackgroundResource(R.mipmap.level_1_5);
            holder.diamondText.setText("" + diamondcount);
            holder.diamondText.setVisibility(View.VISIBLE);
        } else if (diamondcount >= 6 && diamondcount <= 10) {
            holder.diamondText.setBackgroundResource(R.mipmap.level_6_10);
            holder.diamondText.setText("" + diamondcount);
            holder.diamondText.setVisibility(View.VISIBLE);
        } else if (diamondcount >= 11 && diamondcount <= 15) {
            holder.diamondText.setBackgroundResource(R.mipmap.level_11_15);
            holder.diamondText.setText("" + diamondcount);
            holder.diamondText.setVisibility(View.VISIBLE);
        } else if (diamondcount >= 16 && diamondcount <= 20) {
            holder.diamondText.setBackgroundResource(R.mipmap.level_16_20);
            holder.diamondText.setText("" + diamondcount);
            holder.diamondText.setVisibility(View.VISIBLE);
        } else if (diamondcount >= 21 && diamondcount <= 25) {
            holder.diamondText.setBackgroundResource(R.mipmap.level_21_25);
            holder.diamondText.setText("" + diamondcount);
            holder.diamondText.setVisibility(View.VISIBLE);
        } else if (diamondcount >= 26 && diamondcount <= 30) {
            holder.diamondText.setBackgroundResource(R.mipmap.level_26_30);
            holder.diamondText.setText("" + diamondcount);
            holder.diamondText.setVisibility(View.VISIBLE);
        } else if (diamondcount >= 31 && diamondcount <= 35) {
            holder.diamondText.setBackgroundResource(R.mipmap.level_31_35);
            holder.diamondText.setText("" + diamondcount);
            holder.diamondText.setVisibility(View.VISIBLE);
        } else if (diamondcount >= 36 && diamondcount <= 40) {
            holder.diamondText.setBackgroundResource(R.mipmap.level_36_40);
            holder.diamondText.setText("" + diamondcount);
            holder.diamondText.setVisibility(View.VISIBLE);
        } else {
            holder.diamondText.setVisibility(View.GONE);
        }
        // A null or empty type list, or a secretStatus of 0, hides all three icons.
        List<BaseInfoBean.TypeInfo> types = bean.getType();
        int secretStatus = bean.getSecretStatus();
        if (null != types) {
            if (types.size() == 0 || secretStatus == 0) {
                holder.lolOneIcon.setVisibility(View.GONE);
                holder.lolTwoIcon.setVisibility(View.GONE);
                holder.lolThreeIcon.setVisibility(View.GONE);
            } else {
                // Each shown icon uses the mipmap resource named "orderbig" plus its typeId,
                // resolved by AppConstants.getMipmapResId; for example, typeId 4 looks up
                // "orderbig4".
                if (types.size() == 1) {
                    holder.lolOneIcon.setVisibility(View.VISIBLE);
                    holder.lolOneIcon.setBackgroundResource(
                            AppConstants.getMipmapResId("orderbig" + "" + types.get(0).getTypeId()));
                    holder.lolTwoIcon.setVisibility(View.GONE);
                    holder.lolThreeIcon.setVisibility(View.GONE);
                } else if (types.size() == 2) {
                    holder.lolOneIcon.setVisibility(View.VISIBLE);
                    holder.lolOneIcon.setBackgroundResource(
                            AppConstants.getMipmapResId("orderbig" + "" + types.get(0).getTypeId()));
                    holder.lolTwoIcon.setVisibility(View.VISIBLE);
                    holder.lolTwoIcon.setBackgroundResource(
                            AppConstants.getMipmapResId("orderbig" + "" + types.get(1).getTypeId()));
                    holder.lolThreeIcon.setVisibility(View.GONE);
                } else if (types.size() >= 3) {
                    holder.lolOneIcon.setVisibility(View.VISIBLE);
                    holder.lolOneIcon.setBackgroundResource(
                            AppConstants.getMipmapResId("orderbig" + "" + types.get(0).getTypeId()));
                    holder.lolTwoIcon.setVisibility(View.VISIBLE);
                    holder.lolTwoIcon.setBackgroundResource(
                            AppConstants.getMipmapResId("orderbig" + "" + types.get(1).getTypeId()));
                    holder.lolThreeIcon.setVisibility(View.VISIBLE);
                    holder.lolThreeIcon.setBackgroundResource(
                            AppConstants.getMipmapResId("orderbig" + "" + types.get(2).getTypeId()));
                }
            }
        } else {
            holder.lolOneIcon.setVisibility(View.GONE);
            holder.lolTwoIcon.setVisibility(View.GONE);
            holder.lolThreeIcon.setVisibility(View.GONE);
        }
        holder.signText.setText(bean.getAutograph());
        holder.timeText.setText(DateUtil.formatTimeAgoShort(bean.getLastLoginTime()));
        // A distanceStatus of 0 shows location information; any other value hides both the city
        // and the distance behind a fixed status label.
        if (bean.getDistanceStatus() == 0) {
            holder.distanceStatusText.setVisibility(View.GONE);
            // The distance in km is shown when the contact's region equals the own region or
            // contains it as a substring. For example, own region "North" and contact region
            // "North East" take this branch, while "South" falls through and shows the region
            // name.
            if (!TextUtils.isEmpty(ownRegion) && (ownRegion.equals(bean.getRegion())|| bean.getRegion().contains(ownRegion))) {
                holder.cityText.setVisibility(View.GONE);
                holder.distanceText.setText(bean.getDistance()+"km");
                holder.distanceText.setVisibility(View.VISIBLE);
            } else {
                holder.cityText.setText(bean.getRegion());
                holder.cityText.setVisibility(View.VISIBLE);
                holder.distanceText.setVisibility(View.GONE);
            }
        } else {
            holder.distanceStatusText.setVisibility(View.VISIBLE);
            holder.distanceStatusText.setText("隐身");
            holder.cityText.setVisibility(View.GONE);
            holder.distanceText.setVisibility(View.GONE);
        }
        // The header letter is the first character of the formatted pinyin. This requires
        // PinyinUtil.format to return a non-empty string for every bean, or charAt(0) throws.
        // Position 0 always gets a header. A later row gets one only when its letter differs from
        // the row above; for example, "b…" followed by "c…" shows "c" above the second row.
        String currentName = beans.get(position).getPinyin();
        currentName = PinyinUtil.format(currentName);
        String currentLetter = currentName.charAt(0) + "";
        String lastLetter = "";
        String indexLetter = null;
        if (position == 0) {
            indexLetter = currentLetter;
        } else {
            String lastName = beans.get(position - 1).getPinyin();
            lastName = PinyinUtil.format(lastName);
            lastLetter = lastName.charAt(0) + "";
            if (!TextUtils.equals(lastLetter, currentLetter)) {
                indexLetter = currentLetter;
            }
        }
        // Visibility is set on every bind because a recycled row may have shown a header before.
        holder.indexText.setVisibility(indexLetter == null?View.GONE:View.VISIBLE);
        currentLetter = currentName.charAt(0) + "";
        // The letter is written even when the header is hidden.
        holder.indexText.setText(currentLetter);

        // Only an isAuthen of exactly 1 shows the verified badge.
        if(bean.getIsAuthen()==1){
            holder.addVIcon.setVisibility(View.VISIBLE);
        }else{
            holder.addVIcon.setVisibility(View.GONE);
        }
        return convertView;
    }


    /**
     * Caches the child views of one inflated contact row; getView reaches it through the row's
     * tag.
     */
    public class ContactViewHolder {
        private TextView indexText;
        private ImageView iconView;
        private TextView nameText;
        private TextView sexText;
        private TextView levelText;
        private TextView diamondText;
        private ImageView lolOneIcon;
        private ImageView lolTwoIcon;
        private ImageView lolThreeIcon;
        private TextView signText;
        private TextView timeText;
        private TextView cityText;
        private TextView distanceText;
        private TextView distanceStatusText;
        private ImageView addVIcon;

        public ContactViewHolder(View view) {
            indexText = view.findViewById(R.id.tv_index_person);
            iconView = view.findViewById(R.id.contact_icon_iv);
            nameText = view.findViewById(R.id.contact_name_tv);
            sexText = view.findViewById(R.id.contact_sex_tv);
            levelText = view.findViewById(R.id.contact_level_tv);
            diamondText = view.findViewById(R.id.contact_diamond_tv);
            lolOneIcon = view.findViewById(R.id.contact_lol_one_iv);
            lolTwoIcon = view.findViewById(R.id.contact_lol_two_iv);
            lolThreeIcon = view.findViewById(R.id.contact_lol_three_iv);
            signText = view.findViewById(R.id.contact_sign_tv);
            timeText = view.findViewById(R.id.contact_time_tv);
            cityText = view.findViewById(R.id.contact_city_tv);
            distanceText = view.findViewById(R.id.contact_distance_iv);
            distanceStatusText = view.findViewById(R.id.contact_distancestatu);
            addVIcon = view.findViewById(R.id.contact_add_v_iv);
        }
    }
}
