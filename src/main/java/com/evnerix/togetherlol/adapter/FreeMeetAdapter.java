/*
 * Builds the rows of a feed of posts. Each row shows the poster's avatar, name, age and sex badge,
 * level badge, game name, distance or region, relative time, text, a square picture, counts for
 * gifts, likes, comments and views, and up to three type icons. The logged-in user's key, id and
 * name are read from the "tt" preferences once, in the constructor. Taps on the avatar, gift,
 * like, comment and people areas all go to the supplied AdapterClickListener with the adapter, the
 * tapped view and the row position, so the caller tells them apart by view. A tap on the follow
 * button either starts login or sends a follow request; on success every row by that user is
 * marked followed and the list redraws.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.FreeMeetLOLActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.FreeMeetLolBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.interf.AdapterClickListener;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.List;

public class FreeMeetAdapter extends BaseAdapter {
    private Context context;
    private List<FreeMeetLolBean.InfoBean> infoBeans;
    private AdapterClickListener clickListener;
    /**
     * clickStatus, beanUserId, targetUserId and followStatus are rewritten on every getView call,
     * so between calls they hold the values of whichever row was bound last, not of any particular
     * row.
     */
    private int clickStatus;
    private int beanUserId;
    private View headerView;
    private int lastIndex;
    private int lastCount;
    private String lastText;
    private SharedPreferences preferences;
    private String loginKey;
    private int targetUserId;
    private int followStatus;
    private final String userName;
    /**
     * Defaults to -1 when no user id is stored.
     */
    private final int loggedInUserId;
    private PopupWindow popupWindow;
    private View popupContentView;
    private WindowManager windowManager;
    private final String savedSetting;

    /**
     * The context must be an Activity, because the view holder and the follow request both cast it
     * to one.
     */
    public FreeMeetAdapter(List<FreeMeetLolBean.InfoBean> infoBeans, Context context, AdapterClickListener clickListener) {
        preferences = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        loginKey = preferences.getString("key", "");
        loggedInUserId = preferences.getInt("USER_ID", -1);
        userName = preferences.getString("USER_NAME", "");
        savedSetting = preferences.getString(AppConstants.KEY_HX_HEAD, "");

        this.infoBeans = infoBeans;
        this.context = context;
        this.clickListener = clickListener;
    }


    @Override
    public int getCount() {
        return infoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return infoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FreeMeetViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.free_meet_lol_list_item, parent, false);
            holder = new FreeMeetViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FreeMeetViewHolder) convertView.getTag();
        }
        final FreeMeetLolBean.InfoBean bean = infoBeans.get(position);
        clickStatus = bean.getIsClick();
        targetUserId = bean.getUserId();
        followStatus = bean.getIsFollow();
        beanUserId = bean.getUserId();
        // For the user's own posts, isFollow is set to 1 on the bean itself. This lets the follow
        // check further down hide the button as well, and that later check is what decides the
        // button's final visibility for every row.
        if (loggedInUserId == beanUserId) {
            bean.setIsFollow(1);
            holder.attentionView.setVisibility(View.GONE);
        } else {
            holder.attentionView.setVisibility(View.VISIBLE);
        }
        Log.i("TAG", "getView: isClick" + clickStatus + " position " + position);
        // The default icon is used only when the avatar fails to load; no placeholder is set.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon);

        Glide.with(context.getApplicationContext())
                .load(bean.getHeadIcon())
                .apply(options)
                .into(holder.headView);
        holder.headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.adapterOnclick(FreeMeetAdapter.this, view, position);
            }
        });
        holder.nameView.setText(bean.getNickName());
        // A sex value of 0 picks the women background, and any other value picks the man
        // background.
        holder.ageView.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        holder.ageView.setText(bean.getAge() + "");
        // Only an age of exactly 100 gets 10dp of left padding; every other age gets 14dp.
        if(bean.getAge() == 100){
            holder.ageView.setPadding(DensityUtils.dp2px(context,10f),2,0,0);
        }else {
            holder.ageView.setPadding(DensityUtils.dp2px(context,14f),2,0,0);
        }
        if (bean.getIsQualification() == 1) {
            holder.diamondView.setVisibility(View.VISIBLE);
            holder.diamondView.setBackgroundResource(R.mipmap.qualification);
        } else {
            holder.diamondView.setVisibility(View.GONE);
        }
        if (bean.getIsAuthen() == 0){
            holder.authenticatedIconView.setVisibility(View.GONE);
        }else {
            holder.authenticatedIconView.setVisibility(View.VISIBLE);
        }
        int level = bean.getConsumptionLevel();
        // Levels below 10 get 16dp of left padding, and 10 or more get 14dp; for example, level 9
        // gets 16dp and level 10 gets 14dp.
        if(level < 10){
            holder.gameLevelView.setPadding(DensityUtils.dp2px(context,16f),2,0,0);
        }else {
            holder.gameLevelView.setPadding(DensityUtils.dp2px(context,14f),2,0,0);
        }
        // Level 0 hides the badge. Levels 1 to 40 pick a background per band of five, for example
        // 23 gives level_21_25. No band matches a level above 40 or below 0, so the badge is
        // hidden.
        if (level == 0) {
            holder.gameLevelView.setVisibility(View.GONE);
        } else if (level >= 1 && level <= 5) {
            holder.gameLevelView.setBackgroundResource(R.mipmap.level_1_5);
            holder.gameLevelView.setVisibility(View.VISIBLE);
            holder.gameLevelView.setText(level + "");
        } else if (level >= 6 && level <= 10) {
            holder.gameLevelView.setBackgroundResource(R.mipmap.level_6_10);
            holder.gameLevelView.setText(level+"");
            holder.gameLevelView.setVisibility(View.VISIBLE);
        } else if (level >= 11 && level <= 15) {
            holder.gameLevelView.setBackgroundResource(R.mipmap.level_11_15);
            holder.gameLevelView.setText(level+"");
            holder.gameLevelView.setVisibility(View.VISIBLE);
        } else if (level >= 16 && level <= 20) {
            holder.gameLevelView.setBackgroundResource(R.mipmap.level_16_20);
            holder.gameLevelView.setText(level+"");
            holder.gameLevelView.setVisibility(View.VISIBLE);
        } else if (level >= 21 && level <= 25) {
            holder.gameLevelView.setBackgroundResource(R.mipmap.level_21_25);
            holder.gameLevelView.setText(level+"");
            holder.gameLevelView.setVisibility(View.VISIBLE);
        } else if (level >= 26 && level <= 30) {
            holder.gameLevelView.setBackgroundResource(R.mipmap.level_26_30);
            holder.gameLevelView.setText(level+"");
            holder.gameLevelView.setVisibility(View.VISIBLE);
        } else if (level >= 31 && level <= 35) {
            holder.gameLevelView.setBackgroundResource(R.mipmap.level_31_35);
            holder.gameLevelView.setText(level+"");
            holder.gameLevelView.setVisibility(View.VISIBLE);
        } else if (level >= 36 && level <= 40) {
            holder.gameLevelView.setBackgroundResource(R.mipmap.level_36_40);
            holder.gameLevelView.setText(level+"");
            holder.gameLevelView.setVisibility(View.VISIBLE);
        } else {
            holder.gameLevelView.setVisibility(View.GONE);
        }
        // The game name is padded with one space on each side.
        holder.gameNameView.setText(" " + bean.getGameName() + " ");
        // A distanceStatus of 1 replaces the distance with a fixed hidden label. Otherwise the
        // stored city is compared with the post's region: if they match, the distance is shown,
        // for example "3km|" for a distance of 3; if not, the region name is shown.
        if (bean.getDistanceStatus() == 1) {
            holder.distanceView.setText("隐身|");
        } else {
            // Read on every bind, so a newly saved location takes effect the next time rows are
            // drawn; a fixed city name is used when none is stored.
            String myCity = preferences.getString(AppConstants.KEY_MY_LOCATION, "上海");
            if (myCity.equals(bean.getRegion())){
                holder.distanceView.setText(bean.getDistance() + "km|");
            }else {
                holder.distanceView.setText(bean.getRegion() + "|");
            }
        }
        holder.timeView.setText(DateUtil.formatRelativeDay(bean.getCreateTime()));
        holder.contentView.setText(bean.getContent());
        // centerCrop fills the square picture view, and the default image stands in both while
        // loading and on error.
        RequestOptions options1 = new RequestOptions()
                .error(R.mipmap.default_img)
                .centerCrop()
                .placeholder(R.mipmap.default_img);

        Glide.with(context.getApplicationContext())
                .load(bean.getImg())
                .apply(options1)
                .into(holder.bigHeadView);
        // Because this runs after the own-post check, the follow button ends up visible only when
        // isFollow is 0, whatever was set above.
        if (bean.getIsFollow() == 0) {
            holder.attentionView.setVisibility(View.VISIBLE);
            holder.attentionView.setImageResource(R.mipmap.addessattention);
        } else {
            holder.attentionView.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so it captures this row's position rather than the
        // position of a row the view showed earlier.
        holder.attentionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While AppConstants.needLogin is set, no request is sent; the feed activity class
                // is stored in AppConstants before the login screen starts.
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = FreeMeetLOLActivity.class;
                    AppConstants.startLoginActivity(context);
                } else {
                    addFollow(position);
                }

            }
        });
        // A count of zero or less shows a fixed text label instead of a number. The like, comment
        // and view counts below follow the same pattern.
        if (bean.getGiftNum() > 0) {
            holder.giftNumView.setText(bean.getGiftNum() + "");
        } else {
            holder.giftNumView.setText("送礼");
        }
        holder.giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListener.adapterOnclick(FreeMeetAdapter.this, v, position);
            }
        });
        // clickStatus was read from this same bean at the top of getView: 0 shows the
        // not-yet-liked icon, and any other value shows the liked icon.
        holder.praiseIconView.setImageResource(clickStatus == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
        if (bean.getThumbNum() > 0) {
            holder.praiseNumView.setText(bean.getThumbNum() + "");
        } else {
            holder.praiseNumView.setText("点赞");
        }
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.adapterOnclick(FreeMeetAdapter.this, v, position);
            }
        });
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.adapterOnclick(FreeMeetAdapter.this, v, position);
            }
        });
        if (bean.getComments() > 0) {
            holder.commentNumView.setText(bean.getComments() + "");
        } else {
            holder.commentNumView.setText("评论");
        }
        if (bean.getViews() > 0) {
            holder.readerNumView.setText(bean.getViews() + "");
        } else {
            holder.readerNumView.setText("浏览量");
        }
        holder.peopleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.adapterOnclick(FreeMeetAdapter.this, v, position);
            }
        });
        int secretStatus = bean.getSecretStatus();
        if (bean.getType() == null) {

        } else if (bean.getType().size() == 0 || secretStatus == 0) {
            holder.typeIconView1.setVisibility(View.GONE);
            holder.typeIconView2.setVisibility(View.GONE);
            holder.typeIconView3.setVisibility(View.GONE);
        } else if (bean.getType().size() == 1) {
            // The icon is found by resource name, so a typeId of 2 looks up "orderbig2". Slots
            // without a type are hidden, and with three or more types only the first three are
            // shown.
            holder.typeIconView1.setImageResource(AppConstants.getMipmapResId("orderbig" + bean.getType().get(0).getTypeId()));
            holder.typeIconView1.setVisibility(View.VISIBLE);
            holder.typeIconView2.setVisibility(View.GONE);
            holder.typeIconView3.setVisibility(View.GONE);
        } else if (bean.getType().size() == 2) {
            holder.typeIconView1.setImageResource(AppConstants.getMipmapResId("orderbig" + bean.getType().get(0).getTypeId()));
            holder.typeIconView1.setVisibility(View.VISIBLE);
            holder.typeIconView2.setImageResource(AppConstants.getMipmapResId("orderbig" + bean.getType().get(1).getTypeId()));
            holder.typeIconView2.setVisibility(View.VISIBLE);
            holder.typeIconView3.setVisibility(View.GONE);
        } else if (bean.getType().size() >= 3) {
            holder.typeIconView1.setImageResource(AppConstants.getMipmapResId("orderbig" + bean.getType().get(0).getTypeId()));
            holder.typeIconView1.setVisibility(View.VISIBLE);
            holder.typeIconView2.setImageResource(AppConstants.getMipmapResId("orderbig" + bean.getType().get(1).getTypeId()));
            holder.typeIconView2.setVisibility(View.VISIBLE);
            holder.typeIconView3.setImageResource(AppConstants.getMipmapResId("orderbig" + bean.getType().get(2).getTypeId()));
            holder.typeIconView3.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    private void unfollowAndRemove(String followKey, final int pos) {
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.request((Activity) context, followKey, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleResponse((AttentionBean) bean);
            }

            public void handleResponse(AttentionBean attentionBean) {
                if (attentionBean.getRet() == 0) {
                    infoBeans.remove(pos);
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void addFollow(int position) {
        targetUserId = infoBeans.get(position).getUserId();
        // The id is copied into a final local so the callback still matches the user that was
        // tapped, even if later getView calls overwrite targetUserId before the response arrives.
        final int followUserId = targetUserId;
        // The key is read again here, so a key saved after the adapter was built, for example
        // after logging in, is the one that gets sent.
        loginKey = preferences.getString("key", "");
        // The key and the target user id go into the follow-add request as the "key" and "onkey"
        // query parameters.
        String addFollowKey = "https://api.service.example/dataapi/follow/add?key=" + loginKey + "&onkey=" + targetUserId;
        Log.i("TAG", "doAdd: onkey=" + targetUserId);
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.request((Activity) context, addFollowKey, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleResponse((AttentionBean) bean);
            }

            public void handleResponse(AttentionBean bean) {
                // A ret of 0 counts as success; any other value leaves the list unchanged.
                if (bean.getRet() == 0) {
                    // Every post by the followed user is marked, not just the tapped one, so their
                    // follow buttons all disappear on the redraw that follows.
                    for (int i = 0; i < infoBeans.size(); i++) {
                        if (infoBeans.get(i).getUserId() == followUserId) {
                            infoBeans.get(i).setIsFollow(1);
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void cancelFollow() {
        String removeFollowKey = "https://api.service.example/dataapi/follow/del?key=" + loginKey + "&onkey=" + targetUserId;
        HttpClient httpClient = HttpClient.getInstance();
        httpClient.request((Activity) context, removeFollowKey, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleResponse((AttentionBean) bean);
            }

            public void handleResponse(AttentionBean bean) {
                if (bean.getRet() == 0) {
                    ToastUtil.show(context, "已取消关注");
                }
            }
        });
    }

    /**
     * The extra "lid" carries myId and "userId" carries beanId. The adapter's context is used to
     * start the activity, and it is an Activity, so no new-task flag is needed.
     */
    public void startProfileActivity(Class<? extends Activity> clz, int myId, int beanId) {
        Intent intent = new Intent(context, clz);
        intent.putExtra("lid", myId);
        intent.putExtra("userId", beanId);
        context.startActivity(intent);
    }

    /**
     * Holds every child view of a row, looked up once when the row is inflated.
     */
    class FreeMeetViewHolder {
        TextView distanceView;
        TextView gameNameView;
        ImageView headView;
        TextView nameView;
        TextView ageView;
        TextView diamondView;
        TextView gameLevelView;
        TextView timeView, cityView;
        ImageView attentionView;
        TextView contentView;
        ImageView bigHeadView;
        LinearLayout readerLayout, commentLayout, praiseLayout, giftLayout, peopleLayout;
        TextView readerNumView, commentNumView, praiseNumView, giftNumView;
        ImageView praiseIconView;
        ImageView typeIconView1;
        ImageView typeIconView2,typeIconView3;
        ImageView authenticatedIconView;

        public FreeMeetViewHolder(View convertView) {
            distanceView = (TextView) convertView.findViewById(R.id.meet_lol_top_distance);
            gameNameView = (TextView) convertView.findViewById(R.id.meet_lol_top_id);
            headView = (ImageView) convertView.findViewById(R.id.meet_lol_top_item_head);
            nameView = (TextView) convertView.findViewById(R.id.meet_lol_top_item_name);
            ageView = (TextView) convertView.findViewById(R.id.tv_item_sex);
            diamondView = (TextView) convertView.findViewById(R.id.tv_item_diamond);
            gameLevelView = (TextView) convertView.findViewById(R.id.tv_item_game);
            timeView = (TextView) convertView.findViewById(R.id.meet_lol_top_time);
            attentionView = (ImageView) convertView.findViewById(R.id.meet_lol_top_attention);
            contentView = (TextView) convertView.findViewById(R.id.meet_lol_content);
            bigHeadView = (ImageView) convertView.findViewById(R.id.meet_lol_bighead);
            // square image: height follows the screen width
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bigHeadView.getLayoutParams();
            // The width is in pixels, so a 1080-pixel-wide screen makes the picture 1080 pixels
            // tall. This needs the picture's parent to be a LinearLayout and the context to be an
            // Activity, because of the two casts.
            params.height = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            bigHeadView.setLayoutParams(params);
            cityView = (TextView) convertView.findViewById(R.id.meet_lol_top_city);
            commentLayout = (LinearLayout) convertView.findViewById(R.id.free_meet_lol_item_comment_layout);
            readerLayout = (LinearLayout) convertView.findViewById(R.id.free_meet_lol_item_reader_layout);
            readerNumView = (TextView) convertView.findViewById(R.id.free_meet_lol_item_reader_num);
            commentNumView = (TextView) convertView.findViewById(R.id.free_meet_lol_item_comment_num);
            praiseLayout = (LinearLayout) convertView.findViewById(R.id.free_meet_lol_item_praise_layout);
            praiseIconView = (ImageView) convertView.findViewById(R.id.free_meet_lol_item_praise);
            praiseNumView = (TextView) convertView.findViewById(R.id.free_meet_lol_item_praise_num);
            giftNumView = (TextView) convertView.findViewById(R.id.free_meet_lol_item_gift_num);
            giftLayout = (LinearLayout) convertView.findViewById(R.id.free_meet_lol_item_gift_layout);
            peopleLayout = (LinearLayout) convertView.findViewById(R.id.meet_lol_detail_people_layout);
            typeIconView1 = (ImageView) convertView.findViewById(R.id.disconver_lol1);
            typeIconView2 = (ImageView) convertView.findViewById(R.id.disconver_lol2);
            typeIconView3 = (ImageView) convertView.findViewById(R.id.disconver_lol3);
            authenticatedIconView = (ImageView) convertView.findViewById(R.id.iv_add_v);

        }
    }
}
