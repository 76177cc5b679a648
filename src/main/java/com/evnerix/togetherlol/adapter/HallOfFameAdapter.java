/*
 * Feeds a ListView of ranked users. Rows 0–2 use a medal layout with gold, silver and bronze
 * images, and every later row uses a plain layout that shows its rank number. getView picks the
 * row type, reuses or creates the matching view holder, then hands off to bindMedalItem or
 * bindNormalItem, which both fill the row from the shared infos list. The follow button either
 * starts login when AppConstants.needLogin is set, or calls follow/unfollow, which send a request
 * through HttpClient and, on ret 0, update the item's isFollow flag and the button on the UI
 * thread. Tapping a row opens PlayerInfoActivity for that user, and the login key and current user
 * id are read from SharedPreferences once, at construction.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.HallOfFameActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.HallOfFameBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.List;

public class HallOfFameAdapter extends BaseAdapter{

    /**
     * Ranking list whose order is the rank order; follow and unfollow write isFollow back into its
     * items so later binds show the new state.
     */
    private List<HallOfFameBean.InfoBean> infos;
    private Context context;
    private SharedPreferences prefs;
    private String loginKey;
    /**
     * Id of the signed-in user, or -1 when none is stored; the row whose userId equals it gets no
     * follow button.
     */
    private int userId;
    /**
     * Overwritten with the bound row's user id on every bind and read only right after, within
     * that same bind.
     */
    private int beanUserId;
    private final String userName;
    private final String userExtra;
    private static final int TYPE_MEDAL = 0;
    private static final int TYPE_NORMAL = 1;

    /**
     * Set by getView for the row being built; getItemViewType uses its own local of the same name
     * and does not touch this field.
     */
    private int itemViewType;

    /**
     * loginKey and userId are read only here, so a later login is not seen until a new adapter is
     * made. context must be an Activity, because follow, unfollow and openPlayerInfo cast it or
     * start activities from it.
     */
    public HallOfFameAdapter(Context context, List<HallOfFameBean.InfoBean> infos) {
        this.context = context;
        this.infos = infos;
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        loginKey = prefs.getString("key", "");
        userId = prefs.getInt("USER_ID", -1);
        userName = prefs.getString("USER_NAME", "");
        userExtra = prefs.getString(AppConstants.KEY_HX_HEAD, "");
    }

    @Override
    public int getCount() {
        // infos must be non-null before the list asks for a count, since it is used without a
        // check.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed: callers get null here and id 0 below for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 (the top three) get TYPE_MEDAL; position 3, the fourth row, and
        // every later one get TYPE_NORMAL.
        int itemViewType = 0;
        switch (position){
            case 0:
            case 1:
            case 2:
                itemViewType = TYPE_MEDAL;
                break;
            default:
                itemViewType = TYPE_NORMAL;
                break;
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two TYPE_ constants, so the ListView keeps a recycle pool per type and only
        // passes back a convertView of the row's own type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NormalViewHolder normalViewHolder = null;
        MedalViewHolder medalViewHolder = null;
        itemViewType = getItemViewType(position);
        // A new row inflates the layout for its type and stores its holder as the tag; a recycled
        // row's tag is cast back, which relies on the per-type recycling set up by
        // getViewTypeCount.
        if (convertView == null){
            switch (itemViewType){
                case TYPE_MEDAL:
                    convertView = LayoutInflater.from(context).inflate(R.layout.halloffame_item1, null);
                    medalViewHolder = new MedalViewHolder(convertView);
                    convertView.setTag(medalViewHolder);
                    break;
                case TYPE_NORMAL:
                    convertView = LayoutInflater.from(context).inflate(R.layout.halloffame_item2, null);
                    normalViewHolder = new NormalViewHolder(convertView);
                    convertView.setTag(normalViewHolder);
                    break;
            }
        }else{
            switch (itemViewType){
                case TYPE_MEDAL:
                    medalViewHolder = (MedalViewHolder) convertView.getTag();
                    break;
                case TYPE_NORMAL:
                    normalViewHolder = (NormalViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (itemViewType){
            case TYPE_MEDAL:
                // The medal image is set on every bind because a recycled medal row may have shown
                // a different rank before.
                if (position == 0){
                    medalViewHolder.medal.setImageResource(R.mipmap.gold_medal);
                }else if (position == 1){
                    medalViewHolder.medal.setImageResource(R.mipmap.silver_medal);
                }else if (position == 2){
                    medalViewHolder.medal.setImageResource(R.mipmap.bronze_medal);
                }
                bindMedalItem(position, medalViewHolder);
                break;
            case TYPE_NORMAL:
                // Rank is shown one-based: position 3 displays "4".
                normalViewHolder.num.setText(position + 1 + "");
                bindNormalItem(position, normalViewHolder);
                break;
        }

        return convertView;
    }

    /**
     * 前三名数据绑定
     */
    private void bindMedalItem(final int position, final MedalViewHolder medalViewHolder){
        // The guard holds whenever getView calls this, because a position exists only when the
        // list is non-empty.
        if (infos != null && infos.size() > 0){
            HallOfFameBean.InfoBean bean = infos.get(position);
            // Glide shows default_icon until the head icon loads; using the application context
            // ties the load to the app rather than to the Activity.
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_icon);
            Glide.with(context.getApplicationContext())
                    .load(bean.getHeadIcon())
                    .apply(options)
                    .into(medalViewHolder.icon);
            // The verification badge shows for any isAuthen other than 0.
            medalViewHolder.addv.setVisibility(infos.get(position).getIsAuthen() == 0 ? View.GONE : View.VISIBLE);
            medalViewHolder.nickname.setText(bean.getNickName());
            // Sex 0 picks the women badge and any other value the man badge; the age is written as
            // text on that badge.
            medalViewHolder.sex.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
            medalViewHolder.sex.setText(bean.getAge() + "");
            // Age 100, the only three-digit case handled, gets a 10dp left inset instead of 14dp.
            if (bean.getAge() == 100){
                medalViewHolder.sex.setPadding(DensityUtils.dp2px(context, 10.0F), 2, 0, 0);
            }else{
                medalViewHolder.sex.setPadding(DensityUtils.dp2px(context, 14.0F), 2, 0, 0);
            }
            medalViewHolder.qualification.setVisibility(bean.getIsQualification() == 0 ? View.GONE : View.VISIBLE);
            // Spending level drives the game badge. Below 10 it is inset 16dp, from 10 up 14dp.
            // Level 0, negatives and anything above 40 hide it; otherwise its band of five picks
            // the background and the number is shown. For example, level 7 gets 16dp, level_6_10
            // and the text "7", while level 10 gets 14dp with the same background.
            int consumptionLevel = bean.getConsumptionLevel();
            if (consumptionLevel < 10){
                medalViewHolder.game.setPadding(DensityUtils.dp2px(context, 16.0F), 2, 0, 0);
            }else{
                medalViewHolder.game.setPadding(DensityUtils.dp2px(context, 14.0F), 2, 0, 0);
            }
            if (consumptionLevel == 0){
                medalViewHolder.game.setVisibility(View.GONE);
            }else if (consumptionLevel >= 1 && consumptionLevel <= 5){
                medalViewHolder.game.setVisibility(View.VISIBLE);
                medalViewHolder.game.setBackgroundResource(R.mipmap.level_1_5);
                medalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 6 && consumptionLevel <= 10){
                medalViewHolder.game.setVisibility(View.VISIBLE);
                medalViewHolder.game.setBackgroundResource(R.mipmap.level_6_10);
                medalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 11 && consumptionLevel <= 15){
                medalViewHolder.game.setVisibility(View.VISIBLE);
                medalViewHolder.game.setBackgroundResource(R.mipmap.level_11_15);
                medalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 16 && consumptionLevel <= 20){
                medalViewHolder.game.setVisibility(View.VISIBLE);
                medalViewHolder.game.setBackgroundResource(R.mipmap.level_16_20);
                medalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 21 && consumptionLevel <= 25){
                medalViewHolder.game.setVisibility(View.VISIBLE);
                medalViewHolder.game.setBackgroundResource(R.mipmap.level_21_25);
                medalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 26 && consumptionLevel <= 30){
                medalViewHolder.game.setVisibility(View.VISIBLE);
                medalViewHolder.game.setBackgroundResource(R.mipmap.level_26_30);
                medalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 31 && consumptionLevel <= 35){
                medalViewHolder.game.setVisibility(View.VISIBLE);
                medalViewHolder.game.setBackgroundResource(R.mipmap.level_31_35);
                medalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 36 && consumptionLevel <= 40){
                medalViewHolder.game.setVisibility(View.VISIBLE);
                medalViewHolder.game.setBackgroundResource(R.mipmap.level_36_40);
                medalViewHolder.game.setText(consumptionLevel + "");
            }else {
                medalViewHolder.game.setVisibility(View.GONE);
            }

            medalViewHolder.fans.setText("粉丝：" + bean.getOnFollowNum());
            beanUserId = bean.getUserId();
            // The user's own row never shows a follow button; with no stored id (-1) this matches
            // only a row whose userId is also -1.
            if (userId == beanUserId){
                medalViewHolder.attention.setVisibility(View.GONE);
            }else{
                // The button is visible only while isFollow is 0; the image is still chosen from
                // isFollow so a recycled view matches the item's state.
                medalViewHolder.attention.setVisibility(infos.get(position).getIsFollow() == 0 ? View.VISIBLE : View.GONE);
                medalViewHolder.attention.setImageResource(infos.get(position).getIsFollow() == 0 ? R.mipmap.add_attention : R.mipmap.yet_attention);
                // The listener is replaced on every bind, so a recycled view acts on its current
                // position. isFollow is read at click time, so a finished follow or unfollow
                // changes what the next click does.
                medalViewHolder.attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // needLogin skips any request: HallOfFameActivity is stored in
                        // AppConstants.defaultActivityClass before the login screen is started.
                        if (AppConstants.needLogin) {
                            AppConstants.defaultActivityClass = HallOfFameActivity.class;
                            AppConstants.startLoginActivity(context);
                        } else {
                            if (infos.get(position).getIsFollow() == 0) {
                                follow(position, medalViewHolder.attention);
                            } else {
                                unfollow(position, medalViewHolder.attention);
                            }
                        }
                    }
                });
            }
            // A tap anywhere on the row opens that player's profile.
            medalViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayerInfo(position);
                }
            });
        }
    }

    /**
     * 取消关注
     */
    private void unfollow(final int position, final ImageView attentionView){
        // The login key and the target's userId, as the onkey parameter, go into the query string
        // of the follow/del path.
        String url = "https://api.playmate.example/dataapi/follow/del?key=" + loginKey + "&onkey=" + infos.get(position).getUserId();
        // HttpClient hands the parsed result to getBean; the cast relies on it passing an instance
        // of the AttentionBean class given here.
        HttpClient.getInstance().request((Activity)context, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                onAttentionResult((AttentionBean) o);
            }
            public void onAttentionResult(AttentionBean bean){
                // Only ret 0 counts as success; any other result leaves both the item and the
                // button unchanged. On success isFollow is reset to 0, then the image change is
                // posted with runOnUiThread so it runs on the UI thread whichever thread delivers
                // the response. Visibility is not changed here.
                if(bean.getRet() == 0){
                    infos.get(position).setIsFollow(0);
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            attentionView.setImageResource(R.mipmap.add_attention);
                        }
                    });
                }
            }
        });
    }

    /**
     * 关注
     */
    private void follow(final int position, final ImageView attentionView){
        // Same request shape as unfollow, but on the follow/add path.
        String url = "https://api.playmate.example/dataapi/follow/add?key=" + loginKey + "&onkey=" + infos.get(position).getUserId();
        HttpClient.getInstance().request((Activity)context, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                onAttentionResult((AttentionBean) o);
            }

            public void onAttentionResult(AttentionBean bean){
                // On ret 0 the item is marked followed and the button is hidden on the UI thread,
                // matching what a rebind shows for isFollow 1.
                if (bean.getRet() == 0){
                    infos.get(position).setIsFollow(1);
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            attentionView.setVisibility(View.GONE);
                            attentionView.setImageResource(R.mipmap.yet_attention);
                        }
                    });
                }
            }
        });
    }

    /**
     * 四名以后数据集绑定
     */
    private void bindNormalItem(final int position, final NormalViewHolder normalViewHolder) {
        // The size guard holds whenever getView calls this, because normal rows start at position
        // 3. The binding mirrors bindMedalItem field for field, so a change to the badge rules has
        // to be made in both.
        if (infos != null && infos.size() > 3){
            HallOfFameBean.InfoBean bean = infos.get(position);
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_icon);
            Glide.with(context.getApplicationContext())
                    .load(bean.getHeadIcon())
                    .apply(options)
                    .into(normalViewHolder.icon);
            normalViewHolder.addv.setVisibility(infos.get(position).getIsAuthen() == 0 ? View.GONE : View.VISIBLE);
            normalViewHolder.nickname.setText(bean.getNickName());
            normalViewHolder.sex.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
            normalViewHolder.sex.setText(bean.getAge() + "");
            if (bean.getAge() == 100){
                normalViewHolder.sex.setPadding(DensityUtils.dp2px(context, 10.0F), 2, 0, 0);
            }else{
                normalViewHolder.sex.setPadding(DensityUtils.dp2px(context, 14.0F), 2, 0, 0);
            }
            normalViewHolder.qualification.setVisibility(bean.getIsQualification() == 0 ? View.GONE : View.VISIBLE);
            // Same level banding as the medal rows: for example, level 23 gets a 14dp inset,
            // level_21_25 and the text "23".
            int consumptionLevel = bean.getConsumptionLevel();
            if (consumptionLevel < 10){
                normalViewHolder.game.setPadding(DensityUtils.dp2px(context, 16.0F), 2, 0, 0);
            }else{
                normalViewHolder.game.setPadding(DensityUtils.dp2px(context, 14.0F), 2, 0, 0);
            }
            if (consumptionLevel == 0){
                normalViewHolder.game.setVisibility(View.GONE);
            }else if (consumptionLevel >= 1 && consumptionLevel <= 5){
                normalViewHolder.game.setVisibility(View.VISIBLE);
                normalViewHolder.game.setBackgroundResource(R.mipmap.level_1_5);
                normalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 6 && consumptionLevel <= 10){
                normalViewHolder.game.setVisibility(View.VISIBLE);
                normalViewHolder.game.setBackgroundResource(R.mipmap.level_6_10);
                normalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 11 && consumptionLevel <= 15){
                normalViewHolder.game.setVisibility(View.VISIBLE);
                normalViewHolder.game.setBackgroundResource(R.mipmap.level_11_15);
                normalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 16 && consumptionLevel <= 20){
                normalViewHolder.game.setVisibility(View.VISIBLE);
                normalViewHolder.game.setBackgroundResource(R.mipmap.level_16_20);
                normalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 21 && consumptionLevel <= 25){
                normalViewHolder.game.setVisibility(View.VISIBLE);
                normalViewHolder.game.setBackgroundResource(R.mipmap.level_21_25);
                normalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 26 && consumptionLevel <= 30){
                normalViewHolder.game.setVisibility(View.VISIBLE);
                normalViewHolder.game.setBackgroundResource(R.mipmap.level_26_30);
                normalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 31 && consumptionLevel <= 35){
                normalViewHolder.game.setVisibility(View.VISIBLE);
                normalViewHolder.game.setBackgroundResource(R.mipmap.level_31_35);
                normalViewHolder.game.setText(consumptionLevel + "");
            }else if (consumptionLevel >= 36 && consumptionLevel <= 40){
                normalViewHolder.game.setVisibility(View.VISIBLE);
                normalViewHolder.game.setBackgroundResource(R.mipmap.level_36_40);
                normalViewHolder.game.setText(consumptionLevel + "");
            }else {
                normalViewHolder.game.setVisibility(View.GONE);
            }
            normalViewHolder.fans.setText("粉丝：" + bean.getOnFollowNum());
            beanUserId = bean.getUserId();
            // Same own-row rule as the medal rows.
            if (userId == beanUserId){
                normalViewHolder.attention.setVisibility(View.GONE);
            }else{
                normalViewHolder.attention.setVisibility(infos.get(position).getIsFollow() == 0 ? View.VISIBLE : View.GONE);
                normalViewHolder.attention.setImageResource(infos.get(position).getIsFollow() == 0 ? R.mipmap.add_attention : R.mipmap.yet_attention);
                normalViewHolder.attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppConstants.needLogin) {
                            AppConstants.defaultActivityClass = HallOfFameActivity.class;
                            AppConstants.startLoginActivity(context);
                        } else if (infos.get(position).getIsFollow() == 0) {
                            follow(position, normalViewHolder.attention);
                        } else {
                            unfollow(position, normalViewHolder.attention);
                        }
                    }
                });
            }
            normalViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlayerInfo(position);
                }
            });
        }
    }

    /**
     * Passes the row's user id as the int extra "userId"; it starts from context, the Activity
     * given to the constructor.
     */
    private void openPlayerInfo(int position){
        Intent intent = new Intent(context, PlayerInfoActivity.class);
        intent.putExtra("userId", infos.get(position).getUserId());
        context.startActivity(intent);
    }

    /**
     * Caches the medal row's child views once per inflated row, so rebinding does no findViewById
     * lookups; the ids belong to halloffame_item1.
     */
    class MedalViewHolder {

        private RelativeLayout rootLayout;
        ImageView medal;
        ImageView icon;
        ImageView addv;
        TextView nickname;
        TextView sex;
        TextView qualification;
        TextView game;
        TextView fans;
        ImageView attention;

        public MedalViewHolder(View convertView) {
            rootLayout = convertView.findViewById(R.id.rl_halloffame);
            medal = convertView.findViewById(R.id.iv_halloffame_medal);
            icon = convertView.findViewById(R.id.iv_halloffame_icon);
            addv = convertView.findViewById(R.id.iv_halloffame_addv);
            nickname = convertView.findViewById(R.id.tv_halloffame_nickname);
            sex = convertView.findViewById(R.id.tv_halloffame_sex);
            qualification = convertView.findViewById(R.id.tv_halloffame_qualification);
            game = convertView.findViewById(R.id.tv_halloffame_game);
            fans = convertView.findViewById(R.id.tv_halloffame_fans);
            attention = convertView.findViewById(R.id.iv_halloffame_attention);
        }
    }
    /**
     * Same as MedalViewHolder but holds the rank number view instead of the medal image, for
     * halloffame_item2.
     */
    class NormalViewHolder{

        private RelativeLayout rootLayout;
        TextView num;
        ImageView icon;
        ImageView addv;
        TextView nickname;
        TextView sex;
        TextView qualification;
        TextView game;
        TextView fans;
        ImageView attention;

        public NormalViewHolder(View convertView) {
            rootLayout = convertView.findViewById(R.id.rl_halloffame);
            num = convertView.findViewById(R.id.tv_halloffame_num);
            icon = convertView.findViewById(R.id.iv_halloffame_icon);
            addv = convertView.findViewById(R.id.iv_halloffame_addv);
            nickname = convertView.findViewById(R.id.tv_halloffame_nickname);
            sex = convertView.findViewById(R.id.tv_halloffame_sex);
            qualification = convertView.findViewById(R.id.tv_halloffame_qualification);
            game = convertView.findViewById(R.id.tv_halloffame_game);
            fans = convertView.findViewById(R.id.tv_halloffame_fans);
            attention = convertView.findViewById(R.id.iv_halloffame_attention);
        }
    }
}
