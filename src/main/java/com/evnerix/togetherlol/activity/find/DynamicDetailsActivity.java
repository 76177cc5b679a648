/*
 * Shows one post: the poster's header, the image and text, likes, gifts and a paged comment list.
 * From here the user can like, comment or reply, follow the poster, send a gift, share, report or
 * delete. onCreate reads the login key and user ids from the "tt" preferences and the post id from
 * the intent, builds a header view above the comment list, and starts the detail request and the
 * request for comment page 1. The detail response fills the header through bindInfo, and list
 * changes reach the adapters as updateHandler messages. Actions that need a login go to the login
 * screen while AppConstants.needLogin is set. onStop posts a DisconverDetailEvent with the changed
 * counts.
 */
package com.evnerix.togetherlol.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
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
import com.evnerix.togetherlol.activity.imageBrowser.ImagePagerActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.DynamicDetailGiftAdapter;
import com.evnerix.togetherlol.adapter.DynamicDetailImgAdapter;
import com.evnerix.togetherlol.adapter.CommentAdapter3;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.DetailComentAndGiftBean;
import com.evnerix.togetherlol.bean.DynamicBean;
import com.evnerix.togetherlol.bean.GiftDataBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.DisconverDetailEvent;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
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
 * 发现--详情
 */
public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code used when opening PlayerInfoActivity from the head image. onActivityResult does
     * not check it, and reads the "isFollow" extra from any result.
     */
    private static final int REQUEST_PLAYER_INFO = 401;
    private SharedPreferences prefs;
    private String userKey;
    /**
     * Read from the "dynamicId" extra, or -1 when the extra is missing. It goes into every detail,
     * comment, like, delete and share URL.
     */
    private int dynamicId;
    /**
     * Read from the "USER_ID" preference with a default of -1. selfClick reads the same key with a
     * default of 0.
     */
    private int currentUserId;
    /**
     * Stays 0 until the detail response reaches bindInfo, so the first loadComments(1), started
     * from onCreate, sends userId=0.
     */
    private int posterUserId;
    private ImageView backImage;
    private ImageView shareBtn;
    private PullToRefreshListView pullRefreshList;
    private ListView listView;
    private EditText commentEdit;
    private ImageView sendBtn;
    private LinearLayout inputLayout;

    private RoundImageView headImage;
    private TextView nameText;
    private TextView sexText;
    private TextView diamondText;
    private TextView gameText;
    private TextView locationText;
    private TextView timeText;
    private ImageView attentionBtn;
    private ImageView bigImage;
    private TextView infoText;

    private RecyclerView praiseRecycler;
    private RecyclerView giftRecycler;
    private ImageView praiseMore;
    private ImageView giftMore;
    private String nickName;

    private List<DynamicBean.InfoBean.ClickBean> praiseList = new ArrayList<>();
    private List<DynamicBean.InfoBean.ClickBean> giftList = new ArrayList<>();
    private DynamicDetailImgAdapter imgAdapter;
    private DynamicDetailGiftAdapter giftAdapter;
    /**
     * The last comment page that actually arrived. loadComments sets it only on success, so a
     * failed pull-up asks for the same next page again.
     */
    private int commentPage = 1;
    /**
     * Set when a page returns fewer than 20 items. loadComments resets it to false before each
     * request.
     */
    private boolean noMoreComments;
    /**
     * Set by a pull-up. The MSG_COMMENT_UPDATE handler and the 500 ms runnable in loadComments
     * both finish the refresh and clear it.
     */
    private boolean refreshing;
    private CommentAdapter3 commentAdapter;
    private List<DetailComentAndGiftBean.InfoBean.ListBean> commentList = new ArrayList<>();
    /**
     * Parent comment id sent as "fid". 0 means a top-level comment. A tap on a comment sets it,
     * and a touch-down on the list or a successful send resets it.
     */
    private int replyFid;
    private ImageView praiseIcon;
    /**
     * 1 when the current user follows the poster. It is also forced to 1 for the user's own post
     * and is reported in the onStop event.
     */
    private int isFollow;
    private int isClick;
    private String imageUrl;
    private Intent intent;
    /**
     * Taken from the "tag" extra (-1 if absent) and passed back unchanged in the
     * DisconverDetailEvent.
     */
    private int tag;
    /**
     * Number of comments and gifts added since the last onStop. onStop reports it and then resets
     * it to 0, so each event carries only the increase since the previous one.
     */
    private int commentCount;
    /**
     * Sent as "isView" by the next loadDetail, which then resets it to 0. onCommentEvent sets it
     * to 1 just before reloading.
     */
    private int isView;
    private LinearLayout detailLayout;
    private ImageView typeIcon1;
    private ImageView typeIcon2;
    private ImageView typeIcon3;

    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Set true when a comment post starts and cleared only by a successful response. The 4-second
     * check in sendComment treats a true value as a failed send.
     */
    private boolean commentSending;
    private LinearLayout.LayoutParams imgLayoutParams;
    private AlertDialog alertDialog;

    /**
     * Created while the activity is constructed, so the handler runs messages on the main thread.
     * bindInfo and loadComments send messages here, and the matching adapter is notified after its
     * backing list has been changed.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_IMAGE_UPDATE:
                    imgAdapter.notifyDataSetChanged();
                    break;
                case MSG_GIFT_UPDATE:
                    giftAdapter.notifyDataSetChanged();
                    break;
                case MSG_COMMENT_UPDATE:
                    commentAdapter.notifyDataSetChanged();
                    // Completes a pull-up started by onPullUpToRefresh after a 500 ms delay. The
                    // flag is cleared at once so a later message does not complete it again.
                    if (refreshing) {
                        pullRefreshList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullRefreshList.onRefreshComplete();
                            }
                        }, 500);
                        refreshing = false;
                    }
                    // With no comments, pulling is turned off. Otherwise only pull-from-end stays
                    // on, so pulling loads the next page and never refreshes from the top.
                    if (isCommentListEmpty(listView)) {
                        Log.i("", "handleMessage: true--");
                        pullRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        Log.i("", "handleMessage: false--");
                        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    }
                    break;
            }
        }
    };
    /**
     * Message codes for updateHandler. They are compile-time constants, which lets the switch
     * above use them as case labels even though they are declared below it.
     */
    private final int MSG_IMAGE_UPDATE = 0;
    private final int MSG_GIFT_UPDATE = 1;
    private final int MSG_COMMENT_UPDATE = 3;

    private PopupWindow sharePopup;
    private LinearLayout weixinLayout;
    private LinearLayout friendLayout;
    private Button cancelBtn;
    private UMWeb webMedia;
    private String userName;
    private String headIcon;
    private String shareUrl;
    private View headerView;
    /**
     * Platform code for the share-count report: 1 for WEIXIN and 2 for WEIXIN_CIRCLE. Any other
     * platform keeps the previous value, which starts at 0.
     */
    private int shareType;
    private View activityView;

    private LinearLayout reportLayout;
    private LinearLayout deleteLayout;
    private String followUrl;
    private LinearLayout contentLayout;
    private TextView praiseNum;
    private TextView praiseDefaultText;
    private TextView giftDefaultText;
    private TextView giftNum;
    private LinearLayout appraiseLayout;
    private LinearLayout giftLayout;
    /**
     * Passed as "flag" to PraisePersonActivity. giftFlag plays the same part for
     * GiftPersonActivity. Neither value is changed here.
     */
    private int praiseFlag = 2;
    private int giftFlag = 2;
    private int likeStatus;
    /**
     * Entry that stands for the current user. It is put at the front of praiseList on a like, and
     * at the front of giftList when a gift event arrives. Head icon and user id come from
     * preferences in onCreate.
     */
    private DynamicBean.InfoBean.ClickBean selfClick;
    /**
     * Set after a successful delete so that onStop does not post an update event for a post that
     * no longer exists.
     */
    private boolean deleted;
    private DynamicBean.InfoBean dynamicInfo;
    private ImageView authIcon;
    /**
     * Guards followUser. It is reset whenever a follow response is delivered, whether or not the
     * follow succeeded.
     */
    private boolean followRequesting = false;

    /**
     * Rejects each whole insertion in which any character matches the pattern. Returning "" drops
     * the inserted text and shows a toast, and returning null keeps the input as typed, as the
     * InputFilter contract defines.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = pattern.matcher(source);
            // find() looks for a match anywhere in the source, so pasting a long text with one
            // matching character drops all of it. The source is checked in full, not only from
            // start to end.
            if(matcher.find()){
                Toast.makeText(DynamicDetailsActivity.this,"暂不支持输入表情",Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }
    };

    private List<GiftDataBean.InfoBean.GiftBean> giftBeanList = new ArrayList<>();

    /**
     * Order matters. initHeaderViews must come before initViews because initViews adds headerView
     * to the list. The handler, toggleLike and sendComment all call the adapters, so initAdapters
     * must have run before any response is handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_details);

        // Registers onCommentEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The stored key identifies the logged-in user in every request. An empty key is sent as
        // an empty "key=" parameter.
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        userKey = prefs.getString("key", "");
        currentUserId = prefs.getInt("USER_ID", -1);
        userName = prefs.getString("USER_NAME", "");
        headIcon = prefs.getString(AppConstants.KEY_HX_HEAD, "");
        intent = getIntent();
        dynamicId = intent.getIntExtra("dynamicId", -1);
        tag = intent.getIntExtra("tag", -1);

        // Built once per screen, so every like and gift event inserts this same object. The
        // isAuthen flag on it is refreshed in toggleLike.
        selfClick = new DynamicBean.InfoBean.ClickBean();
        selfClick.setHeadIcon(prefs.getString(AppConstants.KEY_HX_HEAD, ""));
        selfClick.setUserId(prefs.getInt("USER_ID", 0));

        initHeaderViews();
        initViews();

        // Both requests start at once. The comment request does not wait for the detail, which is
        // why the first comment page is requested before posterUserId is known.
        loadDetail();
        loadComments(1);

        setListeners();
        initAdapters();
    }

    /**
     * Clears focus on view only when its id is among the given ids. A null view, a null id array
     * or an empty id array does nothing.
     */
    public void clearFocusById(View view, int... id) {
        if (view != null) {
            if (id != null && id.length > 0) {
                for (int i : id) {
                    if (view.getId() == i) {
                        view.clearFocus();
                        break;
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * The input bar's send button, edit field and container, in that order, for hit tests such as
     * isTouchInsideViews.
     */
    public View[] getInputViews() {
        return new View[]{sendBtn, commentEdit, inputLayout};
    }

    /**
     * Ids of the edit fields that count as input here. Only the comment field is listed.
     */
    public int[] getInputIds() {
        return new int[]{R.id.et_dyamic_comment};
    }

    /**
     * True only when v is an EditText whose id is one of the given ids. Any other view type
     * returns false without checking ids.
     */
    public boolean isEditTextWithId(View v, int... id) {
        if (v instanceof EditText) {
            EditText et = (EditText) v;
            for (int i : id) {
                if (et.getId() == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as the event point lies strictly inside any view's on-screen rectangle.
     * Points exactly on an edge do not count: with left 0 and width 100, x=100 is outside. A null
     * or empty array returns false.
     */
    public boolean isTouchInsideViews(View[] views, MotionEvent event) {
        if (views != null && views.length != 0) {
            int[] location = new int[2];

            for (View view : views) {
                view.getLocationOnScreen(location);
                int left = location[0];
                int top = location[1];
                if (event.getX() > (float) left && event.getX() < (float) (left + view.getWidth()) && event.getY() > (float) top && event.getY() < (float) (top + view.getHeight())) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    //强制隐藏输入法
    public static void hideInputForce(Activity mCurrentActivity) {
        // Hiding the keyboard needs a window token from the focused view, so the method returns
        // early when no view has focus.
        if (null == mCurrentActivity) {
            return;
        }
        if (mCurrentActivity.getCurrentFocus() == null) {
            return;
        }
        Log.i("", "hideInputForce: lll");
        ((InputMethodManager)mCurrentActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mCurrentActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.dynamicdetails_back_image);
        shareBtn = (ImageView) findViewById(R.id.dynamicdetail_share);
        pullRefreshList = (PullToRefreshListView) findViewById(R.id.dynamiclistview);

        //初始化PullToRefeshListView
        pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = pullRefreshList.getRefreshableView();
        commentEdit = (EditText) findViewById(R.id.et_dyamic_comment);
        // The emoji filter runs first, then input is limited to 100 characters. An insertion that
        // the emoji filter drops never reaches the length check.
        commentEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(100)});
        sendBtn = (ImageView) findViewById(R.id.iv_comment_send);
        inputLayout = (LinearLayout) findViewById(R.id.input_ll);

        // The post's content goes in as a list header, so it scrolls with the comments and takes
        // list position 0. onItemClick relies on that when it skips rows with a negative id.
        listView.addHeaderView(headerView);

        detailLayout = (LinearLayout) findViewById(R.id.detail_ll);
    }


    private void initHeaderViews() {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because ListView.addHeaderView attaches it later. Every header
        // field below is looked up inside this view, not through the activity.
        headerView = inflater.inflate(R.layout.detaillayout_up, null);
        headImage = (RoundImageView) headerView.findViewById(R.id.disconver_item_head);
        nameText = (TextView) headerView.findViewById(R.id.disconver_item_name);
        sexText = (TextView) headerView.findViewById(R.id.tv_item_sex);
        diamondText = (TextView) headerView.findViewById(R.id.tv_item_diamond);
        gameText = (TextView) headerView.findViewById(R.id.tv_item_game);
        locationText = (TextView) headerView.findViewById(R.id.disconver_location);
        timeText = (TextView) headerView.findViewById(R.id.disconver_time);
        attentionBtn = (ImageView) headerView.findViewById(R.id.disconver_attention);
        bigImage = (ImageView) headerView.findViewById(R.id.detaillayout_up_bigimg);
        imgLayoutParams = (LinearLayout.LayoutParams) bigImage.getLayoutParams();
        // Sets the image height to the display width, which makes the post image square at full
        // width. A 1080-pixel-wide screen gives a 1080 by 1080 image.
        imgLayoutParams.height = getWindowManager().getDefaultDisplay().getWidth();
        bigImage.setLayoutParams(imgLayoutParams);
        infoText = (TextView) headerView.findViewById(R.id.mytiding_info);
        praiseRecycler = (RecyclerView) headerView.findViewById(R.id.rv_praise_click);
        giftRecycler = (RecyclerView) headerView.findViewById(R.id.rv_gift_send);

        LinearLayoutManager praiseManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        praiseRecycler.setLayoutManager(praiseManager);

        LinearLayoutManager giftManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        giftRecycler.setLayoutManager(giftManager);

        praiseMore = (ImageView) headerView.findViewById(R.id.praise_more);
        giftMore = (ImageView) headerView.findViewById(R.id.gift_more);

        praiseIcon = (ImageView) headerView.findViewById(R.id.mydynamic_parise);
        typeIcon1 = (ImageView) headerView.findViewById(R.id.disconver_lol1);
        typeIcon2 = (ImageView) headerView.findViewById(R.id.disconver_lol2);
        typeIcon3 = (ImageView) headerView.findViewById(R.id.disconver_lol3);
        praiseDefaultText = (TextView) headerView.findViewById(R.id.tv_praise_default);
        giftDefaultText = (TextView) headerView.findViewById(R.id.tv_gift_default);
        praiseNum = (TextView) headerView.findViewById(R.id.tv_praise_num);
        giftNum = (TextView) headerView.findViewById(R.id.tv_gift_num);
        contentLayout = (LinearLayout) headerView.findViewById(R.id.ll_detail);
        appraiseLayout = (LinearLayout) headerView.findViewById(R.id.ll_appraise);
        giftLayout = (LinearLayout) headerView.findViewById(R.id.ll_gift);
        authIcon = (ImageView) headerView.findViewById(R.id.iv_add_v);

        //初加载时，布局不显示出来，等所有数据加载完，再显示
        contentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the header from one detail response and is called again on every reload. Fields such
     * as posterUserId, isClick, isFollow, nickName, imageUrl and imageUrls are updated here for
     * use by later clicks. praiseList and giftList are replaced, and the adapters are told through
     * updateHandler messages.
     */
    private void bindInfo(DynamicBean.InfoBean info) {
        posterUserId = info.getUserId();
        isClick = info.getIsClick();
        // The user's own post is marked followed, so the check on isFollow below also hides the
        // follow button for it.
        if (posterUserId == currentUserId) {
            info.setIsFollow(1);
            attentionBtn.setVisibility(View.GONE);
        } else {
            attentionBtn.setVisibility(View.VISIBLE);
        }
        isFollow = info.getIsFollow();
        if (isFollow == 1) {
            attentionBtn.setVisibility(View.GONE);
        } else {
            attentionBtn.setVisibility(View.VISIBLE);
            attentionBtn.setImageResource(R.mipmap.addessattention);
        }

        // isClick 0 means the current user has not liked the post. Any other value shows the liked
        // icon.
        praiseIcon.setImageResource(isClick == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .fitCenter();
        Glide.with(this.getApplicationContext()).load(info.getHeadIcon()).apply(options).into(headImage);
        // Opens the poster's profile for a result. onActivityResult uses the "isFollow" extra that
        // comes back to keep the follow button in step.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(DynamicDetailsActivity.this,PlayerInfoActivity.class);
                intent.putExtra("userId",info.getUserId());
                startActivityForResult(intent, REQUEST_PLAYER_INFO);
            }
        });
        nickName = info.getNickName();
        nameText.setText(nickName);
        // Sex 0 picks the women background, and every other value picks the man background. The
        // age is drawn on top of it as text.
        sexText.setBackgroundResource(info.getSex()==0?R.mipmap.women:R.mipmap.man);
        sexText.setText(""+info.getAge());
        // An age of exactly 100 gets 10 dp of left padding and every other age gets 14 dp. Age 25
        // therefore uses 14 dp.
        if (info.getAge() == 100) {
            sexText.setPadding(DensityUtils.dp2px(this,10),2,0,0);
        } else {
            sexText.setPadding(DensityUtils.dp2px(this,14),2,0,0);
        }
        if(info.getIsQualification()==0){
            diamondText.setVisibility(View.GONE);
        }else{
            diamondText.setVisibility(View.VISIBLE);
        }

        if(info.getIsAuthen()==0){
            authIcon.setVisibility(View.GONE);
        }else{
            authIcon.setVisibility(View.VISIBLE);
        }

        // The level decides padding and background. Below 10 it gets 16 dp, otherwise 14 dp, so
        // level 7 gets 16 dp and the level_6_10 background.
        gameText.setText(""+info.getConsumptionLevel());
        int level = info.getConsumptionLevel();
        if (level < 10) {
            gameText.setPadding(DensityUtils.dp2px(this,16),2,0,0);
        } else {
            gameText.setPadding(DensityUtils.dp2px(this,14),2,0,0);
        }
        // Level 0 hides the badge, and no branch here makes it visible again. Values below 0 or
        // above 40 match no branch, so the text and padding are set but the background stays as
        // the layout had it.
        if(level==0){
            gameText.setVisibility(View.GONE);
        }else if( level>=1 && level<=5){
            gameText.setText(""+level);
            gameText.setBackgroundResource(R.mipmap.level_1_5);
        }else if( level>=6 && level<=10){
            gameText.setText(""+level);
            gameText.setBackgroundResource(R.mipmap.level_6_10);
        }else if( level>=11 && level<=15){
            gameText.setText(""+level);
            gameText.setBackgroundResource(R.mipmap.level_11_15);
        }else if( level>=16 && level<=20){
            gameText.setText(""+level);
            gameText.setBackgroundResource(R.mipmap.level_16_20);
        }else if( level>=21 && level<=25){
            gameText.setText(""+level);
            gameText.setBackgroundResource(R.mipmap.level_21_25);
        }else if( level>=26 && level<=30){
            gameText.setText(""+level);
            gameText.setBackgroundResource(R.mipmap.level_26_30);
        }else if( level>=31 && level<=35){
            gameText.setText(""+level);
            gameText.setBackgroundResource(R.mipmap.level_31_35);
        }else if( level>=36 && level<=40){
            gameText.setText(""+level);
            gameText.setBackgroundResource(R.mipmap.level_36_40);
        }
        // If there are no tags or secretStatus is 0, all three icons are hidden. Otherwise the
        // first three tags are shown. For type ids [3, 5], the names "orderbig3" and "orderbig5"
        // go to AppConstants.getMipmapResId, and the third icon is hidden.
        List<DynamicBean.InfoBean.TypeBean> typeBeans = info.getType();
        int secretStatus = info.getSecretStatus();
        if(typeBeans.size()==0||secretStatus==0){
            typeIcon1.setVisibility(View.GONE);
            typeIcon2.setVisibility(View.GONE);
            typeIcon3.setVisibility(View.GONE);
        }else{//最多取前三个标签显示
            if(typeBeans.size()==1){
                typeIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(0).getTypeId()));
                typeIcon1.setVisibility(View.VISIBLE);
                typeIcon2.setVisibility(View.GONE);
                typeIcon3.setVisibility(View.GONE);
            }else if(typeBeans.size()==2){
                typeIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(0).getTypeId()));
                typeIcon1.setVisibility(View.VISIBLE);
                typeIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(1).getTypeId()));
                typeIcon2.setVisibility(View.VISIBLE);
                typeIcon3.setVisibility(View.GONE);
            }else if(typeBeans.size()>=3){
                typeIcon1.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(0).getTypeId()));
                typeIcon1.setVisibility(View.VISIBLE);
                typeIcon2.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(1).getTypeId()));
                typeIcon2.setVisibility(View.VISIBLE);
                typeIcon3.setImageResource(AppConstants.getMipmapResId("orderbig" + typeBeans.get(2).getTypeId()));
                typeIcon3.setVisibility(View.VISIBLE);
            }
        }
        // The post's createTime goes through DateUtil.formatRelativeDay.
        timeText.setText(DateUtil.formatRelativeDay(info.getCreateTime()));

        //设置动态图片
        imageUrl = info.getImg();
        RequestOptions options1 = new RequestOptions()
                .placeholder(R.mipmap.default_img).error(R.mipmap.default_img)
                .centerCrop();
        // Uses the application context, so the load is not tied to this activity's lifecycle.
        // default_img is shown while loading and on error.
        Glide.with(this.getApplicationContext()).load(imageUrl).apply(options1).into(bigImage);
        // The pager gets a one-image list, and bigImage opens it at index 0.
        imageUrls.clear();
        imageUrls.add(imageUrl);

        // distanceStatus 1 hides the location. A region that neither equals nor contains the
        // stored own location (or none is stored) is shown by name, with "上海" if it is empty.
        // Otherwise the distance is shown, so "上海浦东" against a stored "上海" shows
        // "<distance>km".
        if (info.getDistanceStatus() == 1) {
            locationText.setText("隐身");
        } else {
            if (!prefs.getString(AppConstants.KEY_MY_LOCATION, "").equals(info.getRegion()) && info.getRegion() != null && (prefs.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty() || !info.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION, "")))) {
                if (!TextUtils.isEmpty(info.getRegion())) {
                    locationText.setText(info.getRegion());
                } else {
                    locationText.setText("上海");
                }
            } else {
                locationText.setText(info.getDistance() + "km");
            }
        }


        // An empty text hides the view. setText still runs, so the view always holds the current
        // value.
        if (TextUtils.isEmpty(info.getDynamic())) {
            infoText.setVisibility(View.GONE);
        } else {
            infoText.setVisibility(View.VISIBLE);
        }
        infoText.setText(info.getDynamic());

        // Refilled from the response. thumbNum, not the list size, decides the counter and the
        // more arrow. A post with 8 likes shows "8" and the arrow even if fewer entries come back.
        praiseList.clear();
        praiseList.addAll(info.getClick());
        if (info.getThumbNum()>0) {
            praiseNum.setText(info.getThumbNum() + "");
            praiseDefaultText.setVisibility(View.GONE);
        }
        if (info.getThumbNum()<=0) {
            praiseNum.setText("点赞");
            praiseDefaultText.setVisibility(View.VISIBLE);
        }

        // The more arrow appears from 6 likes upward. That matches the 6-entry cap kept in
        // toggleLike.
        if (info.getThumbNum() < 6) {
            praiseMore.setVisibility(View.GONE);
        }
        if (info.getThumbNum() >= 6) {
            praiseMore.setVisibility(View.VISIBLE);
        }

        updateHandler.sendEmptyMessage(MSG_IMAGE_UPDATE);

        // For gifts, the conditions use the returned list size while the count text shows
        // getGiftNum. A 3-entry list with giftNum 10 shows "10" and no more arrow.
        giftList.clear();
        giftList.addAll(info.getGift());
        if (giftList.size()>0) {
            giftNum.setText(info.getGiftNum() + "");
            giftDefaultText.setVisibility(View.GONE);
        }
        if (giftList.size()<=0) {
            giftNum.setText("送礼");
            giftDefaultText.setVisibility(View.VISIBLE);
        }
        if (giftList.size() < 6) {
            giftMore.setVisibility(View.GONE);
        }
        if (giftList.size() >= 6) {
            giftMore.setVisibility(View.VISIBLE);
        }

        updateHandler.sendEmptyMessage(MSG_GIFT_UPDATE);

    }

    /**
     * Any result with an "isFollow" extra of 1 hides the follow button, and 0 shows it again. A
     * missing extra or missing data gives -1, which leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        int followResult = data == null ? -1 : data.getIntExtra("isFollow",-1);
        if (followResult == 1) {
            isFollow = followResult;
            attentionBtn.setVisibility(View.GONE);
        } else if(followResult == 0){
            isFollow = followResult;
            attentionBtn.setVisibility(View.VISIBLE);
            attentionBtn.setImageResource(R.mipmap.addessattention);
        }
    }

    /**
     * Each adapter wraps the live list field. Later clear and add calls on those lists are what
     * the adapters display once notifyDataSetChanged runs.
     */
    private void initAdapters() {
        imgAdapter = new DynamicDetailImgAdapter(praiseList, this);
        giftAdapter = new DynamicDetailGiftAdapter(giftList, this);
        commentAdapter = new CommentAdapter3(commentList, this);

        praiseRecycler.setAdapter(imgAdapter);
        giftRecycler.setAdapter(giftAdapter);
        listView.setAdapter(commentAdapter);
    }

    /**
     * One OnClickListener serves all these views, and onClick tells them apart by view id.
     */
    private void setListeners() {
        detailLayout.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        headImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        praiseMore.setOnClickListener(this);
        giftMore.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        attentionBtn.setOnClickListener(this);
        bigImage.setOnClickListener(this);
        appraiseLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // On each touch-down the reply target and hint are cleared first. An item click that
        // follows in the same gesture can then set a new reply target. Returning false lets the
        // list still scroll and handle clicks.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    // 触摸列表时取消回复对象
                    case MotionEvent.ACTION_DOWN:
                        replyFid = 0;
                        commentEdit.setHint("");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // 自定义滑动刷新事件监听器
        pullRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Marks this pull-up so that the MSG_COMMENT_UPDATE handler completes it.
                refreshing = true;
                // At the end of the list only a toast is shown and the refresh is finished after
                // 500 ms. No request is sent.
                if (noMoreComments) {
                    ToastUtil.show(DynamicDetailsActivity.this, getString(R.string.page_no_data));
                    pullRefreshList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullRefreshList.onRefreshComplete();
                        }
                    }, 500);
                    refreshing = false;
                } else {
                    // Pages are 1-based. Page 1 replaces commentList, and later pages append to
                    // it. commentPage moves on only when the page has arrived.
                    loadComments(commentPage + 1);
                }
            }
        });
    }

    /**
     * Re-reads the key when the activity comes back from being stopped, so later requests use any
     * key stored in the meantime. Other preference values keep what onCreate read.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        userKey = prefs.getString("key", "");
    }

    /**
     * Login-gated actions set defaultActivityClass to this class before starting the login screen.
     * Report, delete, the share-platform rows and cancel belong to the popup and are not gated
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamicdetails_back_image:
                finish();
                break;
            case R.id.dynamicdetail_share:
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = DynamicDetailsActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    // The popup is built once, and only after the detail has loaded, because
                    // initPopupViews reads dynamicInfo. Before that, tapping share does nothing.
                    if (sharePopup == null && dynamicInfo != null) {
                        sharePopup = createSharePopup();
                    }
                    if (sharePopup != null && !sharePopup.isShowing()) {
                        sharePopup.showAtLocation(activityView, Gravity.BOTTOM, 0, 0);
                        // Dims this window to half opacity while the popup is up. The dismiss
                        // listener sets dimAmount and alpha back to 1.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.5f;
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                        sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.dimAmount = 1f;
                                getWindow().setAttributes(lp);
                                lp.alpha = 1f;
                                getWindow().setAttributes(lp);
                            }
                        });
                    }
                }
                break;
            case R.id.iv_comment_send:
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = DynamicDetailsActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    // sendComment ignores text that is empty or only whitespace.
                    sendComment(commentEdit.getText().toString());
                }
                break;
            case R.id.ll_playinfo_weixin:
                // The share URL and media are rebuilt on each tap, so every share carries a new
                // timestamp.
                prepareShare();
                new ShareAction(DynamicDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(webMedia)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.ll_playinfo_friend:
                prepareShare();
                new ShareAction(DynamicDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(webMedia)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.btn_playinfo_cancel:
                dismissSharePopup();
                break;
            case R.id.ll_gift:
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = DynamicDetailsActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    // Starts the gift screen for this poster and post, with tag 7. onCommentEvent
                    // reloads when it receives the Integer 7.
                    Intent giftIntent = new Intent(this, GiftPopActivity.class);
                    giftIntent.putExtra("userId",posterUserId);
                    giftIntent.putExtra("did",dynamicId);
                    giftIntent.putExtra("tag",7);
                    startActivity(giftIntent);
                }
                break;
            case R.id.disconver_attention:
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = DynamicDetailsActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    // Blocks repeat taps while a follow request is pending. It is set back to
                    // false when the response arrives.
                    if (followRequesting == false) {
                        followRequesting = true;
                        // The follow request uses the current key and the poster's user id, and
                        // followUser handles the response.
                        followUrl = "https://api.service.example/dataapi/follow/add?key=" + userKey + "&onkey=" + posterUserId;
                        followUser(followUrl);
                    }
                }
                break;
            case R.id.detaillayout_up_bigimg:
                openImagePager(0,imageUrls);
                break;
            case R.id.ll_appraise:
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = DynamicDetailsActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    toggleLike();
                }
                break;
            case R.id.praise_more:
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = DynamicDetailsActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    // The full list of people who liked the post opens in PraisePersonActivity,
                    // with praiseFlag and the post id.
                    intent = new Intent(this, PraisePersonActivity.class);
                    intent.putExtra("flag",praiseFlag);
                    intent.putExtra("dynamicId",dynamicId);
                    startActivity(intent);
                }
                break;
            case R.id.gift_more:
                if (AppConstants.needLogin){
                    AppConstants.defaultActivityClass = DynamicDetailsActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    intent = new Intent(this, GiftPersonActivity.class);
                    intent.putExtra("flag",giftFlag);
                    intent.putExtra("dynamicId",dynamicId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_playinfo_report:
                intent = new Intent(this, DynamicTipActivity.class);
                // Reached only from the popup, which exists only once dynamicInfo is set, so these
                // reads have data behind them.
                String nick = dynamicInfo.getNickName();
                int did = dynamicInfo.getDid();
                String url = dynamicInfo.getImg();
                intent.putExtra("url",url);
                intent.putExtra("userId",posterUserId);
                intent.putExtra("nickName",nick);
                intent.putExtra("did",did);
                startActivity(intent);
                dismissSharePopup();
                break;
            case R.id.ll_playinfo_delete:
                // Shown only for the user's own post (see initPopupViews). The popup closes only
                // after the server confirms the delete.
                String deleteUrl = "https://api.service.example/dataapi/cg/dynamic/del/dynamic?key=" + userKey + "&dynamicId=" + dynamicId;
                deleteDynamic(deleteUrl);
                break;
        }
    }

    /**
     * Safe to call whether or not the popup was ever built or is showing.
     */
    private void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    /**
     * 分享设置
     */
    public void prepareShare() {
        // Link made from the share base URL with the poster, the sharer, the post and the current
        // time in milliseconds. The title is the poster's nickname followed by the fixed title
        // text, and the thumbnail is the post image.
        shareUrl = AppConstants.SHARE_URL_INDEX1 + posterUserId + "&shareUserId=" + currentUserId + "&dynamicId=" + dynamicId + "&shareTime=" + System.currentTimeMillis();
        UMImage thumb = new UMImage(this, imageUrl);
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(nickName + AppConstants.SHARE_INDEX1_TITLE);
        webMedia.setThumb(thumb);  //缩略图
        webMedia.setDescription(AppConstants.SHARE_INDEX1_TEXT);//描述
    }

    /**
     * The response is parsed as GiftDataBean, and only its ret and msg are used.
     */
    private void deleteDynamic(String deleteUrl) {
        HttpClient.getInstance().request(this, deleteUrl, GiftDataBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                GiftDataBean bean = (GiftDataBean) object;
                if (bean.getRet() == 0) {
                    sharePopup.dismiss();
                    ToastUtil.show(DynamicDetailsActivity.this,"删除成功");
                    // RESULT_OK and the deleted flag tell the caller, and onStop, that the post is
                    // gone. The exit animation is played right after finish.
                    setResult(RESULT_OK);
                    deleted = true;
                    finish();
                    ActivityTransition.playExitAnimation(DynamicDetailsActivity.this);
                } else {
                    ToastUtil.show(DynamicDetailsActivity.this, bean.getMsg());
                }
            }
        });
    }

    private PopupWindow createSharePopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.pop_person_share, null);
        activityView = getWindow().getDecorView();
        // Built without focus, then made focusable with a background, so touches outside the popup
        // and the back key dismiss it.
        PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        initPopupViews(contentView);

        return popupWindow;
    }

    private void initPopupViews(View contentView) {
        weixinLayout = (LinearLayout) contentView.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) contentView.findViewById(R.id.ll_playinfo_friend);
        reportLayout = (LinearLayout) contentView.findViewById(R.id.ll_playinfo_report);
        deleteLayout = (LinearLayout) contentView.findViewById(R.id.ll_playinfo_delete);

        cancelBtn = (Button) contentView.findViewById(R.id.btn_playinfo_cancel);

        // posterUserId is refreshed from the loaded detail. The user's own post offers delete and
        // other posts offer report, never both.
        posterUserId = dynamicInfo.getUserId();
        if (posterUserId == currentUserId) {
            reportLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            reportLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.GONE);
        }


        reportLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        cancelBtn.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }


    /**
     * Only ret 0 hides the button and marks the poster as followed. A null bean or another code
     * just frees followRequesting for another tap.
     */
    private void followUser(String url) {
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                AttentionBean bean = (AttentionBean) object;
                followRequesting = false;
                if (bean != null && bean.getRet() == 0) {
                    attentionBtn.setVisibility(View.GONE);
                    isFollow = 1;
                    ToastUtil.show(DynamicDetailsActivity.this, "已成功关注");
                }
            }
        });
    }

    /**
     * Reads the current location from AppConstants at call time. On success the hidden header
     * content is shown, dynamicInfo is replaced and bindInfo runs again.
     */
    private void loadDetail() {
        final String url = "https://api.service.example/dataapi/nokey/cg/dynamic/details?" + "key=" + userKey + "&dynamicId=" + dynamicId+ "&isView=" + isView + "&longitude=" +AppConstants.longitude + "&latitude=" + AppConstants.latitude;
        // isView has already gone into the URL above, so the reset affects only later loads. After
        // onCommentEvent, that request sends isView=1 and the next one sends 0.
        isView = 0;
        Log.i("设置头布局数据", "url: " + url);
        HttpClient.getInstance().request(this, url, DynamicBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                DynamicBean bean = (DynamicBean) object;
                // A non-zero ret leaves the header hidden or showing its earlier data.
                if (bean.getRet() == 0) {
                    contentLayout.setVisibility(View.VISIBLE);
                    dynamicInfo = bean.getInfo();
                    bindInfo(dynamicInfo);
                }
            }
        });
    }

    /**
     * Fetches one comment page. Page 1 replaces the list and any later page is added to it. A page
     * with fewer than 20 items marks the end, so 20, 20 and 7 items give 47 comments in total with
     * noMoreComments set.
     */
    private void loadComments(final int page) {
        noMoreComments = false;
        // type is always 0. userId is whatever posterUserId holds when the call is made.
        String url = "https://api.service.example/dataapi/comments/all" +

                "?key=" + userKey +
                "&type=" + 0 +
                "&userId=" + posterUserId +
                "&dynamicId=" + dynamicId +
                "&page=" + page;
        Log.i("", "getComments: url: " + url);
        HttpClient.getInstance().request(this, url, DetailComentAndGiftBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                DetailComentAndGiftBean bean = (DetailComentAndGiftBean) object;
                if (bean != null && bean.getRet() == 0) {
                    // The page number is recorded only after a good response. The next pull-up
                    // then asks for page+1.
                    commentPage = page;
                    if (page == 1) {
                        commentList.clear();
                    }
                    commentList.addAll(bean.getInfo().getList());
                    if (bean.getInfo().getList().size() < 20) {
                        noMoreComments = true;
                    }
                }
                // Sent whether or not the request succeeded, so the pull mode and refresh state
                // are still updated after a failure.
                updateHandler.sendEmptyMessage(MSG_COMMENT_UPDATE);
            }
        });
        // Completes the pull indicator 500 ms after the request starts, even if no response has
        // arrived.
        pullRefreshList.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshList.onRefreshComplete();
                refreshing = false;
            }
        }, 500);
    }

    /**
     * Sends the current like state from dynamicInfo as status, so 0 asks to like and 1 asks to
     * unlike. After ret 0, the local state, count, icon and praise list are flipped to match.
     */
    public void toggleLike() {
        isClick = dynamicInfo.getIsClick();
        likeStatus = (isClick == 0) ? 0 : 1;
        String url = "https://api.service.example/dataapi/cg/dynamic/add/click" + "?key=" + userKey + "&dynamicId=" + dynamicId + "&status=" + likeStatus;
        HttpClient.getInstance().request(this, url, DynamicBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                DynamicBean bean = (DynamicBean) object;
                if (bean.getRet() == 0) {
                    // Flips the stored state and moves thumbNum by one. A post with 4 likes that
                    // the user now likes becomes isClick 1 and thumbNum 5.
                    isClick = isClick == 0 ? 1 : 0;
                    praiseIcon.setImageResource(isClick == 0 ? R.mipmap.discover_apprise : R.mipmap.had_apprise);
                    int thumbNum = isClick == 0 ? dynamicInfo.getThumbNum()-1 : dynamicInfo.getThumbNum()+1;
                    dynamicInfo.setThumbNum(thumbNum);
                    dynamicInfo.setIsClick(isClick);

                    // Copies the "isAuthen" preference onto selfClick each time, so the entry
                    // shown at the front uses the current value.
                    if (prefs.getInt("isAuthen", -1) == 1) {
                        selfClick.setIsAuthen(1);//认证
                    } else {
                        selfClick.setIsAuthen(0);//未认证
                    }
                    // A new like goes in at index 0. Unliking removes the current user's entry.
                    if (isClick == 1) {
                        praiseList.add(0, selfClick);
                    } else {
                        for (int i = 0; i < praiseList.size(); i++) {
                            if (praiseList.get(i).getUserId() == currentUserId) {
                                praiseList.remove(i);
                                break;
                            }
                        }
                    }

                    // An empty list shows the "点赞" label. Otherwise thumbNum is shown, which can
                    // be larger than the list.
                    if (praiseList.size() <= 0) {
                        praiseNum.setText("点赞");
                        praiseDefaultText.setVisibility(View.VISIBLE);
                    } else {
                        praiseNum.setText("" + dynamicInfo.getThumbNum());
                        praiseDefaultText.setVisibility(View.GONE);
                    }
                    // Visibility is checked before trimming, so 6 or more entries, counting the
                    // new like, show the arrow.
                    if (praiseList.size() >= 6) {
                        praiseMore.setVisibility(View.VISIBLE);
                    } else {
                        praiseMore.setVisibility(View.GONE);
                    }

                    // Only index 6 is removed, which holds the list at 6 entries when it had at
                    // most 6 before the like. From 6 entries, a like gives 7 and this trims it
                    // back to 6.
                    if (praiseList.size() > 6) {
                        praiseList.remove(6);
                    }
                    imgAdapter.notifyDataSetChanged();
                    ToastUtil.show(DynamicDetailsActivity.this, isClick == 0 ? "已取消" : "已点赞");
                }
            }
        });
    }

    /**
     * Posts the comment as form fields: key, dynamicId, comment, and fid for a reply. A loading
     * dialog stays up until the post succeeds or 4 seconds pass.
     */
    private void sendComment(final String comment) {
        if (TextUtils.isEmpty(comment.trim())) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // replyFid is read now, so the reply target chosen before tapping send is the one
            // posted.
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("key", userKey);
            map.put("dynamicId", dynamicId);
            map.put("comment", comment);
            map.put("fid", replyFid);
            String url = "https://api.service.example/dataapi/cg/dynamic/add/comment?key=" + userKey + "&dynamicId=" + dynamicId + "&comment=" + comment + "&fid=" + replyFid;
            final LoadingDialog loadingDialog = new LoadingDialog(DynamicDetailsActivity.this);
            loadingDialog.show();
            commentSending = true;
            HttpClient.getInstance().post("https://api.service.example/dataapi/cg/dynamic/add/comment?", map, new HttpClient.StringCallback() {
                @Override
                public void onResponse(String json) {
                    // The response is parsed off the main thread. All view changes below are moved
                    // onto the UI thread with runOnUiThread.
                    final AttentionBean bean = new Gson().fromJson(json, AttentionBean.class);
                    if (bean.getRet() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                commentSending = false;
                                loadingDialog.dismiss();
                                // Clears the list, then loads page 1 again so the new comment
                                // shows in the order the server returns. commentCount goes up for
                                // the onStop event.
                                commentList.clear();
                                commentAdapter.notifyDataSetChanged();
                                loadComments(1);
                                commentCount++;
                                replyFid = 0;
                                //隐藏键盘
                                Log.i("", "run: 隐藏键盘");
                                hideInputForce(DynamicDetailsActivity.this);
                                commentEdit.setText("");
                                commentEdit.setHint("");
                            }
                        });
                    } else {
                        // On a non-zero ret the server message is shown. commentSending stays
                        // true, so the 4-second check later closes the dialog and shows its
                        // failure toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(DynamicDetailsActivity.this, bean.getMsg());
                            }
                        });
                    }
                }
            });

            // Four seconds after sending, a dialog that is still flagged as sending is closed and
            // a failure toast is shown. A success before then has already cleared the flag, so
            // this does nothing.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    if (loadingDialog != null && commentSending) {
                        loadingDialog.dismiss();
                        ToastUtil.show(DynamicDetailsActivity.this, "发送失败，请稍后再试");
                    }
                }
            }, 4000);

        }
    }


    /**
     * 判断当前ListView是否为空
     */
    public boolean isCommentListEmpty(ListView listView) {
        // Returns true when commentList has no entries, whatever list view is passed in.
        if (commentList.size() <= 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nothing is reported after a delete or when the detail never loaded. Otherwise the
        // changed counts, like and follow state, and the incoming tag are posted, and commentCount
        // starts again from 0.
        if (!deleted && dynamicInfo != null) {
            EventBus.getDefault().post(new DisconverDetailEvent(commentCount, isClick, isFollow, dynamicInfo.getGiftNum(), dynamicInfo.getThumbNum(), tag));
            commentCount = 0;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A negative id, as ListView reports for header rows, is ignored. Other ids are used as
        // indexes into commentList.
        if (id >= 0) {
            // Tapping one's own comment does nothing. Tapping another user's comment sets that
            // comment's fid as the reply target and shows "回复<nick>：" as the hint.
            if (currentUserId != commentList.get((int) id).getUserId()) {
                replyFid = commentList.get((int) id).getFid();
                commentEdit.setHint("回复" + commentList.get((int) id).getNickName() + "：");
                commentEdit.setHintTextColor(Color.parseColor("#d1d1d1"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only the value 7 reloads the detail and page 1 of the comments.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer type) {
        if (type == 7) {
            Log.i("", "onCommentEvent:type= " + type);
            commentList.clear();
            commentAdapter.notifyDataSetChanged();
            // The next detail request sends isView=1.
            isView = 1;
            // The current user goes at the front of the gift list. bindInfo replaces the list
            // again when the detail arrives.
            giftList.add(0,selfClick);
            loadDetail();
            loadComments(1);
            // Counted like a new comment in the next onStop event.
            commentCount++;
        }
    }

    /**
     * Every callback closes the popup if it is still showing. Only a successful share reports a
     * share count to the server.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrip 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
        }

        /**
         * @descrip 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(DynamicDetailsActivity.this, "分享成功啦", Toast.LENGTH_SHORT).show();
            // Maps the platform to its share-type code. Any other platform keeps the previous
            // shareType.
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }

            // Sends the post id and the platform code from above.
            String url = "https://api.service.example/dataapi/rednet/shareCount?key=" + userKey + "&dynamicId=" + dynamicId+"&type=" + shareType;
            HttpClient.getInstance().request(DynamicDetailsActivity.this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object object) {
                    // 仅上报分享次数，不处理返回结果
                }
            });

        }

        /**
         * @descrip 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(DynamicDetailsActivity.this, "分享失败啦", Toast.LENGTH_SHORT).show();
            // The error cause may be null, so it is logged only when present.
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        /**
         * @descrip 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (sharePopup != null && sharePopup.isShowing()) {
                sharePopup.dismiss();
            }
            Toast.makeText(DynamicDetailsActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Opens the image pager on the given list, starting at position.
     */
    protected void openImagePager(int position, ArrayList<String> urls) {
        Intent intent = new Intent(DynamicDetailsActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
}
