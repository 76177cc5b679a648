/*
 * Shows one meet post, identified by the "lid" extra, with the poster's profile, its image, praise
 * and gift previews, and a paged comment list under a header view. onCreate reads the stored user
 * data, builds the views, sends the detail request, wires the listeners, creates the adapters and
 * asks for comment page 1. Detail responses go through bindInfo. Comment pages go through
 * loadComments, which posts MSG_UPDATE_LIST to messageHandler to refresh the list and the pull
 * mode. One onClick switch serves both the header views and the lazily built share popup, and most
 * actions first send guests to login. Praise, follow, comment and gift changes are kept in local
 * counters and flags, which onStop posts as a CommentAndGiftEvent unless the post was deleted.
 */
package com.evnerix.togetherlol.activity.firstpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.DynamicTipActivity;
import com.evnerix.togetherlol.activity.find.GiftPersonActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.find.PraisePersonActivity;
import com.evnerix.togetherlol.activity.imageBrowser.ImagePagerActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.MeetLOLDetailGiftAdapter;
import com.evnerix.togetherlol.adapter.MeetLOLDetailPraiseAdapter;
import com.evnerix.togetherlol.adapter.CommentAdapter3;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.DetailComentAndGiftBean;
import com.evnerix.togetherlol.bean.GiftDataBean;
import com.evnerix.togetherlol.bean.MeetLOLDetailBean;
import com.evnerix.togetherlol.event.CommentAndGiftEvent;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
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
 * 轻约详情页
 */
