/*
 * Shows a paged, pull-to-refresh list of posts from followed users, fetched from a remote endpoint
 * with the key stored in preferences. onViewCreated wires the views, adapter and listeners, then
 * fetches page 1. Pull-down reloads from page 1, and pull-up asks for the next page until a short
 * page marks the end. Row clicks come through adapterOnclick, which stores the clicked row's
 * position, user id, post id, image and nickname in fields. Share actions, activity results and
 * EventBus events later read those fields back to update that row, remove it or reload the list.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.find.VideoDetailsActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.DiscoverListViewAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.event.DisconverDetailEvent;
import com.evnerix.togetherlol.event.ReadAttentionEvent;
import com.evnerix.togetherlol.event.TopEvent;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoPlayer;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.NetworkUtil;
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

/**
 * Acts as View.OnClickListener for the reload text and the share popup buttons, and as
 * AdapterClickListener for clicks the list adapter forwards from inside rows.
 */
public class AttenionFragment extends LazyFragment implements View.OnClickListener, AdapterClickListener {
    private Context context;
    private TextView reloadText;
    /**
     * Index into dataList of the last clicked row. Only adapterOnclick sets it, and it is not
     * adjusted when dataList is cleared, reloaded or shortened.
     */
    private int clickedPosition;
    private String imageUrl,nickName;
    private UMWeb webMedia;
    private String shareUrl;
    private View noContentView;
    private View noNetView;
    private TextView blankTopText;
    private TextView blankBottomText;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private DiscoverBean discoverBean;
    private DiscoverListViewAdapter discoverAdapter;
    private List<DiscoverBean.InfoBean> dataList = new ArrayList<>();
    /**
     * 1-based page number sent with each request. Every full reload sets it back to 1 and clears
     * reachedEnd at the same time.
     */
    private int pageIndex = 1;
    /**
     * Set once a reply brings fewer than 20 items. While it is true, pull-up only shows a toast
     * and sends no request.
     */
    private boolean reachedEnd = false;
    private boolean dataLoaded;
    private PopupWindow sharePopup;
    private LinearLayout weixinLayout;
    private LinearLayout friendLayout;
    private LinearLayout reportLayout;
    private LinearLayout deleteLayout;
    private Button cancelButton;
    private String logTag = "attenion";
    /**
     * Becomes 1 after a WeChat share and 2 after a moments share. Any other platform keeps the
     * previous value, which starts at 0.
     */
    private int shareType;
    private SharedPreferences preferences;
    /**
     * Read once in onCreate and added to every request URL built here.
     */
    private String userKey;
    private int currentUserId;
    private int dynamicId;
    /**
     * Mirrors setUserVisibleHint so that onTop only scrolls the list while it is the visible page.
     */
    private boolean userVisible;
    /**
     * Bound to the looper of the thread that builds the fragment. Its only message redraws the
     * list, and loadDiscoverData also posts its 5-second timeout through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            discoverAdapter.notifyDataSetChanged();
        }
    };
    private List<PlayerInfo.InfoBean.OrdersNumBean> ordersList = new ArrayList<>();
    private List<PlayerInfo.InfoBean.DynamicBean> dynamicList = new ArrayList<>();
    /**
     * Lets onActivityResult tell a returning detail screen (203) from a returning profile screen
     * (205).
     */
    private final int dynamicRequestCode = 203, followRequestCode = 205;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for intents, inflating and toasts. onClick casts it to Activity for ShareAction, so
        // it must be the hosting Activity.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册订阅者
        EventBus.getDefault().register(this);
        // Opens the private preferences file "tt" and reads the stored key, falling back to an
        // empty string.
        preferences = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = preferences.getString("key", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only once and reuses the same view later. onViewCreated still runs each time,
        // rebuilding the adapter and listeners and fetching again.
        if (rootView == null) rootView = inflater.inflate(R.layout.fragment_vp_item_attention, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter();
        bindListeners();
        // Only switches to the no-network view; the request below is still sent, and a successful
        // reply switches the views back.
        showNoNetView();
        dataLoaded = true;
        loadDiscoverData();
    }

    /**
     * Offline, hides the list and the empty view and shows the no-network view. Online, it changes
     * nothing.
     */
    private void showNoNetView() {
        if (!NetworkUtil.isNetworkAvailable()) {
            noNetView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            refreshListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // When the page becomes visible while followed users have unread updates, puts the list
        // into its refreshing state after 200 ms. hasUnreadAttention is cleared only by a
        // successful reply.
        if (isVisible) {
            if (AppConstants.hasUnreadAttention) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshListView.setRefreshing(true);
                    }
                }, 200);
            }
        }
        // On hide, pauses and releases every video and then redraws the rows, so no row keeps a
        // player running off screen.
        if (!isVisible) {
            GSYVideoManager.onPause();
            GSYVideoPlayer.releaseAllVideos();
            discoverAdapter.notifyDataSetChanged();
        }
    }

    private void bindListeners() {
        reloadText.setOnClickListener(this);
        // OnRefreshListener2 gives pull-down and pull-up their own callbacks, which mode BOTH
        // requires here.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                reachedEnd = false;
                loadDiscoverData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // No request follows, so the header is closed by hand 500 ms later; otherwise it
                // would stay open until the 5-second fallback.
                if (reachedEnd) {
                    ToastUtil.show(getActivity(), getString(R.string.dynamic_no_data));
                    refreshListView.postDelayed(new Runnable() {
                        public void run() {
                            refreshListView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    // The page number is raised before the request. A failed reply or one with a
                    // nonzero ret lowers it again, so the next pull-up asks for the same page.
                    pageIndex += 1;
                    loadDiscoverData();
                }
            }
        });
    }

    /**
     * Requests the page in pageIndex and merges the reply into dataList: page 1 replaces the rows,
     * later pages append. Callers set pageIndex and reachedEnd before calling.
     */
    private void loadDiscoverData() {
        String url = "https://api.sample-host.example/dataapi/cg/dynamic/follow?key=" + userKey + "&page=" + pageIndex;
        Log.i(logTag, "initDataRefresh: page  ；" + pageIndex);
        HttpClient.getInstance().request(getActivity(), url, DiscoverBean.class, new HttpClient.ResponseCallback<DiscoverBean>() {
            @Override
            public void getBean(DiscoverBean discoverBean) {
                handleDiscoverBean(discoverBean);
            }

            public void handleDiscoverBean(DiscoverBean discoverBean1) {
                discoverBean = discoverBean1;
                // Success means a non-null reply with ret 0. Any other reply leaves dataList
                // untouched.
                if (discoverBean != null && discoverBean.getRet() == 0) {
                    // The list is cleared only after a successful page-1 reply, so a failed
                    // refresh keeps the old rows on screen.
                    if (pageIndex == 1) {
                        dataList.clear();
                    }
                    // The first successful load clears the global unread flag and posts
                    // ReadAttentionEvent once, so other screens can drop their unread mark.
                    if (AppConstants.hasUnreadAttention) {
                        AppConstants.hasUnreadAttention = false;
                        EventBus.getDefault().post(new ReadAttentionEvent());
                    }
                    dataList.addAll(discoverBean1.getInfo());
                    // Checks the merged list, not just this page. For example, page 1 returning 0
                    // items shows the empty view and also sets reachedEnd, since 0 < 20.
                    if (dataList.size() < 1) {
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                        refreshListView.setVisibility(View.GONE);
                        blankTopText.setText("你还没有关注其他人哦~");
                    } else {
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.GONE);
                        refreshListView.setVisibility(View.VISIBLE);
                    }
                    // 每页20条，不足一页说明没有更多数据
                    if (discoverBean1.getInfo().size() < 20) reachedEnd = true;
                    discoverAdapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex -= 1;
                }
                // Runs in both branches, so the failure path also redraws the rows.
                handler.sendEmptyMessage(0);
                refreshListView.postDelayed(new Runnable() {
                    public void run() {
                        refreshListView.onRefreshComplete();
                    }
                }, 500);
            }
        });
        // Fallback that closes the refresh header 5 seconds after every call if no reply has
        // closed it, even when a newer refresh has started since.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (refreshListView.isRefreshing()) refreshListView.onRefreshComplete();
            }
        }, 5000);
    }

    private void initAdapter() {
        // Passes dataList itself. Every later change edits that same list in place and then calls
        // notifyDataSetChanged; dataList is never reassigned.
        discoverAdapter = new DiscoverListViewAdapter(dataList, getActivity());
        listView.setAdapter(discoverAdapter);
        discoverAdapter.setOnAdapterClickListener(this);
    }

    private void initViews(View view) {
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.disconver_listview_attention);
        // BOTH turns on pull-down (reload) and pull-up (next page) on the same list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        noContentView = view.findViewById(R.id.no_content_view);
        noNetView = view.findViewById(R.id.no_net_view);
        blankTopText = (TextView) view.findViewById(R.id.blank_top);
        blankTopText.setText("你还没有关注其他人哦~");
        blankBottomText = (TextView) view.findViewById(R.id.blank_bottom);
        reloadText = (TextView) view.findViewById(R.id.tv_reload);
    }

    @Override
    public void adapterOnclick(BaseAdapter adapter, View view, int position) {
        clickedPosition = position;
        currentUserId = dataList.get(position).getUserId();
        dynamicId = dataList.get(position).getDid();
        imageUrl = dataList.get(position).getImg();
        nickName = dataList.get(position).getNickName();
        // Branches on the id of the clicked child view; any id not listed opens the share popup.
        switch (view.getId()) {
            case R.id.detail:
            case R.id.disconver_bighead:
            case R.id.disconver_comment_layout:
                // Stops every video before leaving the list for a detail screen.
                GSYVideoPlayer.releaseAllVideos();
                //查看评论页面
                if (dataList.get(position).getDynamicType() == 1){
                    jumpWithDynamicId(VideoDetailsActivity.class, dynamicId, currentUserId);
                }else {
                    jumpWithDynamicId(DynamicDetailsActivity.class, dynamicId, currentUserId);
                }
                // The view count is raised locally only; no request is sent for it.
                dataList.get(position).setViews(dataList.get(position).getViews() + 1);
                discoverAdapter.notifyDataSetChanged();
                break;
            case R.id.disconver_gift_layout:
                // Started without a request code, so onActivityResult never sees a result from
                // this screen.
                Intent intent = new Intent(context, GiftPopActivity.class);
                intent.putExtra("userId", currentUserId);
                intent.putExtra("did", dynamicId);
                intent.putExtra("tag", 2);
                startActivity(intent);
                break;
            case R.id.disconver_item_head://查看他人主页
                // Uses followRequestCode so that unfollowing on the profile can trigger a reload
                // on return.
                jumpWithUserId(PlayerInfoActivity.class, currentUserId);
                discoverAdapter.notifyDataSetChanged();
                break;
            default:
                // Built once on first use and reused after that; showing it is skipped if it is
                // already on screen.
                if (sharePopup == null) sharePopup = createSharePopup();
                if (sharePopup != null && !sharePopup.isShowing())
                    sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    /**
     * Builds the shared web page from the fields adapterOnclick last set. The current time in the
     * URL makes each share link distinct, and it must run just before each share.
     */
    public void resetState() {
        shareUrl = AppConstants.SHARE_URL_INDEX1 + currentUserId + "&shareUserId="+currentUserId+"&dynamicId="+dynamicId+"&shareTime="+System.currentTimeMillis();
        UMImage thumb = new UMImage(getActivity(), imageUrl);
        webMedia = new UMWeb(shareUrl);
        webMedia.setTitle(nickName+ AppConstants.SHARE_INDEX1_TITLE);//标题
        webMedia.setThumb(thumb);  //缩略图
        webMedia.setDescription(AppConstants.SHARE_INDEX1_TEXT);//描述
    }

    private PopupWindow createSharePopup() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.pop_person_share, null);
        // Full-screen popup. The background drawable, together with outside-touchable and
        // focusable, lets a touch outside or the back key close it.
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        initShareButtons(popupView);
        return popup;
    }

    /**
     * Hides report and delete. Only the two share rows and cancel get listeners, and all three go
     * to onClick.
     */
    private void initShareButtons(View popupView) {
        weixinLayout = (LinearLayout) popupView.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) popupView.findViewById(R.id.ll_playinfo_friend);
        reportLayout = (LinearLayout) popupView.findViewById(R.id.ll_playinfo_report);
        deleteLayout = (LinearLayout) popupView.findViewById(R.id.ll_playinfo_delete);
        cancelButton = (Button) popupView.findViewById(R.id.btn_playinfo_cancel);

        reportLayout.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles both the reload text on the no-network view and the share popup buttons, since
        // all of them register this fragment.
        switch (v.getId()) {
            case R.id.ll_playinfo_weixin:
                // Rebuilds the shared media on every tap, so it always reflects the most recently
                // clicked row.
                resetState();
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(webMedia).setCallback(shareListener).share();
                break;
            case R.id.ll_playinfo_friend:
                resetState();
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(webMedia).setCallback(shareListener).share();
                break;
            case R.id.btn_playinfo_cancel:
                dismissSharePopup();
                break;
            case R.id.tv_reload:
                // Reload from the no-network view starts again at page 1.
                pageIndex = 1;
                reachedEnd = false;
                loadDiscoverData();
                break;
            default:
                break;
        }
    }

    private void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) sharePopup.dismiss();
    }

    /**
     * Each callback closes the popup first; only onResult reports the share to the server.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            dismissSharePopup();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            dismissSharePopup();
            Toast.makeText(context, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }
            // This local shareUrl hides the field of the same name. It reports the share for the
            // post in dynamicId and ignores the reply.
            String shareUrl = "https://api.sample-host.example/dataapi/rednet/shareCount?key=" + userKey + "&dynamicId=" + dynamicId + "&type=" + shareType;
            //分享成功后调用该接口统计分享数量
            HttpClient.getInstance().request(getActivity(), shareUrl, AttentionBean.class, new HttpClient.ResponseCallback<AttentionBean>() {
                @Override
                public void getBean(AttentionBean bean) {
                    handleBean(bean);
                }

                public void handleBean(AttentionBean attentionBean) {
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            dismissSharePopup();
            Toast.makeText(context, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissSharePopup();
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from a detail screen removes the row at clickedPosition.
        if (requestCode == dynamicRequestCode && resultCode == Activity.RESULT_OK) {
            dataList.remove(clickedPosition);
            discoverAdapter.notifyDataSetChanged();
        } else if (requestCode == followRequestCode && resultCode == Activity.RESULT_OK) {
            // isFollow defaults to -1 when absent. Only 0 reloads the list from page 1, so a user
            // who was just unfollowed drops out.
            if (data.getIntExtra("isFollow", -1) == 0) {
                pageIndex = 1;
                reachedEnd = false;
                loadDiscoverData();
            }
            discoverAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the given screen for a user and waits for a result under followRequestCode.
     */
    public void jumpWithUserId(Class<? extends Activity> clazz, int userId) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra("userId", userId);
        startActivityForResult(intent, followRequestCode);
    }

    /**
     * Opens a detail screen for a post under dynamicRequestCode. The tag value 2 matches the tag
     * onDisconverDetailEvent accepts.
     */
    public void jumpWithDynamicId(Class<? extends Activity> clazz, int iId, int userId) {
        Intent intent = new Intent(context, clazz);
        intent.putExtra("dynamicId", iId);
        intent.putExtra("userId", userId);
        intent.putExtra("tag", 2);
        Log.i("TAG", "jumpActivity: iId: " + iId + " userId: " + userId);
        startActivityForResult(intent, dynamicRequestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses video playback whenever the fragment pauses.
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so a destroyed fragment gets no more events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconverDetailEvent(DisconverDetailEvent event) {
        if (event.getTag() == 2) {
            int thumbTimes = event.getThumbTimes();
            int times = event.getTimes();
            int isFollow = event.getIsFollow();
            int gifts = event.getGifts();
            int thumbNums = event.getThumbNums();
            Log.i(logTag, "onCommentAndGift: isFollow" + isFollow);
            if (thumbTimes == 1) {
                dataList.get(clickedPosition).setIsClick(1);
            } else if (thumbTimes == 0) {
                dataList.get(clickedPosition).setIsClick(0);
            }
            dataList.get(clickedPosition).setThumbNum(thumbNums);
            if (times > 0) {
                dataList.get(clickedPosition).setComments(dataList.get(clickedPosition).getComments() + times);
            }
            if (gifts > 0) dataList.get(clickedPosition).setGiftNum(gifts);
            // An unfollow reported by the detail screen reloads from page 1.
            if (isFollow == 0) {
                pageIndex = 1;
                reachedEnd = false;
                loadDiscoverData();
            }
            discoverAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer comments) {
        if (comments == 2) {//评论
            dataList.get(clickedPosition).setComments(dataList.get(clickedPosition).getComments() + 1);
            dataList.get(clickedPosition).setGiftNum(dataList.get(clickedPosition).getGiftNum() + 1);
            discoverAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTop(TopEvent topEvent) {
        if (topEvent.getTop() == 2 && userVisible)
            listView.setSelectionFromTop(0, 0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }
}
