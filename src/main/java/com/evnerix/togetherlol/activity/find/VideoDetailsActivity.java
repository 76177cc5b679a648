/*
 * Shows one post by its id: a list header with a danmaku video player, the author's profile,
 * praise and gift strips, and a paged comment list under it, plus follow, praise, gift, share,
 * report and delete actions. onCreate reads the saved key and user id, builds the header, starts
 * the detail request and the first comment page, then wires listeners and adapters. Responses
 * refill the shared praiseList, giftList and commentList and send messages to the handler, which
 * notifies the matching adapter. The player's onPrepared loads the danmaku, and a sent comment
 * reloads page one and is added as a danmaku. onStop posts the visit's counts and states over
 * EventBus, and scrolling fades in the toolbar.
 */
package com.evnerix.togetherlol.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.firstpage.OrdersActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.DynamicDetailGiftAdapter;
import com.evnerix.togetherlol.adapter.DynamicDetailImgAdapter;
import com.evnerix.togetherlol.adapter.CommentAdapter3;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.DanmakuBean;
import com.evnerix.togetherlol.bean.DetailComentAndGiftBean;
import com.evnerix.togetherlol.bean.DynamicBean;
import com.evnerix.togetherlol.bean.GiftDataBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.danmaku.DanmakuVideoPlayer;
import com.evnerix.togetherlol.event.DisconverDetailEvent;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoPlayer;
import com.evnerix.togetherlol.gsyVideoPlayer.listener.DanmakuVideoListener;
import com.evnerix.togetherlol.gsyVideoPlayer.listener.LockClickListener;
import com.evnerix.togetherlol.gsyVideoPlayer.utils.OrientationUtils;
import com.evnerix.togetherlol.gsyVideoPlayer.video.StandardGSYVideoPlayer;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ActivityUtils;
import com.evnerix.togetherlol.view.RoundImageView;
import com.evnerix.togetherlol.view.LoadingDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own click, scroll and item-click listener. Every view click, including the
 * rows of the share popup, goes through the single onClick switch on the view id.
 */
