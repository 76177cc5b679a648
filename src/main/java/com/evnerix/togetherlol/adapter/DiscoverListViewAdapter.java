/*
 * Binds each post in the discover feed to a reusable list row. A row shows the author's avatar,
 * badges and game-type icons, plus the post time, location and text, and either a square image or
 * a danmaku video player. getView takes the post from items, fills a ViewHolder cached on the
 * row's tag, and wires click handlers. Head, comment, gift, detail, image and share taps go to the
 * one AdapterClickListener. Follow, like, order, play-count and danmaku actions are handled here,
 * with requests sent through HttpClient. Server callbacks write back into the shared InfoBean
 * objects, so later getView calls redraw from that state.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.OrdersActivity;
import com.evnerix.togetherlol.bean.AdverBean;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.DanmakuBean;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.danmaku.DanmakuVideoPlayer;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.gsyVideoPlayer.listener.DanmakuVideoListener;
import com.evnerix.togetherlol.gsyVideoPlayer.utils.Debuger;
import com.evnerix.togetherlol.gsyVideoPlayer.utils.OrientationUtils;
import com.evnerix.togetherlol.gsyVideoPlayer.video.StandardGSYVideoPlayer;
import com.evnerix.togetherlol.interf.AdapterClickListener;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requires an Activity context: the constructor, ViewHolder and callbacks cast it to Activity, so
 * any other Context type throws ClassCastException.
 */
public class DiscoverListViewAdapter extends BaseAdapter {

    /**
     * Passed to every video player as its play tag; all rows share this one value, and each row
     * also gets its own position.
     */
    public static final String PLAY_TAG = "DiscoverListViewAdapter";
    public static final int VIEW_TYPE_FIRST = 0;
    public static final int VIEW_TYPE_SECOND = 1;
    public static final int VIEW_TYPE_THIRD = 2;

    /**
     * Backing list, stored by reference. The follow and like callbacks write into these beans, and
     * getView reads them back on the next redraw.
     */
    List<DiscoverBean.InfoBean> items;
    Context context;
    private SharedPreferences preferences;

    private final String userName;
    private final String userAvatar;
    /**
     * Appended as the key query parameter to every request URL built here; empty when the
     * preference is missing.
     */
    String apiKey;
    private final SimpleDateFormat timeFormat;
    /**
     * Screen width in pixels, read once. Rows use it as the side of square images and as the
     * target width when scaling videos.
     */
    private int screenWidth;
    private float density;
    private OrientationUtils orientationUtils;
    private int fontHeight;
    private float scaledPadding;
    private PopupWindow popupWindow;
    private View contentView;
    private GridView gridView;
    private WindowManager windowManager;
    private View anchorView;
    /**
     * Overwritten on every follow tap; it only carries the tapped bean's state into the branch
     * that decides whether to send a request.
     */
    private int followState;
    AdapterClickListener listener;
    private int clickState;
    private int dynamicId;

    /**
     * Scratch field: getView sets it to each row's author as that row binds, and a follow tap
     * resets it, so it holds whichever was set last.
     */
    int userId;
    /**
     * Logged-in user's id, -1 when none is saved. It is compared with each author's id to hide the
     * follow and order actions on the user's own posts.
     */
    int loginUserId;
    private int clickStatus;
    private int pendingIndex;
    private boolean fullscreenStarted;
    private Map<Integer, Integer> heightCache = new HashMap<>();
    /**
     * Shared by all rows. Each danmaku response clears and refills it, then its entries are pushed
     * into the player that made that request.
     */
    List<DanmakuBean.InfoBean.ListBean> danmakuList = new ArrayList<>();

