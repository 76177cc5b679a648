/*
 * Binds one nearby-user row per list item through BaseQuickAdapter's convert callback. Each row
 * gets an avatar, name, age badge, flag icons, a tiered level badge, up to three category icons,
 * last login time, a location or distance line, a score, and same/different tag strings. Two
 * values come from the SharedPreferences file "tt": the saved sex, read once when the adapter is
 * built, and the saved location, read again on every bind. Because rows are recycled, each branch
 * sets the visibility and content of every view it touches, so nothing carries over from the
 * previously bound item. Tapping the row opens PlayerInfoActivity for that user.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.NearCpBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.List;

public class NearListAdapter extends BaseQuickAdapter<NearCpBean.InfoBean.ListBean, BaseViewHolder> {


    private Context context;
    private final SharedPreferences preferences;
    /**
     * Cached at construction, with -1 when no sex is saved, so a later change to the stored sex is
     * not seen by this adapter; it only decides the score text colour.
     */
    private final int mySex;

    public NearListAdapter(int layoutResId, List data, Context context) {
        super(layoutResId, data);
        this.context = context;
        preferences = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        mySex = preferences.getInt(AppConstants.KEY_SEX, -1);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NearCpBean.InfoBean.ListBean item) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        // Glide.with(context) ties the request to the given context, and a missing or failing URL
        // falls back to default_icon through the error option.
        Glide.with(context).load(item.getHeadIcon()).apply(options).into((ImageView) helper.getView(R.id.cp_item_head));
        helper.setText(R.id.cp_item_name, item.getNickName());
        helper.setText(R.id.tv_item_sex, item.getAge() + "");
        // An age of exactly 100 gets 10dp of left padding on the badge, and every other age gets
        // 14dp; for example, age 23 draws "23" with 14dp.
        if (item.getAge() == 100) {
            helper.getView(R.id.tv_item_sex).setPadding(DensityUtils.dp2px(context, 10), 2, 0, 0);
        } else {
            helper.getView(R.id.tv_item_sex).setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }
        // Sex 0 picks the women background, and any other value, including unexpected ones, picks
        // the man background.
        if (item.getSex() == 0) {
            helper.setBackgroundRes(R.id.tv_item_sex, R.mipmap.women);
        } else {
            helper.setBackgroundRes(R.id.tv_item_sex, R.mipmap.man);
        }

        if (item.getIsQualification() == 0) {
            helper.setVisible(R.id.tv_item_diamond, false);
        } else {
            helper.setVisible(R.id.tv_item_diamond, true);
        }
        if (item.getIsAuthen() == 0) {
            helper.setVisible(R.id.iv_add_v, false);
        } else {
            helper.setVisible(R.id.iv_add_v, true);
        }

        // Padding is chosen before the tier check: levels below 10, including 0 and negatives, get
        // 16dp and the rest get 14dp, even when the badge is then hidden.
        if (item.getConsumptionLevel() < 10) {
            helper.getView(R.id.tv_item_game).setPadding(DensityUtils.dp2px(context, 16), 2, 0, 0);
        } else {
            helper.getView(R.id.tv_item_game).setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }

        // Levels 1 to 40 map to eight tiers of five, each with its own background, and the badge
        // shows the number; 0, negatives and anything above 40 hide it. For example, level 12 gets
        // 14dp padding, level_11_15 and the text "12".
        if (item.getConsumptionLevel() == 0) {
            helper.setVisible(R.id.tv_item_game, false);
        } else if (item.getConsumptionLevel() >= 1 && item.getConsumptionLevel() <= 5) {
            helper.setVisible(R.id.tv_item_game, true);
            helper.setBackgroundRes(R.id.tv_item_game, R.mipmap.level_1_5);
            helper.setText(R.id.tv_item_game, item.getConsumptionLevel() + "");
        } else if (item.getConsumptionLevel() >= 6 && item.getConsumptionLevel() <= 10) {
            helper.setVisible(R.id.tv_item_game, true);
            helper.setBackgroundRes(R.id.tv_item_game, R.mipmap.level_6_10);
            helper.setText(R.id.tv_item_game, item.getConsumptionLevel() + "");
        } else if (item.getConsumptionLevel() >= 11 && item.getConsumptionLevel() <= 15) {
            helper.setVisible(R.id.tv_item_game, true);
            helper.setBackgroundRes(R.id.tv_item_game, R.mipmap.level_11_15);
            helper.setText(R.id.tv_item_game, item.getConsumptionLevel() + "");
        } else if (item.getConsumptionLevel() >= 16 && item.getConsumptionLevel() <= 20) {
            helper.setVisible(R.id.tv_item_game, true);
            helper.setBackgroundRes(R.id.tv_item_game, R.mipmap.level_16_20);
            helper.setText(R.id.tv_item_game, item.getConsumptionLevel() + "");
        } else if (item.getConsumptionLevel() >= 21 && item.getConsumptionLevel() <= 25) {
            helper.setVisible(R.id.tv_item_game, true);
            helper.setBackgroundRes(R.id.tv_item_game, R.mipmap.level_21_25);
            helper.setText(R.id.tv_item_game, item.getConsumptionLevel() + "");
        } else if (item.getConsumptionLevel() >= 26 && item.getConsumptionLevel() <= 30) {
            helper.setVisible(R.id.tv_item_game, true);
            helper.setBackgroundRes(R.id.tv_item_game, R.mipmap.level_26_30);
            helper.setText(R.id.tv_item_game, item.getConsumptionLevel() + "");
        } else if (item.getConsumptionLevel() >= 31 && item.getConsumptionLevel() <= 35) {
            helper.setVisible(R.id.tv_item_game, true);
            helper.setBackgroundRes(R.id.tv_item_game, R.mipmap.level_31_35);
            helper.setText(R.id.tv_item_game, item.getConsumptionLevel() + "");
        } else if (item.getConsumptionLevel() >= 36 && item.getConsumptionLevel() <= 40) {
            helper.setVisible(R.id.tv_item_game, true);
            helper.setBackgroundRes(R.id.tv_item_game, R.mipmap.level_36_40);
            helper.setText(R.id.tv_item_game, item.getConsumptionLevel() + "");
        } else {
            helper.setVisible(R.id.tv_item_game, false);
        }

        // A null list, an empty list or a secretStatus of 0 hides all three icons. Otherwise the
        // first one, two or three entries are shown, and entries past the third are ignored. Each
        // icon's resource is looked up by name from "orderbig" plus the entry's typeId.
        if (item.getType() != null) {
            if (item.getType().size() == 0 || item.getSecretStatus() == 0) {
                helper.setVisible(R.id.disconver_lol1, false);
                helper.setVisible(R.id.disconver_lol2, false);
                helper.setVisible(R.id.disconver_lol3, false);
            } else if (item.getType().size() == 1) {
                helper.setImageResource(R.id.disconver_lol1, AppConstants.getMipmapResId("orderbig" + item.getType().get(0).getTypeId()));
                helper.setVisible(R.id.disconver_lol1, true);
                helper.setVisible(R.id.disconver_lol2, false);
                helper.setVisible(R.id.disconver_lol3, false);
            } else if (item.getType().size() == 2) {
                helper.setImageResource(R.id.disconver_lol1, AppConstants.getMipmapResId("orderbig" + item.getType().get(0).getTypeId()));
                helper.setImageResource(R.id.disconver_lol2, AppConstants.getMipmapResId("orderbig" + item.getType().get(1).getTypeId()));
                helper.setVisible(R.id.disconver_lol1, true);
                helper.setVisible(R.id.disconver_lol2, true);
                helper.setVisible(R.id.disconver_lol3, false);
            } else if (item.getType().size() >= 3) {
                helper.setImageResource(R.id.disconver_lol1, AppConstants.getMipmapResId("orderbig" + item.getType().get(0).getTypeId()));
                helper.setImageResource(R.id.disconver_lol2, AppConstants.getMipmapResId("orderbig" + item.getType().get(1).getTypeId()));
                helper.setImageResource(R.id.disconver_lol3, AppConstants.getMipmapResId("orderbig" + item.getType().get(2).getTypeId()));
                helper.setVisible(R.id.disconver_lol1, true);
                helper.setVisible(R.id.disconver_lol2, true);
                helper.setVisible(R.id.disconver_lol3, true);
            }
        } else {
            helper.setVisible(R.id.disconver_lol1, false);
            helper.setVisible(R.id.disconver_lol2, false);
            helper.setVisible(R.id.disconver_lol3, false);
        }


        helper.setText(R.id.cp_time, DateUtil.formatTimeAgoShort(item.getLastLoginTime()));
        // A distanceStatus of 1 replaces the location with "隐身" whatever the region is; any other
        // value goes through the region check, which reads KEY_MY_LOCATION (default empty) from
        // preferences on each bind.
        if (item.getDistanceStatus() == 1) {
            helper.setText(R.id.cp_location, "隐身");
        } else {
            //其他地区显示地区名，地区为空时显示上海；同一地区显示距离
            if (!preferences.getString(AppConstants.KEY_MY_LOCATION, "").equals(item.getRegion()) && item.getRegion() != null && (preferences.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty() || !item.getRegion().contains(preferences.getString(AppConstants.KEY_MY_LOCATION, "")))) {
                // Reached only when the region is non-null and neither equals nor contains the
                // saved KEY_MY_LOCATION, or none is saved. An empty region in this branch shows
                // 上海.
                if (!TextUtils.isEmpty(item.getRegion())) {
                    helper.setText(R.id.cp_location, item.getRegion());
                } else {
                    helper.setText(R.id.cp_location, "上海");
                }
            } else {
                // Reached when the region is null, when it equals or contains a non-empty saved
                // location, or when both are empty. For example, a saved "Wuhan" and a region of
                // "Wuhan Hongshan" show the distance value followed by "km".
                helper.setText(R.id.cp_location, item.getDistance() + "km");
            }
        }
        helper.setText(R.id.tv_cp, item.getCpScore() + "");
        // Matching the saved sex gives the score one colour, and any other sex gives it the
        // second; with no saved sex (-1), the second colour is used unless an item's sex is also
        // -1.
        if (mySex == item.getSex()) {
            helper.setTextColor(R.id.tv_cp, Color.parseColor("#0096ff"));
        } else {
            helper.setTextColor(R.id.tv_cp, Color.parseColor("#ff6262"));
        }
        List<String> sameTag = item.getSameTag();
        List<String> disTag = item.getDisTag();

        StringBuilder sameStr = new StringBuilder();
        StringBuilder disStr = new StringBuilder();
        // Both tag lists must be non-null for either text to be filled; otherwise both are
        // cleared. Same tags keep a trailing "/" whenever disTag is non-empty. For example, same
        // ["a","b"] with dis ["c"] gives "a/b/" and "c", while an empty dis gives "a/b".
        if (sameTag != null && disTag != null) {
            for (int i = 0; i < sameTag.size(); i++) {
                if (disTag.size() > 0) {
                    sameStr.append(sameTag.get(i) + "/");
                } else {
                    if (i == sameTag.size() - 1) {
                        sameStr.append(sameTag.get(i));
                    } else {
                        sameStr.append(sameTag.get(i) + "/");
                    }
                }
            }
            helper.setText(R.id.tv_cp_same, sameStr.toString());

            // Different tags are joined with "/" and have no trailing separator, so an empty
            // disTag list gives an empty string.
            for (int i = 0; i < disTag.size(); i++) {

                if (i == disTag.size() - 1) {
                    disStr.append(disTag.get(i));
                } else {
                    disStr.append(disTag.get(i) + "/");
                }
            }
            helper.setText(R.id.tv_cp_dif, disStr.toString());
        } else {
            helper.setText(R.id.tv_cp_same, "");
            helper.setText(R.id.tv_cp_dif, "");
        }


        // The listener captures this bind's item, so the userId passed to PlayerInfoActivity is
        // the one for the row as it was last bound.
        helper.setOnClickListener(R.id.cp_item_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayerInfoActivity.class);
                intent.putExtra("userId", item.getUserId());
                context.startActivity(intent);
            }
        });
    }
}
