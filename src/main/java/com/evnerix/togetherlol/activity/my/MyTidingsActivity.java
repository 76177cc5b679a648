package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.CameraActivity;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.find.VideoDetailsActivity;
import com.evnerix.togetherlol.adapter.TidingsAdapter;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.MyTidMsgEvent;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoPlayer;
import com.evnerix.togetherlol.gsyVideoPlayer.video.StandardGSYVideoPlayer;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NetworkUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.interf.AdapterClickListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the posts of the user given by the "userId" extra, with pull-down reload and pull-up
 * paging. It also hosts a publish/notification popup and a share popup for a tapped post.
 */
public class MyTidingsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterClickListener {

    private ImageView backImage;
    private LinearLayout popupPublishLayout;
    private LinearLayout deleteLayout; //举报,删除,取消
    private LinearLayout reportLayout;
    private Button cancelButton;
    private PopupWindow publishPopup, sharePopup;
    private FrameLayout publishLayout;
    private ImageView publishImage;
    private Toolbar toolbar;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private List<DiscoverBean.InfoBean> trends = new ArrayList<DiscoverBean.InfoBean>();
    private TidingsAdapter adapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };
    private String key;
    private SharedPreferences prefs;
    private String logTag = "mytid";
    /**
     * Page 1 replaces the list and later pages append to it. Every path that sets this back to 1
     * also clears noMoreData.
     */
    private int page = 1;
    private int userId;

    private TextView unreadPublishDot;
    private LinearLayout popupMessageLayout;
    private TextView unreadPopupDot;
    private View noContentView, noNetView;

    private TextView blankTop, blankBottom, reloadView;

    /**
     * Set once a response holds fewer than 20 items. While set, pull-up shows a toast and sends no
     * request.
     */
    private boolean noMoreData = false;
    private UMWeb webMedia;
    private String shareUrl;
    private int dynamicId;
    private LinearLayout weixinLayout;
    private LinearLayout friendLayout;
    private String imageUrl;
    private String shareNickName;
    private View anchorView;
    /**
     * Index of the post tapped last. onActivityResult and onCommentEvent both act on
     * trends.get(position), so this must still name the same row when they run.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tidings);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        key = prefs.getString("key", "");
        // Defaults to -1 when the extra is absent. The value goes into the request URL unchanged.
        userId = getIntent().getIntExtra("userId", -1);
        initViews();
        initAdapter();
        initListeners();
        publishPopup = createPublishPopup();
        EventBus.getDefault().register(this);
        // This only swaps in the no-network view. loadData still runs, and a successful response
        // hides the view again.
        updateNoNetView();
        loadData();
    }

    //若打开是无网:更新无网络页面
    private void updateNoNetView() {
        if (!NetworkUtil.isNetworkAvailable()) {
            noNetView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.tidings_back_image);
        publishImage = (ImageView) findViewById(R.id.iv_publish_tid);
        publishLayout = (FrameLayout) findViewById(R.id.layout_publish_tid);
        unreadPublishDot = (TextView) findViewById(R.id.unread_publish_tid_msg); //右上角通知加号数字
        toolbar = (Toolbar) findViewById(R.id.tidings_toolbar);
        refreshListView = (PullToRefreshListView) findViewById(R.id.mytidings_listview);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        noContentView = findViewById(R.id.no_content_view);
        noNetView = findViewById(R.id.no_net_view);
        blankTop = (TextView) findViewById(R.id.blank_top);
        blankBottom = (TextView) findViewById(R.id.blank_bottom);
        blankTop.setText("你还没发过动态呢");
        blankBottom.setVisibility(View.VISIBLE);
        blankBottom.setText("赶紧去发个动态吧~");
        reloadView = (TextView) findViewById(R.id.tv_reload);
    }

    private void initAdapter() {
        adapter = new TidingsAdapter(trends, this, this);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        reloadView.setOnClickListener(this);
        backImage.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
    }

    /**
     * Sticky delivery means an event posted before this screen registered still lights both unread
     * dots.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MyTidMsgEvent event) {
        unreadPublishDot.setVisibility(View.VISIBLE);
        unreadPopupDot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        Log.i(logTag, "onBackPressed: ");
        // If a video is in full-screen mode, back only leaves full screen and the activity stays
        // open.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();//返回键退出
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume because NotifyActivity resets the count to 0 in its onStart,
        // so returning from it hides the dot.
        if (AppConstants.unreadMsgCount > 0) {//count出现小红点
            unreadPublishDot.setVisibility(View.VISIBLE);//小红点数字
        } else {
            unreadPublishDot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground.
        GSYVideoManager.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_playinfo_weixin://微信好友分享
                prepareShareContent();
                new ShareAction(MyTidingsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(webMedia).setCallback(shareListener).share();
                break;
            case R.id.ll_playinfo_friend://微信圈分享
                prepareShareContent();
                new ShareAction(MyTidingsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(webMedia).setCallback(shareListener).share();
                break;
            case R.id.btn_playinfo_cancel:
                dismissSharePopup();
                break;
            case R.id.tidings_back_image:
                finish();
                ActivityTransition.playExitAnimation(MyTidingsActivity.this);
                break;
            case R.id.layout_publish_tid://发布动态弹出popup选择
                if (publishPopup != null && !publishPopup.isShowing()) {
                    if (AppConstants.unreadMsgCount > 0) {//count出现小红点
                        unreadPopupDot.setVisibility(View.VISIBLE);//小红点数字
                    } else {
                        unreadPopupDot.setVisibility(View.INVISIBLE);
                    }
                    // Widths are read at click time because the views have been laid out by then.
                    int widthOfTooBar = toolbar.getWidth();
                    int widthOfPublishImg = publishImage.getWidth();
                    // Shifts the popup near the right edge under the publish icon. Example:
                    // toolbar 1080px, 120dp = 360px at density 3, icon 96px gives 1080 - 360 - 48
                    // = 672.
                    int xoff = widthOfTooBar - DensityUtils.dp2px(this, 120.0F) - widthOfPublishImg / 2;
                    publishPopup.showAsDropDown(toolbar, xoff, 0);
                }
                break;
            case R.id.publish_ll:
                publishPopup.dismiss();
                // Request code 2: RESULT_OK from this screen reloads the list from page 1.
                openActivityForResult(CameraActivity.class);
                break;
            case R.id.message_ll:
                publishPopup.dismiss();
                openActivity(NotifyActivity.class);
                break;
            case R.id.tv_reload:
                // Retry from the no-network view restarts paging from scratch.
                page = 1;
                noMoreData = false;
                loadData();
                break;
        }
    }

    private void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        page = 1;
        noMoreData = false;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Completion is posted with a delay rather than called inside the pull callback, so the
        // footer's refreshing state ends after the callback returns.
        if (noMoreData) {
            ToastUtil.show(this, getString(R.string.page_no_data));
            refreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 500);
        } else {
            // The page is advanced before the request. A failure or a non-zero ret steps it back.
            page++;
            loadData();
        }
    }

    private void loadData() {
        String url = "https://api.appserver.example/dataapi/nokey/cg/dynamic/info?key=" + key + "&userId=" + userId + "&page=" + page;
        Log.i(logTag, "getDataRefresh: url: " + url);
        HttpClient.getInstance().request(this, url, DiscoverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object obj) {
                DiscoverBean bean = (DiscoverBean) obj;
                // Only ret 0 touches the list. Any other ret leaves it as it was, but the refresh
                // indicator is still ended below.
                if (bean != null && bean.getRet() == 0) {
                    if (page == 1) {
                        trends.clear();
                    }
                    trends.addAll(bean.info);
                    // Checked on the merged list, so an empty later page never shows the empty
                    // view once earlier pages loaded.
                    if (trends.size() < 1) {
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                    } else {
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                    }
                    // The server page size is 20, so a short page is taken as the last one.
                    // Example: 45 posts arrive as 20, 20 and 5, and the third page sets the flag.
                    if (bean.info.size() < 20) {
                        noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 500);
            }
        });
        // Fallback that ends the spinner after 5 s if no callback has ended it, for example when
        // the request never answers.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
            }
        }, 5000);
    }

    /**
     * Built once in onCreate. unreadPopupDot only exists after this runs, and onClick and onEvent
     * write to it.
     */
    public PopupWindow createPublishPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.mytidings_share, null);
        popupPublishLayout = (LinearLayout) view.findViewById(R.id.publish_ll);
        popupMessageLayout = (LinearLayout) view.findViewById(R.id.message_ll);
        unreadPopupDot = (TextView) view.findViewById(R.id.unread_pop_tid_msg);
        popupPublishLayout.setOnClickListener(this);
        popupMessageLayout.setOnClickListener(this);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