    /**
     * Turns an Html image source into a drawable. The source must be a decimal resource id, or
     * parseInt throws NumberFormatException. The drawable is scaled so its height equals
     * fontHeight and its width keeps the ratio: for fontHeight 40 and an image 120 wide by 80
     * high, the scale is 0.5 and the bounds become 60 by 40.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int id = Integer.parseInt(source);

            //根据id从资源文件中获取图片对象
            Drawable d = context.getResources().getDrawable(id);
            int imgHeight = d.getIntrinsicHeight();
            int imgWidth = d.getIntrinsicWidth();
            //设置图片宽高
            int width = 0;
            // Multiplying by 1.0 forces floating-point division; integer division would truncate
            // the scale to 0 whenever the image is taller than the text.
            double scale = fontHeight * 1.0 / imgHeight;
            width = (int) (scale * imgWidth);
            Log.i("", "getDrawable: fontHeight:" + fontHeight + "imgHeight:" + imgHeight + "imgWidth:" + imgWidth + "width:" + width);
            d.setBounds(0, 0, width, fontHeight);
            return d;
        }
    };

    /**
     * Reads the stored key, user id, name and avatar once, so later preference changes are not
     * seen by this adapter. Then it caches the screen width and density from the Activity's
     * display.
     */
    public DiscoverListViewAdapter(List<DiscoverBean.InfoBean> items, Context context) {
        this.items = items;
        this.context = context;
        //创建 SharedPreferences
        preferences = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        apiKey = preferences.getString("key", "");
        // Falls back to -1 when no user id has been stored.
        loginUserId = preferences.getInt("USER_ID", -1);
        userName = preferences.getString("USER_NAME", "");
        userAvatar = preferences.getString(AppConstants.KEY_HX_HEAD, "");
        timeFormat = new SimpleDateFormat("HH:mm");
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        //获取屏幕信息
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
    }

    /**
     * Must be called before any row is tapped. Head, comment, gift, detail, image and share taps
     * all call listener with no null check.
     */
    public void setOnAdapterClickListener(AdapterClickListener clickListener) {
        this.listener = clickListener;

    }

    @Override
    public int getCount() {
        // An empty list gives no rows.
        return items.size();
    }


    @Override
    public Object getItem(int position) {
        return items.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids stay stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;

        // 10dp converted to pixels, for example 30 at a density of 3; it is recomputed on each
        // call.
        scaledPadding = context.getResources().getDisplayMetrics().density * 10;

        // A new row inflates the layout and stores its ViewHolder in the tag. A recycled row just
        // reads that holder back, which skips the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.disconver_listview_item,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        // The bean is final so the click handlers below keep this row's post. Later lines read
        // items.get(position), which returns the same object.
        final DiscoverBean.InfoBean bean = items.get(position);
        //设置userId
        userId = items.get(position).getUserId();
        // On the user's own post the bean is marked followed, so the follow-icon check further
        // down also hides the icon.
        if (loginUserId == userId) {
            bean.setIsFollow(1);
            holder.attentionImage.setVisibility(View.GONE);
        } else {
            holder.giftLayout.setVisibility(View.VISIBLE);
            holder.attentionImage.setVisibility(View.VISIBLE);
        }

        //头像
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);

