/*
 * Binds each feed entry into a list row: a distance or region label, relative time, text, counts
 * for views, comments, praise and gifts, and either an image or a danmaku video player sized from
 * the video's aspect ratio. Image, comment, gift and share taps go to the ReAdapterClickListener
 * with the row's layout position. Praise is toggled here through an HTTP request, and order taps
 * open OrdersActivity or the login flow. The key and user id come from the "tt" preferences at
 * construction and are reread before each praise. Once a video is prepared, its danmaku are
 * fetched into the shared danmakuList and added to that row's player.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.OrdersActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.bean.AdverBean;
import com.evnerix.togetherlol.bean.DanmakuBean;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.danmaku.DanmakuVideoPlayer;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.gsyVideoPlayer.listener.DanmakuVideoListener;
import com.evnerix.togetherlol.gsyVideoPlayer.utils.Debuger;
import com.evnerix.togetherlol.gsyVideoPlayer.utils.OrientationUtils;
import com.evnerix.togetherlol.gsyVideoPlayer.video.StandardGSYVideoPlayer;
import com.evnerix.togetherlol.interf.ReAdapterClickListener;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields such as thumbView, orientationUtils, clickState and dynamicId hold whatever the last
 * bound row or last praise request set, not state kept per row.
 */
public class TidingAdapter extends BaseQuickAdapter<DiscoverBean.InfoBean,BaseViewHolder>{
    /**
     * One list for all rows: each prepared video clears and refills it before adding, so it holds
     * only the most recent successful danmaku response.
     */
    List<DanmakuBean.InfoBean.ListBean> danmakuList = new ArrayList<>();


    /**
     * Given to every player through setPlayTag, so all players created by this adapter share one
     * tag.
     */
    public static final String PLAY_TAG="TidingsReAdapter";

    /**
     * Set to true only by enterFullscreen.
     */
    private boolean fullscreen;

    /**
     * Replaced by a new ImageView on every convert call; only video rows load an image into it and
     * hand it to the player as its cover.
     */
    private ImageView thumbView;

    private OrientationUtils orientationUtils;
    /**
     * Read at construction and reread from preferences before each praise request; it is sent as
     * the key parameter on every request this adapter builds.
     */
    String userKey;
    /**
     * Defaults to -1 when no id is stored. It is compared with the entry's user id to hide the
     * distance, disable ordering and block self-orders.
     */
    int userId;
    /**
     * Overwritten on each togglePraise with the entry's current praise state.
     */
    private int clickState;
    private int dynamicId;
    private int clickStatus;
    Context context;
    ReAdapterClickListener clickListener;
    private SharedPreferences prefs;

    /**
     * Display width in pixels taken once at construction; video rows scale their height against
     * it.
     */
    private int screenWidth;

