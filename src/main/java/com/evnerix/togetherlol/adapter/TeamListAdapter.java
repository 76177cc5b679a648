/*
 * Renders a numbered list of applicant entries. Each row has a head icon, nickname, a sex badge
 * showing the age, a qualification mark, a consumption-level badge and an optional agree button.
 * Rows are reused through a TeamItemHolder built from the inflated view and stored as its tag.
 * Agree taps are passed to the AdapterClickListener with this adapter, the tapped view and the row
 * position, so setClickListener must be called before any agree button can be pressed. Because
 * rows are recycled, getView sets every visibility explicitly on each call.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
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
import com.evnerix.togetherlol.bean.ApplySpeakBean;
import com.evnerix.togetherlol.interf.AdapterClickListener;
import com.evnerix.togetherlol.util.DensityUtils;

import java.util.List;

public class TeamListAdapter extends BaseAdapter {

    private Context context;
    private List<ApplySpeakBean.InfoBean> infoBeans;
    /**
     * Only the value 1 shows the agree button on every row; any other value hides it on all rows.
     */
    private int agreeMode;
    private AdapterClickListener clickListener;
    private Activity activity;

    private final SharedPreferences prefs;
    private final String userKey;

    private int offsetA,offsetB;

    public TeamListAdapter(Context context, List<ApplySpeakBean.InfoBean> infoBeans, int agreeMode) {
        this.context = context;
        this.infoBeans = infoBeans;
        this.agreeMode = agreeMode; //1 显示同意按钮
        // The context passed to the constructor must be an Activity, or this cast throws
        // ClassCastException.
        activity = (Activity) context;
        // Reads the private "tt" preferences once, when the adapter is built; userKey falls back
        // to "-1" when no "key" entry is stored.
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = prefs.getString("key","-1");
    }
    public void setClickListener(AdapterClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return infoBeans == null ? 0 : infoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TeamItemHolder holder = null;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the row's XML layout
            // params without adding the row to the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.team_list_item, parent, false);
            holder = new TeamItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TeamItemHolder) convertView.getTag();
        }
        final ApplySpeakBean.InfoBean bean = infoBeans.get(position);
        // Positions are shown counting from one, so the first row reads 1.
        holder.positionView.setText((""+(position + 1)));

        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        Glide.with(context.getApplicationContext())
                .load(bean.getHeadIcon())
                .apply(options)
                .into(holder.headView);

        holder.nameView.setText(bean.getNickName());
        //性别
        holder.sexView.setBackgroundResource(bean.getSex() == 0?R.mipmap.women:R.mipmap.man);
        holder.sexView.setText(""+bean.getAge());
        //设置padding
        if (bean.getAge() == 100){
            // Only an age of exactly 100 gets the 10dp left inset; every other age, including
            // other three-digit values, gets 14dp.
            holder.sexView.setPadding(DensityUtils.dp2px(context, 10),2,0,0);
        }else{
            holder.sexView.setPadding(DensityUtils.dp2px(context, 14),2,0,0);
        }
        //认证图标
        if (bean.getIsQualification() == 0) {
            holder.diamondView.setVisibility(View.GONE);
        } else {
            holder.diamondView.setVisibility(View.VISIBLE);
        }
        //级别
        int level = bean.getConsumptionLevel();
        if (level<10){
            // Single-digit levels, including zero and negatives, get a 16dp inset and levels of 10
            // or more get 14dp; the inset is applied even when the badge is then hidden.
            holder.gameView.setPadding(DensityUtils.dp2px(context, 16),2,0,0);
        }else{
            holder.gameView.setPadding(DensityUtils.dp2px(context, 14),2,0,0);
        }
        // Levels outside 1 to 40 hide the badge. Levels 1 to 40 pick one of eight backgrounds in bands of five;
        // for example, 12 uses level_11_15.
        if (level <= 0 || level > 40) {
            holder.gameView.setVisibility(View.GONE);
        } else if (level >= 1 && level <= 5) {
            // Each band shows the badge again, because a recycled row may have hidden it for an
            // out-of-range level.
            holder.gameView.setVisibility(View.VISIBLE);
            holder.gameView.setBackgroundResource(R.mipmap.level_1_5);
            holder.gameView.setText(level + "");
        } else if (level >= 6 && level <= 10) {
            holder.gameView.setVisibility(View.VISIBLE);
            holder.gameView.setBackgroundResource(R.mipmap.level_6_10);
            holder.gameView.setText(level + "");
        } else if (level >= 11 && level <= 15) {
            holder.gameView.setVisibility(View.VISIBLE);
            holder.gameView.setBackgroundResource(R.mipmap.level_11_15);
            holder.gameView.setText(level + "");
        } else if (level >= 16 && level <= 20) {
            holder.gameView.setVisibility(View.VISIBLE);
            holder.gameView.setBackgroundResource(R.mipmap.level_16_20);
            holder.gameView.setText(level + "");
        } else if (level >= 21 && level <= 25) {
            holder.gameView.setVisibility(View.VISIBLE);
            holder.gameView.setBackgroundResource(R.mipmap.level_21_25);
            holder.gameView.setText(level + "");
        } else if (level >= 26 && level <= 30) {
            holder.gameView.setVisibility(View.VISIBLE);
            holder.gameView.setBackgroundResource(R.mipmap.level_26_30);
            holder.gameView.setText(level + "");
        } else if (level >= 31 && level <= 35) {
            holder.gameView.setVisibility(View.VISIBLE);
            holder.gameView.setBackgroundResource(R.mipmap.level_31_35);
            holder.gameView.setText(level + "");
        } else if (level >= 36 && level <= 40) {
            holder.gameView.setVisibility(View.VISIBLE);
            holder.gameView.setBackgroundResource(R.mipmap.level_36_40);
            holder.gameView.setText(level + "");
        }
        //是否显示同意
        if (agreeMode == 1){
            holder.agreeView.setVisibility(View.VISIBLE);
        }else{
            holder.agreeView.setVisibility(View.GONE);
        }
        //点击同意
        holder.agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on every bind, so the captured position is the row now
                // shown, not the one the recycled view held before.
                clickListener.adapterOnclick(TeamListAdapter.this,v,position);
            }
        });
        return convertView;
    }

    class TeamItemHolder {
        //头像 姓名 年龄 性别
        private TextView positionView;
        private ImageView headView;
        private TextView nameView;
        private TextView sexView;
        private TextView diamondView;//钻石
        private TextView gameView;//等级
        private TextView agreeView;//同意

        /**
         * Looks up all seven child views once for each inflated row.
         */
        public TeamItemHolder(View view) {
            positionView = view.findViewById(R.id.tv_position);
            headView = view.findViewById(R.id.team_item_head);
            nameView = view.findViewById(R.id.team_item_name);
            sexView = view.findViewById(R.id.tv_item_sex);
            diamondView = view.findViewById(R.id.tv_item_diamond);
            gameView = view.findViewById(R.id.tv_item_game);
            agreeView = view.findViewById(R.id.tv_team_agree);
        }
    }
}
