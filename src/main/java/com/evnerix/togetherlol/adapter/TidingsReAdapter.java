/*
 * Binds a feed of posts ("tidings") to a RecyclerView: one row per post, then a single loading
 * footer after the last post. Each row shows distance, age, text, view, comment, like and gift
 * counts, plus either a square image or an inline danmaku video player. When a video becomes
 * ready, its bullet comments are fetched over HTTP and added to that player. Clicks on the image,
 * comment, gift and share controls go to the supplied ReAdapterClickListener. Likes are sent to
 * the server, and the matching list item is updated only when the reply succeeds. Callers drive
 * the footer through setFooterState.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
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
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TidingsReAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Passed to each video player as its play tag, so the playback manager can tell which players
     * belong to this list.
     */
    public static final String TAG = "TidingsReAdapter";

    // 底部加载状态
    public static final int STATE_LOADING = 0;
    /**
     * STATE_COMPLETE and STATE_NO_MORE produce the same footer visibility: the progress bar is
     * hidden and the "more" text is shown.
     */
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_NO_MORE = 2;

    /**
     * View types returned by getItemViewType. Only the last adapter position is ever a footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    // 显示时间相关
    private static final int SECONDS_PER_MINUTE = 60;
    /**
     * Thresholds in seconds used by formatTimeAgo. A month counts as 30 days and a year as 360
     * days, and even the largest value fits in an int.
     */
    private static final int SECONDS_PER_HALF_HOUR = 60 * 30;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_DAY = 60 * 60 * 24;
    private static final int SECONDS_PER_15_DAYS = 24 * 60 * 60 * 15;
    private static final int SECONDS_PER_30_DAYS = 24 * 60 * 60 * 30;
    private static final int SECONDS_PER_180_DAYS = 24 * 60 * 60 * 180;
    private static final int SECONDS_PER_360_DAYS = 24 * 60 * 60 * 360;

    /**
     * Read once in the constructor for the user key and id. It is read again on every bind for the
     * saved location string.
     */
    private SharedPreferences preferences;
    /**
     * praiseStatus, dynamicId and clickStatus are overwritten on each like tap. The response
     * callback relies on its captured oldStatus and position, not on these fields.
     */
    private int praiseStatus;
    private int dynamicId;
    private int clickStatus;
    /**
     * The logged-in user's id, or -1 when none is stored. Rows whose author matches it hide the
     * distance label and skip the reward-order mode.
     */
    int userId;
    String userKey;

    private LayoutInflater inflater;
    Context context;
    List<DiscoverBean.InfoBean> trends;
    ReAdapterClickListener clickListener;
    /**
     * One of the STATE_ constants. It starts at STATE_LOADING.
     */
    private int footerState = 0;

    private int spareCount;
    private int spareIndex;
    /**
     * Reassigned each time a video row is bound, so it refers to the most recently bound player.
     */
    private OrientationUtils orientationUtils;
    private boolean fullscreenRequested;
    /**
     * One list shared by all rows. Each danmaku response clears it and refills it before its
     * comments are added to the player that asked for them.
     */
    List<DanmakuBean.InfoBean.ListBean> danmakuList = new ArrayList<>();
    /**
     * Device width in pixels. Video rows are sized from it.
     */
    private int screenWidth;

    /**
     * context must be an Activity, because it is cast to Activity here for the screen width and
     * later for HTTP requests and orientation handling.
     */
    public TidingsReAdapter(List<DiscoverBean.InfoBean> trends, Context context, ReAdapterClickListener clickListener) {
        super();

        inflater = LayoutInflater.from(context);
        this.trends = trends;
        this.context = context;
        this.clickListener = clickListener;
        preferences = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key", "");
        userId = preferences.getInt("USER_ID", -1);
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //判断当前是什么类型
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.mytidings_listview_item, viewGroup, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.listview_footer, viewGroup, false);
            return new FooterViewHolder(view);
        }
        // Not reached for the two types that getItemViewType returns.
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The footer is bound from footerState. Every other position is bound from trends at the
        // same index.
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            final DiscoverBean.InfoBean item = trends.get(position);
            // The distance label is hidden on the user's own posts.
            if (userId == trends.get(position).getUserId()) {
                itemViewHolder.distanceText.setVisibility(View.GONE);
            } else {
                itemViewHolder.distanceText.setVisibility(View.VISIBLE);
                // Label priority: hidden status 1 shows "隐身". Otherwise the post's region is shown
                // when it is non-null, differs from the saved location, and either no location is
                // saved or the region doesn't contain it. Otherwise the numeric distance is shown.
                // Example: saved "上海" with region "上海市" contains it, so "km" is shown; region "北京"
                // shows "北京 | ". A null region falls through to the distance.
                if (item.getDistanceStatus() == 1) {
                    itemViewHolder.distanceText.setText("隐身 | ");
                } else if (!preferences.getString(AppConstants.KEY_MY_LOCATION, "").equals(item.getRegion())
                        && item.getRegion() != null && (preferences.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty()
                        || !item.getRegion().contains(preferences.getString(AppConstants.KEY_MY_LOCATION, "")))) {
                    // An empty but non-null region still passes the test above, so it gets the
                    // fixed fallback text.
                    if (!TextUtils.isEmpty(item.getRegion())) {
                        itemViewHolder.distanceText.setText(item.getRegion() + " | ");
                    } else {
                        itemViewHolder.distanceText.setText("上海 | ");
                    }
                } else {
                    itemViewHolder.distanceText.setText(item.getDistance() + "km | ");
                }
            }
            // The creation time is passed in epoch milliseconds, because formatTimeAgo formats it
            // as a Date value.
            itemViewHolder.timeText.setText(formatTimeAgo(item.getCreateTime()));
            if (TextUtils.isEmpty(item.getDynamic())) {
                itemViewHolder.contentText.setVisibility(View.GONE);
            } else {
                itemViewHolder.contentText.setVisibility(View.VISIBLE);
                itemViewHolder.contentText.setText(item.getDynamic());
            }
            // Counts of zero or less show a label word in place of a number. The same pattern is
            // used for comments, likes and gifts below.
            if (item.getViews() > 0) {
                itemViewHolder.readerCountText.setText("" + item.getViews());
            } else {
                itemViewHolder.readerCountText.setText("浏览量");
            }

            RequestOptions myOptions1 = new RequestOptions().centerCrop()
                    .error(R.mipmap.default_img);

            // These image params are changed in both branches. In the video branch they are
            // changed but not applied to the image view, which is hidden.
            ViewGroup.LayoutParams params = itemViewHolder.imageView.getLayoutParams();
            if (item.getDynamicType() == 0) {//图片类型
                Glide.with(context).load(item.getImg()).apply(myOptions1).into(itemViewHolder.imageView);
                // The height is set to the screen width, so with a match-width image the picture
                // cell is square and center-cropped.
                params.height = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                itemViewHolder.imageView.setLayoutParams(params);
                itemViewHolder.imageView.setVisibility(View.VISIBLE);
                itemViewHolder.videoPlayer.setVisibility(View.GONE);
                itemViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the one captured at bind time, and it is handed to the
                        // listener together with the clicked view so the caller can tell image,
                        // comment and gift taps apart.
                        clickListener.adapterOnclick(TidingsReAdapter.this, v, position);
                    }
                });
            } else { // 视频动态

                itemViewHolder.imageView.setVisibility(View.GONE);
                itemViewHolder.videoPlayer.setVisibility(View.VISIBLE);
                Glide.with(context).load(item.getImg()).apply(myOptions1).into(itemViewHolder.coverImage);

                LinearLayout.LayoutParams viewParams = ((LinearLayout.LayoutParams) itemViewHolder.videoPlayer.getLayoutParams());
                int videoHeight = item.getVideoHeight();
                int videoWidth = item.getVideoWidth();
                // The height is scaled to fill the screen width while keeping the aspect ratio.
                // Example: a 1920x1080 video on a 1080-pixel-wide screen gives 1080*1080/1920 =
                // 607.
                int actualHeight = (videoHeight * screenWidth) / videoWidth;
                // Portrait videos are capped to a square of screen-width height instead of the
                // scaled height.
                if (videoHeight > videoWidth) {
                    viewParams.height = screenWidth;
                    params.height = screenWidth;
                } else {
                    viewParams.height = actualHeight;
                    params.height = actualHeight;
                }

                itemViewHolder.videoPlayer.setLayoutParams(viewParams);

                // A recycled holder reuses the same coverImage, which may still be attached to the
                // player from an earlier bind. Android refuses to add a view that already has a
                // parent, so it is detached first.
                if (itemViewHolder.coverImage.getParent() != null) {
                    ((ViewGroup) itemViewHolder.coverImage.getParent()).removeView(itemViewHolder.coverImage);
                }
                itemViewHolder.videoPlayer.setThumbImageView(itemViewHolder.coverImage);
                //设置路径
                itemViewHolder.videoPlayer.setUp(item.getVideoUrl(), true, null, "");
                //隐藏标题
                itemViewHolder.videoPlayer.getTitleTextView().setVisibility(View.GONE);
                //设置全屏按键功能
                orientationUtils = new OrientationUtils((Activity) context, itemViewHolder.videoPlayer);
                itemViewHolder.videoPlayer.getBackButton().setVisibility(View.GONE);
                itemViewHolder.videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //直接横屏
                        enterFullscreen(itemViewHolder.videoPlayer);
                    }
                });

                // Later calls override earlier ones, so the effective settings are lock-land false
                // and full animation false.
                itemViewHolder.videoPlayer.setRotateViewAuto(true);
                itemViewHolder.videoPlayer.setLockLand(true);
                itemViewHolder.videoPlayer.setPlayTag(TAG);
                itemViewHolder.videoPlayer.setShowFullAnimation(true);
                itemViewHolder.videoPlayer.setLooping(false);
                itemViewHolder.videoPlayer.setNeedLockFull(false);
                itemViewHolder.videoPlayer.setLockLand(false);
                itemViewHolder.videoPlayer.setShowFullAnimation(false);
                // Ties the player to its adapter position so the playback manager can match a
                // playing video to its row.
                itemViewHolder.videoPlayer.setPlayPosition(position);
                itemViewHolder.videoPlayer.setNeedShowWifiTip(true);
                itemViewHolder.videoPlayer.setStandardVideoAllCallBack(new DanmakuVideoListener() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        Debuger.printfLog("onPrepared");
                        // Sound is turned on only for inline playback here. The fullscreen enter
                        // and quit callbacks turn it on themselves.
                        if (!itemViewHolder.videoPlayer.isIfCurrentIsFullscreen()) {
                            GSYVideoManager.instance().setNeedMute(false);
                        }
                        // Order mode is turned on only when the post has a non-zero isGod value
                        // and was written by someone else.
                        if (trends.get(position).getIsGod() != 0 && userId != trends.get(position).getUserId()) {
                            itemViewHolder.videoPlayer.setOrder(true);
                        } else {
                            itemViewHolder.videoPlayer.setOrder(false);
                        }

                        // 获取弹幕数据
                        String url1 = "https://api.service.example/dataapi/nokey/comments/barrageNew?key=" + userKey + "&dynamicId=" + item.getDid();
                        // The request is made once each time this player finishes preparing, so
                        // replaying a video fetches its comments again.
                        HttpClient.getInstance().request((Activity) context, url1, DanmakuBean.class, new HttpClient.ResponseCallback() {
                            @Override
                            public void getBean(Object bean) {
                                onDanmakuLoaded((DanmakuBean) bean);
                            }

                            public void onDanmakuLoaded(DanmakuBean danmakuBean) {
                                // Any ret other than 0 leaves both the shared list and the player
                                // untouched.
                                if (danmakuBean.getRet() == 0) {
                                    danmakuList.clear();
                                    danmakuList.addAll(danmakuBean.getInfo().getList());
                                    loadDanmakuComments();
                                }
                            }
                        });
                    }

                    // Every non-empty comment in the shared list is added to this row's player at
                    // its stored show time.
                    private void loadDanmakuComments() {
                        for (int i = 0; i < danmakuList.size(); i++) {
                            DanmakuBean.InfoBean.ListBean bean = danmakuList.get(i);
                            String comment = bean.getComment();
                            long showTime = bean.getShowTime();
                            if (!TextUtils.isEmpty(comment)) {
                                // 评论末尾带有颜色值
                                if (comment.length() > 8) {
                                    // Longer comments carry a colour at the end. The last 7
                                    // characters become the colour, and the character before them
                                    // is dropped. Example: a 13-character comment gives 5
                                    // characters of text and a 7-character colour. Comments of 8
                                    // or fewer characters keep all their text and are shown in
                                    // white.
                                    int lenth = comment.length();
                                    String text = comment.substring(0, comment.length() - 8);
                                    String textColor = comment.substring(lenth - 7, comment.length());
                                    itemViewHolder.videoPlayer.addDanmaku(true, text, showTime, textColor);
                                } else {
                                    itemViewHolder.videoPlayer.addDanmaku(true, comment, showTime, "#ffffff");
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

                    // Inline and fullscreen playback both end up unmuted.
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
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
                        // The player itself is passed as the view, so the listener can tell a
                        // share from the image, comment or gift taps.
                        clickListener.adapterOnclick(TidingsReAdapter.this, itemViewHolder.videoPlayer, position);
                    }

                    @Override
                    public void onClickOrder(String url, Object... objects) {
                        super.onClickOrder(url, objects);
                    }

                    // 发射弹幕回调
                    @Override
                    public void onSendDanmaku(String comment) {
                        super.onSendDanmaku(comment);
                        // An empty entry shows a toast and adds nothing.
                        if (TextUtils.isEmpty(comment)) {
                            ToastUtil.show(context, "请输入文字");
                            return;
                        }
                        // The typed comment is shown on this player at time 500 in black. The
                        // shown code makes no request with it.
                        itemViewHolder.videoPlayer.addDanmaku(true, comment, 500, "#000000");
                    }
                });
            }
            if (item.getComments() > 0) {
                itemViewHolder.commentCountText.setText("" + item.getComments());
            } else {
                itemViewHolder.commentCountText.setText("评论");
            }
            itemViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.adapterOnclick(TidingsReAdapter.this, v, position);
                }
            });
            // An isClick of 0 means not yet liked and shows the outline icon. Any other value
            // shows the liked icon.
            itemViewHolder.praiseIcon.setImageResource(item.getIsClick() == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
            if (item.getThumbNum() > 0) {
                itemViewHolder.praiseCountText.setText("" + item.getThumbNum());
            } else {
                itemViewHolder.praiseCountText.setText("点赞");
            }
            itemViewHolder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's own icon is passed in, so the reply can update it without a
                    // rebind.
                    onPraiseClicked(position, itemViewHolder.praiseIcon);
                }
            });
            if (item.getGiftNum() > 0) {
                itemViewHolder.giftCountText.setText("" + item.getGiftNum());
            } else {
                itemViewHolder.giftCountText.setText("送礼");
            }
            itemViewHolder.giftLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.adapterOnclick(TidingsReAdapter.this, v, position);
                }
            });
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // Unknown states leave the footer views as they were last bound.
            switch (footerState) {
                case STATE_LOADING:
                    footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.moreText.setVisibility(View.GONE);
                    break;
                case STATE_COMPLETE:
                    footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.moreText.setVisibility(View.VISIBLE);
                    break;
                case STATE_NO_MORE:
                    footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.moreText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // An empty or null list shows nothing, not even the footer. Otherwise the count is the
        // number of posts plus 1, for example 10 posts give 11 positions.
        return trends != null && trends.size() > 0 ? trends.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With 10 posts, position 10 is the footer and
        // positions 0 to 9 are posts.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM; //获取当前的item的类型
    }

    /**
     * Holds the row views. coverImage is created here and never inflated, and it is later attached
     * to the video player as its thumbnail.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView timeText, contentText, praiseCountText, readerCountText, commentCountText, giftCountText, distanceText;
        LinearLayout commentLayout, praiseLayout, readerLayout, giftLayout;
        ImageView imageView, praiseIcon;
        DanmakuVideoPlayer videoPlayer;
        ImageView coverImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_mytidings_timebefore);
            contentText = itemView.findViewById(R.id.tv_mytidings_content);
            imageView = itemView.findViewById(R.id.iv_mytidings_img);
            praiseCountText = itemView.findViewById(R.id.tv_praise_count);
            praiseIcon = itemView.findViewById(R.id.iv_mytidings_praise);
            readerCountText = itemView.findViewById(R.id.tv_reader_count);
            commentCountText = itemView.findViewById(R.id.tv_comment_count);
            giftCountText = itemView.findViewById(R.id.tv_my_gift_num);
            commentLayout = itemView.findViewById(R.id.ll_mytidings_comment);
            praiseLayout = itemView.findViewById(R.id.ll_mytidings_praise);
            readerLayout = itemView.findViewById(R.id.ll_mytidings_reader);
            giftLayout = itemView.findViewById(R.id.ll_mytidings_gift);
            distanceText = itemView.findViewById(R.id.tv_distance);
            videoPlayer = itemView.findViewById(R.id.danmaku_list_player);
            coverImage = new ImageView(context);
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView moreText;
        private LinearLayout footerLayout;


        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.listview_foot_progress);
            moreText = (TextView) itemView.findViewById(R.id.listview_foot_more);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.ll_footer);
        }
    }

    /**
     * 上拉加载更多，更改底部刷新状态
     *
     * @param state
     */
    public void setFooterState(int state) {
        // Rebinds every row, not only the footer, so any visible video player is set up again as
        // well.
        this.footerState = state;
        notifyDataSetChanged();
    }

    /**
     * Switches the given player to its fullscreen window. It is called from the fullscreen button
     * in place of the player's default handler.
     */
    private void enterFullscreen(StandardGSYVideoPlayer standardGSYVideoPlayer) {
        // 进入全屏
        standardGSYVideoPlayer.startWindowFullscreen(context, false, true);
        fullscreenRequested = true;
    }

    private void onPraiseClicked(final int position, final ImageView praiseIcon) {
        // The request sends status 0 when the post is not liked and 1 when it is. The callback
        // then flips the stored state.
        praiseStatus = trends.get(position).getIsClick();
        final int oldStatus = praiseStatus;
        dynamicId = trends.get(position).getDid();
        clickStatus = praiseStatus == 0 ? 0 : 1;
        String url = "https://api.service.example/dataapi/cg/dynamic/add/click?key=" + userKey + "&dynamicId=" + dynamicId + "&status=" + clickStatus;
        HttpClient.getInstance().request((Activity) context, url, AdverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleLikeResult((AdverBean) bean);
            }

            public void handleLikeResult(AdverBean adverBean) {
                // Example: liking a post with 4 likes and isClick 0 sends status 0. A ret of 0
                // sets isClick to 1 and the count to 5, then rebinds all rows.
                if (adverBean.getRet() == 0 && trends.get(position).getIsClick() == oldStatus) {
                    // The local state changes only on ret 0 and while the item still has the
                    // state that was sent. Otherwise the icon, count and flag stay untouched.
                    praiseStatus = oldStatus == 0 ? 1 : 0;
                    praiseIcon.setImageResource(praiseStatus == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
                    int thumbNum = praiseStatus == 0 ? trends.get(position).getThumbNum() - 1 : trends.get(position).getThumbNum() + 1;
                    trends.get(position).setThumbNum(thumbNum);
                    trends.get(position).setIsClick(praiseStatus);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Converts an epoch-millisecond timestamp into a relative label, from "刚刚" up to a count of
     * years.
     */
    public String formatTimeAgo(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = dateFormat.format(curDate);
        // Formatting and re-parsing both times at second precision drops the milliseconds, so the
        // difference is in whole seconds.
        String recordStr = dateFormat.format(time);
        Date curDateFormat = null;
        Date recordDateFormat = null;
        try {
            curDateFormat = dateFormat.parse(str);
            recordDateFormat = dateFormat.parse(recordStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = curDateFormat.getTime() - recordDateFormat.getTime();
        int second = (int) (diff / 1000); //以秒为单位的
        // A timestamp in the future gives a negative difference, which also lands in "刚刚".
        if (second < SECONDS_PER_MINUTE) {
            return "刚刚";
        } else if (second < SECONDS_PER_HALF_HOUR) {
            // Example: 1500 seconds gives 1500/60 = 25, so "25分钟前". Anything from 30 minutes up to
            // one hour shows "半小时前".
            return second / SECONDS_PER_MINUTE + "分钟前";
        } else if (second < SECONDS_PER_HOUR) {
            return "半小时前";
        } else if (second < SECONDS_PER_DAY) {
            // Example: 5400 seconds gives 5400/3600 = 1, so "1小时前".
            return second / SECONDS_PER_HOUR + "小时前";
        } else if (second < SECONDS_PER_15_DAYS) {
            return second / SECONDS_PER_DAY + "天前";
        } else if (second < SECONDS_PER_30_DAYS) {
            return "半个月前";
        } else if (second < SECONDS_PER_180_DAYS) {
            // Whole 30-day months are counted. Example: 45 days is 3,888,000 seconds, and
            // 3,888,000/2,592,000 = 1, so "1月前".
            return second / SECONDS_PER_30_DAYS + "月前";
        } else if (second < SECONDS_PER_360_DAYS) {
            return "半年前";
        } else if (second >= SECONDS_PER_360_DAYS) {
            // This is the final branch and always matches, so the empty return after it is not
            // reached.
            return second / SECONDS_PER_360_DAYS + "年前";
        }
        return "";
    }
}