    /**
     * The context must be an Activity, because it is cast for the window manager here and for
     * every HTTP request and OrientationUtils.
     */
    public TidingAdapter(int layoutResId, List data, Context context, ReAdapterClickListener clickListener) {
        super(layoutResId, data);
        this.context = context;
        this.clickListener = clickListener;
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = prefs.getString("key", "");
        userId = prefs.getInt("USER_ID", -1);
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Runs for every row bind. Because rows are recycled, each branch sets visibility and text
     * both ways instead of relying on the view's previous state.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final DiscoverBean.InfoBean bean) {
        // Shown by default so that a recycled row which hid it for the user's own post becomes
        // visible again.
        helper.setVisible(R.id.tv_distance,true);
        if (userId == bean.getUserId()){
            helper.setVisible(R.id.tv_distance,false);
        }else if (bean.getDistanceStatus() == 1){
            // A distanceStatus of 1 replaces the distance with a fixed label.
            helper.setText(R.id.tv_distance,"隐身 | ");
        }else {
            // The region is shown only when it is neither equal to nor contains the stored own
            // location, or none is stored. A null region falls through to the km distance.
            if (
                    !prefs.getString(AppConstants.KEY_MY_LOCATION,"").equals(bean.getRegion())&&
                    bean.getRegion() != null && (prefs.getString(AppConstants.KEY_MY_LOCATION,"").isEmpty() || !bean.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION,"")))
                    ){
                // Reached with an empty region when a location is stored: for example, stored "A"
                // and region "" are unequal, and "" does not contain "A". The fixed city label is
                // then shown. With stored "A" and region "A B", the contains test fails and the km
                // distance is shown instead.
                if (!TextUtils.isEmpty(bean.getRegion())){
                    helper.setText(R.id.tv_distance,bean.getRegion()+" | ");
                }else {
                    helper.setText(R.id.tv_distance,"上海 | ");
                }
            }else {
                helper.setText(R.id.tv_distance,bean.getDistance()+"km | ");
            }
        }
        // The creation time is rendered by DateUtil as a short relative day.
        helper.setText(R.id.tv_mytidings_timebefore, DateUtil.formatRelativeDayShort(bean.getCreateTime()));
        if (TextUtils.isEmpty(bean.getDynamic())){
            helper.setVisible(R.id.tv_mytidings_content,false);
        }else {
            helper.setVisible(R.id.tv_mytidings_content,true);
            helper.setText(R.id.tv_mytidings_content, bean.getDynamic());
        }
        // A zero or negative count shows the placeholder word instead of a number; the comment,
        // praise and gift counts below follow the same rule.
        if (bean.getViews() > 0){
            helper.setText(R.id.tv_reader_count,bean.getViews()+"");
        }else {
            helper.setText(R.id.tv_reader_count,"浏览量");
        }
        // Centre-crops the image and falls back to default_img on a load error; it is shared by
        // the image branch and the video cover.
        RequestOptions options = new RequestOptions().centerCrop().error(R.mipmap.default_img);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image view's params object is also used by the video branch, which mutates it.
        ViewGroup.LayoutParams layoutParams = helper.getView(R.id.iv_mytidings_img).getLayoutParams() ;
            // A dynamicType of 0 is an image post. Any other value is treated as a video.
            if (bean.getDynamicType() == 0) {

                Glide.with(context)
                        .load(bean.getImg())
                        .apply(options)
                        .into((ImageView) helper.getView(R.id.iv_mytidings_img));
                // The height is set to the display width, so the image area is as tall as the
                // screen is wide.
                layoutParams.height = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();

                helper.getView(R.id.iv_mytidings_img).setLayoutParams(layoutParams);

                helper.setVisible(R.id.iv_mytidings_img,true);
                helper.setVisible(R.id.danmaku_list_player, false);
                // An image tap is forwarded with the row's current layout position, read at click
                // time and not at bind time.
                helper.setOnClickListener(R.id.iv_mytidings_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.adapterOnclick(TidingAdapter.this, v,helper.getLayoutPosition());
                    }
                });
            } else {
                helper.setVisible(R.id.iv_mytidings_img, false);
                helper.setVisible(R.id.danmaku_list_player, true);


                Glide.with(context)
                        .load(bean.getImg())
                        .apply(options)
                        .into(thumbView);

                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) helper.getView(R.id.danmaku_list_player).getLayoutParams();
                // Scales the video height to the screen width, multiplying before dividing to keep
                // integer precision. For example, a 1280x720 video on a 1080-pixel screen gives
                // 720*1080/1280 = 607.
                int videoHeight = bean.getVideoHeight() * screenWidth / bean.getVideoWidth();
                // A video taller than it is wide is capped to a square of the screen width: a
                // 720x1280 video gets 1080, not 1920.
                if (bean.getVideoHeight() > bean.getVideoWidth()){
                    layoutParams1.height = screenWidth;
                    // This changes the hidden image view's params object in place, without a
                    // setLayoutParams call on it.
                    layoutParams.height = screenWidth;
                }else {
                    layoutParams1.height = videoHeight;
                    layoutParams.height = videoHeight;
                }

                helper.getView(R.id.danmaku_list_player).setLayoutParams(layoutParams1);

                // Android refuses to add a view that already has a parent, so the cover is
                // detached from any previous parent before the player takes it.
                if (thumbView.getParent() != null) {
                    ((ViewGroup) thumbView.getParent()).removeView(thumbView);
                }
                DanmakuVideoPlayer player= helper.getView(R.id.danmaku_list_player);
                player.setThumbImageView(thumbView);
                player.setUp(bean.getVideoUrl(), true, null, "");
                player.getTitleTextView().setVisibility(View.GONE);//设置标题隐藏
                // A new OrientationUtils is made for every video bind and overwrites the field, so
                // the field refers to the last bound player.
                orientationUtils = new OrientationUtils((Activity)context, player);
                //隐藏返回按键
                player.getBackButton().setVisibility(View.GONE);
                //设置全屏按键功能
                player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterFullscreen(player);
                    }
                });
                //自动旋转
                player.setRotateViewAuto(true);
                //是否需要全屏锁定屏幕功能
                player.setLockLand(true);
                //设置播放的tag
                player.setPlayTag(PLAY_TAG);
                //打开全屏动画
                player.setShowFullAnimation(true);
                //不循环
                player.setLooping(false);
                player.setNeedLockFull(false);
                player.setLockLand(false);
                //关闭全屏动画
                player.setShowFullAnimation(false);
                //列表item位置
                player.setPlayPosition(helper.getLayoutPosition());
                player.setNeedShowWifiTip(true);
                //设置播放回调
                player.setStandardVideoAllCallBack(new DanmakuVideoListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        Debuger.printfLog("onPrepared");
                        if (!player.isIfCurrentIsFullscreen()) {
                            //取消静音
                            GSYVideoManager.instance().setNeedMute(false);
                        }

                        // Ordering is offered only for posts whose author has a nonzero isGod and
                        // is not the current user.
                        if (bean.getIsGod() == 0 || userId == bean.getUserId()) {
                            player.setOrder(false);
                        } else {
                            player.setOrder(true);
                        }

                        // The request is built from the stored key and the entry's did.
                        String url_danmaku = "https://api.app.example/dataapi/nokey/comments/barrageNew?key=" + userKey + "&dynamicId=" + bean.getDid();
                        HttpClient.getInstance().request((Activity) context, url_danmaku, DanmakuBean.class, new HttpClient.ResponseCallback() {
                            @Override
                            public void getBean(Object danmakuBean) {
                                handleDanmakuResult((DanmakuBean) danmakuBean);
                            }

                            private void handleDanmakuResult(DanmakuBean danmakuBean) {
                                // Only a ret of 0 replaces the shared list. Any other ret leaves
                                // the list untouched and adds nothing to the player.
                                if (danmakuBean.getRet() == 0) {
                                    danmakuList.clear();
                                    danmakuList.addAll(danmakuBean.getInfo().getList());
                                    addDanmakus();
                                }
                            }
                        });
                    }

                    /**
                     * 添加弹幕
                     */
                    final void addDanmakus() {
                        // A comment longer than 8 characters carries a colour in its last 7
                        // characters, and the character before them is dropped. For example,
                        // "hello|#ff0000" (13 chars) shows "hello" in "#ff0000". Comments of 8 or
                        // fewer characters show whole in white, and empty ones are skipped.
                        for (int i = 0; i < danmakuList.size(); i++) {
                            DanmakuBean.InfoBean.ListBean listBean = danmakuList.get(i);
                            String comment = listBean.getComment();
                            long showTime = listBean.getShowTime();
                            if (!TextUtils.isEmpty(comment)){
                                if (comment.length() > 8){
                                    //末尾7位是颜色值，如 #ffffff
                                    String substring = comment.substring(0, comment.length() - 8);
                                    String substringColor = comment.substring(comment.length()-7, comment.length());
                                    player.addDanmaku(true,substring,showTime,substringColor);
                                }else {
                                    player.addDanmaku(true,comment,showTime, "#ffffff");
                                }
                            }
                        }
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        super.onAutoComplete(url, objects);
                    }

                    @Override
                    public void onClickStartIcon(String url, Object... objects) {
                        super.onClickStartIcon(url, objects);
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        // Inline playback is unmuted when leaving fullscreen, and the same happens
                        // when entering it below.
                        super.onQuitFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                    }

                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        GSYVideoManager.instance().setNeedMute(false);
                    }

                    @Override
                    public void onClickShare(String url, Object... objects) {
                        super.onClickShare(url, objects);
                        // Share is forwarded like the other taps, but it passes the player itself
                        // as the view.
                        clickListener.adapterOnclick(TidingAdapter.this, player,helper.getLayoutPosition());
                    }

                    @Override
                    public void onClickOrder(String url, Object... objects) {
                        super.onClickOrder(url, objects);

                        // While login is needed, PlayerInfoActivity is recorded as the default
                        // activity class before the login screen starts.
                        if (AppConstants.needLogin){
                            AppConstants.defaultActivityClass = PlayerInfoActivity.class;
                            AppConstants.startLoginActivity(context);
                        }else {
                            if (bean.getIsGod() == 0){
                                ToastUtil.show(context, "不是达人，暂时不能下单");
                            }else {
                                if (userId == bean.getUserId()){
                                    ToastUtil.show(context,"不能对自己下单");
                                }else {
                                    // The author's user id travels to OrdersActivity as the
                                    // "onUserId" extra.
                                    Intent intent = new Intent(context, OrdersActivity.class);
                                    int playerId = bean.getUserId();
                                    intent.putExtra("onUserId", playerId);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSendDanmaku(String content) {
                        super.onSendDanmaku(content);
                        // Empty input only shows a toast.
                        if (TextUtils.isEmpty(content)){
                            ToastUtil.show(context, "请输入文字");
                        }else {
                            // The text is added to this player with a show time of 500 and colour
                            // "#000000"; no request is made here.
                            player.addDanmaku(true, content, 500L,"#000000");
                        }
                    }


                });
            }

        if (bean.getComments() > 0) {
            helper.setText(R.id.tv_comment_count, bean.getComments()+"");
        } else {
            helper.setText(R.id.tv_comment_count, "评论");
        }
        helper.setOnClickListener(R.id.ll_mytidings_comment, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.adapterOnclick(TidingAdapter.this, v,helper.getLayoutPosition());
            }
        });


        // An isClick of 0 means not yet praised and selects the outline icon; any other value
        // selects the praised icon.
        helper.setImageResource(R.id.iv_mytidings_praise,bean.getIsClick()==0?R.mipmap.discover_apprise:R.mipmap.had_apprise);
        if (bean.getThumbNum() > 0){
            helper.setText(R.id.tv_praise_count,bean.getThumbNum()+"");
        }else {
            helper.setText(R.id.tv_praise_count,"点赞");
        }
        helper.setOnClickListener(R.id.ll_mytidings_praise, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = PlayerInfoActivity.class;
                    AppConstants.startLoginActivity(context);
                }else {
                    // The key and id are reread because a login may have happened after the
                    // adapter was built.
                    userKey = prefs.getString("key", "");
                    userId = prefs.getInt("USER_ID", -1);
                    togglePraise(bean, (ImageView) helper.getView(R.id.iv_mytidings_praise), (TextView) helper.getView(R.id.tv_praise_count));
                }

            }
        });


        if (bean.getGiftNum() > 0){
            helper.setText(R.id.tv_my_gift_num,bean.getGiftNum()+"");
        }else {
            helper.setText(R.id.tv_my_gift_num,"送礼");
        }
        helper.setOnClickListener(R.id.ll_mytidings_gift, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.adapterOnclick(TidingAdapter.this, v,helper.getLayoutPosition());
            }
        });

    }

    /**
     * Sends the entry's current praise state as status: 0 when not praised, 1 when praised. The
     * sent state is captured in sentState, so the reply can be matched against the bean. On
     * success the icon, count and bean are flipped.
     */
    private void togglePraise(final DiscoverBean.InfoBean bean, final ImageView praise, final TextView praiseCount) {
        clickState = bean.getIsClick();
        final int sentState = clickState;
        dynamicId = bean.getDid();
        if (clickState == 0) {
            clickStatus = 0;
        } else {
            clickStatus = 1;
        }
        String clickUrl = "https://api.app.example/dataapi/cg/dynamic/add/click?key=" + userKey + "&dynamicId=" + dynamicId + "&status=" + clickStatus;
        HttpClient.getInstance().request((Activity) context, clickUrl, AdverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object advertisementBean) {
                handleResult((AdverBean) advertisementBean);
            }

            private void handleResult(AdverBean advertisementBean) {
                // A reply for a state the bean no longer has (a second tap) changes nothing.
                if (advertisementBean.getRet() == 0 && bean.getIsClick() == sentState) {
                    // This local shadows the field and holds the new state, which is the opposite
                    // of the state that was sent.
                    int clickState = sentState == 0 ? 1 : 0;
                    if (clickState == 0) {
                        praise.setImageResource(R.mipmap.discover_apprise);
                    } else {
                        praise.setImageResource(R.mipmap.had_apprise);
                    }
                    int number = 0;
                    if (clickState == 0) {
                        // For example, unpraising an entry with 5 praises gives 4, and dropping
                        // from 1 to 0 shows the placeholder word instead of "0".
                        number = bean.getThumbNum() - 1;
                    } else {
                        number = bean.getThumbNum() + 1;
                    }
                    if (number == 0) {
                        praiseCount.setText("点赞");
                    } else {
                        praiseCount.setText(number + "");
                    }
                    // The bean is written back so that a later rebind, and the stale-reply check,
                    // see the new count and state.
                    bean.setThumbNum(number);
                    bean.setIsClick(clickState);
                }
            }
        });
    }

    /**
     * 全屏播放
     */
    private void enterFullscreen(StandardGSYVideoPlayer player) {
        // The fullscreen window is opened from this adapter's context.
        player.startWindowFullscreen(context, false, true);
        fullscreen = true;
    }

}
