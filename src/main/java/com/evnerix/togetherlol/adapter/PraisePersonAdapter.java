/*
 * Shows a list of users from PraisePersonBean.InfoBean records, one row per user, with an avatar,
 * nickname, sex/age badge, diamond and vip marks, a level badge and up to three type icons.
 * getView recycles rows through PraisePersonViewHolder and resets each of these parts for the
 * current record, so a reused view keeps no marks from the record it showed before. Tapping the
 * avatar opens PlayerInfoActivity with that user's id.
 */
package com.evnerix.togetherlol.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.PraisePersonBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.view.RoundImageView;

import java.util.List;

public class PraisePersonAdapter extends BaseAdapter {
    /**
     * Held by reference from the caller; it must be non-null, since getCount calls size on it.
     */
    private List<PraisePersonBean.InfoBean> praisePersons;
    private Context context;
    /**
     * Written only inside the avatar click handler and overwritten on each tap.
     */
    private int selectedUserId;
    private Intent clickIntent;

    public PraisePersonAdapter(List<PraisePersonBean.InfoBean> praisePersons, Context context) {
        this.praisePersons = praisePersons;
        this.context = context;
    }

    @Override
    public int getCount() {
        return praisePersons.size();
    }

    @Override
    public Object getItem(int position) {
        return praisePersons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PraisePersonViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.praiseperson_item, parent, false);
            holder = new PraisePersonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PraisePersonViewHolder) convertView.getTag();
        }
        PraisePersonBean.InfoBean infoBean = praisePersons.get(position);

        // default_icon shows while the avatar loads and stays if the load fails.
        RequestOptions options = new RequestOptions().error(R.mipmap.default_icon).placeholder(R.mipmap.default_icon);

        // Using the application context ties the load to the application's lifecycle rather than
        // to an Activity's.
        Glide.with(context.getApplicationContext())
                .load(infoBean.getHeadIcon())
                .apply(options)
                .into(holder.headImage);

        // Each bind installs a new listener; it reads the list at click time, using the captured
        // position.
        holder.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedUserId = praisePersons.get(position).getUserId();
                clickIntent = new Intent(context, PlayerInfoActivity.class);
                clickIntent.putExtra("userId", selectedUserId);
                context.startActivity(clickIntent);
            }
        });

        holder.nameText.setText(infoBean.getNickName());

        // sex 0 selects the women background; any other value selects the man background.
        holder.sexText.setBackgroundResource(infoBean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        holder.sexText.setText(infoBean.getAge() + "");

        // The three-digit age 100 gets 10dp of left padding; every other age gets 14dp.
        if (infoBean.getAge() == 100) {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 10), 2, 0, 0);
        } else {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }

        //显示 钻石标志
        if (praisePersons.get(position).getIsQualification() == 0) {
            holder.diamondText.setVisibility(View.GONE);
        } else {
            holder.diamondText.setVisibility(View.VISIBLE);
        }

        //显示vip标志
        if (praisePersons.get(position).getIsAuthen() == 0) {
            holder.vipIcon.setVisibility(View.GONE);
        } else {
            holder.vipIcon.setVisibility(View.VISIBLE);
        }

        //显示 级别
        int level = praisePersons.get(position).getConsumptionLevel();
        // Made visible first because an earlier record may have hidden it on this recycled view.
        // Levels under 10 get 16dp of padding and the rest 14dp, e.g. level 10 uses 14dp.
        holder.gameText.setVisibility(View.VISIBLE);
        if (level < 10) {
            holder.gameText.setPadding(DensityUtils.dp2px(context, 16), 2, 0, 0);
        } else {
            holder.gameText.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }
        // Each band of five levels picks its own background, e.g. level 12 shows "12" on
        // level_11_15. Level 0, negative levels and levels above 40 hide the badge.
        if (level == 0) {
            holder.gameText.setVisibility(View.GONE);
        } else if (level >= 1 && level <= 5) {
            holder.gameText.setText(level + "");
            holder.gameText.setBackgroundResource(R.mipmap.level_1_5);
        } else if (level >= 6 && level <= 10) {
            holder.gameText.setText(level + "");
            holder.gameText.setBackgroundResource(R.mipmap.level_6_10);
        } else if (level >= 11 && level <= 15) {
            holder.gameText.setText(level + "");
            holder.gameText.setBackgroundResource(R.mipmap.level_11_15);
        } else if (level >= 16 && level <= 20) {
            holder.gameText.setText(level + "");
            holder.gameText.setBackgroundResource(R.mipmap.level_16_20);
        } else if (level >= 21 && level <= 25) {
            holder.gameText.setText(level + "");
            holder.gameText.setBackgroundResource(R.mipmap.level_21_25);
        } else if (level >= 26 && level <= 30) {
            holder.gameText.setText(level + "");
            holder.gameText.setBackgroundResource(R.mipmap.level_26_30);
        } else if (level >= 31 && level <= 35) {
            holder.gameText.setText(level + "");
            holder.gameText.setBackgroundResource(R.mipmap.level_31_35);
        } else if (level >= 36 && level <= 40) {
            holder.gameText.setText(level + "");
            holder.gameText.setBackgroundResource(R.mipmap.level_36_40);
        } else {
            holder.gameText.setVisibility(View.GONE);
        }

        //显示类型图标（最多三个）
        List<PraisePersonBean.InfoBean.TypeBean> typeBeans = praisePersons.get(position).getType();
        // Only the first three types are shown and any further entries are ignored. Each icon is
        // looked up by the name "orderbig" plus the typeId, e.g. typeId 2 gives orderbig2.
        if (typeBeans.size() == 0) {
            holder.lolIcon1.setVisibility(View.GONE);
            holder.lolIcon2.setVisibility(View.GONE);
            holder.lolIcon3.setVisibility(View.GONE);
        } else if (typeBeans.size() == 1) {
            holder.lolIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(0).getTypeId()));
            holder.lolIcon1.setVisibility(View.VISIBLE);
            holder.lolIcon2.setVisibility(View.GONE);
            holder.lolIcon3.setVisibility(View.GONE);
        } else if (typeBeans.size() == 2) {
            holder.lolIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(0).getTypeId()));
            holder.lolIcon1.setVisibility(View.VISIBLE);
            holder.lolIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(1).getTypeId()));
            holder.lolIcon2.setVisibility(View.VISIBLE);
            holder.lolIcon3.setVisibility(View.GONE);
        } else if (typeBeans.size() >= 3) {
            holder.lolIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(0).getTypeId()));
            holder.lolIcon1.setVisibility(View.VISIBLE);
            holder.lolIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(1).getTypeId()));
            holder.lolIcon2.setVisibility(View.VISIBLE);
            holder.lolIcon3.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(2).getTypeId()));
            holder.lolIcon3.setVisibility(View.VISIBLE);
        }

        //最后一项的分隔线左边距设为0
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.appraiseLine.getLayoutParams();
        linearParams.leftMargin = praisePersons.size() == position + 1 ? 0 : holder.lineLeftMargin;
        holder.appraiseLine.setLayoutParams(linearParams);
        return convertView;
    }

    /**
     * Cached child views of one row, stored in the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    class PraisePersonViewHolder {
        RoundImageView headImage;
        TextView nameText;
        TextView sexText;
        TextView diamondText;
        TextView gameText;
        View appraiseLine;
        int lineLeftMargin;
        ImageView lolIcon1;
        ImageView lolIcon2;
        ImageView lolIcon3;
        ImageView vipIcon;

        public PraisePersonViewHolder(View view) {
            this.headImage = (RoundImageView) view.findViewById(R.id.praiseperson_head);
            this.nameText = (TextView) view.findViewById(R.id.praiseperson_name);
            this.sexText = (TextView) view.findViewById(R.id.tv_item_sex);
            this.diamondText = (TextView) view.findViewById(R.id.tv_item_diamond);
            this.gameText = (TextView) view.findViewById(R.id.tv_item_game);
            this.appraiseLine = view.findViewById(R.id.appraise_line);
            // Captures the layout's original left margin before any bind changes it, so getView
            // can restore it on reused rows.
            this.lineLeftMargin = ((LinearLayout.LayoutParams) appraiseLine.getLayoutParams()).leftMargin;
            this.lolIcon1 = (ImageView) view.findViewById(R.id.disconver_lol1);
            this.lolIcon2 = (ImageView) view.findViewById(R.id.disconver_lol2);
            this.lolIcon3 = (ImageView) view.findViewById(R.id.disconver_lol3);
            this.vipIcon = (ImageView) view.findViewById(R.id.iv_add_v);
        }
    }
}
