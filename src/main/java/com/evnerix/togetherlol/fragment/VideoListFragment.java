/*
 * Shows a paged list of video dynamics in a pull-to-refresh list. The first page loads the first
 * time the fragment becomes visible, and later pages load on pull-up until a page brings back
 * fewer than 20 items. A tap on a row stores that row's index and ids in fields. The share popup,
 * the activity results and the EventBus handlers then all act on that stored row. Share actions go
 * out through ShareAction on the WEIXIN or WEIXIN_CIRCLE platform, and a successful share sends a
 * share-count request. The fragment registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.find.VideoDetailsActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.DiscoverListViewAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.bean.GiftDataBean;
import com.evnerix.togetherlol.bean.PlayInfoGiftBean;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.event.DisconverDetailEvent;
import com.evnerix.togetherlol.event.PublishDynamicEvent;
import com.evnerix.togetherlol.event.TopEvent;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoPlayer;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.interf.AdapterClickListener;
import com.evnerix.togetherlol.view.LazyFragment;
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

public class VideoListFragment extends LazyFragment implements View.OnClickListener, AdapterClickListener {

    private ListView listView;
    /**
     * Backing list handed to the adapter once in setupAdapter; it is changed in place and never
     * reassigned, so notifyDataSetChanged always sees the current rows.
     */
    private List<DiscoverBean.InfoBean> dynamics = new ArrayList<>();
    private DiscoverListViewAdapter adapter;
    private String nickName;
    private String imageUrl;
    private String shareUrl;
    private PullToRefreshListView refreshListView;
    private DiscoverBean discoverBean;
    private Context context;
    /**
     * Calls to this handler in the fragment are only the postDelayed timeouts in loadData and
     * refreshData; handleMessage runs only if a message is sent to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };
    private SharedPreferences preferences;
    /**
     * One-based page number put into the request URL. It is reset to 1 by the first load and by
     * pull-down, raised by pull-up, and lowered again when a later page fails.
     */
    private int page;
    private LinearLayout weixinLayout, friendLayout, reportLayout, deleteLayout;
    private Button cancelButton;
    private PopupWindow popupWindow;
    private List<PlayerInfo.InfoBean.OrdersNumBean> orderNums = new ArrayList<>();
    private List<PlayInfoGiftBean.InfoBean> playGifts = new ArrayList<>();
    private List<PlayerInfo.InfoBean.DynamicBean> playerDynamics = new ArrayList<>();
    private List<GiftDataBean.InfoBean.GiftBean> giftList = new ArrayList<>();
    /**
     * Becomes true once a response holds fewer than 20 items; while true, pull-up asks for no new
     * page.
     */
    private boolean noMoreData;
    private String dataUrl;
    private String tag = "nearby";
    private String userKey;
    private UMWeb shareWeb;
    private FragmentManager fragmentManager;
    /**
     * Request code for the detail screen; a RESULT_OK reply removes the clicked row.
     */
    private final int DELETE_REQUEST_CODE = 203;
    private static final int FOLLOW_REQUEST_CODE = 205;
    private int userId;
    private int dynamicId;
    private int shareType;
    private String myLocation;
    /**
     * Index of the row tapped last, set in adapterOnclick and read by onActivityResult and the
     * event handlers.
     */
    private int position;
    //记录当前页面的可见性：
    private boolean isUserVisible;
    /**
     * Stays true until a first load returns ret 0, so each time the fragment becomes visible it
     * tries loadData again until one succeeds.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onAttach(Context context) {
        // Keeps the context for intents, popup inflation and toasts; onClick also casts it to
        // Activity for ShareAction.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // userKey and myLocation fall back to an empty string when the "tt" preferences lack them,
        // and userKey then goes into request URLs as it is.
        super.onCreate(savedInstanceState);
        //注册Event
        EventBus.getDefault().register(this);
        fragmentManager = getFragmentManager();
        preferences = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key", "");
        myLocation = preferences.getString(AppConstants.KEY_MY_LOCATION, "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once, so later onCreateView calls return the same rootView
        // with its list and adapter still attached.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_vp_item_nearby, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because setupAdapter needs listView and setupRefresh needs
        // refreshListView.
        initViews(view);
        setupAdapter();
        setupRefresh();
    }

    /**
     * 设置刷新
     */
    private void setupRefresh() {
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over from page 1 and clears the end-of-data flag, so
                // refreshData replaces the list.
                page = 1;
                noMoreData = false;
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When no more data is known, no request is made; the spinner is ended after 500
                // ms so the pull-up gesture does not stay stuck.
                if (!noMoreData) {
                    page++;
                    refreshData();
                } else {
                    ToastUtil.show(getActivity(), getString(R.string.dynamic_no_data));
                    refreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * 默认第一次加载数据时
     */
    private void loadData() {
        // Initial load of page 1. Unlike refreshData, it does not check the bean for null, clears
        // isFirstLoad on success, and never changes page afterwards.
        page = 1;
        noMoreData = false;
        dataUrl = "https://api.videoapp.example/dataapi/cg/dynamic/video?key=" + userKey + "&page=" + page;
        Log.i("视频", "initData: " + dataUrl);
        HttpClient.getInstance().request(getActivity(), dataUrl, DiscoverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleDiscover((DiscoverBean) bean);
            }

            public void handleDiscover(DiscoverBean discoverBean) {
                if (discoverBean.getRet() == 0) {
                    isFirstLoad = false;
                    dynamics.clear();
                    dynamics.addAll(discoverBean.getInfo());
                    // A short page marks the end: 20 items leave paging open, 13 items set
                    // noMoreData. If the last full page has exactly 20 items, the next pull-up
                    // gets 0 and sets the flag then.
                    if (discoverBean.getInfo().size() < 20) {
                        noMoreData = true;
                    }
                    adapter.notifyDataSetChanged();
                }
                // The refresh indicator is closed whether or not ret was 0.
                refreshListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 500);
            }
        });
        // A fallback that ends the spinner after 5 seconds if no callback has closed it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
            }
        }, 5000);

    }

    /**
     * 刷新数据
     */
    private void refreshData() {
        // The same endpoint as loadData, with the current page value, used for both pull-down and
        // pull-up.
        dataUrl = "https://api.videoapp.example/dataapi/cg/dynamic/video?key=" + userKey + "&page=" + page;
        Log.i(tag, "initDataRefresh: url :" + dataUrl);
        HttpClient.getInstance().request(getActivity(), dataUrl, DiscoverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleDiscover((DiscoverBean) bean);
            }

            public void handleDiscover(DiscoverBean discoverBean) {
                // The last response is kept in a field even when it is null or failed.
                VideoListFragment.this.discoverBean = discoverBean;
                if (discoverBean != null && discoverBean.getRet() == 0) {
                    // Page 1 replaces the rows and any higher page appends to them.
                    if (page == 1) {
                        dynamics.clear();
                    }
                    dynamics.addAll(discoverBean.getInfo());
                    if (discoverBean.getInfo().size() < 20) {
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
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
            }
        }, 5000);
    }

    private void setupAdapter() {
        adapter = new DiscoverListViewAdapter(dynamics, getActivity());
        listView.setAdapter(adapter);
        adapter.setOnAdapterClickListener(this);
    }

    private void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.disconver_listview_nearby);
        // BOTH turns on pull-down (reload) and pull-up (next page) on the same list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused whenever the fragment pauses.
        GSYVideoManager.onPause();
    }

    /**
     * Stores the tapped row's position, user id, dynamic id, image and nick name before the
     * switch, because the share popup and later results read these fields and not the row.
     */
    @Override
    public void adapterOnclick(BaseAdapter adapter, View view, int position) {
        this.position = position;
        userId = dynamics.get(position).getUserId();
        dynamicId = dynamics.get(position).getDid();
        imageUrl = dynamics.get(position).getImg();
        nickName = dynamics.get(position).getNickName();
        switch (view.getId()) {
            case R.id.disconver_gift_layout: //礼物
                // The gift screen gets the row's user and dynamic ids, with tag 0 like the other
                // screens started from this list.
                Intent intent = new Intent(context, GiftPopActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("did", dynamicId);
                intent.putExtra("tag", 0);
                startActivity(intent);
                break;
            case R.id.disconver_item_head:  //用户头像
                // Opened with FOLLOW_REQUEST_CODE so a follow change made there comes back through
                // onActivityResult.
                openPlayerActivity(PlayerInfoActivity.class, userId);
                this.adapter.notifyDataSetChanged();
                break;
            case R.id.detail:  //详情
            case R.id.disconver_comment_layout: // 评论
            case R.id.disconver_bighead:  // 图片
                // Videos are released before the detail screen opens, and the row's view count is
                // raised locally by one with no server round trip.
                GSYVideoPlayer.releaseAllVideos();
                openDetailActivity(VideoDetailsActivity.class, dynamicId, userId);
                dynamics.get(position).setViews(dynamics.get(position).getViews() + 1);
                this.adapter.notifyDataSetChanged();
                break;
            // Any other clicked view counts as share. The popup is built once on first use and
            // reused after that, and it is shown again only if it is not already showing.
            default:   //分享
                if (null == popupWindow) {
                    popupWindow = createSharePopup();
                }
                if (null != popupWindow && !popupWindow.isShowing()) {
                    //在底部显示
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A delete result removes the row at the last clicked index.
        if (requestCode == DELETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            dynamics.remove(position);
            adapter.notifyDataSetChanged();
        } else if (requestCode == FOLLOW_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            int isFollow = data.getIntExtra("isFollow", -1);
            for (int i = 0; i < dynamics.size(); i++) {
                if (this.dynamics.get(position).getUserId() == dynamics.get(i).getUserId()) {
                    this.dynamics.get(i).setIsFollow(isFollow);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    public void resetState() {
        // Builds the share link from the last clicked row's user id (used twice), its dynamic id
        // and the current time in milliseconds, then wraps it in a UMWeb with title, thumbnail and
        // description.
        shareUrl = AppConstants.SHARE_URL_INDEX1 + userId + "&shareUserId=" + userId + "&dynamicId=" + dynamicId + "&shareTime=" + System.currentTimeMillis();
        UMImage umImage = new UMImage(getActivity(), imageUrl);//网络图片
        shareWeb = new UMWeb(shareUrl);
        shareWeb.setTitle(nickName + AppConstants.SHARE_INDEX1_TITLE);//标题
        shareWeb.setThumb(umImage);  //缩略图
        shareWeb.setDescription(AppConstants.SHARE_INDEX1_TEXT);//描述
    }

    /**
     * Builds a full-screen popup that takes focus and closes on an outside touch; its views are
     * bound to this fragment's onClick.
     */
    private PopupWindow createSharePopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        //引入窗口配置文件
        View view = inflater.inflate(R.layout.pop_person_share, null);
        //创建PopPupWindow对象，指定宽度和高度
        PopupWindow window = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        // On older Android releases a popup closes on an outside touch only when it has a
        // background, so an empty drawable is set.
        window.setBackgroundDrawable(new BitmapDrawable());
        //点击其他地方使其消失
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        bindPopupViews(view);
        return window;
    }

    private void bindPopupViews(View view) {
        weixinLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_friend);
        reportLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_report);
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_delete);
        cancelButton = (Button) view.findViewById(R.id.btn_playinfo_cancel);
        // Report and delete are hidden and get no listener, so the popup offers only the two share
        // targets and cancel.
        reportLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }

    /**
     * Each share target rebuilds shareWeb first, so the share reflects the row tapped last and not
     * the one used when the popup was created.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_playinfo_weixin:
                resetState();
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(shareWeb).setCallback(shareListener).share();
                break;
            case R.id.ll_playinfo_friend:
                resetState();
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(shareWeb).setCallback(shareListener).share();
                break;
            case R.id.btn_playinfo_cancel:
                dismissPopup();
                break;
            default:
                break;
        }
    }

    private void dismissPopup() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Every callback closes the popup. Only onResult reports the share to the server, and its
     * response is not used.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            dismissPopup();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // WEIXIN maps to type 1 and WEIXIN_CIRCLE to type 2. Any other platform keeps the
            // previous shareType, which starts at 0.
            Log.d("plat", "platform" + platform);
            dismissPopup();
            Toast.makeText(context, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }
            String shareUrl = "https://api.videoapp.example/dataapi/rednet/shareCount?key=" + userKey + "&dynamicId=" +
                    dynamicId + "&type=" + shareType;
            HttpClient.getInstance().request(getActivity(), shareUrl, AttentionBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    handleAttention((AttentionBean) bean);
                }

                public void handleAttention(AttentionBean attentionBean) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissPopup();
            Toast.makeText(context, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissPopup();
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Started with DELETE_REQUEST_CODE, so the detail screen can ask, through RESULT_OK, to remove
     * the row.
     */
    public void openDetailActivity(Class<? extends Activity> target, int dynamicId, int userId) {
        Intent intent = new Intent(context, target);
        intent.putExtra("dynamicId", dynamicId);
        intent.putExtra("userId", userId);
        intent.putExtra("tag", 0);
        Log.i("TAG", "jumpActivity: iId: " + dynamicId + " userId: " + userId);
        startActivityForResult(intent, DELETE_REQUEST_CODE);
    }

    /**
     * The profile screen's result is read as a follow change for every row by this user.
     */
    public void openPlayerActivity(Class<? extends Activity> target, int userId) {
        Intent intent = new Intent(context, target);
        intent.putExtra("userId", userId);
        startActivityForResult(intent, FOLLOW_REQUEST_CODE);
    }


    /**
     * @param isVisible 是否可见，true表示可见
     */
    @Override
    protected void onVisibleChanged(boolean isVisible) {
        // Only the first visible pass (while isFirstLoad holds) loads data. Going hidden, or
        // becoming visible again after a successful load, pauses and releases all videos and
        // redraws the list so its players reset.
        super.onVisibleChanged(isVisible);
        if (isVisible && isFirstLoad) {
            loadData();
        } else {
            GSYVideoManager.onPause();
            GSYVideoPlayer.releaseAllVideos();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fragment 销毁
     */
    @Override
    public void onDestroy() {
        // Unregistering from EventBus here pairs with the register call in onCreate; players are
        // released as the fragment goes away.
        super.onDestroy();
        //取消注册Event
        EventBus.getDefault().unregister(this);
        GSYVideoPlayer.releaseAllVideos();
    }

    /**
     * 监听评论回复
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconverDetailEvent(DisconverDetailEvent disconverDetailEvent) {
        // Only events with tag 0 are handled, and they apply to the row at position. A thumbTimes
        // of 1 or 0 sets isClick, and other values leave it alone. thumbNum is always overwritten,
        // times is added to comments only when positive, and a positive giftNum replaces the
        // stored count.
        if (disconverDetailEvent.getTag() == 0) {
            int thumbTimes = disconverDetailEvent.getThumbTimes();
            int times = disconverDetailEvent.getTimes();
            int isFollow = disconverDetailEvent.getIsFollow();
            int giftNum = disconverDetailEvent.getGifts();
            int thumbNum = disconverDetailEvent.getThumbNums();
            Log.i(tag, "onCommentAndGift: isFollow" + isFollow);
            if (thumbTimes == 1) {
                this.dynamics.get(position).setIsClick(1);
            } else if (thumbTimes == 0) {
                this.dynamics.get(position).setIsClick(0);
            }
            this.dynamics.get(position).setThumbNum(thumbNum);

            if (times > 0) {
                this.dynamics.get(position).setComments(this.dynamics.get(position).getComments() + times);
            }
            if (giftNum > 0) {
                this.dynamics.get(position).setGiftNum(giftNum);
            }
            //同步关注同一个人的所有动态
            for (int i = 0; i < dynamics.size(); i++) {
                // The follow state is copied to every row by the same user, so the user's other
                // dynamics in the list stay in step.
                if (this.dynamics.get(position).getUserId() == dynamics.get(i).getUserId()) {
                    this.dynamics.get(i).setIsFollow(isFollow);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 监听发表动态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishDynamicEvent(PublishDynamicEvent publishDynamicEvent) {
        // A successful publish reloads from page 1, replacing the list.
        if (publishDynamicEvent.isPublicSuccess()) {
            loadData();
        }
    }

    /**
     * 监听评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer type) {
        // Receives every Integer posted on the bus. A value of 0 adds one comment and one gift to
        // the last clicked row.
        if (type == 0) {
            dynamics.get(position).setComments(dynamics.get(position).getComments() + 1);
            dynamics.get(position).setGiftNum(dynamics.get(position).getGiftNum() + 1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 监听顶部点击
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTop(TopEvent event) {
        // Scrolls to the top only for top value 2, and only while the fragment is the one the user
        // sees, so fragments that are not visible ignore the tap.
        if (event.getTop() == 2 && isUserVisible) {
            listView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * Records the pager's visibility hint, which onTop reads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
    }
}
