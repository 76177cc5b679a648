/*
 * Shows one user's posts in a paged list with pull-to-refresh, and handles taps on them. The user
 * id comes from the "onUserId" argument and the login key from the "tt" preferences. loadData
 * builds a request from these, the page number and the app-wide coordinates, and its callback
 * fills the trends list that TidingAdapter displays. Refresh resets page to 1, load-more
 * increments it, and a failed later page steps it back. A tap stores the item's index and ids in
 * fields that the detail jump, gift screen, share popup, share callbacks and the EventBus handler
 * read afterwards, so those depend on a prior tap.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.find.VideoDetailsActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.TidingAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoManager;
import com.evnerix.togetherlol.gsyVideoPlayer.GSYVideoPlayer;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.interf.ReAdapterClickListener;
import com.evnerix.togetherlol.view.LazyFragment;
import com.evnerix.togetherlol.view.RefreshLayout;
import com.evnerix.togetherlol.view.AdapterAnimation;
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
 * 动态
 */

public class InfoDynamicFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, ReAdapterClickListener {

    private static final String LOG_TAG = "InfoDynamicFragment";

    private View emptyView;
    /**
     * Id of the user whose posts are requested, read in onCreate with -1 when the argument is
     * absent; adapterOnclick reassigns it to the tapped post's author, and loadData and
     * prepareShare use whatever value it holds at that moment.
     */
    private int userId;
    /**
     * Read in onCreate and again in each onStart, so a key stored while the fragment was stopped
     * is used by later requests.
     */
    private String loginKey;
    private Context context;
    /**
     * Index in trends of the last tapped item; onCommentEvent updates the item at this index.
     */
    private int position;
    private SharedPreferences prefs;
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private int pageCount;
    private int count;
    /**
     * Becomes true once an empty first page has installed the empty view; while true, the end of
     * loadData leaves pull-to-refresh disabled and the empty view is not set again.
     */
    private boolean isEmpty = false;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    private LinearLayout footerLayout;
    /**
     * One-based page number sent to the server; a response for page 1 replaces the list instead of
     * appending.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter and mutated in place by loadData, so it must
     * not be replaced by a new list.
     */
    private List<DiscoverBean.InfoBean> trends = new ArrayList<>();
    private TidingAdapter adapter;
    //分享隐藏视图 和 分享弹出视图
    private LinearLayout weixinLayout, friendLayout, reportLayout, deleteLayout;
    private Button cancelButton;
    private PopupWindow sharePopup;


    private String shareUrl;
    private String avatarUrl;
    private String nickName;

    //分享类型
    private int shareType;

