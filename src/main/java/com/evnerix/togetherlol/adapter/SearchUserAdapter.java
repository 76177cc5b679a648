/*
 * Shows user search results as rows in an Android list, one row per BaseInfoBean. The constructor
 * keeps the list and reads the cached location string once. getView inflates a row or reuses a
 * recycled one, keeping its child views in a ViewHolder stored as the row's tag, then bindView
 * fills every widget from the bean at that position. Rows are recycled, so bindView sets
 * visibility in every branch and no setting from an earlier user stays on screen. The location is
 * read only at construction, so a later change to it is seen only when a new adapter is built.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.SharedPreferences;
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

import java.util.List;

public class SearchUserAdapter extends BaseAdapter {

    /**
     * Held by reference: getCount and bindView read this list directly, so changes to it show once
     * the list view redraws.
     */
    private List<BaseInfoBean> users;
    private Context context;
    /**
     * Location string cached when the adapter is built. It is the empty string when nothing was
     * stored, and then bindView shows the region text instead of a distance.
     */
    private String currentRegion;
    private SharedPreferences preferences;

    public SearchUserAdapter(List<BaseInfoBean> users, Context context) {
        this.users = users;
        this.context = context;
        // The location lookup finds a value only if KEY_MY_LOCATION was saved to this same "tt"
        // preferences file.
        preferences = context.getSharedPreferences("tt",
                Context.MODE_PRIVATE);
        currentRegion = preferences.getString(AppConstants.KEY_MY_LOCATION, "");
    }

    @Override
    public int getCount() {
        // The row count comes straight from the list, so the list must not be null.
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row gives a null item and id 0, so a click handler has to index users by position
        // rather than rely on getItemAtPosition or the id.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. The row is inflated with
        // attachToRoot false because the list view attaches it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_firstpage_search, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // On a recycled row the holder saved as its tag is reused, which avoids repeating the
            // findViewById calls.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(viewHolder, position);

        return convertView;
    }

    /**
     * Shared by every row: default_icon is shown while an avatar loads and when the load fails.
     */
    private final RequestOptions requestOptions = new RequestOptions().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon);

    // 绑定数据到View中
    private void bindView(ViewHolder viewHolder, int position) {
        // position must be below users.size(), which getCount guarantees for positions the list
        // view asks for.
        BaseInfoBean baseInfoBean = users.get(position);

        // Built from the application context, so the image request follows the application's
        // lifecycle instead of the screen's.
        Glide.with(context.getApplicationContext())
                .load(baseInfoBean.getHeadIcon())
                .apply(requestOptions)
                .into(viewHolder.headIcon);

        viewHolder.nameText.setText(baseInfoBean.getNickName());

        // 性别
        if (baseInfoBean.getSex() == 0) {
            // Only sex 0 gets the women background. Every other value, not just 1, falls to man.
            viewHolder.sexAgeText.setBackgroundResource(R.mipmap.women);
        } else {
            viewHolder.sexAgeText.setBackgroundResource(R.mipmap.man);
        }
        // 年龄
        viewHolder.sexAgeText.setText("" + baseInfoBean.getAge());
        // Only an age of exactly 100 gets the narrower 10dp left padding. Any other age, for
        // example 99 or 101, gets 14dp.
        if(baseInfoBean.getAge() == 100){
            viewHolder.sexAgeText.setPadding(DensityUtils.dp2px(context, 10.0F), 2, 0, 0);
        }else{
            viewHolder.sexAgeText.setPadding(DensityUtils.dp2px(context, 14.0F), 2, 0, 0);
        }
        // 资质认证
        if(baseInfoBean.getIsQualification() == 0){
            // A qualification flag of 0 hides the badge, and any other value shows it.
            viewHolder.qualificationIcon.setVisibility(View.GONE);
        }else{
            viewHolder.qualificationIcon.setVisibility(View.VISIBLE);
        }
        // 消费等级
        int gameLevel = baseInfoBean.getConsumptionLevel();
        // Levels below 10, including 0 and negatives, get 16dp padding; 10 and above get 14dp. So
        // level 10 uses the level_6_10 background but the 14dp padding.
        if (gameLevel<10){
            viewHolder.gameLevelText.setPadding(DensityUtils.dp2px(context, 16.0F), 2, 0, 0);
        }else{
            viewHolder.gameLevelText.setPadding(DensityUtils.dp2px(context, 14.0F), 2, 0, 0);
        }
        // Levels fall into buckets of five. For example, 23 lands in 21 to 25 and shows
        // level_21_25 with the text "23". A level of 0, a negative level or anything above 40
        // hides the badge. The different order of setText and setVisibility between branches has
        // no effect, because all of them run in one bind.
        if (gameLevel == 0){
            viewHolder.gameLevelText.setVisibility(View.GONE);
        }else if (gameLevel >=1 && gameLevel<=5){
            viewHolder.gameLevelText.setVisibility(View.VISIBLE);
            viewHolder.gameLevelText.setBackgroundResource(R.mipmap.level_1_5);
            viewHolder.gameLevelText.setText(""+gameLevel);
        }else if (gameLevel >=6 && gameLevel<=10){
            viewHolder.gameLevelText.setVisibility(View.VISIBLE);
            viewHolder.gameLevelText.setBackgroundResource(R.mipmap.level_6_10);
            viewHolder.gameLevelText.setText(""+gameLevel);
        }else if (gameLevel >=11 && gameLevel<=15){
            viewHolder.gameLevelText.setBackgroundResource(R.mipmap.level_11_15);
            viewHolder.gameLevelText.setText(""+gameLevel);
            viewHolder.gameLevelText.setVisibility(View.VISIBLE);
        }else if (gameLevel >=16 && gameLevel<=20){
            viewHolder.gameLevelText.setBackgroundResource(R.mipmap.level_16_20);
            viewHolder.gameLevelText.setText(""+gameLevel);
            viewHolder.gameLevelText.setVisibility(View.VISIBLE);
        }else if (gameLevel >=21 && gameLevel<=25){
            viewHolder.gameLevelText.setBackgroundResource(R.mipmap.level_21_25);
            viewHolder.gameLevelText.setText(""+gameLevel);
            viewHolder.gameLevelText.setVisibility(View.VISIBLE);
        }else if (gameLevel >=26 && gameLevel<=30){
            viewHolder.gameLevelText.setBackgroundResource(R.mipmap.level_26_30);
            viewHolder.gameLevelText.setText(""+gameLevel);
            viewHolder.gameLevelText.setVisibility(View.VISIBLE);
        }else if (gameLevel >=31 && gameLevel<=35){
            viewHolder.gameLevelText.setBackgroundResource(R.mipmap.level_31_35);
            viewHolder.gameLevelText.setText(""+gameLevel);
            viewHolder.gameLevelText.setVisibility(View.VISIBLE);
        }else if (gameLevel >=36 && gameLevel<=40){
            viewHolder.gameLevelText.setBackgroundResource(R.mipmap.level_36_40);
            viewHolder.gameLevelText.setText(""+gameLevel);
            viewHolder.gameLevelText.setVisibility(View.VISIBLE);
        }else {
            viewHolder.gameLevelText.setVisibility(View.GONE);
        }
        // 类型图标
        List<BaseInfoBean.TypeInfo> typeInfos = baseInfoBean.getType();
        // Only the first three types are shown, in list order, and any others are ignored. Each
        // icon resource is found by name, "orderbig" plus the type id, so type id 2 looks up
        // "orderbig2" through AppConstants.getMipmapResId. A null list hides all three icons, the
        // same as an empty one.
        if (typeInfos != null) {
            if(typeInfos.size()==0){
                viewHolder.lolOneIcon.setVisibility(View.GONE);
                viewHolder.lolTwoIcon.setVisibility(View.GONE);
                viewHolder.lolThreeIcon.setVisibility(View.GONE);
            }else if(typeInfos.size()==1){
                viewHolder.lolOneIcon.setVisibility(View.VISIBLE);
                viewHolder.lolOneIcon.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + typeInfos.get(0).getTypeId()));
                viewHolder.lolTwoIcon.setVisibility(View.GONE);
                viewHolder.lolThreeIcon.setVisibility(View.GONE);
            }else if(typeInfos.size()==2){
                viewHolder.lolOneIcon.setVisibility(View.VISIBLE);
                viewHolder.lolOneIcon.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + typeInfos.get(0).getTypeId()));
                viewHolder.lolTwoIcon.setVisibility(View.VISIBLE);
                viewHolder.lolTwoIcon.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + typeInfos.get(1).getTypeId()));
                viewHolder.lolThreeIcon.setVisibility(View.GONE);
            }else if(typeInfos.size()>=3){
                viewHolder.lolOneIcon.setVisibility(View.VISIBLE);
                viewHolder.lolOneIcon.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + typeInfos.get(0).getTypeId()));
                viewHolder.lolTwoIcon.setVisibility(View.VISIBLE);
                viewHolder.lolTwoIcon.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + typeInfos.get(1).getTypeId()));
                viewHolder.lolThreeIcon.setVisibility(View.VISIBLE);
                viewHolder.lolThreeIcon.setBackgroundResource(AppConstants.getMipmapResId("orderbig" + typeInfos.get(2).getTypeId()));
            }
        } else {
            viewHolder.lolOneIcon.setVisibility(View.GONE);
            viewHolder.lolTwoIcon.setVisibility(View.GONE);
            viewHolder.lolThreeIcon.setVisibility(View.GONE);
        }
        // 内容
        viewHolder.autographText.setText(baseInfoBean.getAutograph());
        // 最后登录时间
        viewHolder.lastLoginText.setText(DateUtil.formatTimeAgoShort(baseInfoBean.getLastLoginTime()));

        // 距离
        if (baseInfoBean.getDistanceStatus() == 0) {
            // A distance status of 0 means the user's location may be shown, so the hidden-mode
            // label is turned off and either a distance or a region appears.
            viewHolder.distanceStatusText.setVisibility(View.GONE);
            //如果缓存的城市名与bean中的城市名相同或被其包含
            if(!currentRegion.isEmpty() && (currentRegion.equals(baseInfoBean.getRegion()) || baseInfoBean.getRegion().contains(currentRegion))){
                //隐藏城市，显示城市距离
                viewHolder.cityText.setVisibility(View.GONE);
                // Example: the cached location is "Shenzhen" and the bean region contains
                // "Shenzhen". The city text is hidden, and a distance of 3.5 shows as "3.5km", the
                // raw value followed by the unit.
                viewHolder.distanceText.setVisibility(View.VISIBLE);
                viewHolder.distanceText.setText(baseInfoBean.getDistance() + "km");
            }else{
                //显示城市，隐藏距离
                viewHolder.distanceText.setVisibility(View.GONE);
                viewHolder.cityText.setVisibility(View.VISIBLE);
                // The region is shown as it is. This is also the path when no location is cached,
                // because currentRegion is then empty.
                viewHolder.cityText.setText(baseInfoBean.getRegion());
            }
        } else {
            //隐身模式
            viewHolder.distanceStatusText.setVisibility(View.VISIBLE);
            // Any non-zero status, not only 1, shows the fixed hidden-mode label and hides both
            // the city and the distance.
            viewHolder.distanceStatusText.setText("隐身");
            viewHolder.cityText.setVisibility(View.GONE);
            viewHolder.distanceText.setVisibility(View.GONE);
        }
        // 设置加V
        if(baseInfoBean.getIsAuthen() == 1){//已经认证
            // Only the value 1 shows the V badge, and every other value hides it.
            viewHolder.authenIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.authenIcon.setVisibility(View.GONE);
        }
    }

    // 列表项视图持有者
    public class ViewHolder {
        /**
         * Each holder keeps one inflated row's child views, so a row looks them up only once.
         */
        private ImageView headIcon;
        private TextView nameText;
        private TextView sexAgeText;
        /**
         * Despite its name, this TextView is bound to tv_firstsearch_consump. bindView shows or
         * hides it by the qualification flag.
         */
        private TextView qualificationIcon;
        /**
         * Bound to tv_firstsearch_game, this view shows the consumption level, not a game level.
         */
        private TextView gameLevelText;
        private TextView autographText;
        private TextView lastLoginText;
        private ImageView lolOneIcon;
        private ImageView lolTwoIcon;
        private ImageView lolThreeIcon;
        private TextView cityText;
        private TextView distanceText;
        private TextView distanceStatusText;
        private ImageView authenIcon;

        public ViewHolder(View convertView) {
            // Each cast has to match the widget type in adapter_firstpage_search. An id missing
            // from that layout gives null here, and bindView then fails when it sets that view.
            headIcon = (ImageView) convertView.findViewById(R.id.iv_firstsearch_head);
            nameText = (TextView) convertView.findViewById(R.id.tv_firstsearch_name);
            sexAgeText = (TextView) convertView.findViewById(R.id.tv_firstsearch_sex);
            qualificationIcon = (TextView) convertView.findViewById(R.id.tv_firstsearch_consump);
            gameLevelText = (TextView) convertView.findViewById(R.id.tv_firstsearch_game);
            autographText = (TextView) convertView.findViewById(R.id.tv_firstsearch_content);
            lastLoginText = (TextView) convertView.findViewById(R.id.tv_firstsearch_lastLoginTime);
            lolOneIcon = (ImageView) convertView.findViewById(R.id.iv_firstsearch_lol_one);
            lolTwoIcon = (ImageView) convertView.findViewById(R.id.iv_firstsearch_lol_two);
            lolThreeIcon = (ImageView) convertView.findViewById(R.id.iv_firstsearch_lol_three);
            cityText = (TextView) convertView.findViewById(R.id.search_city_tv);
            distanceText = (TextView) convertView.findViewById(R.id.search_distance_iv);
            distanceStatusText = (TextView) convertView.findViewById(R.id.search_distancestatu);
            authenIcon = (ImageView) convertView.findViewById(R.id.contact_add_v_iv);
        }
    }
}