public class MeetLOLDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Private preferences file holding the session key, user id, nickname, avatar, location and
     * authentication flag that this screen reads.
     */
    private SharedPreferences prefs;
    private PopupWindow sharePopup;
    /**
     * 1 means the viewer follows the poster. It is set from the detail response, from the
     * PlayerInfoActivity result and from a successful follow, and onStop reports it.
     */
    private int isFollow;
    /**
     * Reused for several launches (player info, praise list, gift list, report), so its extras
     * only hold meaning just after each assignment.
     */
    private Intent intent;
    /**
     * Rebuilt by buildShareWeb right before each share, so it always carries a fresh timestamp and
     * the current image and nickname.
     */
    private UMWeb shareWeb;
    private String userKey;
    /**
     * Set from the detail response and used both as the large image and as the share thumbnail; it
     * is null until the detail has loaded.
     */
    private String imageUrl;
    private String nickName;
    private String shareUrl;
    /**
     * Assigned to the window's decor view in createSharePopup; showAtLocation needs it as the
     * parent for the bottom popup.
     */
    private View popupAnchor;
    private ImageView tipImage;
    /**
     * Set only after a successful delete, so onStop skips posting counters for a post that no
     * longer exists.
     */
    private boolean deleted = false;
    /**
     * True from the moment a comment is sent until a success response is handled; the 4-second
     * check in sendComment reads it to decide whether to report a failure.
     */
    private boolean isSending;
    private ImageView backImage;
    private ImageView sendImage;
    private ImageView praiseIcon;
    private EditText commentEdit;
    private LinearLayout giftLayout;
    private ImageView giftMoreIcon;
    private ImageView verifiedIcon;
    private ImageView attentionIcon;
    private LinearLayout contentLayout;
    private TextView giftCountText;
    private TextView distanceText;
    private TextView praiseCountText;
    private TextView gameNameText;
    private PullToRefreshListView refreshListView;

    /**
     * -1 when no user id is stored, so it never matches a real poster id in the ownership checks.
     */
    private int myUserId;
    /**
     * Sent as "lid" in every request; -1 when the launching intent carried no "lid" extra.
     */
    private int meetId;
    /**
     * Starts from the detail's gift total and is raised by one for each event with value 9; onStop
     * reports it.
     */
    private int giftCount;
    private int praiseCount;
    /**
     * Comes from the intent's "userId" extra. It is separate from ownerUserId, which the detail
     * response supplies. It drives the comment query, the choice between report and delete, the
     * share link and the gift target.
     */
    private int targetUserId;
    /**
     * Sent as isView. It is 0 for the first detail request and becomes 1 after a praise change or
     * event 9, so each later reload of the detail sends 1.
     */
    private int viewState = 0;
    /**
     * 0 or 1 from the detail's isClick; the praise button reads it to choose between adding and
     * cancelling a praise.
     */
    private int isClicked;
    /**
     * Counts the comments made since the last onStop; onStop posts it and then resets it to 0 so
     * the same comments are not reported twice.
     */
    private int commentCount;
    private int praiseChangeState;  //0-未改变 1-已经点过赞 2-点过赞又取消
    /**
     * True while a pull-up load is running; both the handler and the delayed task in loadComments
     * clear it.
     */
    private boolean isRefreshing;
    /**
     * Cleared at the start of each loadComments call and set when a page returns fewer than 20
     * comments; pull-up then shows a toast instead of loading.
     */
    private boolean hasNoMoreData;
    /**
     * Last comment page that loaded with ret 0. The next pull-up requests page + 1, so a failed
     * page is asked for again.
     */
    private int page;
    /**
     * Layout params of the large image, kept so the height can be set to the screen width.
     */
    private LinearLayout.LayoutParams bigHeadLayoutParams;

    private View headerView;
    private RoundImageView headImage;
    private TextView nameText;
    private TextView sexText;
    private TextView diamondText;
    private TextView levelText;
    private TextView cityText;
    private TextView timeText;
    private ImageView typeIcon1;
    private ImageView typeIcon2;
    private ImageView typeIcon3;
    private ImageView bigHeadImage;
    private TextView infoText;
    private ListView listView;
    private RecyclerView praiseRecycler;
    private RecyclerView giftRecycler;
    private ImageView praiseMoreIcon;
    private TextView praiseEmptyText;
    private TextView giftEmptyText;
    private CommentAdapter3 commentAdapter;
    private MeetLOLDetailPraiseAdapter praiseAdapter;
    private MeetLOLDetailGiftAdapter giftAdapter;

    private MeetLOLDetailBean.InfoBean detailInfo;
    private int shareType;// 微信1， 朋友圈2
    /**
     * Poster id taken from the detail response; the follow request and the avatar's player-info
     * launch use it.
     */
    private int ownerUserId;
    private LinearLayout deleteLayout;

    //message type
    private static final int MSG_UPDATE_LIST = 111;

    /**
     * Holds at most six praisers for the horizontal preview: bindInfo copies up to six, and praise
     * trims back to six after adding the viewer.
     */
    private List<MeetLOLDetailBean.InfoBean.ClickBean> praiseList = new ArrayList<>();
    private List<MeetLOLDetailBean.InfoBean.ClickBean> giftList = new ArrayList<>();
    private List<GiftDataBean.InfoBean.GiftBean> giftDataList = new ArrayList<>();
    /**
     * Filled and cleared in place by loadComments and sendComment, followed each time by
     * notifyDataSetChanged on commentAdapter; onItemClick indexes into it.
     */
    private List<DetailComentAndGiftBean.InfoBean.ListBean> commentList = new ArrayList<>();

    //flag
    private int praiseFlag = 1;
    private int giftFlag = 1;
    /**
     * Id of the comment being replied to; 0 means a top-level comment. onItemClick sets it, and a
     * touch down on the list or a successful send resets it.
     */
    private int replyFid;
    /**
     * 1 while a follow request is outstanding; the follow click checks it so that repeated taps
     * send only one request.
     */
    private int followRequesting;
    private String myNickName;
    private String myHeadIcon;
    private LinearLayout weixinLayout;
    private LinearLayout friendLayout;
    private LinearLayout reportLayout;
    private Button cancelButton;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the activity, the main thread, and UI updates in handleMessage are legal.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_UPDATE_LIST:
                    commentAdapter.notifyDataSetChanged();
                    if (isRefreshing) {
                        // Completion is delayed by 500 ms, so the pull-to-refresh footer finishes
                        // its animation after the list has been updated.
                        refreshListView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshListView.onRefreshComplete();
                            }
                        }, 500);
                        isRefreshing = false;
                    }

                    //判断是否有评论，没有评论不能上拉刷新
                    if (isCommentListEmpty(listView)) {
                        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    break;

            }
        }
    };
    /**
     * Request code for PlayerInfoActivity; onActivityResult reads the follow result it returns.
     */
    private final int REQUEST_PLAYER_INFO = 401;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meet_loldetail);
        // Registered here for onCommentEvent and unregistered in onDestroy, so the subscription
        // covers the whole life of the activity.
        EventBus.getDefault().register(this);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = prefs.getString("key", "");
        // -1 when no user id is stored; praise and cancelPraise read the same key again with a
        // default of 0.
        myUserId = prefs.getInt("USER_ID", -1);
        myNickName = prefs.getString("USER_NAME", "");
        myHeadIcon = prefs.getString(AppConstants.KEY_HX_HEAD, "");
        intent = getIntent();
        targetUserId = intent.getIntExtra("userId", -1);
        // In guest mode the viewed user id is stored globally before any login redirect.
        if (AppConstants.needLogin) {
            AppConstants.guestUserId = targetUserId;
        }
        meetId = intent.getIntExtra("lid", -1);

        // 初始化界面
        initViews();

        // Only the request is sent here. Its handler's bindInfo uses praiseAdapter and
        // giftAdapter, which initAdapters creates two calls below.
        loadDetail();

        setListeners();

        initAdapters();

        // The first comment page is requested directly with page 1, which loadComments also
        // stores in the page field once it arrives.
        loadComments(1);
    }

    /**
     * Looks up the top-level views, attaches the emoji and length filters to the comment box, and
     * inflates the header and adds it to the list.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.free_meet_lol_details_back_image);
        tipImage = (ImageView) findViewById(R.id.free_meet_lol_details_tip);
        refreshListView = (PullToRefreshListView) findViewById(R.id.free_meet_lol_details_listview);
        // Only pull-up is enabled, because the header is the top of the screen and the comment
        // list grows at the bottom; the handler later switches between this and DISABLED.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = refreshListView.getRefreshableView();
        commentEdit = (EditText) findViewById(R.id.free_meet_lol_details_comment_et);
        // The emoji filter runs first and can drop the whole insertion; the length filter then
        // caps the text at 100 characters.
        commentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(100)});
        sendImage = (ImageView) findViewById(R.id.free_meet_lol_details_comment_send_iv);
        headerView = LayoutInflater.from(this).inflate(R.layout.meet_lol_detail_top, null);
        initHeaderViews();
        // The header is added before initAdapters calls setAdapter; older Android versions reject
        // addHeaderView once an adapter has been set.
        listView.addHeaderView(headerView);
    }

    /**
     * Finds every header view and sizes the large image. The content block starts INVISIBLE and
     * only becomes visible after a detail response with ret 0.
     */
    private void initHeaderViews() {
        headImage = (RoundImageView) headerView.findViewById(R.id.meet_lol_top_item_head);
        nameText = (TextView) headerView.findViewById(R.id.meet_lol_top_item_name);
        sexText = (TextView) headerView.findViewById(R.id.tv_item_sex);
        diamondText = (TextView) headerView.findViewById(R.id.tv_item_diamond);
        levelText = (TextView) headerView.findViewById(R.id.tv_item_game);
        cityText = (TextView) headerView.findViewById(R.id.meet_lol_top_city);
        gameNameText = (TextView) headerView.findViewById(R.id.meet_lol_top_id);
        timeText = (TextView) headerView.findViewById(R.id.meet_lol_top_time);
        distanceText = (TextView) headerView.findViewById(R.id.meet_lol_top_distance);
        attentionIcon = (ImageView) headerView.findViewById(R.id.meet_lol_top_attention);

        bigHeadImage = (ImageView) headerView.findViewById(R.id.meet_lol_detail_bighead);
        bigHeadLayoutParams = (LinearLayout.LayoutParams) bigHeadImage.getLayoutParams();
        // The image height is set to the display width, which makes the large image square at full
        // width, for example 1080 by 1080 pixels.
        bigHeadLayoutParams.height = getWindowManager().getDefaultDisplay().getWidth();
        bigHeadImage.setLayoutParams(bigHeadLayoutParams);
        infoText = (TextView) headerView.findViewById(R.id.meet_lol_detail_info);

        praiseRecycler = (RecyclerView) headerView.findViewById(R.id.rv_praise_click_meet_lol_detail);
        giftRecycler = (RecyclerView) headerView.findViewById(R.id.rv_gift_send_meet_lol_detail);
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can belong
        // to only one RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        praiseRecycler.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        giftRecycler.setLayoutManager(layoutManager1);

        praiseMoreIcon = (ImageView) headerView.findViewById(R.id.meet_lol_detail_praise_more);
        giftMoreIcon = (ImageView) headerView.findViewById(R.id.meet_lol_detail_gift_more);
        giftLayout = (LinearLayout) headerView.findViewById(R.id.meet_lol_detail_gift_ll);

        verifiedIcon = (ImageView) headerView.findViewById(R.id.iv_add_v);
        praiseIcon = (ImageView) headerView.findViewById(R.id.meet_lol_detail_parise);
        praiseEmptyText = (TextView) headerView.findViewById(R.id.iv_praise_click_meet_lol_detail);
        giftEmptyText = (TextView) headerView.findViewById(R.id.iv_gift_send_meet_lol_detail);
        praiseCountText = (TextView) headerView.findViewById(R.id.meet_lol_detail_parise_num);
        giftCountText = (TextView) headerView.findViewById(R.id.meet_lol_detail_gift_num);

        typeIcon1 = (ImageView) headerView.findViewById(R.id.disconver_lol1);
        typeIcon2 = (ImageView) headerView.findViewById(R.id.disconver_lol2);
        typeIcon3 = (ImageView) headerView.findViewById(R.id.disconver_lol3);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_meet_detail);
        // INVISIBLE rather than GONE keeps the header's space while the detail is still loading.
        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds the three adapters to the lists declared above. Later updates change those lists and
     * then call notifyDataSetChanged.
     */
    private void initAdapters() {
        praiseAdapter = new MeetLOLDetailPraiseAdapter(praiseList, MeetLOLDetailActivity.this);
        giftAdapter = new MeetLOLDetailGiftAdapter(giftList, MeetLOLDetailActivity.this);
        commentAdapter = new CommentAdapter3(commentList, MeetLOLDetailActivity.this);
        praiseRecycler.setAdapter(praiseAdapter);
        giftRecycler.setAdapter(giftAdapter);
        listView.setAdapter(commentAdapter);
    }

    /**
     * Routes the header clicks to onClick, the comment row taps to onItemClick and list touches to
     * the reply reset, and wires pull-up paging.
     */
    private void setListeners() {
        tipImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        praiseMoreIcon.setOnClickListener(this);
        giftMoreIcon.setOnClickListener(this);
        sendImage.setOnClickListener(this);
        attentionIcon.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        praiseIcon.setOnClickListener(this);

        bigHeadImage.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // A touch down anywhere on the list clears the reply target. Because onItemClick runs
        // after the touch down, tapping a comment sets a new target right away. Returning false
        // lets scrolling and item clicks proceed.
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

        // The pull-down callback does nothing, because the shown mode settings only ever enable
        // PULL_FROM_END.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                // When the last page was short, no request is sent; the footer is closed after 500
                // ms and the flag cleared, as in the handler.
                if (hasNoMoreData) {
                    ToastUtil.show(MeetLOLDetailActivity.this, getString(R.string.page_no_data));
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);
                    isRefreshing = false;
                } else {
                    // page moves on only when the page has arrived.
                    loadComments(page + 1);
                }
            }
        });
    }

    /**
     * Ownership is settled first: if the poster is the viewer, isFollow is forced to 1. The follow
     * block below then decides the icon's visibility, overriding the line before it.
     */
    private void bindInfo(MeetLOLDetailBean.InfoBean dataInfo) {
        ownerUserId = dataInfo.getUserId();
        if (ownerUserId == myUserId) {
            dataInfo.setIsFollow(1);
            attentionIcon.setVisibility(View.GONE);
        } else {
            attentionIcon.setVisibility(View.VISIBLE);
        }
        isFollow = dataInfo.getIsFollow();
        if (isFollow == 1) {
            attentionIcon.setVisibility(View.GONE);
        } else {
            attentionIcon.setVisibility(View.VISIBLE);
            attentionIcon.setImageResource(R.mipmap.addessattention);
        }

        // 0 shows the not-praised icon and any other value the praised one, matching the add or
        // cancel branch in onClick.
        isClicked = dataInfo.getIsClick();
        praiseIcon.setImageResource(isClicked == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
        praiseCount = dataInfo.getThumbNum();
        // A zero count shows the "点赞" label instead of a number; for example 0 gives "点赞" and 4
        // gives "4". cancelPraise uses the same rule.
        if (praiseCount > 0) {
            praiseCountText.setText("" + praiseCount);
        } else {
            praiseCountText.setText("点赞");
        }

        giftCount = dataInfo.getGiftNum();
        if (giftCount > 0) {
            giftCountText.setText("" + dataInfo.getGiftNum());
        } else {
            giftCountText.setText("送礼");
        }

        // 0 hides the verified badge and any other value shows it.
        if (dataInfo.getIsAuthen() == 0) {
            verifiedIcon.setVisibility(View.GONE);
        } else {
            verifiedIcon.setVisibility(View.VISIBLE);
        }

        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .fitCenter();
        // Loads through the application context, so the request follows the app's lifecycle rather
        // than this activity's; the default icon is shown on error.
        Glide.with(getApplicationContext()).load(dataInfo.getHeadIcon()).apply(options).into(headImage);
        // The avatar opens the poster's player info for a result; onActivityResult reads its
        // "isFollow" to update the follow icon.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(MeetLOLDetailActivity.this, PlayerInfoActivity.class);
                intent.putExtra("userId", ownerUserId);
                startActivityForResult(intent, REQUEST_PLAYER_INFO);
            }
        });
        nickName = dataInfo.getNickName();
        nameText.setText(nickName);

        // The sex code selects the badge background (0 gives the women image, anything else the
        // man image), and the age is written as its text.
        sexText.setBackgroundResource(dataInfo.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        sexText.setText("" + dataInfo.getAge());
        // An age of 100 has three digits, so it gets 10 dp of left padding instead of 14 dp to fit
        // the badge.
        if (dataInfo.getAge() == 100) {
            sexText.setPadding(DensityUtils.dp2px(this, 10), 2, 0, 0);
        } else {
            sexText.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
        }

        if (dataInfo.getIsQualification() == 0) {
            diamondText.setVisibility(View.GONE);
        } else {
            diamondText.setVisibility(View.VISIBLE);
        }

        // Padding depends on the digit count: for example level 7 gets 16 dp and level 10 gets 14
        // dp, since 10 is not below 10.
        int level = dataInfo.getConsumptionLevel();
        if (level < 10) {      // 一位数等级
            levelText.setPadding(DensityUtils.dp2px(this, 16), 2, 0, 0);
        } else {                 // 两位数等级
            levelText.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
        }

        // Level 0 hides the label. Levels 1 to 40 choose a background by band of five, so level 13
        // uses the 11–15 image. Values outside 0–40 match no branch and leave the label unchanged.
        if (level == 0) {
            levelText.setVisibility(View.GONE);
        } else if (level >= 1 && level <= 5) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setBackgroundResource(R.mipmap.level_1_5);
            levelText.setText("" + level);
        } else if (level >= 6 && level <= 10) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setBackgroundResource(R.mipmap.level_6_10);
            levelText.setText("" + level);
        } else if (level >= 11 && level <= 15) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setBackgroundResource(R.mipmap.level_11_15);
            levelText.setText("" + level);
        } else if (level >= 16 && level <= 20) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setBackgroundResource(R.mipmap.level_16_20);
            levelText.setText("" + level);
        } else if (level >= 21 && level <= 25) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setBackgroundResource(R.mipmap.level_21_25);
            levelText.setText("" + level);
        } else if (level >= 26 && level <= 30) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setBackgroundResource(R.mipmap.level_26_30);
            levelText.setText("" + level);
        } else if (level >= 31 && level <= 35) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setBackgroundResource(R.mipmap.level_31_35);
            levelText.setText("" + level);
        } else if (level >= 36 && level <= 40) {
            levelText.setVisibility(View.VISIBLE);
            levelText.setBackgroundResource(R.mipmap.level_36_40);
            levelText.setText("" + level);
        }

        gameNameText.setText(dataInfo.getGameName());
        // 显示距离
        if (dataInfo.getDistanceStatus() == 1) {
            distanceText.setText("隐身|");
        } else {
            // The stored location defaults to "上海". When it equals the post's region the distance
            // is shown in km, for example "3km|"; otherwise the region name is shown.
            String myLocation = prefs.getString(AppConstants.KEY_MY_LOCATION, "上海");
            if (myLocation.equals(dataInfo.getRegion())) {
                distanceText.setText(dataInfo.getDistance() + "km" + "|");
            } else {
                distanceText.setText(dataInfo.getRegion() + "|");
            }
        }
        // The creation time is formatted by DateUtil as a relative day.
        timeText.setText(DateUtil.formatRelativeDay(dataInfo.getCreateTime()));

        // 显示大图
        imageUrl = dataInfo.getImg();
        // The browser list is rebuilt to hold only this post's image, so clicking the large image
        // opens index 0.
        imageList.clear();
        imageList.add(imageUrl);
        RequestOptions options1 = new RequestOptions()
                .placeholder(R.mipmap.default_img)
                .error(R.mipmap.default_img)
                .centerCrop();
        Glide.with(getApplicationContext()).load(imageUrl).apply(options1).into(bigHeadImage);
        infoText.setText(dataInfo.getContent());

        //处理点赞人数列表
        if (dataInfo.getClick() != null && dataInfo.getClick().size() > 0) {
            // At most six praisers are shown. For example, with nine the first six are copied and
            // the more icon appears; with six or fewer all are copied and this branch leaves the
            // more icon as it was.
            praiseList.clear();
            if (dataInfo.getClick().size() > 6) {
                praiseMoreIcon.setVisibility(View.VISIBLE);
                praiseList.addAll(dataInfo.getClick().subList(0, 6));
            } else {
                praiseList.addAll(dataInfo.getClick());
            }
            praiseRecycler.setVisibility(View.VISIBLE);
            praiseEmptyText.setVisibility(View.GONE);
            praiseAdapter.notifyDataSetChanged();
        } else {
            praiseMoreIcon.setVisibility(View.INVISIBLE);
            praiseRecycler.setVisibility(View.GONE);
            praiseEmptyText.setVisibility(View.VISIBLE);
        }

        //处理送礼列表
        if (dataInfo.getGifts() != null && dataInfo.getGifts().size() > 0) {
            // Gifts follow the same six-item rule as praises, with their own more icon and
            // empty-state text.
            giftList.clear();
            if (dataInfo.getGifts().size() > 6) {
                giftMoreIcon.setVisibility(View.VISIBLE);
                giftList.addAll(dataInfo.getGifts().subList(0, 6));
            } else {
                giftList.addAll(dataInfo.getGifts());
            }
            giftRecycler.setVisibility(View.VISIBLE);
            giftEmptyText.setVisibility(View.GONE);
            giftAdapter.notifyDataSetChanged();
        } else {
            giftMoreIcon.setVisibility(View.INVISIBLE);
            giftRecycler.setVisibility(View.GONE);
            giftEmptyText.setVisibility(View.VISIBLE);
        }

        //处理type和secretStatus
        int secretStatus = dataInfo.getSecretStatus();
        // No types, or a secretStatus of 0, hides all three icons. Otherwise up to three icons are
        // filled from resources named "orderbig" plus the type id.
        if (dataInfo.getType().size() == 0 || secretStatus == 0) {
            typeIcon1.setVisibility(View.GONE);
            typeIcon2.setVisibility(View.GONE);
            typeIcon3.setVisibility(View.GONE);

        } else if (dataInfo.getType().size() == 1) {
            // A single type fills only the first icon and hides the other two.
            typeIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + dataInfo.getType().get(0).getTypeId()));
            typeIcon1.setVisibility(View.VISIBLE);
            typeIcon2.setVisibility(View.GONE);
            typeIcon3.setVisibility(View.GONE);

        } else if (dataInfo.getType().size() == 2) {
            typeIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + dataInfo.getType().get(0).getTypeId()));
            typeIcon1.setVisibility(View.VISIBLE);
            typeIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + dataInfo.getType().get(1).getTypeId()));
            typeIcon2.setVisibility(View.VISIBLE);
            typeIcon3.setVisibility(View.GONE);

        } else if (dataInfo.getType().size() >= 3) {
            // With three or more types only the first three are shown; any others have no icon.
            typeIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + dataInfo.getType().get(0).getTypeId()));
            typeIcon1.setVisibility(View.VISIBLE);
            typeIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + dataInfo.getType().get(1).getTypeId()));
            typeIcon2.setVisibility(View.VISIBLE);
            typeIcon3.setImageResource(AppConstants.getMipmapResId("orderbig" + dataInfo.getType().get(2).getTypeId()));
            typeIcon3.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The key is read again on return, so requests built afterwards use whatever key is now
     * stored, for example after the login screen that the needLogin checks start.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        userKey = prefs.getString("key", "");
    }

    /**
     * 从playerinfo activity返回需要根据返回值判断是否已经关注,以便更改关注按钮的显示状态并返回结果给首页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request code. A null intent or a missing extra gives -1, which matches
        // neither branch and leaves the follow state unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        int followResult = data == null ? -1 : data.getIntExtra("isFollow", -1);
        if (followResult == 1) {
            isFollow = followResult;
            attentionIcon.setVisibility(View.GONE);
        } else if (followResult == 0) {
            isFollow = followResult;
            attentionIcon.setVisibility(View.VISIBLE);
            attentionIcon.setImageResource(R.mipmap.addessattention);
        }
    }

    /**
     * A single dispatcher for the header views, the back and tip icons, the send button and the
     * share popup's items, all registered with this as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shares to the WEIXIN platform; the next case uses WEIXIN_CIRCLE. Both report through
            // shareListener.
            case R.id.ll_playinfo_weixin:
                // buildShareWeb builds shareWeb and must run before ShareAction, or the
                // share would use a missing or earlier link.
                buildShareWeb();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(shareWeb)
                        .setCallback(shareListener).share();
                break;
            case R.id.ll_playinfo_friend:
                buildShareWeb();
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(shareWeb)
                        .setCallback(shareListener).share();
                break;
            case R.id.btn_playinfo_cancel:
                // The popup is null until the tip icon is first tapped, so the cancel button
                // checks for it.
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                break;
            // The exit animation is applied after finish so it replaces the default close
            // transition.
            case R.id.free_meet_lol_details_back_image:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.free_meet_lol_details_tip:
                // Guests are sent to login with this class saved as the screen to return to, and
                // the tap does nothing else. The same gate recurs below.
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = MeetLOLDetailActivity.class;
                    AppConstants.startLoginActivity(this);
                    return;
                }
                // The popup is created on first use and reused afterwards, so the report or delete
                // choice is fixed by the ids at that moment.
                if (sharePopup == null) {
                    sharePopup = createSharePopup();
                }
                if (sharePopup != null) {
                    if (!sharePopup.isShowing()) {
                        // 从底部弹出显示
                        sharePopup.showAtLocation(popupAnchor, Gravity.BOTTOM, 0, 0);
                        // The window is dimmed to half alpha while the popup is shown; the dismiss
                        // listener below restores full alpha.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.5f;
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Restores the dim amount and the alpha to 1 when the popup
                                // closes, whether through cancel, an outside touch or a share
                                // callback.
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.dimAmount = 1f;
                                getWindow().setAttributes(lp);
                                lp.alpha = 1;
                                getWindow().setAttributes(lp);
                            }
                        });
                    }
                }
                break;
            // sendComment itself rejects empty or whitespace-only text.
            case R.id.free_meet_lol_details_comment_send_iv:
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = MeetLOLDetailActivity.class;
                    AppConstants.startLoginActivity(this);
                    return;
                }
                sendComment(commentEdit.getText().toString());
                break;

            // Opens the image browser at index 0 of the single-image list that bindInfo built.
            case R.id.meet_lol_detail_bighead:
                openImageBrowser(0, imageList);
                break;
            // Both requests go to the same click endpoint; status=1 cancels an existing praise and
            // status=0 adds one, chosen by isClicked.
            case R.id.meet_lol_detail_parise:
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = MeetLOLDetailActivity.class;
                    AppConstants.startLoginActivity(this);
                    return;
                }
                if (isClicked == 1) {
                    String cancelPraiseUrl = "https://api.gamemate.example/dataapi/invitation/click/add?"
                            + "key=" + userKey
                            + "&lid=" + meetId
                            + "&status=1";
                    cancelPraise(cancelPraiseUrl);
                } else {
                    String praiseUrl = "https://api.gamemate.example/dataapi/invitation/click/add?"
                            + "key=" + userKey
                            + "&lid=" + meetId
                            + "&status=0";
                    praise(praiseUrl);
                }
                break;
            // Both the praise list area and its more icon open the full praiser list for this
            // post.
            case R.id.rv_praise_click_meet_lol_detail:
            case R.id.meet_lol_detail_praise_more:
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = MeetLOLDetailActivity.class;
                    AppConstants.startLoginActivity(this);
                    return;
                }
                intent = new Intent(this, PraisePersonActivity.class);
                intent.putExtra("flag", praiseFlag);
                intent.putExtra("lid", meetId);
                startActivity(intent);
                break;
            // Opens the gift picker with tag 9, the same number that onCommentEvent reacts to.
            case R.id.meet_lol_detail_gift_ll: {
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = MeetLOLDetailActivity.class;
                    AppConstants.startLoginActivity(this);
                    return;
                }
                // A local Intent is declared here, so this launch leaves the intent field
                // unchanged.
                Intent intent = new Intent(this, GiftPopActivity.class);
                intent.putExtra("userId", targetUserId);
                intent.putExtra("did", meetId);
                intent.putExtra("tag", 9);
                startActivity(intent);
                break;
            }
            case R.id.rv_gift_send_meet_lol_detail:
            case R.id.meet_lol_detail_gift_more:
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = MeetLOLDetailActivity.class;
                    AppConstants.startLoginActivity(this);
                    return;
                }
                intent = new Intent(this, GiftPersonActivity.class);
                intent.putExtra("flag", giftFlag);
                intent.putExtra("lid", meetId);
                startActivity(intent);
                break;

            // followRequesting stays 1 until followUser's handler runs, so taps made while the
            // request is outstanding do nothing.
            case R.id.meet_lol_top_attention:
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = MeetLOLDetailActivity.class;
                    AppConstants.startLoginActivity(this);
                    return;
                }
                // The flag is set here and cleared when the follow response arrives, so only one
                // follow request is in flight at a time.
                if (followRequesting == 0) {
                    followRequesting = 1;
                    followUser();
                }
                break;

            // The report item reads detailInfo, which is set only by a detail response with ret 0.
            case R.id.ll_playinfo_report: {
                sharePopup.dismiss();
                intent = new Intent(this, DynamicTipActivity.class);
                String nickName = detailInfo.getNickName();
                String imgUrl = detailInfo.getImg();
                intent.putExtra("url", imgUrl);
                intent.putExtra("userId", targetUserId);
                intent.putExtra("nickName", nickName);
                intent.putExtra("did", meetId);
                intent.putExtra("isMeet", true);
                startActivity(intent);
                break;
            }

            // The delete item is visible only when targetUserId equals myUserId, as set in
            // initPopupViews.
            case R.id.ll_playinfo_delete:
                String deleteUrl = "https://api.gamemate.example/dataapi/cg/dynamic/del/dynamic?"
                        + "key=" + userKey
                        + "&lid=" + meetId;
                deleteDynamic(deleteUrl);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the image pager with the URL list and the index to open first.
     */
    protected void openImageBrowser(int position, ArrayList<String> imageUrls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * The popup is as wide as the screen and only as tall as its content. A background drawable
     * together with outside-touchable and focusable lets a touch outside the popup or the back key
     * close it.
     */
    private PopupWindow createSharePopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_person_share, null);
        // The decor view serves as the parent of the bottom popup, so it can be shown before any
        // particular view has been laid out.
        popupAnchor = getWindow().getDecorView();
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 设置允许获取焦点
        popupWindow.setFocusable(true);
        initPopupViews(view);
        return popupWindow;
    }

    /**
     * The view lookups and listeners run once, when the popup is first built, and all clicks go to
     * this activity's onClick.
     */
    private void initPopupViews(View view) {
        weixinLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_friend);
        reportLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_report);
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_delete);
        cancelButton = (Button) view.findViewById(R.id.btn_playinfo_cancel);

        //判断是否是自己的动态,不是显示举报,是显示删除
        if (targetUserId == myUserId) {
            reportLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            reportLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }

        reportLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }

    /**
     * 删除自己的轻约动态
     */
    private void deleteDynamic(String url) {
        // On ret 0 the activity returns result -1 (RESULT_OK), marks itself deleted and closes;
        // any other ret shows the server message and stays open.
        HttpClient.getInstance().request(this, url, GiftDataBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((GiftDataBean) bean);
            }

            public void handleBean(GiftDataBean bean) {
                if (bean.getRet() == 0) {
                    MeetLOLDetailActivity.this.setResult(-1);
                    deleted = true;
                    ToastUtil.show(MeetLOLDetailActivity.this, "删除成功");
                    MeetLOLDetailActivity.this.finish();
                    ActivityTransition.playExitAnimation(MeetLOLDetailActivity.this);
                } else {
                    ToastUtil.show(MeetLOLDetailActivity.this, bean.getMsg());
                }
            }
        });
    }

    /**
     * Every callback first closes the popup if it is still showing, so the share sheet never
     * remains on screen after a share starts or ends.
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
            Toast.makeText(MeetLOLDetailActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            // Platforms other than the two WEIXIN ones leave shareType unchanged, so its earlier
            // value, 0 at first, is sent.
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }
            // Reports the completed share to the share-count endpoint; the response is parsed but
            // not acted on.
            String url = "https://api.gamemate.example/dataapi/rednet/shareCount?"
                    + "key=" + userKey
                    + "&lid=" + meetId
                    + "&type=" + shareType;
            HttpClient.getInstance().request(MeetLOLDetailActivity.this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    handleBean((AttentionBean) bean);
                }

                public void handleBean(AttentionBean bean) {
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            // The platform's name and the error message are only shown and logged; no share count
            // is reported for a failed share.
            Toast.makeText(MeetLOLDetailActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(MeetLOLDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 分享拼接 Web地址
     */
    public void buildShareWeb() {
        // The link is the share prefix followed by targetUserId, the sharer, the post id and the
        // current time in milliseconds, so each share gets a different link.
        shareUrl = AppConstants.SHARE_URL_INDEX2
                + targetUserId
                + "&shareUserId=" + myUserId
                + "&lid=" + meetId
                + "&shareTime=" + System.currentTimeMillis();

        // A network image is created from imageUrl, which means the detail must have loaded for
        // the thumbnail to have a source.
        UMImage image = new UMImage(this, imageUrl);//网络图片
        shareWeb = new UMWeb(shareUrl);
        shareWeb.setTitle(nickName + AppConstants.SHARE_INDEX2_TITLE);//标题
        shareWeb.setThumb(image);
        shareWeb.setDescription(AppConstants.SHARE_INDEX2_TEXT);
    }

    /**
     * On ret 0 the viewer is put at the front of the preview, with the avatar, id and
     * authentication read from preferences. For example, six shown plus the viewer makes seven;
     * index 6 is removed and the more icon appears, leaving six.
     */
    private void praise(String praiseUrl) {
        HttpClient.getInstance().request(this, praiseUrl, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((AttentionBean) bean);
            }

            public void handleBean(AttentionBean bean) {
                if (bean.getRet() == 0) {
                    ToastUtil.show(MeetLOLDetailActivity.this, "已赞");
                    // Later detail reloads will send isView=1.
                    viewState = 1;
                    praiseIcon.setImageResource(R.mipmap.had_apprise);
                    isClicked = 1;
                    MeetLOLDetailBean.InfoBean.ClickBean clickBean = new MeetLOLDetailBean.InfoBean.ClickBean();
                    clickBean.setHeadIcon(prefs.getString(AppConstants.KEY_HX_HEAD, ""));
                    Log.i("TAG", "getBean:setHeadIcon " + prefs.getString(AppConstants.KEY_HX_HEAD, ""));
                    clickBean.setUserId(prefs.getInt("USER_ID", 0));
                    if (prefs.getInt("isAuthen", -1) == 1) {
                        clickBean.setIsAuthen(1);
                    } else {
                        clickBean.setIsAuthen(0);
                    }
                    praiseList.add(0, clickBean);
                    if (praiseList.size() > 6) {
                        praiseMoreIcon.setVisibility(View.VISIBLE);
                        praiseList.remove(6);
                    }
                    praiseRecycler.setVisibility(View.VISIBLE);
                    praiseEmptyText.setVisibility(View.GONE);
                    praiseAdapter.notifyDataSetChanged();
                    praiseCount++;
                    praiseCountText.setText("" + praiseCount);
                    //praiseChangeState = 0未改变 1点过赞，需添加 2点过取消赞，需减1
                    if (praiseChangeState == 2) {
                        praiseChangeState = 0;
                    } else {
                        praiseChangeState = 1;
                    }
                }
            }
        });

    }

    /**
     * On ret 0 the icon is reset and the count lowered by one. Entries whose user id matches the
     * stored one are removed from the preview. Non-zero ret only logs the server message.
     */
    private void cancelPraise(String cancelPraiseUrl) {
        HttpClient.getInstance().request(this, cancelPraiseUrl, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((AttentionBean) bean);
            }

            public void handleBean(AttentionBean bean1) {
                if (bean1.getRet() == 0) {
                    ToastUtil.show(MeetLOLDetailActivity.this, "已取消");
                    praiseIcon.setImageResource(R.mipmap.discover_apprise);
                    viewState = 1;
                    isClicked = 0;
                    for (int i = 0; i < praiseList.size(); i++) {
                        if (prefs.getInt("USER_ID", 0) == praiseList.get(i).getUserId()) {
                            praiseList.remove(i);
                        }
                    }
                    praiseAdapter.notifyDataSetChanged();
                    praiseCount--;
                    if (praiseCount > 0) {
                        praiseCountText.setText("" + praiseCount);
                    } else {
                        praiseCountText.setText("点赞");
                    }
                    //praiseChangeState = 0未改变 1点过赞，需添加 2点过取消赞，需减
                    if (praiseChangeState == 1) {
                        praiseChangeState = 0;
                    } else {
                        praiseChangeState = 2;
                    }
                } else {
                    Log.i("TAG", "getBean: doCancelPraise" + bean1.getMsg());
                }
            }
        });
    }

    /**
     * Follows ownerUserId. The in-flight flag is cleared on every response, and a ret of 0 hides
     * the follow icon and sets isFollow to 1.
     */
    private void followUser() {
        String url = "https://api.gamemate.example/dataapi/follow/add?"
                + "key=" + userKey
                + "&onkey=" + ownerUserId;
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((AttentionBean) bean);
            }

            public void handleBean(AttentionBean bean) {
                followRequesting = 0;
                if (bean != null && bean.getRet() == 0) {
                    attentionIcon.setVisibility(View.GONE);
                    isFollow = 1;
                    ToastUtil.show(MeetLOLDetailActivity.this, "已成功关注");
                }
            }
        });
    }

    /**
     * Sends the unfollow request for ownerUserId and shows a toast on ret 0; isFollow and the
     * follow icon are left as they are.
     */
    private void unfollowUser() {
        String url = "https://api.gamemate.example/dataapi/follow/del?"
                + "key=" + userKey
                + "&onkey=" + ownerUserId;
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((AttentionBean) bean);
            }

            public void handleBean(AttentionBean bean) {
                if (bean.getRet() == 0) {
                    ToastUtil.show(MeetLOLDetailActivity.this, "已取消关注");
                }
            }
        });
    }



    /**
     * The URL carries the session key, post id, isView flag and the global coordinates. Only ret 0
     * shows the content and binds it; otherwise the content block stays as it was.
     */
    private void loadDetail() {
        String url = "https://api.gamemate.example/dataapi/nokey/invitation/comment/details?key=" + userKey + "&lid=" + meetId + "&isView=" + viewState
                + "&longitude=" + AppConstants.longitude + "&latitude=" + AppConstants.latitude;
        Log.i("TAG", "getData: -----lid=" + meetId + "&isView=" + viewState);
        HttpClient.getInstance().request(this, url, MeetLOLDetailBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((MeetLOLDetailBean) bean);
            }

            public void handleBean(MeetLOLDetailBean bean) {
                if (bean.getRet() == 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    detailInfo = bean.getInfo();
                    bindInfo(detailInfo);
                }
            }
        });
    }

    /**
     * The page parameter shadows the field. The field takes its value only after ret 0, so a
     * failed page 3 leaves page at 2 and the next pull-up asks for 3 again.
     */
    private void loadComments(final int page) {
        // Reset before each request, so a new page-1 load after a comment allows paging again.
        hasNoMoreData = false;
        String url = "https://api.gamemate.example/dataapi/comments/all?key=" + userKey + "&type=0&userId=" + targetUserId + "&lid=" + meetId + "&page=" + page;
        Log.i("TAG", "get1111Comments: ====userId=" + targetUserId + "&lid=" + meetId + "&page=" + page);
        HttpClient.getInstance().request(this, url, DetailComentAndGiftBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((DetailComentAndGiftBean) bean);
            }

            public void handleBean(DetailComentAndGiftBean bean) {
                if (bean != null && bean.getRet() == 0) {
                    MeetLOLDetailActivity.this.page = page;
                    // Page 1 replaces the list and later pages append. For example, page 2
                    // returning 13 comments adds them and sets hasNoMoreData, since 13 is under
                    // 20.
                    if (page == 1) {
                        commentList.clear();
                    }
                    commentList.addAll(bean.getInfo().getList());
                    if (bean.getInfo().getList().size() < 20) {     //没有更多评论数据
                        hasNoMoreData = true;
                    }
                }

                // The update message is sent whether or not the request succeeded, so the list and
                // the pull mode are refreshed even after a failure.
                messageHandler.sendEmptyMessage(MSG_UPDATE_LIST);
            }
        });
        // This completes the refresh after 500 ms whether or not the response has arrived, so the
        // footer cannot stay open waiting on a slow request.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
                isRefreshing = false;
            }
        }, 500);
    }

    /**
     * Text that is empty after trimming is rejected with a toast. Otherwise the key, post id, text
     * and reply target are posted, and a loading dialog is shown until success or the 4-second
     * check.
     */
    private void sendComment(String content) {
        if (TextUtils.isEmpty(content.trim())) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("key", userKey);
        params.put("lid", meetId);
        params.put("comment", content);
        // A fid of 0 posts a top-level comment; a non-zero value replies to the comment chosen in
        // onItemClick.
        params.put("fid", replyFid);

        String url = "https://api.gamemate.example/dataapi/cg/dynamic/add/comment?key=" + userKey + "&lid=" + meetId + "&comment=" + content + "&fid=" + replyFid;

        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        isSending = true;

        HttpClient.getInstance().post("https://api.gamemate.example/dataapi/cg/dynamic/add/comment?", params, new HttpClient.StringCallback() {
            @Override
            public void onResponse(String result) {
                // The raw response is parsed with Gson here, unlike the typed requests elsewhere
                // that receive beans directly.
                final AttentionBean bean = new Gson().fromJson(result, AttentionBean.class);
                if (bean.getRet() == 0) {
                    // UI work goes through runOnUiThread, which runs it at once on the main thread
                    // and otherwise posts it there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            isSending = false;
                            // Clearing and reloading page 1 shows the new comment at the position
                            // the server returns.
                            commentList.clear();
                            commentAdapter.notifyDataSetChanged();
                            loadComments(1);
                            commentCount++;
                            replyFid = 0;
                            hideKeyboard(MeetLOLDetailActivity.this);
                            commentEdit.setText("");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(MeetLOLDetailActivity.this, bean.getMsg());
                        }
                    });
                }
            }
        });

        // After 4 seconds, if no success has cleared isSending, the dialog is closed and a failure
        // toast shown. A non-zero ret also leaves isSending true, so it reaches this path too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    if (isSending) {
                        loadingDialog.dismiss();
                        ToastUtil.show(MeetLOLDetailActivity.this, "发送失败，请稍后再试");
                    }
                }
            }
        }, 4000);
    }

    /**
     * 关闭键盘事件
     */
    public static void hideKeyboard(Activity activity) {
        // Returns quietly when there is no activity or no focused view, since the keyboard is
        // hidden through the focused view's window token.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }

        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Posts the counters on each stop unless the post was deleted. Only commentCount is reset; the
     * praise state, follow flag and totals are posted as they stand.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!deleted) {
            EventBus.getDefault().post(new CommentAndGiftEvent(commentCount, praiseChangeState, isFollow, giftCount, praiseCount));
            commentCount = 0;
        }
    }


    /**
     * 判断评论列表是否有数据，如果没有评论不能让屏幕上拉
     */
    public boolean isCommentListEmpty(ListView mListView) {
        // The result depends only on commentList; the handler uses it to choose the pull mode.
        if (commentList.size() > 0) {
            return false;          //有评论
        } else {
            return true;       //没有评论
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row reports a negative id, so tapping it is ignored. For other rows the id is
        // used as an index into commentList.
        if (id >= 0) {
            // Viewers cannot reply to their own comments; for anyone else's comment, the fid
            // becomes the reply target and the hint shows "回复" plus the nickname.
            if (myUserId != commentList.get((int) id).getUserId()) {
                replyFid = commentList.get((int) id).getFid();
                commentEdit.setHint("回复" + commentList.get((int) id).getNickName() + "：");
                commentEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
            }
        }
    }

    /**
     * Runs on the main thread. Only the value 9 triggers anything: comments and details are
     * reloaded with isView=1, and the comment and gift counters each rise by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer num) {
        if (num == 9) {
            loadComments(1);
            viewState = 1;
            loadDetail();
            commentCount++;
            giftCount++;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ends the subscription started in onCreate, so no events reach a
        // destroyed activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Always holds the single post image once the detail is bound; it is the list passed to the
     * image browser.
     */
    private ArrayList<String> imageList = new ArrayList<>();

    /**
     * Checks each inserted chunk. If any part matches, a toast is shown and "" is returned, which
     * drops the whole insertion; returning null keeps the input unchanged. For example, pasting
     * two letters plus one matching character inserts nothing.
     */
    InputFilter emojiFilter = new InputFilter() {
        // Three character-range alternatives; a single match anywhere in the inserted text is
        // enough to reject it.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = emoji.matcher(source);

            if (matcher.find()) {
                Toast.makeText(MeetLOLDetailActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }

    };

}