        // Glide shows the default icon while loading and on error, so the view does not sit empty
        // while a recycled row's new avatar arrives.
        Glide.with(context)
                .load(bean.getHeadIcon())
                .apply(options)
                .into(holder.headIcon);
        // The click handlers capture this call's position. They are reassigned on every bind, so a
        // recycled row reports its current position.
        holder.headIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.adapterOnclick(DiscoverListViewAdapter.this, v, position);
            }
        });
        //昵称
        holder.nameText.setText(bean.getNickName());
        //性别
        holder.sexText.setBackgroundResource(bean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        // Age is shown as text on the sex background: sex 0 picks one background and any other
        // value picks the other. An age of exactly 100 gets a 10dp left inset, and any other age
        // gets 14dp; the top inset is 2px.
        holder.sexText.setText("" + bean.getAge());
        if (bean.getAge() == 100) {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 10), 2, 0, 0);
        } else {
            holder.sexText.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }
        //达人
        int isQualification = items.get(position).getIsQualification();
        // isQualification 0 hides the badge and any other value shows it; isAuthen below follows
        // the same rule for the V icon.
        if (isQualification == 0) {
            holder.diamondText.setVisibility(View.GONE);
        } else {
            holder.diamondText.setVisibility(View.VISIBLE);
        }
        //加V
        int authen = items.get(position).getIsAuthen();
        if (authen == 0) {
            holder.vIcon.setVisibility(View.GONE);
        } else {
            holder.vIcon.setVisibility(View.VISIBLE);
        }

        //等级
        int gameLevel = items.get(position).getConsumptionLevel();
        // Levels below 10 get a 16dp left inset and 10 or above get 14dp, independent of the badge
        // band chosen next.
        if (gameLevel < 10) {
            holder.gameText.setPadding(DensityUtils.dp2px(context, 16), 2, 0, 0);
        } else {
            holder.gameText.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
        }
        // Each badge covers five levels, 1–40. A level above 40 or below 0 matches no band, so
        // the badge is hidden.
        if (gameLevel == 0) {
            holder.gameText.setVisibility(View.GONE);
        } else if (gameLevel >= 1 && gameLevel <= 5) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_1_5);
            holder.gameText.setText("" + gameLevel);
        } else if (gameLevel >= 6 && gameLevel <= 10) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_6_10);
            holder.gameText.setText("" + gameLevel);
        } else if (gameLevel >= 11 && gameLevel <= 15) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_11_15);
            holder.gameText.setText("" + gameLevel);
        } else if (gameLevel >= 16 && gameLevel <= 20) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_16_20);
            holder.gameText.setText("" + gameLevel);
        } else if (gameLevel >= 21 && gameLevel <= 25) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_21_25);
            holder.gameText.setText("" + gameLevel);
        } else if (gameLevel >= 26 && gameLevel <= 30) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_26_30);
            holder.gameText.setText("" + gameLevel);
        } else if (gameLevel >= 31 && gameLevel <= 35) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_31_35);
            holder.gameText.setText("" + gameLevel);
        } else if (gameLevel >= 36 && gameLevel <= 40) {
            holder.gameText.setVisibility(View.VISIBLE);
            holder.gameText.setBackgroundResource(R.mipmap.level_36_40);
            holder.gameText.setText("" + gameLevel);
        } else {
            holder.gameText.setVisibility(View.GONE);
        }

        //lol图标
        List<DiscoverBean.InfoBean.TypeBean> types = items.get(position).getType();
        final int secretStatus = items.get(position).getSecretStatus();
        // Icons are hidden when there are no types, or when secretStatus is 0 even if types exist.
        // From three types upward only the first three get icons, and each icon's resource is
        // looked up by a name made of orderbig plus the type id.
        if (types.size() == 0 || secretStatus == 0) {
            holder.lol1Image.setVisibility(View.GONE);
            holder.lol2Image.setVisibility(View.GONE);
            holder.lol3Image.setVisibility(View.GONE);
        } else if (types.size() == 1) {
            String typeId1 = types.get(0).getTypeId();
            holder.lol1Image.setImageResource(AppConstants.getMipmapResId("orderbig" + typeId1));
            holder.lol1Image.setVisibility(View.VISIBLE);
            holder.lol2Image.setVisibility(View.GONE);
            holder.lol3Image.setVisibility(View.GONE);
        } else if (types.size() == 2) {
            String typeId1 = types.get(0).getTypeId();
            String typeId2 = types.get(1).getTypeId();

            holder.lol1Image.setImageResource(AppConstants.getMipmapResId("orderbig" + typeId1));
            holder.lol1Image.setVisibility(View.VISIBLE);
            holder.lol2Image.setImageResource(AppConstants.getMipmapResId("orderbig" + typeId2));
            holder.lol2Image.setVisibility(View.VISIBLE);
            holder.lol3Image.setVisibility(View.GONE);
        } else if (types.size() >= 3) {
            String typeId1 = types.get(0).getTypeId();
            String typeId2 = types.get(1).getTypeId();
            String typeId3 = types.get(2).getTypeId();
            holder.lol1Image.setImageResource(AppConstants.getMipmapResId("orderbig" + typeId1));
            holder.lol1Image.setVisibility(View.VISIBLE);
            holder.lol2Image.setImageResource(AppConstants.getMipmapResId("orderbig" + typeId2));
            holder.lol2Image.setVisibility(View.VISIBLE);
            holder.lol3Image.setImageResource(AppConstants.getMipmapResId("orderbig" + typeId3));
            holder.lol3Image.setVisibility(View.VISIBLE);
        }

        //发动态时间
        holder.timeText.setText(DateUtil.formatTime(bean.getCreateTime()));

        //地址 ，隐身模式
        int mode = bean.getDistanceStatus();
        // A distanceStatus of 1 shows the hidden label instead of any place or distance.
        if (mode == 1) {
            holder.locationText.setText("隐身");
        } else {
            // Shows the distance when the region is null, equals the saved location, or contains
            // a saved one. The null check must come before contains(), which short-circuit
            // evaluation relies on.
            if (preferences.getString(AppConstants.KEY_MY_LOCATION, "").equals(bean.getRegion()) || bean.getRegion() == null || (!preferences.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty() && bean.getRegion().contains(preferences.getString(AppConstants.KEY_MY_LOCATION, "")))) {
                holder.locationText.setText(bean.getDistance() + "km");
            } else {
                // When the distance is not shown, the region text is shown instead, and a fixed
                // city name stands in when the region is empty.
                if (!TextUtils.isEmpty(bean.getRegion())) {
                    holder.locationText.setText(bean.getRegion());
                } else {
                    holder.locationText.setText("上海");
                }
            }
            Log.i("距离", "getView: " + preferences.getString(AppConstants.KEY_MY_LOCATION,"") + ",infoBean.getRegion()="+bean.getRegion());
        }

        //关注按钮
        final ImageView img = holder.attentionImage;

        Log.i("关注", "getView: " + bean.getIsFollow());
        // The icon depends on isFollow alone: 0 shows the add icon and any other value hides it,
        // which also covers the own-post case set above.
        if (bean.getIsFollow() == 0) {
            img.setVisibility(View.VISIBLE);
            img.setImageResource(R.mipmap.addessattention);

        } else {
            img.setVisibility(View.GONE);
        }

        //动态文字及填充
        if (TextUtils.isEmpty(bean.getDynamic())) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
        }
        holder.contentText.setText(bean.getDynamic());


        //图片或视频、大小
        RequestOptions options1 = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .centerCrop();
        ViewGroup.LayoutParams bigHeadParams = holder.bigHeadImage.getLayoutParams();

        // dynamicType 0 shows a still image; every other value is handled as a video.
        if (bean.getDynamicType() == 0) {

            // 0图片
            Glide.with(context)
                    .load(bean.getImg())
                    .apply(options1)
                    .into(holder.bigHeadImage);

            // Height is set to the screen width, so with centerCrop the image fills a full-width
            // square: 1080 by 1080 on a 1080px screen.
            bigHeadParams.height = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            holder.bigHeadImage.setLayoutParams(bigHeadParams);

            holder.bigHeadImage.setVisibility(View.VISIBLE);
            holder.danmakuPlayer.setVisibility(View.GONE);
        } else {
            //1视频

            holder.bigHeadImage.setVisibility(View.GONE);
            holder.danmakuPlayer.setVisibility(View.VISIBLE);
            // Final copy so the callbacks below can still reach this row's player after getView
            // returns.
            final ViewHolder videoHolder = holder;
            Glide.with(context)
                    .load(bean.getImg())
                    .apply(options1)
                    .into(holder.thumbImage);

            LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) holder.danmakuPlayer.getLayoutParams();
            int width = bean.getVideoWidth();
            int height = bean.getVideoHeight();
            // Fits the video to the screen width and keeps its ratio. For example, 1920x1080 on a
            // 1080px screen gives 1080*1080/1920 = 607. Multiplying before dividing keeps the
            // integer precision. A width of 0 or less falls back to a square.
            int realHeight = width > 0 ? height * screenWidth / width : screenWidth;
            // Portrait videos are boxed in a square. For example, 1080x1920 on a 1080px screen
            // gets a height of 1080 rather than the scaled 1920.
            if(height>width){
                //竖版视频
                playerParams.height= screenWidth;
                bigHeadParams.height = screenWidth;
            }else{
                playerParams.height = realHeight;
                bigHeadParams.height = realHeight;
            }
            holder.danmakuPlayer.setLayoutParams(playerParams);
            // The same thumbnail view is handed to the player on every bind. An Android view can
            // be attached to only one parent at a time, so it is detached from any earlier one
            // first.
            if (holder.thumbImage.getParent() != null) {
                ((ViewGroup) holder.thumbImage.getParent()).removeView(holder.thumbImage);
            }

            holder.danmakuPlayer.setThumbImageView(holder.thumbImage);

            //设置url
            holder.danmakuPlayer.setUp(bean.getVideoUrl(), true, null, new Object[]{""});
            holder.danmakuPlayer.getTitleTextView().setVisibility(View.GONE);

            // A new OrientationUtils is made for each video row bound and replaces the field, so
            // the field refers to the most recently bound player.
            orientationUtils = new OrientationUtils((Activity) context, holder.danmakuPlayer);

            holder.danmakuPlayer.getBackButton().setVisibility(View.GONE);

            // The fullscreen button opens this row's player through startFullscreen, which also
            // sets fullscreenStarted.
            holder.danmakuPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFullscreen(videoHolder.danmakuPlayer);


                }
            });
            //设置旋转
            holder.danmakuPlayer.setRotateViewAuto(true);
            //设置横屏时是否锁定
            holder.danmakuPlayer.setLockLand(true);
            //设置播放tag
            holder.danmakuPlayer.setPlayTag(PLAY_TAG);
            //是否开启动画
            holder.danmakuPlayer.setShowFullAnimation(true);
            holder.danmakuPlayer.setLooping(false);
            holder.danmakuPlayer.setNeedLockFull(false);
            holder.danmakuPlayer.setLockLand(false);
            holder.danmakuPlayer.setShowFullAnimation(false);
            holder.danmakuPlayer.setPlayPosition(position);
            //设置显示wifi提示
            holder.danmakuPlayer.setNeedShowWifiTip(true);
            // The callbacks use the bean and position captured at this bind. Some of them read
            // items again at call time, so their checks see the list's state when they fire.
            holder.danmakuPlayer.setStandardVideoAllCallBack(new DanmakuVideoListener() {
                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    Debuger.printfLog("onPrepared");

                    // Mute is cleared only when the player is not fullscreen; entering and leaving
                    // fullscreen clear it in their own callbacks below.
                    if (!videoHolder.danmakuPlayer.isIfCurrentIsFullscreen()) {
                        GSYVideoManager.instance().setNeedMute(false); // 非全屏下不静音
                    }

                    //设置下单按钮的隐藏和显示
                    if (items.get(position).getIsGod() == 0 || loginUserId == items.get(position).getUserId()) {
                        videoHolder.danmakuPlayer.setOrder(false);
                    } else {
                        videoHolder.danmakuPlayer.setOrder(true);
                    }
                    //视频控件添加弹幕
                    String danmakuUrl = "https://api.service.example/dataapi/nokey/comments/barrageNew?key=" + apiKey + "&dynamicId=" + bean.getDid();
                    HttpClient.getInstance().request((Activity) context, danmakuUrl, DanmakuBean.class, new HttpClient.ResponseCallback() {
                        @Override
                        public void getBean(Object response) {
                            handleBarrage((DanmakuBean) response);
                        }

                        public void handleBarrage(DanmakuBean danmakuBean) {
                            // Only ret 0 replaces the shared list and shows it; any other value
                            // leaves the list and the player untouched.
                            if (danmakuBean.getRet() == 0) {
                                danmakuList.clear();
                                danmakuList.addAll(danmakuBean.getInfo().getList());
                                showCachedDanmaku();
                            }
                        }
                    });

                }

                // Pushes every entry of the shared list into this row's player at its showTime,
                // skipping empty entries. An entry longer than 8 characters ends with a
                // 7-character colour, which is split off together with the character before it.
                // For example, hello|#ff0000 gives the text hello and the colour #ff0000. Entries
                // of 8 characters or fewer are shown whole in white.
                final void showCachedDanmaku() {
                    for (int i = 0; i < danmakuList.size(); i++) {
                        DanmakuBean.InfoBean.ListBean listBean = danmakuList.get(i);
                        String comment = listBean.getComment();
                        long showTime = listBean.getShowTime();
                        if (!TextUtils.isEmpty(comment)) {
                            if (comment.length() > 8) {
                                //弹幕末尾7位为颜色值
                                String barrageContent = comment.substring(0, comment.length() - 8);
                                String barrageColor = comment.substring(comment.length() - 7, comment.length());
                                videoHolder.danmakuPlayer.addDanmaku(true, barrageContent, showTime, barrageColor);
                            } else {
                                videoHolder.danmakuPlayer.addDanmaku(true, comment, showTime, "#ffffff");
                            }
                        }
                    }
                }

                @Override
                public void onClickStartIcon(String url, Object... objects) {
                    super.onClickStartIcon(url, objects);
                    //点击开始播放添加播放次数
                    String url2 = "https://api.service.example/dataapi/cg/dynamic/addPlayNum?key=" + apiKey + "&dynamicId=" + bean.getDid();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            HttpClient.getInstance().get(url2);
                        }
                    }).start();
                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    super.onQuitFullscreen(url, objects);
                    GSYVideoManager.instance().setNeedMute(false); // 退出全屏不静音

                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                    super.onEnterFullscreen(url, objects);
                    GSYVideoManager.instance().setNeedMute(false); // 进入全屏不静音

                }

                @Override
                public void onClickShare(String url, Object... objects) {
                    super.onClickShare(url, objects);
                    // Share taps go to the listener with the player as the view, which is how the
                    // listener can tell them apart from other taps on this row.
                    listener.adapterOnclick(DiscoverListViewAdapter.this, videoHolder.danmakuPlayer, position);
                }

                @Override
                public void onClickOrder(String url, Object... objects) {
                    super.onClickOrder(url, objects);
                    // The checks run in this order. An author with isGod 0 gets the first message
                    // even on the user's own post, and only then is ordering from oneself refused.
                    // Otherwise OrdersActivity opens with the author's id in the onUserId extra.
                    if (bean.getIsGod() == 0) {
                        ToastUtil.show(context, "不是达人，暂时不能下单");
                    } else if (loginUserId == items.get(position).getUserId()) {
                        ToastUtil.show(context, "不能对自己下单");
                    } else {
                        Intent intent = new Intent(context, OrdersActivity.class);
                        int userId = items.get(position).getUserId();
                        intent.putExtra("onUserId", userId);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onSendDanmaku(String content) {
                    super.onSendDanmaku(content);
                    // Empty input shows a prompt. Otherwise the text is added only to this player,
                    // at time 500 in black, and no request is sent from here.
                    if(TextUtils.isEmpty(content)){
                        ToastUtil.show(context,"请输入文字");
                    }else{
                        videoHolder.danmakuPlayer.addDanmaku(true, content, 500, "#000000");
                    }
                }
            });
        }


        //浏览量
        if (bean.getViews() == 0) {
            holder.readerNumText.setText("浏览量");
        } else {
            holder.readerNumText.setText(bean.getViews() + "");
        }

        //点赞
        holder.praiseImage.
                setImageResource(bean.getIsClick() == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
        if (bean.getThumbNum() == 0) {
            holder.praiseNumText.setText("点赞");
        } else {
            holder.praiseNumText.setText(bean.getThumbNum() + "");
        }
        final ViewHolder finalHolder = holder;
        // Likes are handled here rather than by the listener; toggleLike updates this row's icon
        // and count in place.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike(position, finalHolder.praiseImage, finalHolder.praiseNumText);
            }
        });
        //评论
        if (bean.getComments() == 0) {
            holder.commentNumText.setText("评论");
        } else {
            holder.commentNumText.setText(bean.getComments() + "");
        }
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterOnclick(DiscoverListViewAdapter.this, v, position);
            }
        });
        //礼物
        if (bean.getGiftNum() == 0) {
            holder.sendGiftText.setText("送礼");
        } else {
            holder.sendGiftText.setText(bean.getGiftNum() + "");
        }
        holder.giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterOnclick(DiscoverListViewAdapter.this, v, position);
            }
        });


        //点击跳转
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.adapterOnclick(DiscoverListViewAdapter.this, v, position);
            }
        });

        holder.bigHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterOnclick(DiscoverListViewAdapter.this, v, position);
            }
        });
        //点击加号关注
        holder.attentionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followState = bean.getIsFollow();
                userId = bean.getUserId();
                if (followState == 0) {
                    followUser(userId, finalHolder.attentionImage, position);
                } else {
                    finalHolder.attentionImage.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }


    /**
     * Asks the player to open its fullscreen window and then records that fullscreen was started.
     */
    private void startFullscreen(final StandardGSYVideoPlayer player) {
        //直接横屏
        player.startWindowFullscreen(context, false, true);
        fullscreenStarted = true;
    }

    //关注
    private void followUser(int userId, final ImageView imageView1, final int position) {
        String url = "https://api.service.example/dataapi/follow/add?key=" + apiKey + "&onkey=" + userId;
        HttpClient.getInstance().request((Activity) context, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object response) {
                handleAttention((AttentionBean) response);
            }

            public void handleAttention(AttentionBean attentionBean) {
                if (attentionBean.getRet() == 0) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView1.setVisibility(View.GONE);
                            ToastUtil.show(context, "已成功关注");
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i).getUserId() == items.get(position).getUserId()) {
                                    items.get(i).setIsFollow(1);
                                }
                            }

                        }
                    });
                }
            }
        });
    }

    //取消关注
    private void unfollowUser(int userId, final ImageView imageView1, final int position) {
        String url = "https://api.service.example/dataapi/follow/del?key=" + apiKey + "&onkey=" + userId;
        HttpClient.getInstance().request((Activity) context, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object response) {
                handleAttention((AttentionBean) response);
            }

            public void handleAttention(AttentionBean attentionBean) {
                if (attentionBean.getRet() == 0) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView1.setImageResource(R.mipmap.addessattention);
                            items.get(position).setIsFollow(0);

                            ToastUtil.show(context, "已取消关注");
                        }
                    });
                }
            }
        });
    }


    //点赞
    private void toggleLike(final int position, final ImageView likeImage, final TextView countText) {

        clickState = items.get(position).getIsClick();
        // The state is captured so the callback can tell whether the item changed between this
        // request and its reply.
        final int currentState = clickState;
        dynamicId = items.get(position).getDid();

        clickStatus = clickState == 0 ? 0 : 1;

        final String params = "https://api.service.example/dataapi/cg/dynamic/add/click?key=" + apiKey + "&dynamicId=" + dynamicId + "&status=" + clickStatus;
        Log.i("点赞", "doGet: dynamicId=" + dynamicId + "&status=" + clickStatus);
        HttpClient.getInstance().request((Activity) context, params, AdverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object response) {
                handleLike((AdverBean) response);
            }

            public void handleLike(AdverBean adverBean) {
                if (adverBean.getRet() == 0 && items.get(position).getIsClick() == currentState) {
                    // The state flips only after the server returns ret 0, and only if the item
                    // still has the state that was sent. Otherwise the icon and count stay
                    // unchanged.
                    final int newState = currentState == 0 ? 1 : 0;

                    int likeCount;
                    if (newState == 0) {
                        //点赞数-1
                        likeCount = items.get(position).getThumbNum() - 1;
                    } else {
                        //点赞数+1
                        likeCount = items.get(position).getThumbNum() + 1;
                    }
                    likeImage.
                            setImageResource(newState == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
                    // A count that reaches 0 shows the label word, matching what getView shows.
                    if (likeCount == 0) {
                        countText.setText("点赞");
                    } else {
                        countText.setText(likeCount + "");
                    }

                    // The bean is updated along with the views, so a later redraw of this row
                    // shows the same icon and count.
                    items.get(position).setThumbNum(likeCount);
                    items.get(position).setIsClick(newState);
                }
            }
        });

    }


    /**
     * Sets the TextView's own paint to textSize as a side effect, then returns the height from the
     * font's top to its descent, rounded up. A top of -30.2 and a descent of 7.9 give 38.1, which
     * rounds up to 39.
     */
    public int measureTextHeight(float textSize, TextView textView) {
        TextPaint textPaint = textView.getPaint();
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top);
    }

    /**
     * Starts the given Activity from the adapter's context with no extras.
     */
    public void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent(context, clazz);
        context.startActivity(intent);
    }

    /**
     * Holds one row's child views, found once when the row is inflated and reused on every rebind
     * of that row.
     */
    class ViewHolder {
        ImageView headIcon;
        TextView nameText;
        TextView sexText;
        TextView diamondText;
        TextView gameText;
        private ImageView lol1Image;
        private ImageView lol2Image;
        private ImageView lol3Image;
        TextView timeText;
        ImageView attentionImage;
        TextView contentText;
        ImageView bigHeadImage;
        LinearLayout commentLayout;
        LinearLayout giftLayout;
        LinearLayout praiseLayout;
        LinearLayout readerLayout;
        LinearLayout peopleLayout;
        private RelativeLayout detailLayout;
        ImageView praiseImage;
        ImageView giftImage;
        TextView commentNumText;
        TextView readerNumText;
        TextView praiseNumText;
        TextView locationText;
        TextView sendGiftText;
        ImageView vIcon;
        DanmakuVideoPlayer danmakuPlayer;
        ImageView thumbImage;

        public ViewHolder(View view) {
            detailLayout = (RelativeLayout) view.findViewById(R.id.detail);
            headIcon = (ImageView) view.findViewById(R.id.disconver_item_head);
            nameText = (TextView) view.findViewById(R.id.disconver_item_name);
            sexText = (TextView) view.findViewById(R.id.tv_item_sex);
            lol1Image = (ImageView) view.findViewById(R.id.disconver_lol1);
            lol2Image = (ImageView) view.findViewById(R.id.disconver_lol2);
            lol3Image = (ImageView) view.findViewById(R.id.disconver_lol3);
            diamondText = (TextView) view.findViewById(R.id.tv_item_diamond);
            gameText = (TextView) view.findViewById(R.id.tv_item_game);
            timeText = (TextView) view.findViewById(R.id.disconver_time);
            attentionImage = (ImageView) view.findViewById(R.id.disconver_attention);
            contentText = (TextView) view.findViewById(R.id.disconver_content);

            bigHeadImage = (ImageView) view.findViewById(R.id.disconver_bighead);
            // Every new row starts with a square image area whose height is the screen width;
            // getView sets this again for image posts.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bigHeadImage.getLayoutParams();

            params.height = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            bigHeadImage.setLayoutParams(params);

            commentLayout = (LinearLayout) view.findViewById(R.id.disconver_comment_layout);
            giftLayout = (LinearLayout) view.findViewById(R.id.disconver_gift_layout);
            praiseLayout = (LinearLayout) view.findViewById(R.id.disconver_praise_layout);
            readerLayout = (LinearLayout) view.findViewById(R.id.disconver_reader_layout);
            peopleLayout = (LinearLayout) view.findViewById(R.id.detail_people_layout);
            praiseNumText = (TextView) view.findViewById(R.id.disconver_praise_num);
            readerNumText = (TextView) view.findViewById(R.id.disconver_reader_num);
            praiseImage = (ImageView) view.findViewById(R.id.disconver_praise);
            giftImage = (ImageView) view.findViewById(R.id.disconver_gift);
            commentNumText = (TextView) view.findViewById(R.id.tv_comment_num);
            locationText = (TextView) view.findViewById(R.id.disconver_location);
            sendGiftText = (TextView) view.findViewById(R.id.tv_send_gift);
            vIcon = view.findViewById(R.id.iv_add_v);

            danmakuPlayer = view.findViewById(R.id.danmaku_list_player);
            // The thumbnail is built in code, one per holder, with centerCrop scaling. getView
            // loads the post image into it and hands it to the player.
            thumbImage = new ImageView(context);
            thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

    }

}