public class VideoDetailsActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Request code used when the author's profile screen is opened from the avatar.
     * onActivityResult does not compare it; it reads the isFollow extra from whatever data comes
     * back.
     */
    private static final int REQUEST_CODE_PLAYER_INFO = 401;

    private RecyclerView praiseRecyclerView;
    private RecyclerView giftRecyclerView;
    private List<GiftDataBean.InfoBean.GiftBean> giftDataList = new ArrayList<>();
    private DynamicDetailImgAdapter imgAdapter;
    private DynamicDetailGiftAdapter giftAdapter;
    private CommentAdapter3 commentAdapter;
    private SharedPreferences prefs;
    private DynamicBean.InfoBean dynamicInfo;
    private String userKey;
    private int myUserId;
    private int dynamicId;
    private Intent intent;
    /**
     * Author entries for the horizontal praise strip, handed to imgAdapter. This field is never
     * reassigned; it is only changed in place (clear, addAll, add, remove).
     */
    private List<DynamicBean.InfoBean.ClickBean> praiseList = new ArrayList<>();
    /**
     * Entries for the gift strip, handed to giftAdapter. bindData clears and refills it from each
     * detail response.
     */
    private List<DynamicBean.InfoBean.ClickBean> giftList = new ArrayList<>();
    /**
     * Rows of the comment list, handed to commentAdapter. Page 1 replaces the contents and later
     * pages append.
     */
    private List<DetailComentAndGiftBean.InfoBean.ListBean> commentList = new ArrayList<>();

    private final int MSG_PRAISE = 0;
    private final int MSG_GIFT = 1;
    private final int MSG_COMMENT = 3;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the activity, which is the main thread. bindData and loadComments send message codes here
     * instead of notifying the adapters themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PRAISE:
                    imgAdapter.notifyDataSetChanged();
                    break;
                case MSG_GIFT:
                    giftAdapter.notifyDataSetChanged();
                    break;
                case MSG_COMMENT:
                    commentAdapter.notifyDataSetChanged();
                    // isRefreshing is true only while a pull-up load is pending. The indicator is
                    // closed 500 ms later, but the flag is cleared at once.
                    if (isRefreshing) {
                        pullListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullListView.onRefreshComplete();
                            }
                        }, 500);
                        isRefreshing = false;
                    }
                    if (isCommentListEmpty(listView)) {
                        //如果没有评论内容，禁止上拉加载
                        Log.i("", "handleMessage: true--");
                        pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        Log.i("", "handleMessage: false--");
                        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    break;
            }
        }
    };
    /**
     * Praise state of the current user on this post: 0 means not praised, and any other value is
     * shown with the praised icon.
     */
    private int isClick;
    /**
     * Sent as the "flag" extra to the praise list screen. giftFlag does the same for the gift list
     * screen.
     */
    private int praiseFlag = 2;
    /**
     * Copied from the detail response. 0 makes onClickOrder refuse to open the order screen.
     */
    private int isGod;
    /**
     * Author of the post. bindData sets it, and bindSharePopupViews sets it again. It is used in
     * the comment, follow, gift, order, report and share requests.
     */
    private int targetUserId;
    /**
     * 1 means the author is followed. It is reported in the onStop event and changed by followUser
     * and onActivityResult.
     */
    private int isFollow;
    private int follow;
    private String followUrl;
    private Button cancelButton;
    private PopupWindow sharePopup;
    private LinearLayout weixinLayout, friendLayout, reportLayout, deleteLayout;
    private int giftFlag = 2;
    private TextView praiseDefaultText;
    private TextView giftDefaultText;
    private LinearLayout detailLayout;
    private LinearLayout appraiseLayout;
    private LinearLayout giftLayout;
    /**
     * Status sent with the praise request. It equals the praise state before the toggle, and the
     * local state flips only after a successful response.
     */
    private int clickStatus;
    /**
     * The current user's entry, built from saved prefs. It is inserted at the front of praiseList
     * when praising and at the front of giftList after a gift event.
     */
    private DynamicBean.InfoBean.ClickBean selfClickBean;
    private ImageView giftMoreButton;
    private ImageView praiseMoreButton;
    /**
     * Number of comments sent and gifts given during this visit. It is reported in onStop and then
     * reset to 0.
     */
    private int commentCount;
    /**
     * Sent as the isView parameter of the next detail request only. loadDynamicDetail resets it to
     * 0 right after building the URL.
     */
    private int isView = 0;
    /**
     * Set after a successful delete, so onStop posts no event for a post that no longer exists.
     */
    private boolean isDeleted = false;
    /**
     * Taken from the launch intent and passed back unchanged in the onStop event.
     */
    private int tag;
    /**
     * Comment id being replied to. 0 means a top-level comment. A touch-down on the list clears
     * it, and onItemClick, which follows the touch-down on a tap, sets it to the tapped comment's
     * fid.
     */
    private int replyFid;
    private String userName;
    private String userHeadIcon;
    private ImageView authIcon;
    /**
     * The window's decor view. It is set when the share popup is first built and serves as the
     * popup's showAtLocation anchor.
     */
    private View anchorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        EventBus.getDefault().register(this);
        // Values come from the private "tt" prefs file. A missing key reads as "", and a missing
        // user id reads as -1.
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = prefs.getString("key", "");
        myUserId = prefs.getInt("USER_ID", -1);
        userName = prefs.getString("USER_NAME", "");
        userHeadIcon = prefs.getString(AppConstants.KEY_HX_HEAD, "");

        intent = getIntent();
        dynamicId = intent.getIntExtra("dynamicId", -1);
        tag = intent.getIntExtra("tag", -1);
        selfClickBean = new DynamicBean.InfoBean.ClickBean();
        selfClickBean.setHeadIcon(prefs.getString(AppConstants.KEY_HX_HEAD, ""));
        selfClickBean.setUserId(prefs.getInt("USER_ID", 0));
        //初始化headerView
        initHeaderView();
        initViews();
        loadDynamicDetail();
        loadComments(1);
        bindListeners();
        initAdapters();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
        // screenWidth is what bindData scales the player height against.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    }

    @Override
    protected void setStatusBarColor() {
        ActivityUtils.setStatusBarMode(this, 0, null);
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.dynamicdetails_toolbar);
        // The toolbar and the fake status bar start fully transparent, and onScroll raises their
        // alpha as the header scrolls away.
        toolbar.setAlpha(0);
        fakeStatusBar = findViewById(R.id.fake_status_bar);
        fakeStatusBar.setAlpha(0);
        backButton = (ImageView) findViewById(R.id.dynamicdetails_back_image);
        shareButton = (ImageView) findViewById(R.id.dynamicdetail_share);
        pullListView = (PullToRefreshListView) findViewById(R.id.dynamiclistview);
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = pullListView.getRefreshableView();
        commentEdit = (EditText) findViewById(R.id.et_dyamic_comment);
        // The emoji filter runs before the 100-character limit, so rejected input never counts
        // toward the length.
        commentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(100)});
        sendButton = (ImageView) findViewById(R.id.iv_comment_send);

        // The header becomes list row 0, ahead of every comment row. It is added before
        // initAdapters calls setAdapter; older Android versions throw if a header is added after
        // an adapter is set.
        listView.addHeaderView(headerView);
    }

    private void initAdapters() {
        imgAdapter = new DynamicDetailImgAdapter(praiseList, this);
        giftAdapter = new DynamicDetailGiftAdapter(giftList, this);
        commentAdapter = new CommentAdapter3(commentList, this);
        praiseRecyclerView.setAdapter(imgAdapter);
        giftRecyclerView.setAdapter(giftAdapter);
        listView.setAdapter(commentAdapter);

    }

    private void bindListeners() {
        shareButton.setOnClickListener(this);
        headAvatar.setOnClickListener(this);
        backButton.setOnClickListener(this);
        praiseMoreButton.setOnClickListener(this);
        giftMoreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        appraiseLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Returning false lets the list go on to handle the touch, so scrolling and item clicks
        // still work after the reply target is cleared.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    replyFid = 0;
                    commentEdit.setHint("");
                }
                return false;
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // noMoreData means the last page came back with fewer than 20 rows. In that case
                // only a toast is shown, and the indicator is closed after 500 ms.
                if (noMoreData) {
                    ToastUtil.show(VideoDetailsActivity.this, getString(R.string.page_no_data));
                    pullListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullListView.onRefreshComplete();
                        }
                    }, 500);
                    isRefreshing = false;
                } else {
                    // pageNum moves on only when the page has arrived.
                    loadComments(pageNum + 1);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads the saved key so requests made after returning to this screen use the value
        // currently stored.
        userKey = prefs.getString("key", "");
    }

    /**
     * Inflates the header with no parent and looks up every header view. The thumbnail is an
     * ImageView built in code and handed to the player in bindData. detailLayout stays invisible
     * until a detail response with ret 0 arrives.
     */
    private void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = inflater.inflate(R.layout.video_detaillayout_up, null);

        videoPlayer = (DanmakuVideoPlayer) headerView.findViewById(R.id.video_player);
        videoNumText = (TextView) headerView.findViewById(R.id.video_num_tv);

        thumbImage = new ImageView(this);
        thumbImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        headAvatar = (RoundImageView) headerView.findViewById(R.id.disconver_item_head);
        nameText = (TextView) headerView.findViewById(R.id.disconver_item_name);
        sexText = (TextView) headerView.findViewById(R.id.tv_item_sex);
        diamondText = (TextView) headerView.findViewById(R.id.tv_item_diamond);
        gameText = (TextView) headerView.findViewById(R.id.tv_item_game);
        locationText = (TextView) headerView.findViewById(R.id.disconver_location);
        timeText = (TextView) headerView.findViewById(R.id.disconver_time);
        attentionButton = (ImageView) headerView.findViewById(R.id.disconver_attention);
        dynamicText = (TextView) headerView.findViewById(R.id.mytiding_info);
        praiseRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_praise_click);
        giftRecyclerView = (RecyclerView) headerView.findViewById(R.id.rv_gift_send);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false); //item 横向滑动设置
        praiseRecyclerView.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);//item 横向滑动设置
        giftRecyclerView.setLayoutManager(linearLayoutManager1);

        praiseMoreButton = (ImageView) headerView.findViewById(R.id.praise_more);
        giftMoreButton = (ImageView) headerView.findViewById(R.id.gift_more);

        praiseIcon = (ImageView) headerView.findViewById(R.id.mydynamic_parise);
        lolIcon1 = (ImageView) headerView.findViewById(R.id.disconver_lol1);
        lolIcon2 = (ImageView) headerView.findViewById(R.id.disconver_lol2);
        lolIcon3 = (ImageView) headerView.findViewById(R.id.disconver_lol3);

        //点赞和礼物默认显示
        praiseDefaultText = (TextView) headerView.findViewById(R.id.tv_praise_default);
        giftDefaultText = (TextView) headerView.findViewById(R.id.tv_gift_default);

        praiseNumText = (TextView) headerView.findViewById(R.id.tv_praise_num);
        giftNumText = (TextView) headerView.findViewById(R.id.tv_gift_num);

        detailLayout = (LinearLayout) headerView.findViewById(R.id.ll_detail);

        appraiseLayout = (LinearLayout) headerView.findViewById(R.id.ll_appraise);
        giftLayout = (LinearLayout) headerView.findViewById(R.id.ll_gift);
        authIcon = (ImageView) headerView.findViewById(R.id.iv_add_v);

        detailLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Copies the author id, praise, follow and order flags into fields, then fills every header
     * view from info. It also sizes and sets up the player and refills praiseList and giftList,
     * sending MSG_PRAISE and MSG_GIFT so the handler notifies the strip adapters.
     */
    private void bindData(final DynamicBean.InfoBean info) {
        targetUserId = info.getUserId();
        isClick = info.getIsClick();
        isGod = info.getIsGod();
        // On the user's own post, isFollow is forced to 1, so the follow check below hides the
        // button whatever the server returned.
        if (targetUserId == myUserId) {
            info.setIsFollow(1);
            attentionButton.setVisibility(View.GONE);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
        }
        isFollow = info.getIsFollow();
        if (isFollow == 1) {//已关注
            attentionButton.setVisibility(View.GONE);
        } else {//未关注
            attentionButton.setVisibility(View.VISIBLE);
            attentionButton.setImageResource(R.mipmap.addessattention);
        }
        praiseIcon.setImageResource(isClick == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
        RequestOptions options1 = new RequestOptions()
                .error(R.mipmap.default_icon)
                .fitCenter();
        Glide.with(this).load(info.getHeadIcon()).apply(options1).into(headAvatar);
        headAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(VideoDetailsActivity.this, PlayerInfoActivity.class);
                intent.putExtra("userId", info.getUserId());
                startActivityForResult(intent, REQUEST_CODE_PLAYER_INFO);
            }
        });
        nickName = info.getNickName();
        nameText.setText(nickName);
        // Sex 0 selects the women background and any other value the man background. The age is
        // drawn as text on it.
        sexText.setBackgroundResource(info.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        sexText.setText("" + (info.getAge()));
        // Only the three-digit age 100 gets a 10 dp left padding; every other age gets 14 dp.
        if (info.getAge() == 100) {
            sexText.setPadding(DensityUtils.dp2px(this, 10), 2, 0, 0);
        } else {
            sexText.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
        }

        if (info.getIsQualification() == 0) {
            diamondText.setVisibility(View.GONE);
        } else {
            diamondText.setVisibility(View.VISIBLE);
        }
        if (info.getIsAuthen() == 0) {
            authIcon.setVisibility(View.GONE);
        } else {
            authIcon.setVisibility(View.VISIBLE);
        }
        gameText.setText("" + (info.getConsumptionLevel()));
        gameText.setVisibility(View.VISIBLE);
        int level = info.getConsumptionLevel();
        // Levels below 10 get 16 dp padding and the rest 14 dp. Each band of five picks its own
        // background. Level 0 hides the badge. A level above 40 stays visible with no background
        // set by this call.
        if (level < 10) {
            gameText.setPadding(DensityUtils.dp2px(this, 16), 2, 0, 0);
        } else {
            gameText.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
        }
        if (level == 0) {
            gameText.setVisibility(View.GONE);
        } else if (level >= 1 && level <= 5) {
            gameText.setText("" + (info.getConsumptionLevel()));
            gameText.setBackgroundResource(R.mipmap.level_1_5);
        } else if (level >= 6 && level <= 10) {
            gameText.setText("" + (info.getConsumptionLevel()));
            gameText.setBackgroundResource(R.mipmap.level_6_10);
        } else if (level >= 11 && level <= 15) {
            gameText.setText("" + (info.getConsumptionLevel()));
            gameText.setBackgroundResource(R.mipmap.level_11_15);
        } else if (level >= 16 && level <= 20) {
            gameText.setText("" + (info.getConsumptionLevel()));
            gameText.setBackgroundResource(R.mipmap.level_16_20);
        } else if (level >= 21 && level <= 25) {
            gameText.setText("" + (info.getConsumptionLevel()));
            gameText.setBackgroundResource(R.mipmap.level_21_25);
        } else if (level >= 26 && level <= 30) {
            gameText.setText("" + (info.getConsumptionLevel()));
            gameText.setBackgroundResource(R.mipmap.level_26_30);
        } else if (level >= 31 && level <= 35) {
            gameText.setText("" + (info.getConsumptionLevel()));
            gameText.setBackgroundResource(R.mipmap.level_31_35);
        } else if (level >= 36 && level <= 40) {
            gameText.setText("" + (info.getConsumptionLevel()));
            gameText.setBackgroundResource(R.mipmap.level_36_40);
        }


        //lol
        List<DynamicBean.InfoBean.TypeBean> typeBeanList = info.getType();
        // Shows up to three type icons, each looked up by name, e.g. typeId 3 gives "orderbig3".
        // Entries beyond the third are not shown.
        if (typeBeanList.size() == 0) {// 0
            lolIcon1.setVisibility(View.GONE);
            lolIcon2.setVisibility(View.GONE);
            lolIcon3.setVisibility(View.GONE);
        } else if (typeBeanList.size() == 1) {// 1
            lolIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeanList.get(0).getTypeId()));
            lolIcon1.setVisibility(View.VISIBLE);
            lolIcon2.setVisibility(View.GONE);
            lolIcon3.setVisibility(View.GONE);
        } else if (typeBeanList.size() == 2) {// 2
            lolIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeanList.get(0).getTypeId()));
            lolIcon1.setVisibility(View.VISIBLE);
            lolIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeanList.get(1).getTypeId()));
            lolIcon2.setVisibility(View.VISIBLE);
            lolIcon3.setVisibility(View.GONE);
        } else if (typeBeanList.size() >= 3) {// >=3
            lolIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeanList.get(0).getTypeId()));
            lolIcon1.setVisibility(View.VISIBLE);
            lolIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeanList.get(1).getTypeId()));
            lolIcon2.setVisibility(View.VISIBLE);
            lolIcon3.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeanList.get(2).getTypeId()));
            lolIcon3.setVisibility(View.VISIBLE);
        }
        timeText.setText(DateUtil.formatRelativeDay(info.getCreateTime()));
        videoNumText.setText(info.getVideoNum() + "个作品");
        imageUrl = info.getImg();
        RequestOptions options2 = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .fitCenter();
        Glide.with(this).load(imageUrl).apply(options2).into(thumbImage);

        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoPlayer.getLayoutParams();
        // A portrait video gets a square player as tall as the display is wide. Otherwise height
        // is videoHeight * screenWidth / videoWidth in integer math, e.g. 1280x720 on a 1080 px
        // screen gives 777600 / 1280 = 607 px. Multiplying first keeps the precision, and a square
        // video falls in this second case.
        if (info.getVideoHeight() > info.getVideoWidth()) {
            videoParams.height = getWindowManager().getDefaultDisplay().getWidth();
        } else {
            videoParams.height = info.getVideoHeight() * screenWidth / info.getVideoWidth();
        }
        videoPlayer.setLayoutParams(videoParams);

        //初始化播放器
        videoPlayer.setUp(info.getVideoUrl(), true, null, new Object[]{""});

        videoPlayer.setThumbImageView(thumbImage);

        // Called only here, so the player callbacks are registered after dynamicInfo has been
        // assigned from a successful response.
        setupVideoPlayer(info);

        if (info.getDistanceStatus() == 1) {
            locationText.setText("隐身");
        } else {
            // The equals check runs first and the null check runs before contains, so a null
            // region never reaches contains. A null region, a region equal to the stored location,
            // or a region containing a stored one shows the distance.
            if (prefs.getString(AppConstants.KEY_MY_LOCATION, "").equals(info.getRegion())
                    || info.getRegion() == null
                    || (!prefs.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty() && info.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION, "")))) {
                locationText.setText(info.getDistance() + "km");
            } else if (!TextUtils.isEmpty(info.getRegion())) {
                locationText.setText(info.getRegion());
            } else {
                locationText.setText("上海");
            }
        }

        if (TextUtils.isEmpty(info.getDynamic())) {
            dynamicText.setVisibility(View.GONE);
        } else {
            dynamicText.setVisibility(View.VISIBLE);
        }
        dynamicText.setText(info.getDynamic());


        //点赞
        praiseList.clear();
        // Praise texts and the more button go by getThumbNum, not by the list size. For example, a
        // count of 6 shows "6", hides the default text and shows the more button.
        praiseList.addAll(info.getClick());
        if (info.getThumbNum() > 0) {
            praiseNumText.setText("" + info.getThumbNum());
            praiseDefaultText.setVisibility(View.GONE);
        }
        if (info.getThumbNum() <= 0) {
            praiseNumText.setText("点赞");
            praiseDefaultText.setVisibility(View.VISIBLE);
        }
        if (info.getThumbNum() < 6) {
            praiseMoreButton.setVisibility(View.GONE);
        }
        if (info.getThumbNum() >= 6) {
            praiseMoreButton.setVisibility(View.VISIBLE);
        }
        // The strip adapter is notified through the handler rather than directly.
        handler.sendEmptyMessage(MSG_PRAISE);

        //礼物
        giftList.clear();
        // Gift visibility goes by the number of entries received, while the text shows getGiftNum.
        // For example, 3 entries with a gift number of 10 show "10", hide the default text and
        // hide the more button.
        giftList.addAll(info.getGift());
        if (giftList.size() > 0) {
            giftNumText.setText("" + info.getGiftNum());
            giftDefaultText.setVisibility(View.GONE);
        }
        if (giftList.size() <= 0) {
            giftNumText.setText("送礼");
            giftDefaultText.setVisibility(View.VISIBLE);
        }
        if (giftList.size() < 6) {
            giftMoreButton.setVisibility(View.GONE);
        }
        if (giftList.size() >= 6) {
            giftMoreButton.setVisibility(View.VISIBLE);
        }

        handler.sendEmptyMessage(MSG_GIFT);
    }

    /**
     * Configures the player and its callbacks for this post. The orientation helper is created
     * disabled and is enabled only in onPrepared, so rotation cannot enter fullscreen before
     * playback is ready. The lock listener disables it again while the controls are locked.
     */
    private void setupVideoPlayer(final DynamicBean.InfoBean info) {
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getTitleTextView().setText("测试视频");
        videoPlayer.getBackButton().setVisibility(View.GONE);
        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        orientationUtils.setEnable(false);
        //初始化不打开外部的旋转
        videoPlayer.setIsTouchWiget(true);//滑动调整进度
        //设置旋转
        videoPlayer.setRotateViewAuto(false);//全屏时是否根据手机朝向自动转换
        videoPlayer.setLockLand(false);//全屏时是否锁定全屏方向
        videoPlayer.setShowFullAnimation(false);//全屏是否显示动画
        videoPlayer.setNeedLockFull(true);//全屏是否需要锁定按键,锁定按键时，全屏任何关于重力感应的旋转屏幕都会失效，慎用

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.startWindowFullscreen(VideoDetailsActivity.this, true, true);
            }
        });
        videoPlayer.setStandardVideoAllCallBack(new DanmakuVideoListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                Log.i("TAG", "onPrepared: ");
                //开始播放了才能旋转和全屏
                orientationUtils.setEnable(true);
                isVideoPrepared = true;

                // The order button is shown only when the author has a non-zero isGod and is not
                // the current user.
                if (info.getIsGod() == 0 || myUserId == info.getUserId()) {
                    videoPlayer.setOrder(false);
                } else {
                    videoPlayer.setOrder(true);
                }

                //加载弹幕列表
                loadDanmaku();
            }

            @Override
            public void onSendDanmaku(String url) {
                super.onSendDanmaku(url);
                //发送弹幕后的回调接口

            }

            @Override
            public void onClickShare(String url, Object... objects) {
                super.onClickShare(url, objects);
                Log.i("TAG", "onClickShare:111111 ");
                //分享视频
                if (sharePopup == null) {
                    // Built on first use. dynamicInfo is non-null here because this callback is
                    // registered only from bindData. Unlike the toolbar button, this path hides
                    // both the delete and report rows whoever owns the post.
                    sharePopup = createSharePopup();
                }
                if (sharePopup != null && !sharePopup.isShowing()) {
                    sharePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

                    //设置背景阴影效果
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.5f; //0.0-1.0
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                    //sharePopup消失后恢复成原来的样子
                    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.dimAmount = 1f;
                            getWindow().setAttributes(params);
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);
                        }
                    });
                }
                deleteLayout.setVisibility(View.GONE);
                reportLayout.setVisibility(View.GONE);
            }

            @Override
            public void onClickOrder(String url, Object... objects) {
                super.onClickOrder(url, objects);
                // Uses the isGod copied in bindData, so ordering is refused for authors with isGod
                // 0 even though the player callback has its own check.
                if (isGod == 0) {
                    //目标用户不是达人
                    ToastUtil.show(VideoDetailsActivity.this, "不是达人，暂时不能下单");
                } else {
                    //可以下单
                    Intent orderIntent = new Intent(VideoDetailsActivity.this, OrdersActivity.class);
                    orderIntent.putExtra("onUserId", targetUserId);
                    startActivity(orderIntent);
                }
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                //增加播放次数
                Log.i("TAG", "onClickStartIcon:111111 ");
                // The play count is sent from a new background thread, and the result is not read.
                final String playNumUrl = "https://api.service.example/dataapi/cg/dynamic/addPlayNum?key=" + userKey + "&dynamicId=" + dynamicId;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpClient.getInstance().get(playNumUrl);
                    }
                }).start();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                Log.i("TAG", "onAutoComplete: ");
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
                //播放错误的回调

            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
                // Leaving fullscreen through the player also puts the orientation helper back to
                // portrait, matching what onBackPressed does.
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }
            }
        });
        videoPlayer.setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The screen goes back to portrait first. If a fullscreen player window was open, closing
        // it consumes the back press; otherwise the activity handles back as usual.
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPaused blocks onConfigurationChanged from entering or leaving fullscreen while the
        // activity is in the background.
        isPaused = true;
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no EventBus events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        GSYVideoPlayer.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isVideoPrepared && !isPaused) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!videoPlayer.isIfCurrentIsFullscreen()) {
                    videoPlayer.startWindowFullscreen(this, true, true);
                }
            } else {
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    StandardGSYVideoPlayer.backFromWindowFull(this);
                }
                if (orientationUtils != null) {
                    orientationUtils.setEnable(true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No returned data reads as -1 and changes nothing. A 0 also resets followState, so the
        // follow button can send a new request.
        int followResult = data == null ? -1 : data.getIntExtra("isFollow", -1);
        if (followResult == 1) {//已关注
            isFollow = followResult;
            attentionButton.setVisibility(View.GONE);
        } else if (followResult == 0) {//未关注
            isFollow = followResult;
            followState = 0;
            attentionButton.setVisibility(View.VISIBLE);
            attentionButton.setImageResource(R.mipmap.addessattention);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamicdetails_back_image:
                finish();
                break;
            case R.id.dynamicdetail_share:
                // Nothing happens until the detail has loaded, because building the popup reads
                // dynamicInfo.
                if (dynamicInfo == null) {
                    break;
                }
                if (sharePopup == null) {
                    sharePopup = createSharePopup();
                }
                if (sharePopup != null && !sharePopup.isShowing()) {
                    sharePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

                    //设置背景阴影效果
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.5f; //0.0-1.0
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                    //sharePopup消失后恢复成原来的样子
                    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.dimAmount = 1f;
                            getWindow().setAttributes(params);
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            lp.alpha = 1f;
                            getWindow().setAttributes(lp);
                        }
                    });
                }
                // The author sees delete and everyone else sees report. This runs even when the
                // popup was already showing.
                if (targetUserId == myUserId) {
                    //如果是自己的动态
                    reportLayout.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    //如果不是自己的动态，则显示举报按钮
                    reportLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_comment_send: //发送评论
                String comment = commentEdit.getText().toString();
                sendComment(comment);
                break;
            case R.id.ll_playinfo_weixin:
                // The share target is rebuilt on every tap, so each share carries the current time
                // in its URL.
                buildShareWeb();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(shareWeb)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.ll_playinfo_friend:
                buildShareWeb();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(shareWeb)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.btn_playinfo_cancel: //点击取消
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.ll_gift: //送礼物
                Intent giftIntent = new Intent(this, GiftPopActivity.class);
                giftIntent.putExtra("userId", targetUserId);
                giftIntent.putExtra("did", dynamicId);
                // 7 is the same value onCommentEvent reacts to with a reload.
                giftIntent.putExtra("tag", 7);
                startActivity(giftIntent);
                break;

            case R.id.disconver_attention: //关注
                // followState blocks repeat taps while a follow request is pending. It is reset
                // when the response arrives or the profile screen reports an unfollow.
                if (followState == 0) {
                    followState = 1;
                    //未关注
                    followUrl = "https://api.service.example/dataapi/follow/add?" +
                            "key=" + userKey +
                            "&onkey=" + targetUserId;
                    // Only a follow is sent from here. Unfollowing is handled through the profile
                    // screen's result.
                    followUser(followUrl);
                }
                break;
            case R.id.ll_appraise: //点赞
                togglePraise();
                break;
            case R.id.praise_more:
                //调到点赞详情页
                intent = new Intent(this, PraisePersonActivity.class);
                intent.putExtra("flag", praiseFlag);
                intent.putExtra("dynamicId", dynamicId);
                startActivity(intent);
                break;
            case R.id.gift_more: //跳到礼物详情页面
                intent = new Intent(this, GiftPersonActivity.class);
                intent.putExtra("flag", giftFlag);
                intent.putExtra("dynamicId", dynamicId);
                startActivity(intent);
                break;
            case R.id.ll_playinfo_report://跳到举报页面
                Intent tipIntent = new Intent(this, DynamicTipActivity.class);
                // dynamicInfo is non-null here, because the report row exists only in the popup,
                // and the popup is built only after the detail has loaded.
                String userName = dynamicInfo.getNickName();
                int did = dynamicInfo.getDid();
                tipIntent.putExtra("url", dynamicInfo.getImg());
                tipIntent.putExtra("userId", targetUserId);
                tipIntent.putExtra("nickName", userName);
                tipIntent.putExtra("did", did);
                startActivity(tipIntent);
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.ll_playinfo_delete: //删除动态
                String url = "https://api.service.example/dataapi/cg/dynamic/del/dynamic?key=" + userKey + "&dynamicId=" + dynamicId;
                deleteDynamic(url);
                break;
        }
    }

    /*
      加载弹幕列表，显示弹幕
     */
    private boolean isDanmakuLoaded = true;
    /**
     * True from the moment a comment is posted until a successful response arrives. The 4-second
     * timer in sendComment reads it to decide whether to report a failure.
     */
    private boolean isSending;
    /**
     * Requests the danmaku list. On ret 0, it replaces danmakuList with the response items and
     * adds them all to the player.
     */
    private void loadDanmaku() {
        String url = "https://api.service.example/dataapi/nokey/comments/barrageNew?key=" + userKey + "&dynamicId=" + dynamicId;
        Log.i("", "getDanmaku: dynamicId: " + dynamicId);
        HttpClient.getInstance().request(this, url, DanmakuBean.class, new HttpClient.ResponseCallback<DanmakuBean>() {
            @Override
            public void getBean(DanmakuBean danmakuBean) {
                if (danmakuBean.getRet() == 0) {
                    Log.i("TAG", "getBean: ++++++"+isVideoPrepared);
                    danmakuList.clear();
                    danmakuList.addAll(danmakuBean.getInfo().getList());
                    isDanmakuLoaded = false;
                    showDanmakuList();

                }
            }
        });
    }

    /**
     * 显示弹幕列表
     */
    private void showDanmakuList() {
        for (int i = 0; i < danmakuList.size(); i++) {
            DanmakuBean.InfoBean.ListBean listBean = danmakuList.get(i);
            String content = listBean.getComment();
            long time = listBean.getShowTime();
            if (!TextUtils.isEmpty(content)) {
                Log.i("TAG", "getBean: ++++--content "+content+"  time  "+time);
                // 长内容末尾带有颜色值
                if (content.length() > 8) {
                    String content1 = content.substring(0, content.length() - 8);
                    String content2 = content.substring(content.length() - 7, content.length());
                    videoPlayer.addDanmaku(true, content1, time, content2);
                } else {
                    videoPlayer.addDanmaku(true, content, time, "#ffffff");
                }
            }
        }
    }

    public void buildShareWeb() {
        // The link carries the author, the sharer, the post id and the current time in
        // milliseconds. Its title is the author's nickname followed by a fixed suffix.
        shareUrl = AppConstants.SHARE_URL_INDEX1 + targetUserId + "&shareUserId=" + myUserId + "&dynamicId=" + dynamicId + "&shareTime=" + System.currentTimeMillis();
        UMImage image = new UMImage(this, imageUrl);//资源文件
        shareWeb = new UMWeb(shareUrl);
        shareWeb.setTitle(nickName + AppConstants.SHARE_INDEX1_TITLE);//标题
        shareWeb.setThumb(image);  //缩略图
        shareWeb.setDescription(AppConstants.SHARE_INDEX1_TEXT);//描述
    }

    private void deleteDynamic(String url) {
        HttpClient.getInstance().request(this, url, GiftDataBean.class, new HttpClient.ResponseCallback<GiftDataBean>() {
            @Override
            public void getBean(GiftDataBean giftDataBean) {
                // sharePopup is non-null here, because the delete row exists only inside it.
                // isDeleted makes onStop skip its event, and RESULT_OK is set before finish so the
                // caller receives it.
                if (giftDataBean.getRet() == 0) {
                    sharePopup.dismiss();
                    ToastUtil.show(VideoDetailsActivity.this, "删除成功");
                    setResult(RESULT_OK);
                    isDeleted = true;
                    finish();
                    ActivityTransition.playExitAnimation(VideoDetailsActivity.this);
                } else {
                    ToastUtil.show(VideoDetailsActivity.this, giftDataBean.getMsg());
                }
            }
        });
    }

    /**
     * Builds the share popup once and keeps it in sharePopup. Outside touches dismiss it. A
     * background drawable is set, which older Android versions need for outside touches to work.
     */
    private PopupWindow createSharePopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popView = inflater.inflate(R.layout.pop_person_share, null);
        // anchorView is the window's decor view; it is used only as the showAtLocation anchor.
        anchorView = getWindow().getDecorView();
        PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);

        //find views
        bindSharePopupViews(popView);
        return popWindow;
    }

    private void bindSharePopupViews(View view) {
        weixinLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_friend);
        reportLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_report);
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_delete);
        cancelButton = (Button) view.findViewById(R.id.btn_playinfo_cancel);
        // Also resets targetUserId from dynamicInfo, so this must only run after the detail has
        // loaded.
        targetUserId = dynamicInfo.getUserId();
        reportLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }

    private void followUser(String url) {
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback<AttentionBean>() {
            @Override
            public void getBean(AttentionBean attentionBean) {
                // followState is cleared on any response, so a failed follow can be tapped again.
                // Only ret 0 hides the button and marks the author followed.
                followState = 0;
                if (attentionBean != null && attentionBean.getRet() == 0) {
                    attentionButton.setVisibility(View.GONE);
                    isFollow = 1;
                    ToastUtil.show(VideoDetailsActivity.this, "已成功关注");
                }
            }
        });
    }

    //获取动态详情
    private void loadDynamicDetail() {
        String url = "https://api.service.example/dataapi/nokey/cg/dynamic/details?" +
                "key=" + userKey +
                "&dynamicId=" + dynamicId +
                "&isView=" + isView +
                "&longitude=" + AppConstants.longitude +
                "&latitude=" + AppConstants.latitude;
        isView = 0;
        Log.i("设置头布局数据", "dynamicId: " + dynamicId);
        HttpClient.getInstance().request(this, url, DynamicBean.class, new HttpClient.ResponseCallback<DynamicBean>() {
            @Override
            public void getBean(DynamicBean dynamicBean) {
                if (dynamicBean.getRet() == 0) {
                    detailLayout.setVisibility(View.VISIBLE);
                    dynamicInfo = dynamicBean.getInfo();
                    bindData(dynamicInfo);
                }
            }
        });
    }

    //获取评论内容
    private int pageNum;
    private boolean isRefreshing;
    private boolean noMoreData;

    /**
     * Requests one page of comments. On success, pageNum becomes page, page 1 replaces
     * commentList, and fewer than 20 rows sets noMoreData (e.g. 7 rows means none left, 20 rows
     * means another pull is allowed). MSG_COMMENT is sent even on failure, so the refresh mode is
     * still updated.
     */
    private void loadComments(final int page) {
        noMoreData = false;
        String url = "https://api.service.example/dataapi/comments/all?" +
                "key=" + userKey + "&type=0" +
                "&userId=" + targetUserId +
                "&dynamicId=" + dynamicId +
                "&page=" + page;
        Log.i("", "getComments: dynamicId: " + dynamicId + " page: " + page);
        HttpClient.getInstance().request(this, url, DetailComentAndGiftBean.class, new HttpClient.ResponseCallback<DetailComentAndGiftBean>() {
            @Override
            public void getBean(DetailComentAndGiftBean commentBean) {
                if (commentBean != null && commentBean.getRet() == 0) {
                    pageNum = page;
                    if (page == 1) {//第一页，清空数据集合，重新添加刷新后的新数据
                        commentList.clear();
                    }
                    commentList.addAll(commentBean.getInfo().getList());
                    if (commentBean.getInfo().getList().size() < 20) {
                        //设置没有了数据
                        noMoreData = true;
                    }
                }
                handler.sendEmptyMessage(MSG_COMMENT);
            }
        });
        // The indicator is closed 500 ms after the request starts, whether or not a response has
        // come. If the response takes longer, the handler finds isRefreshing already false.
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
                isRefreshing = false;
            }
        }, 500);
    }

    /**
     * Sends the current praise state and flips it locally only after ret 0. Example: not praised
     * with 5 praises sends status 0; on success the state becomes 1, the count 6, and the user's
     * entry goes to the front of the strip, so the more button shows once the list reaches 6
     * entries.
     */
    public void togglePraise() {
        isClick = dynamicInfo.getIsClick();
        clickStatus = isClick == 0 ? 0 : 1;

        String url = "https://api.service.example/dataapi/cg/dynamic/add/click?" +
                "key=" + userKey +
                "&dynamicId=" + dynamicId +
                "&status=" + clickStatus;
        HttpClient.getInstance().request(this, url, DynamicBean.class, new HttpClient.ResponseCallback<DynamicBean>() {
            @Override
            public void getBean(DynamicBean dynamicBean) {
                if (dynamicBean.getRet() == 0) {
                    isClick = isClick == 0 ? 1 : 0;
                    praiseIcon.setImageResource(isClick == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
                    int praiseNum = isClick == 0 ? dynamicInfo.getThumbNum() - 1 : dynamicInfo.getThumbNum() + 1;
                    dynamicInfo.setThumbNum(praiseNum);
                    dynamicInfo.setIsClick(isClick);
                    //刷新视图
                    if (prefs.getInt("isAuthen", -1) == 1) {
                        selfClickBean.setIsAuthen(1);
                    } else {
                        selfClickBean.setIsAuthen(0);
                    }
                    if (isClick == 1) {//点赞
                        // The current user's entry is put in front. Unpraising removes the entry
                        // with the current user's id, wherever it is in praiseList.
                        praiseList.add(0, selfClickBean);
                    } else {//取消点赞
                        for (int i = 0; i < praiseList.size(); i++) {
                            if (praiseList.get(i).getUserId() == myUserId) {
                                praiseList.remove(i);
                                break;
                            }
                        }
                    }
                    if (praiseList.size() <= 0) {
                        praiseNumText.setText("点赞");
                        praiseDefaultText.setVisibility(View.VISIBLE);
                    } else {
                        praiseNumText.setText("" + dynamicInfo.getThumbNum());
                        praiseDefaultText.setVisibility(View.GONE);
                    }
                    if (praiseList.size() >= 6) {
                        praiseMoreButton.setVisibility(View.VISIBLE);
                    } else {
                        praiseMoreButton.setVisibility(View.GONE);
                    }
                    // praiseList is kept to at most six entries. The more button above was set from the
                    // size before this trim, so reaching seven shows the button and then drops the
                    // seventh entry.
                    if (praiseList.size() > 6) {
                        praiseList.remove(6);
                    }
                    imgAdapter.notifyDataSetChanged();
                    ToastUtil.show(VideoDetailsActivity.this, isClick == 0 ? "已取消" : "已点赞");
                }
            }
        });
    }

    /**
     * 强制隐藏软件盘
     *
     * @param activity
     */
    public static void hideInputForce(Activity activity) {
        // The keyboard is hidden through the focused view's window token, so nothing happens
        // without a focused view.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        Log.i("", "hideInputForce: lll");
        ((InputMethodManager) activity.getSystemService(Context
                .INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus()
                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /*发送评论*/
    private void sendComment(final String content) {
        // Whitespace-only input is rejected, e.g. "   " trims to empty and only a toast is shown.
        if (TextUtils.isEmpty(content.trim())) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("key", userKey);
            map.put("dynamicId", dynamicId);
            map.put("comment", content);
            map.put("fid", replyFid);
            String url = "https://api.service.example/dataapi/cg/dynamic/add/comment?" +
                    "key=" + userKey +
                    "&dynamicId=" + dynamicId +
                    "&comment=" + content +
                    "&fid=" + replyFid;
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            isSending = true;
            HttpClient.getInstance().post("https://api.service.example/dataapi/cg/dynamic/add/comment?", map, new HttpClient.StringCallback() {
                @Override
                public void onResponse(String json) {
                    final AttentionBean addComentBean = new Gson().fromJson(json, AttentionBean.class);
                    if (addComentBean.getRet() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                isSending = false;
                                commentList.clear();
                                commentAdapter.notifyDataSetChanged();
                                loadComments(1);//再次加载评论信息
                                commentCount++;
                                replyFid = 0;
                                Log.i("", "run: 隐藏键盘");
                                hideInputForce(VideoDetailsActivity.this);//隐藏键盘
                                commentEdit.setText("");//置空已发送的评论内容
                                commentEdit.setHint("");//置空提示
                                videoPlayer.addDanmaku(true, content, videoPlayer.getDanmakuView().getCurrentTime() + 500, "#ffffff");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(VideoDetailsActivity.this, addComentBean.getMsg());
                            }
                        });
                    }
                }
            });
            // After 4 seconds, if no success has cleared isSending, the dialog is closed and a
            // failure toast shown. A response with a non-zero ret leaves isSending true, so this
            // timer also fires after that response's own message.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(loadingDialog != null && isSending) {
                        loadingDialog.dismiss();
                        ToastUtil.show(VideoDetailsActivity.this, "发送失败，请稍后再试");
                    }
                }
            },4000);

        }
    }

    public boolean isCommentListEmpty(ListView listView) {
        // The ListView argument is not used; emptiness is judged by commentList alone.
        return commentList.size() <= 0;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Posts nothing if the post was deleted or its detail never loaded. commentCount is reset
        // after posting, so a later stop reports only newer comments.
        if (!isDeleted && dynamicInfo != null) {
            EventBus.getDefault().post(new DisconverDetailEvent(commentCount, isClick, isFollow, dynamicInfo.getGiftNum(), dynamicInfo.getThumbNum(), tag));
            commentCount = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // id is used as the index into commentList, and a header row has id -1 and is skipped. The user's
        // own comments do not become a reply target.
        if (id >= 0 && myUserId != commentList.get((int) id).getUserId()) {
            replyFid = commentList.get((int) id).getFid();
            // The hint shows whom the reply goes to, and replyFid is sent as the fid of the next
            // comment.
            commentEdit.setHint("回复" + commentList.get((int) id).getNickName() + "：");
            commentEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer type) {
        if (type == 7) {//送礼
            Log.i("", "onCommentEvent:type= " + type);
            commentList.clear();//清空评论列表
            commentAdapter.notifyDataSetChanged();
            isView = 1;
            giftList.add(0, selfClickBean);//道具集合添加item
            loadDynamicDetail();//重新加载当前动态详情数据
            loadComments(1);//重新加载评论数据
            commentCount++;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    private int firstVisible;
    /**
     * Keyed by list position and holding the last height and top seen when that position was the
     * first visible row. Positions never seen first add nothing to the scroll total.
     */
    private SparseArray itemHeights = new SparseArray(0);

    private boolean isVideoPrepared;
    private boolean isPaused;
    private OrientationUtils orientationUtils;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
        // 这是滚动到顶部的最大值
        int scrolledY = videoPlayer.getMeasuredHeight() - toolbar.getMeasuredHeight();
        // 获取第一个可见条目的 View
        View firstView = view.getChildAt(0);
        if (firstView != null) {
            // 获取Item 的高度,然后使用 item 的高度 和 第一个条目的 top（负值）并上Item 之前的高度
            ItemHeightCache cache = (ItemHeightCache) itemHeights.get(firstVisibleItem);
            if (cache == null) {
                cache = new ItemHeightCache();
            }
            cache.height = firstView.getHeight();
            cache.top = firstView.getTop();
            itemHeights.append(firstVisibleItem, cache);

            // 这是滚动的全部高度
            int scrollY = computeScrollOffset();
            if (scrollY <= 0) {
                toolbar.setAlpha(0);
                fakeStatusBar.setAlpha(0);
                com.evnerix.togetherlol.util.ActivityUtils.setStatusBarMode(this, 0, null);
            } else if (scrollY > 0 && scrollY <= scrolledY) {
                float scale = (float) scrollY / scrolledY;// 比例换算
                float alpha = (255 * scale);// 透明度范围是 1-255 我们换算一下
                // 设置颜色
                toolbar.setAlpha(scale);
                fakeStatusBar.setAlpha(scale);
                backButton.setImageResource(R.mipmap.video_left_arrow);
                shareButton.setImageResource(R.mipmap.dynamicdetail_share_img);
                com.evnerix.togetherlol.util.ActivityUtils.setStatusBarMode(this, 0, null);
            } else {
                com.evnerix.togetherlol.util.ActivityUtils.setStatusBarMode(this, 1, null);
                toolbar.setAlpha(1);
                fakeStatusBar.setAlpha(1);
                shareButton.setImageResource(R.mipmap.dynamic_share_img2);
                backButton.setImageResource(R.mipmap.left_arrow);
            }
        }
    }

    /**
     * Height and top of one list row, saved when that row was the first one visible.
     */
    private class ItemHeightCache {
        int height;// 每个 Item 的高度
        int top;// 第一个Item Top 的高度

        private ItemHeightCache() {
            this.height = 0;
            this.top = 0;
        }
    }

    /**
     * Adds the cached heights of the positions above the first visible row, then subtracts its
     * top. Example: a cached 800 px header above a first visible row at top -50 gives 800 + 50 =
     * 850. An uncached first row counts its top as 0.
     */
    private int computeScrollOffset() {
        int scrollY = 0; // 这是滚动的全部高度

        // 判断第一个可见条目之前的 item 是否存在缓存的高度
        // 我们需要获取该 item 之前的每一个 item 的高度的总和
        for (int i = 0; i < firstVisible; i++) {
            ItemHeightCache itemHeightCache = (ItemHeightCache) (itemHeights.get(i));
            if (itemHeightCache != null) {
                scrollY += itemHeightCache.height;// Item 之前的高度累加
            }
        }

        // 获取 Item 之前的高度后减去第一个 Item Top 的高度
        ItemHeightCache firstVisibleItemHeightCache = (ItemHeightCache) itemHeights.get(firstVisible);
        if (firstVisibleItemHeightCache == null) {
            firstVisibleItemHeightCache = new ItemHeightCache();
        }
        return scrollY - firstVisibleItemHeightCache.top;
    }

    /**
     * Every outcome closes the popup. A successful share reports its type: WEIXIN is 1,
     * WEIXIN_CIRCLE is 2, and any other platform keeps the previous shareType. The count response
     * is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(VideoDetailsActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }
            String url = "https://api.service.example/dataapi/rednet/shareCount?" +
                    "key=" + userKey +
                    "&dynamicId=" + dynamicId +
                    "&type=" + shareType;
            HttpClient.getInstance().request(VideoDetailsActivity.this, url, AttentionBean.class, new HttpClient.ResponseCallback<AttentionBean>() {
                @Override
                public void getBean(AttentionBean attentionBean) {
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.d("plat", "platform" + platform);
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(VideoDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(VideoDetailsActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
    private TextView timeText;
    private TextView locationText;
    private ImageView attentionButton;
    private RoundImageView headAvatar;
    private TextView nameText;
    private TextView sexText;
    private TextView diamondText;
    private TextView gameText;
    private TextView dynamicText;
    private ImageView praiseIcon;
    private ImageView lolIcon1;
    private ImageView lolIcon2;
    private ImageView lolIcon3;
    private TextView praiseNumText;
    private TextView giftNumText;
    /**
     * Any match in the inserted text rejects all of it and shows a toast; returning null keeps the
     * text unchanged. For example, pasting a sentence with one matching character drops the whole
     * paste, not just that character.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher m = pattern.matcher(source);
            if (m.find()) {
                Toast.makeText(VideoDetailsActivity.this,  "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    private String shareUrl;
    private int shareType;
    private UMWeb shareWeb;
    private String imageUrl;
    private String nickName;
    /**
     * 0 means idle and 1 means a follow request is pending; while it is 1, further follow taps are
     * ignored.
     */
    private int followState;

    /**
     * Danmaku items from the last successful loadDanmaku. Its contents are replaced on each load.
     */
    private List<DanmakuBean.InfoBean.ListBean> danmakuList = new ArrayList<>();
    /**
     * 控件布局
     */
    private Toolbar toolbar;// 开始是透明的，根据滑动比例逐渐变为不透明
    private ImageView backButton;// 返回按钮
    private ImageView shareButton;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private EditText commentEdit;
    private ImageView sendButton;

    //插入假的状态栏
    private View fakeStatusBar;
    private DanmakuVideoPlayer videoPlayer;

    private float density;
    private int screenWidth;

    private TextView videoNumText;

    private ImageView thumbImage;

    private View headerView;
}