    /**
     * Built by prepareShare just before each ShareAction, from the fields the last tap filled in.
     */
    private UMWeb shareMedia;
    /**
     * Post id of the last tapped item, used for the detail jump, the gift screen, the share link
     * and the share-count request.
     */
    private int dynamicId;
    private int lastVisiblePosition;
    /**
     * Set when the server returns fewer than 20 items or an empty later page; loadData and
     * onRefresh clear it.
     */
    private boolean hasNoMore = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapter, intents, toasts and ShareAction; the share path casts it
        // to Activity.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        loginKey = prefs.getString("key", "");
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        userId = getArguments().getInt("onUserId", -1);
        Log.i("", "giftUserId :" + userId);
        // Registration lets onCommentEvent receive Integer events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated tree is kept in rootView and returned again when the view is recreated, so
        // the list, layout manager, refresh listener and empty view are set up only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_info_trend, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_others_trends);
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_others_trends);
            swipeRefresh.setColorSchemeResources(R.color.themeColor);
            swipeRefresh.setOnRefreshListener(this);
            //设置空视图
            emptyView = inflater.inflate(R.layout.play_no_dynamic, (ViewGroup) recyclerView.getParent(), false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // adapter is null only on the first view creation; later recreations keep the existing
        // adapter and data instead of reloading page 1.
        if (adapter == null) {
            //适配器加载
            initAdapter();
            //初始化滑动事件
            initScrollListener();
            loadData();
        }
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        if (!isVisible) {
            GSYVideoManager.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        loginKey = prefs.getString("key", "");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }


    private void initAdapter() {
        // Passing this as the click listener routes item taps to adapterOnclick.
        adapter = new TidingAdapter(R.layout.mytidings_listview_item, trends,context,this);
        adapter.openLoadAnimation(new AdapterAnimation());
        recyclerView.setAdapter(adapter);

    }

    private void initScrollListener() {
        // Registers onLoadMoreRequested as the adapter's load-more callback, tied to this
        // RecyclerView.
        adapter.setOnLoadMoreListener(this, recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // After each scroll, finds the visible index range and releases the shared video
                // player when the item it plays has left that range.
                int first = 0;
                // 获取列表界面可见的最后一个条目索引
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // 获取列表界面可现实的第一个条目的索引
                first = layoutManager.findFirstVisibleItemPosition();
                int frist = first;
                int last = lastVisiblePosition;
                //如果视频正在播放
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    // Only acts when the player's tag is "TidingsReAdapter", so videos started by
                    // other lists are left alone.
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //当前播放的视频的位置处于可视范围之外时，释放播放器
                    if (GSYVideoManager.instance().getPlayTag().equals("TidingsReAdapter")) {
                        // Example: rows 3 to 7 visible and the player on row 9 gives 9 > 7, so all
                        // videos are released and the list is rebound so the row drops its player
                        // view.
                        if ((position < frist || position > last)) {
                            GSYVideoPlayer.releaseAllVideos();
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

    }


    /**
     * Requests the current page and merges the result into trends; page, hasNoMore and isEmpty are
     * read and set here, while the callers change page.
     */
    private void loadData() {
        hasNoMore = false;
        String url = "https://api.appserver.example/dataapi/nokey/cg/dynamic/info" + "?key=" + loginKey + "&userId=" + userId + "&page=" + page+"&longitude="+AppConstants.longitude+"&latitude="+AppConstants.latitude;
        // Logs the request with the login key replaced by asterisks.
        Log.i("TAG", "getData: ----" + url.replace("?key=" + loginKey, "?key=***"));
        HttpClient.getInstance().request(getActivity(), url, DiscoverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                DiscoverBean tidingsInfo = (DiscoverBean) bean;
                handleTrends(tidingsInfo);
            }

            // Branches on the response: success with items, success with no items, server error,
            // or a null bean.
            private void handleTrends(DiscoverBean trendsBean) {

                if (trendsBean != null) {

                    if (trendsBean.getRet() == 0) {
                        List<DiscoverBean.InfoBean> info = trendsBean.info;
                        // A first-page response replaces earlier content, which is what refresh
                        // relies on.
                        if (page == 1) {
                            trends.clear();
                        }
                        if (info.size() >0) {
                            isEmpty = false;
                            trends.addAll(trendsBean.info);
                            adapter.notifyDataSetChanged();
                            // A page shorter than 20 is taken as the last one: for example 12
                            // items are appended, loadMoreEnd stops further requests, and the
                            // method returns before the delayed spinner stop.
                            if (info.size() < 20) {
                                hasNoMore = true;
                                adapter.loadMoreEnd();
                                return;
                            } else {
                                adapter.loadMoreComplete();
                            }
                        } else if (page > 1) {
                            hasNoMore = true;
                            adapter.loadMoreEnd();
                            return;
                        } else {
                            // An empty first page turns off pull-to-refresh and marks the list
                            // empty. isEmpty keeps the empty view from being set again on later
                            // empty responses.
                            swipeRefresh.setEnabled(false);
                            //如果之前为空的，不在进行添加数据
                            if (!isEmpty){
                                adapter.setEmptyView(emptyView);
                            }
                            isEmpty = true;
                            return;
                        }
                    } else {
                        // On a server error the message is shown; for a later page the counter
                        // steps back so a retry asks for the same page again.
                        ToastUtil.show(context, trendsBean.getMsg());
                        if (page > 1) {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }

                    // Reached only after a full page of 20 or a server error; the other branches
                    // return earlier and leave the spinner to onRefresh.
                    swipeRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(false);
                        }
                    }, 1000);
                } else if (page > 1) {
                    // A null bean on a later page undoes the increment from onLoadMoreRequested
                    // and marks the load as failed.
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
        // Runs as soon as request() returns, independent of the response; it re-enables refresh,
        // which onLoadMoreRequested turned off, unless an empty first page has set isEmpty.
        if (!isEmpty) {
            swipeRefresh.setEnabled(true);
        }


    }

    //跳转到动态详情页面
    public void jumpActivity(Class<? extends Activity> clazz, int iId, int userId) {
        // Passes the post id, the author id and the fixed tag 2 as extras to the given detail
        // screen.
        Intent intent = new Intent(context, clazz);
        intent.putExtra("dynamicId", iId);
        intent.putExtra("userId", userId);
        intent.putExtra("tag", 2);
        Log.i("TAG", "jumpActivity: iId: " + iId + " userId: " + userId);
        startActivity(intent);
    }


    /**
     * Stores the tapped item's index, post id, author id, avatar and nickname in fields first,
     * since the gift, share and event paths read them later; the content, image and comment views
     * open a detail screen, the gift view opens GiftPopActivity and any other view opens the share
     * popup.
     */
    @Override
    public void adapterOnclick(RecyclerView.Adapter baseAdapter, View view, int position) {
        this.position = position;
        Log.i(LOG_TAG, "adapterOnclick: " + position);
        dynamicId = trends.get(position).getDid();
        userId = trends.get(position).getUserId();
        avatarUrl = trends.get(position).getImg();
        nickName = trends.get(position).getNickName();
        switch (view.getId()) {
            case R.id.tv_mytidings_content:
            case R.id.iv_mytidings_img:
            case R.id.ll_mytidings_comment:

                // Stops all inline videos before leaving the list for the detail screen.
                GSYVideoPlayer.releaseAllVideos();
                // Dynamic type 1 opens the video detail screen; every other type opens the
                // ordinary detail screen.
                if (trends.get(position).getDynamicType() == 1) {  //是视频类型 跳转到视频详情
                    jumpActivity(VideoDetailsActivity.class, dynamicId, userId);
                } else {
                    jumpActivity(DynamicDetailsActivity.class, dynamicId, userId);
                }
                // Raises the shown view count locally by one without a server request, then
                // rebinds the list.
                trends.get(position).setViews(trends.get(position).getViews()+1);
                adapter.notifyDataSetChanged();
                break;

            case R.id.ll_mytidings_gift:
                // When login is required, the login screen is opened with PlayerInfoActivity as
                // the screen to return to, and nothing else happens for this tap.
                if (AppConstants.needLogin) {
                    //需要登录时跳转登录，登录后回到个人资料界面
                    AppConstants.defaultActivityClass = PlayerInfoActivity.class;
                    AppConstants.startLoginActivity(getActivity());
                    return;
                }
                //跳转打赏界面
                Intent intentGift = new Intent(context, GiftPopActivity.class);
                intentGift.putExtra("userId", userId);
                intentGift.putExtra("did", dynamicId);
                // 5 is the value onCommentEvent acts on once GiftPopActivity posts it back.
                intentGift.putExtra("tag", 5);
                startActivity(intentGift);

                break;

            default: //分享


                if (AppConstants.needLogin) {
                    //需要登录时跳转登录，登录后回到个人资料界面
                    AppConstants.defaultActivityClass = PlayerInfoActivity.class;
                    AppConstants.startLoginActivity(getActivity());
                    return;
                }
                // The popup is built on first use and reused afterwards; its child views and click
                // listeners are wired once in initPopupViews.
                if (sharePopup == null) {
                    sharePopup = createSharePopup();
                }
                if (sharePopup != null && !sharePopup.isShowing()) {
                    sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

                    //设置背景色半透明
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    // Fades the host window to half opacity while the popup shows; the dismiss
                    // listener below sets alpha back to 1.
                    lp.alpha = 0.5f;
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getActivity().getWindow().setAttributes(lp);

                    //监听窗口消失 设置为全透明
                    sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                            // Sets dimAmount to 1.0 and then alpha to 1.0 on the host window when
                            // the popup closes, by any route.
                            lp.dimAmount = 1.0f;
                            getActivity().getWindow().setAttributes(lp);
                            WindowManager.LayoutParams lp2 = getActivity().getWindow().getAttributes();
                            lp2.alpha = 1.0f;
                            getActivity().getWindow().setAttributes(lp2);
                        }
                    });

                }
                break;

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; all videos are also released because the player
        // state is shared through GSYVideoManager.
        EventBus.getDefault().unregister(this);
        GSYVideoPlayer.releaseAllVideos();
    }

    /**
     * Called on the main thread for every posted Integer; the value 5 raises both the comment
     * count and the gift count of the item at position, which is the last tapped one, then rebinds
     * the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer event) {
        if (event == 5) {
            trends.get(position).setComments(trends.get(position).getComments()+1);
            trends.get(position).setGiftNum(trends.get(position).getGiftNum()+1);
            adapter.notifyDataSetChanged();
        }
    }



    //设置分享内容
    public void prepareShare() {
        // Builds the link from the share-base constant, the current userId twice, the post id and
        // the current time in milliseconds; title is the nickname plus a fixed suffix, thumbnail
        // is the avatar URL.
        shareUrl = AppConstants.SHARE_URL_INDEX1 + userId + "&shareUserId=" + userId + "&dynamicId=" + dynamicId + "&shareTime=" + System.currentTimeMillis();
        UMImage image = new UMImage(getActivity(), avatarUrl);
        shareMedia = new UMWeb(shareUrl);
        shareMedia.setTitle(nickName + AppConstants.SHARE_INDEX1_TITLE);
        shareMedia.setThumb(image);
        shareMedia.setDescription(AppConstants.SHARE_INDEX1_TEXT);
    }

    /**
     * Closes the popup on start, success, error and cancel, shows a toast for each outcome except
     * start, and on success reports the share to the server.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            dismissSharePopup();
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat", "platform" + platform);

            dismissSharePopup();


            Toast.makeText(context, platform + " 分享成功", Toast.LENGTH_SHORT).show();
            // Maps the platform to 1 or 2 for the share-count request; any other platform keeps
            // the value from the previous share.
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                shareType = 1;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                shareType = 2;
            }


            // Sends the share count with the login key, post id and type; the parsed response is
            // not acted on.
            String url = "https://api.appserver.example/dataapi/rednet/shareCount" + "?key=" + loginKey + "&dynamicId=" + dynamicId + "&type=" + shareType;
            HttpClient.getInstance().request(getActivity(), url, AttentionBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object bean) {
                    AttentionBean shareBean = (AttentionBean) bean;
                }
            });


        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            dismissSharePopup();

            Toast.makeText(context, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            dismissSharePopup();
            Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Creates a full-screen, focusable popup; a background drawable together with
     * setOutsideTouchable lets a touch outside the content close it.
     */
    private PopupWindow createSharePopup() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_person_share, null);
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        initPopupViews(contentView);
        return popupWindow;
    }

    private void initPopupViews(View popupLayout) {
        weixinLayout = (LinearLayout) popupLayout.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) popupLayout.findViewById(R.id.ll_playinfo_friend);
        reportLayout = (LinearLayout) popupLayout.findViewById(R.id.ll_playinfo_report);
        deleteLayout = (LinearLayout) popupLayout.findViewById(R.id.ll_playinfo_delete);
        cancelButton = (Button) popupLayout.findViewById(R.id.btn_playinfo_cancel);

        //举报 删除 隐藏
        reportLayout.setVisibility(View.GONE);
        // Report and delete rows are hidden, so only the two share rows and cancel are reachable.
        deleteLayout.setVisibility(View.GONE);

        //取消按钮点击监听
        cancelButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }

    /**
     * Handles the popup's views: each share row rebuilds the share content from the current fields
     * and starts a share with shareListener, and cancel closes the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.ll_playinfo_weixin:   //微信分享
                prepareShare();
                // ShareAction takes an Activity, so this relies on the fragment being attached to
                // one.
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(shareMedia).setCallback(shareListener).share();


                break;


            case R.id.ll_playinfo_friend:  //朋友圈分享
                prepareShare();
                new ShareAction((Activity) context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(shareMedia).setCallback(shareListener).share();

                break;


            case R.id.btn_playinfo_cancel:   //取消
                dismissSharePopup();
                break;

        }
    }


    private void dismissSharePopup() {
        // Checks both conditions, so calling this when the popup was never built or is already
        // closed does nothing.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    /**
     * Turns load-more off, then after one second resets to page 1, reloads and turns load-more
     * back on; the spinner is stopped here without waiting for the response.
     */
    @Override
    public void onRefresh() {
        adapter.setEnableLoadMore(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hands the adapter the same trends instance it already holds; the page-1 response
                // then clears and refills it.
                adapter.setNewData(trends);
                page = 1;
                hasNoMore = false;
                loadData();
                swipeRefresh.setRefreshing(false);
                adapter.setEnableLoadMore(true);
            }
        }, 1000);
    }


    /**
     * Turns refresh off while a later page loads, and advances page before the request; loadData
     * turns refresh back on and a failed response steps page back.
     */
    @Override
    public void onLoadMoreRequested() {
        swipeRefresh.setEnabled(false);
        page++;
        loadData();
    }
}