// Closes the popup window when touch outside.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // A focusable popup takes key events, so back closes the popup first.
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    @Override
    public void adapterOnclick(BaseAdapter adapter, View view, int position) {
        // The tapped row's id, image and nickname are stored before the switch. The share popup's
        // buttons read them later in prepareShareContent.
        this.position = position;
        int did = trends.get(position).getDid();
        dynamicId = trends.get(position).getDid();
        imageUrl = trends.get(position).getImg();
        shareNickName = trends.get(position).getNickName();
        switch (view.getId()) {
            case R.id.iv_mytidings_img://点击图片
            case R.id.ll_mytidings_comment://点击评论
                // Stops any inline video before a detail screen opens.
                GSYVideoPlayer.releaseAllVideos();

                int dynamicType = trends.get(position).getDynamicType();
                if (dynamicType == 1) {
                    openDynamicDetail(VideoDetailsActivity.class, did, userId);//进入视频详情
                } else {
                    openDynamicDetail(DynamicDetailsActivity.class, did, userId);//进入动态详情
                }

                // The view count is bumped locally instead of reloading, which keeps the current
                // page and scroll position.
                trends.get(position).setViews(trends.get(position).getViews() + 1);//浏览量加一
                this.adapter.notifyDataSetChanged();//直接更新UI,防止刷新数据
                break;

            case R.id.ll_mytidings_gift://点击gift
                Intent intent = new Intent(this, GiftPopActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("did", did);
                // The gift screen receives tag 6. onCommentEvent reacts to an Integer event with
                // the value 6.
                intent.putExtra("tag", 6);
                startActivity(intent);
                break;
            // Any other clickable view in the row opens the share popup.
            default://点击弹出分享
                // Created lazily on first use and then reused for every row, so its buttons always
                // share the last tapped post.
                if (sharePopup == null) {
                    sharePopup = createPersonSharePopup();
                }
                if (sharePopup != null && !sharePopup.isShowing()) {
                    sharePopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
                }

                break;
        }

    }

    public void prepareShareContent() {
        // userId appears as both owner and sharer. The timestamp makes each shared link distinct.
        shareUrl = AppConstants.SHARE_URL_INDEX1 + userId + "&shareUserId=" + userId + "&dynamicId=" + dynamicId + "&shareTime=" + System.currentTimeMillis();
        UMImage thumb = new UMImage(this, imageUrl);
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(shareNickName + AppConstants.SHARE_INDEX1_TITLE);
        webMedia.setThumb(thumb);
        webMedia.setDescription(AppConstants.SHARE_INDEX1_TEXT);
    }

    private PopupWindow createPersonSharePopup() {
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.pop_person_share, null);
        anchorView = getWindow().getDecorView();
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
// Closes the popup window when touch outside.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        initPersonShareViews(view);
        return popupWindow;
    }

    private void initPersonShareViews(View shareView) {
        weixinLayout = (LinearLayout) shareView.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) shareView.findViewById(R.id.ll_playinfo_friend);
        reportLayout = (LinearLayout) shareView.findViewById(R.id.ll_playinfo_report);
        deleteLayout = (LinearLayout) shareView.findViewById(R.id.ll_playinfo_delete);
        cancelButton = (Button) shareView.findViewById(R.id.btn_playinfo_cancel);
        // Report and delete are hidden, leaving only the two WeChat targets and cancel.
        reportLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 comes from openDynamicDetail. RESULT_OK removes the row stored in
                // position.
                case 1://详情页返回,移除该条动态
                    trends.remove(position);
                    adapter.notifyDataSetChanged();//直接更新UI,防止刷新数据
                    break;
                case 2://发布页返回,刷新数据
                    page = 1;
                    noMoreData = false;
                    loadData();
                    break;
                default:
                    break;
            }
        }
    }


    public void openDynamicDetail(Class<? extends Activity> cls, int did, int userId) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("dynamicId", did);
        intent.putExtra("userId", userId);
        // Tag 2 is passed to the detail screen. The result comes back through request code 1.
        intent.putExtra("tag", 2);
        Log.i("TAG", "jumpActivity: iId: " + did + " userId: " + userId);
        startActivityForResult(intent, 1);
    }

    public void openActivity(Class<? extends Activity> aclass) {
        Intent intent = new Intent(this, aclass);
        startActivity(intent);
    }

    public void openActivityForResult(Class<? extends Activity> aclass) {
        Intent intent = new Intent(this, aclass);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here to match the registration in onCreate.
        EventBus.getDefault().unregister(this);
        // Releases every player, including one still held in full screen.
        GSYVideoPlayer.releaseAllVideos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer msg) {
        if (msg == 6) {
            trends.get(position).setComments(trends.get(position).getComments() + 1);  //互动加一
            trends.get(position).setGiftNum(trends.get(position).getGiftNum() + 1);  //互动加一
            adapter.notifyDataSetChanged();//直接更新UI,防止刷新数据
        }
    }

    /**
     * Every outcome closes the share popup. Start also closes it, so it is gone before the share
     * client takes over.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            dismissSharePopup();
        }

        /**
         * 分享成功的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            dismissSharePopup();
            Toast.makeText(MyTidingsActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        /**
         * 分享失败的回调
         *
         * @param platform 平台类型
         * @param t        错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissSharePopup();
            Toast.makeText(MyTidingsActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * 分享取消的回调
         *
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissSharePopup();
            Toast.makeText(MyTidingsActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
}
