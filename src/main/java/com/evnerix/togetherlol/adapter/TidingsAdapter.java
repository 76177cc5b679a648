/*
 * Binds a feed of posts to list rows. Each row shows distance or region, relative time, text,
 * view, comment, like and gift counts, and either a square image or an inline danmaku video
 * player. The constructor reads the current user's key and id from shared preferences, and these
 * drive the distance rule, the order flag and the request URLs. Taps on images, comments, gifts
 * and video share go to the AdapterClickListener with the row position. Likes are sent by
 * togglePraise, which updates the bean in place and calls notifyDataSetChanged on success. Video
 * rows fetch their danmaku when playback is prepared, storing them in one list shared by all rows
 * before loading them into that row's player.
 */
package com.evnerix.togetherlol.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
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
import com.evnerix.togetherlol.interf.AdapterClickListener;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TidingsAdapter extends BaseAdapter {
    public static final String TAG = "TidingsReAdapter";
    /**
     * Thresholds in seconds for formatTimeAgo. A month counts as 30 days and a year as twelve such
     * months, 360 days, so SECONDS_PER_YEAR is 31,104,000 and still fits in an int.
     */
    private static final int SECONDS_PER_MINUTE = 1 * 60;
    private static final int SECONDS_PER_HALF_HOUR = 30 * 60;
    private static final int SECONDS_PER_HOUR = 60 * 60;
    private static final int SECONDS_PER_DAY = 24 * 60 * 60;
    private static final int SECONDS_PER_FIFTEEN_DAYS = 24 * 60 * 60 * 15;
    private static final int SECONDS_PER_MONTH = 30 * 24 * 60 * 60;
    private static final int SECONDS_PER_HALF_YEAR = 6 * 30 * 24 * 60 * 60;
    private static final int SECONDS_PER_YEAR = 12 * 30 * 24 * 60 * 60;
    private int currentPosition;//最近一次绑定的position
    private boolean fullscreen;
    private OrientationUtils orientationUtils;
    /**
     * Rows are read from this list as passed in, and togglePraise writes like state and counts
     * back into its beans.
     */
    List<DiscoverBean.InfoBean> trends;
    /**
     * Holds the danmaku from the most recent successful fetch by any row. Each fetch clears and
     * refills it before loading it into one player.
     */
    List<DanmakuBean.InfoBean.ListBean> danmakuList = new ArrayList<>();
    Context context;
    String userKey;
    int userId;
    //判断是喜欢还是取消喜欢 0为喜欢，1为取消
    private int isClicked;
    /**
     * Status sent with a like request, derived from the item's isClick in togglePraise.
     */
    private int clickFlag;
    /**
     * Display width in pixels, read once in the constructor; video rows size their player from it.
     */
    private int screenWidth;
    private int spare;
    /**
     * Id of the post most recently sent by togglePraise.
     */
    private int dynamicId;
    AdapterClickListener  listener;
    private SharedPreferences prefs;

    /**
     * context must be an Activity, because the constructor, image sizing, OrientationUtils and
     * every HttpClient request cast it. A missing key gives an empty string, and a missing user id
     * gives -1.
     */
    public TidingsAdapter(List<DiscoverBean.InfoBean> trends, Context context, AdapterClickListener listener) {
        this.trends = trends;
        this.context = context;
        this.listener = listener;
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = prefs.getString("key","");
        userId = prefs.getInt("USER_ID",-1);
        screenWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // Counts come from trends, so the caller must call notifyDataSetChanged after changing
        // that list.
        return trends.size();
    }

    @Override
    public Object getItem(int position) {
        return trends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentPosition = position;
        TidingsHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mytidings_listview_item, parent, false);
            holder = new TidingsHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TidingsHolder) convertView.getTag();
        }
        final DiscoverBean.InfoBean bean = trends.get(position);
        // Reset on every bind, because a recycled row may have hidden it for the user's own post.
        holder.tvDistance.setVisibility(View.VISIBLE);
        if (userId == trends.get(position).getUserId()) {
            //当前用户看自己的时候不显示距离
            holder.tvDistance.setVisibility(View.GONE);
        }else if(bean.getDistanceStatus() == 1){
            //隐身
            holder.tvDistance.setText("隐身" + " | ");
        }else {
            // The region is shown only when it differs from the stored location and doesn't
            // contain it, or no location is stored. equals() is called on the prefs string, so a
            // null region is handled there. The null check must stay before contains(). A null
            // region falls through to the numeric distance.
            if(!prefs.getString(AppConstants.KEY_MY_LOCATION,"").equals(bean.getRegion()) &&
                    bean.getRegion() != null &&
                    (prefs.getString(AppConstants.KEY_MY_LOCATION,"").isEmpty() || !bean.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION,"")))) {
                //显示地区
                if (!TextUtils.isEmpty(bean.getRegion())){
                    // An empty region reaches here only when a location is stored; for example,
                    // stored location non-empty and region "" shows the fixed fallback text
                    // instead.
                    holder.tvDistance.setText(bean.getRegion() + " | ");
                } else {
                    holder.tvDistance.setText("上海" + " | ");
                }
            }else {
                //实际距离
                holder.tvDistance.setText(bean.getDistance() + "km" + " | ");
            }
        }

        // createTime is passed to formatTimeAgo as epoch milliseconds.
        holder.tvTime.setText(formatTimeAgo(bean.getCreateTime()));

        if (TextUtils.isEmpty(bean.getDynamic())) {
            //Textview文字内容
            holder.tvContent.setVisibility(View.GONE);
        } else {
            // VISIBLE is set again here because a recycled row may have hidden the text view for a
            // post without text.
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(bean.getDynamic());
        }
        //浏览量
        if (bean.getViews() > 0) {
            holder.tvReaderCount.setText(bean.getViews() + "");
        } else {
            // Zero views shows a label in place of a count, and the comment, like and gift counts
            // below follow the same rule.
            holder.tvReaderCount.setText("浏览量");
        }
        // 动图或者图片加载
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.mipmap.default_img);
        // params is the image view's own LayoutParams object, changed in both branches; only the
        // image branch applies it with setLayoutParams.
        ViewGroup.LayoutParams params = holder.ivImage.getLayoutParams();
        if (bean.getDynamicType() == 0) {
            //类型：0图片，其他为视频
            Glide.with(context).load(bean.getImg()).apply(options).into(holder.ivImage);
            // Height equals the screen width in pixels; centerCrop fills that box.
            params.height = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
            holder.ivImage.setLayoutParams(params);
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.videoPlayer.setVisibility(View.GONE);

            //图片点击
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image taps reach the listener with the row position, the same call used for
                    // comment, gift and share.
                    listener.adapterOnclick(TidingsAdapter.this, v, position);
                }
            });
        } else {
            // Video rows hide the image view and show the player, while the image branch does the
            // reverse, so recycled rows switch type cleanly.
            holder.ivImage.setVisibility(View.GONE);
            holder.videoPlayer.setVisibility(View.VISIBLE);
            //视频封面
            Glide.with(context).load(bean.getImg()).apply(options).into(holder.thumbImage);
            //视频尺寸
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.videoPlayer.getLayoutParams();
            // Scales the video height to the screen width, multiplying before dividing to keep
            // integer precision; for example, a 1280x720 video on a 1080-pixel screen gives 720 *
            // 1080 / 1280 = 607.
            int height = bean.getVideoHeight() * screenWidth / bean.getVideoWidth();
            // Videos taller than wide are held to a square of screen width; a 720x1280 video would
            // otherwise be 1280 * 1080 / 720 = 1920 pixels tall.
            if (bean.getVideoHeight() > bean.getVideoWidth()) {
                lp.height = screenWidth;
                params.height = screenWidth;
            }else{
                lp.height = height;
                params.height = height;
            }
            holder.videoPlayer.setLayoutParams(lp);
            // The holder reuses one thumbnail view across binds, and Android's addView throws for
            // a child that already has a parent, so it is detached before being handed to the
            // player again.
            if (holder.thumbImage.getParent() != null) {
                ((ViewGroup)(holder.thumbImage.getParent())).removeView(holder.thumbImage);
            }
            holder.videoPlayer.setThumbImageView(holder.thumbImage);
            // 视频链接
            holder.videoPlayer.setUp(bean.getVideoUrl(), true, null,new Object[]{""});
            //隐藏title
            holder.videoPlayer.getTitleTextView().setVisibility(View.GONE);
            // A new OrientationUtils replaces the field on each video bind, so the field refers to
            // the most recently bound video row.
            orientationUtils = new OrientationUtils((Activity) context, holder.videoPlayer);
            //隐藏返回键
            holder.videoPlayer.getBackButton().setVisibility(View.GONE);
            //设置全屏按键功能
            final TidingsHolder currentHolder = holder;
            // Tapping full screen goes through startFullscreen, which also sets the fullscreen
            // flag.
            holder.videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFullscreen(currentHolder.videoPlayer);
                }
            });
            //设置是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏
            holder.videoPlayer.setRotateViewAuto(true);
            holder.videoPlayer.setLockLand(true);
            holder.videoPlayer.setPlayTag(TAG);
            holder.videoPlayer.setShowFullAnimation(true);
            //不循环
            holder.videoPlayer.setLooping(false);
            holder.videoPlayer.setNeedLockFull(false);
            // These later calls override setLockLand(true) and setShowFullAnimation(true) above,
            // so both end up false.
            holder.videoPlayer.setLockLand(false);
            holder.videoPlayer.setShowFullAnimation(false);
            holder.videoPlayer.setPlayPosition(position);
            //是否需要显示wifi断点提示
            holder.videoPlayer.setNeedShowWifiTip(true);
            //设置回调
            holder.videoPlayer.setStandardVideoAllCallBack(new DanmakuVideoListener() {
                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    Debuger.printfLog("onPrepared");
                    // Unmutes only when this player is not in full screen; the enter and quit
                    // full-screen callbacks below unmute in that mode.
                    if (!currentHolder.videoPlayer.isIfCurrentIsFullscreen()) {
                        GSYVideoManager.instance().setNeedMute(false);
                    }
                    // The order flag is true only for a post with a non-zero isGod that belongs to
                    // another user; the user's own posts and isGod 0 give false.
                    if (trends.get(position).getIsGod() != 0 && userId != trends.get(position).getUserId()) {
                        currentHolder.videoPlayer.setOrder(true);
                    }else{
                        currentHolder.videoPlayer.setOrder(false);
                    }
                    // Danmaku are fetched each time this video is prepared, keyed by the user key
                    // and the post's did, and the callback loads them into this row's player.
                    String danmakuUrl = "https://api.appservice.example/dataapi/nokey/comments/barrageNew"
                            + "?key=" + userKey
                            + "&dynamicId=" +  bean.getDid();
                    HttpClient.getInstance().request((Activity) context, danmakuUrl,
                            DanmakuBean.class, new HttpClient.ResponseCallback() {
                                @Override
                                public void getBean(Object o) {
                                    showDanmaku((DanmakuBean) o);
                                }

                                public void showDanmaku(DanmakuBean bean){
                                    // Only ret 0 replaces the shared list; any other ret leaves
                                    // the previous danmaku in place and loads nothing.
                                    if (bean.getRet() == 0) {
                                        danmakuList.clear();
                                        danmakuList.addAll(bean.getInfo().getList());
                                        loadDanmaku();
                                    }
                                }
                            });
                }

                /**
                 * 加载弹幕
                 */
                final void loadDanmaku(){
                    // Called right after the list is refilled for this post; each non-empty
                    // comment becomes one danmaku at its showTime.
                    for (int i = 0; i <danmakuList.size(); i++){
                        DanmakuBean.InfoBean.ListBean danmaku = danmakuList.get(i);
                        final String t = danmaku.getComment();
                        long time = danmaku.getShowTime();

                        if (!TextUtils.isEmpty(t)) {
                            // 超过8个字符时，末尾7个字符作为颜色
                            if (t.length() > 8 ){
                                String pre =  t.substring(0, t.length() - 8);
                                String color = t.substring(t.length() -7 ,t.length());
                                currentHolder.videoPlayer.addDanmaku(true,pre,time,color);
                            } else {
                                currentHolder.videoPlayer.addDanmaku(true,t,time,"#ffffff");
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
                    super.onQuitFullscreen(url, objects);
                    //全屏不静音
                    GSYVideoManager.instance().setNeedMute(false);

                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {
                    super.onEnterFullscreen(url, objects);
                    GSYVideoManager.instance().setNeedMute(false);

                }

                @Override
                public void onClickShare(String url, Object... objects) {
                    super.onClickShare(url,objects);
                    //视频分享
                    listener.adapterOnclick(TidingsAdapter.this, currentHolder.videoPlayer, position);
                }

                @Override
                public void onClickOrder(String url, Object... objects) {
                    super.onClickOrder(url, objects);
                }

                @Override
                public void onSendDanmaku(String danmaku) {
                    super.onSendDanmaku(danmaku);
                    if (TextUtils.isEmpty(danmaku)){
                        ToastUtil.show(context, "请输入文字");
                    }else{
                        // The typed text is added to this player in black at time 500, and empty
                        // input only shows a toast.
                        currentHolder.videoPlayer.addDanmaku(true,danmaku,500L,"#000000");
                    }
                }
            });
        }

        //评论
        if (bean.getComments() > 0) {
            holder.tvCommentCount.setText(bean.getComments() + "");
        } else {
            holder.tvCommentCount.setText("评论");
        }
        //点击评论
        holder.commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterOnclick(TidingsAdapter.this, v, position);
            }
        });
        //点赞or取消
        if (bean.getIsClick() == 0) {
            holder.ivPraise.setImageResource(R.mipmap.discover_apprise);
        } else {
            holder.ivPraise.setImageResource(R.mipmap.had_apprise);
        }

        if (bean.getThumbNum() > 0) {
            holder.tvPraiseCount.setText(bean.getThumbNum() + "");
        } else {
            holder.tvPraiseCount.setText("点赞");
        }
        final TidingsHolder holderForPraise = holder;
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's praise icon so togglePraise can update it when the response
                // arrives.
                togglePraise(position, holderForPraise.ivPraise);
            }
        });
        //礼物数量
        if (bean.getGiftNum() > 0) {
            holder.tvGiftCount.setText(bean.getGiftNum() + "");
        } else {
            holder.tvGiftCount.setText("送礼");
        }
        holder.giftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.adapterOnclick(TidingsAdapter.this, v, position);
            }
        });

        return convertView;
    }

    private void startFullscreen(StandardGSYVideoPlayer videoPlayer){
        // Enters the player's window full screen and records that in the fullscreen field.
        videoPlayer.startWindowFullscreen(context, false, true);
        fullscreen = true;
    }

    private void togglePraise(final int position, final ImageView praiseView){
        // isClicked, dynamicId and clickFlag are adapter fields overwritten on each tap, so
        // sentClicked keeps this request's starting state for the response check.
        isClicked = trends.get(position).getIsClick();
        final int sentClicked = isClicked;
        dynamicId = trends.get(position).getDid();
        // isClick 0 sends status 0 to like, and any non-zero value sends 1 to cancel.
        if (isClicked == 0){
            //点赞
            clickFlag = 0;
        } else {
            //取消点赞
            clickFlag = 1;
        }
        String url = "https://api.appservice.example/dataapi/cg/dynamic/add/click"
                + "?key=" + userKey
                + "&dynamicId=" + dynamicId
                + "&status=" + clickFlag;

        // The response is read only for its ret field here.
        HttpClient.getInstance().request((Activity) context, url, AdverBean.class, new HttpClient.ResponseCallback() {

            @Override
            public void getBean(Object o) {
                handleResponse((AdverBean) o);
            }

            //动态点赞后刷新单条数据
            public void handleResponse(AdverBean bean10){
                if (bean10.getRet() == 0 && trends.get(position).getIsClick() == sentClicked){
                    // This runs only when ret is 0 and the item still has the state that was sent.
                    // It flips the state and adjusts the count. For example, isClick 0 with 5
                    // likes becomes isClick 1 with 6 likes.
                    // notifyDataSetChanged then rebinds the rows from the list.
                    isClicked = sentClicked == 0 ? 1 : 0;
                    //点赞数量的样式
                    praiseView.setImageResource(isClicked == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
                    int clickNum;
                    if (isClicked == 0){
                        // Cancelling lowers the stored count by one and liking raises it;
                        // setIsClick then stores the new state, so the next tap sends the opposite
                        // status.
                        clickNum = trends.get(position).getThumbNum() - 1 ;
                    } else {
                        clickNum = trends.get(position).getThumbNum() + 1 ;
                    }
                    trends.get(position).setThumbNum(clickNum);
                    trends.get(position).setIsClick(isClicked);
                    notifyDataSetChanged();
                }
            }
        });

    }

    public String formatTimeAgo(long startTime) {
        // Both times are formatted and parsed back with the same pattern, which drops their
        // milliseconds so the difference counts whole seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        // format takes the long as a Number of epoch milliseconds.
        String startTime2 = formatter.format(startTime);
        Date start = null;
        try {
            curDate = formatter.parse(str);
            start = formatter.parse(startTime2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // For example, a post 90 seconds old gives 90 and shows 1分钟前, and one 45 minutes old shows
        // 半小时前.
        int seconds = (int) ((curDate.getTime() - start.getTime()) / 1000);
        String timeDesc = "";
        // Future times give a negative count and also show "刚刚".
        if (seconds < SECONDS_PER_MINUTE) {
            timeDesc = "刚刚";
        } else if (seconds < SECONDS_PER_HALF_HOUR) {
            timeDesc = seconds / SECONDS_PER_MINUTE + "分钟前";
        } else if (seconds < SECONDS_PER_HOUR) {
            timeDesc = "半小时前";
        } else if (seconds < SECONDS_PER_DAY) {
            timeDesc = seconds / SECONDS_PER_HOUR + "小时前";
        }  else if(seconds < SECONDS_PER_FIFTEEN_DAYS){
            // Under fifteen days shows whole days, so 3 days 5 hours gives 3天前; fifteen to thirty
            // days shows 半个月前.
            timeDesc = seconds / SECONDS_PER_DAY + "天前";
        }  else if(seconds < SECONDS_PER_MONTH){
            timeDesc = "半个月前";
        }  else if(seconds < SECONDS_PER_HALF_YEAR){
            // Whole 30-day months up to 180 days, so 100 days gives 3月前; 180 to 359 days shows
            // 半年前, and 360 days or more counts 360-day years.
            timeDesc = seconds / SECONDS_PER_MONTH + "月前";
        }  else if(seconds < SECONDS_PER_YEAR){
            timeDesc = "半年前";
        } else if(seconds >= SECONDS_PER_YEAR){
            timeDesc = seconds / SECONDS_PER_YEAR + "年前";
        }
        return timeDesc;
    }


    class TidingsHolder {
        TextView tvTime;
        TextView tvContent;
        ImageView ivImage;
        TextView tvPraiseCount;
        ImageView ivPraise;
        TextView tvReaderCount;
        TextView tvCommentCount;
        TextView tvGiftCount;
        LinearLayout commentLayout;
        LinearLayout praiseLayout;
        LinearLayout readerLayout;
        LinearLayout giftLayout;
        TextView tvDistance;
        DanmakuVideoPlayer videoPlayer;
        ImageView thumbImage;

        public TidingsHolder(View view) {
            tvTime = (TextView) view.findViewById(R.id.tv_mytidings_timebefore);
            tvContent = (TextView) view.findViewById(R.id.tv_mytidings_content);
            ivImage = (ImageView) view.findViewById(R.id.iv_mytidings_img);
            tvPraiseCount = (TextView) view.findViewById(R.id.tv_praise_count);
            ivPraise = (ImageView) view.findViewById(R.id.iv_mytidings_praise);
            tvReaderCount = (TextView) view.findViewById(R.id.tv_reader_count);
            tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
            tvGiftCount = (TextView) view.findViewById(R.id.tv_my_gift_num);
            commentLayout = (LinearLayout) view.findViewById(R.id.ll_mytidings_comment);
            praiseLayout = (LinearLayout) view.findViewById(R.id.ll_mytidings_praise);
            readerLayout = (LinearLayout) view.findViewById(R.id.ll_mytidings_reader);
            giftLayout = (LinearLayout) view.findViewById(R.id.ll_mytidings_gift);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            videoPlayer = (DanmakuVideoPlayer) view.findViewById(R.id.danmaku_list_player);
            // thumbImage is not taken from the layout; each holder builds its own centerCrop view
            // and reuses it as the video cover on every rebind.
            thumbImage = new ImageView(context);
            thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
