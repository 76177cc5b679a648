/*
 * Shows a pull-to-refresh list of paged dynamics fetched with a stored key, under a header of up
 * to three recent big gifts. Once the view exists, the first page and the gift header are
 * requested, and then the header views, adapter and listeners are wired. Later pages come from
 * pull gestures through loadDynamicPage, which shares pageIndex, noMoreData and the dynamics list
 * with the initial loader. A row click records clickedPosition. Activity results and EventBus
 * events then patch that row, or every row of one user, and redraw the adapter.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.find.BigGiftRecordActivity;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.BigGiftAdapter2;
import com.evnerix.togetherlol.adapter.DiscoverListViewAdapter;
import com.evnerix.togetherlol.bean.BigGiftBean;
import com.evnerix.togetherlol.bean.DiscoverBean;
import com.evnerix.togetherlol.bean.GiftDataBean;
import com.evnerix.togetherlol.bean.PlayInfoGiftBean;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.event.DisconverDetailEvent;
import com.evnerix.togetherlol.event.TopEvent;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.interf.AdapterClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精华碎片
 */
public class EssenceFragment extends Fragment implements View.OnClickListener, AdapterClickListener {
    /**
     * Set from the row clicked last in adapterOnclick and passed to the screens it opens.
     */
    private int dynamicId;
    private int userId;
    /**
     * Request codes given to startActivityForResult; onActivityResult uses them to tell a result
     * from the detail screen apart from one sent by a profile screen.
     */
    private static final int REQUEST_DYNAMIC_DETAIL = 0xcb;
    private static final int REQUEST_PLAYER_INFO = 0xce;
    private Context context;
    private RelativeLayout bigGiftTitleLayout;
    /**
     * Copy of the last value passed to setUserVisibleHint; onTop scrolls this list only while it
     * is true.
     */
    private boolean visibleToUser;
    private LinearLayout findGiftLayout;
    private ListView listView;
    private BigGiftAdapter2 giftAdapter;
    private ListView refreshableListView;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Next page to request, starting at 1. A full page of 20 rows advances it; a shorter page
     * leaves it unchanged and sets noMoreData instead.
     */
    private int pageIndex = 1;
    private String logTag = "essence";
    private RelativeLayout giftRow1Layout;
    private RelativeLayout giftRow2Layout;
    private RelativeLayout giftRow3Layout;
    private TextView gift1NickName;
    /**
     * User whose profile was opened last; onActivityResult copies the returned follow state to
     * every dynamic of this user.
     */
    private int targetUserId;
    private TextView gift2NickName;
    private TextView gift3NickName;
    private TextView gift1OnUserName;
    private TextView gift2OnUserName;
    private TextView gift3OnUserName;
    private ImageView gift1Image;
    private ImageView gift2Image;
    private ImageView gift3Image;
    private TextView gift1Count;
    private TextView gift2Count;
    private TextView gift3Count;
    private TextView gift1Time;
    private TextView gift2Time;
    private TextView gift3Time;
    private SharedPreferences preferences;
    /**
     * Read once in onCreate and appended to every request URL as the key parameter.
     */
    private String key;
    /**
     * True after a page shorter than 20 rows arrives; pull-up then stops requesting until a
     * pull-down clears it.
     */
    private boolean noMoreData;
    /**
     * Index into dynamics of the row clicked last. onActivityResult and the EventBus handlers all
     * update the row at this index, so it must still point at that row when they run.
     */
    private int clickedPosition;
    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment, and its delayed runnables run there; it is used to stop the refresh indicator.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dynamicAdapter.notifyDataSetChanged();
        }
    };
    private DiscoverListViewAdapter dynamicAdapter;
    private View headerView;
    /**
     * Gift header entries, newest first; onGiftMsg keeps at most three by dropping the last before
     * inserting at the front.
     */
    private List<BigGiftBean.InfoBean> bigGifts = new ArrayList<>();
    /**
     * Passed to dynamicAdapter; every change made to it in this class is followed by
     * notifyDataSetChanged.
     */
    private List<DiscoverBean.InfoBean> dynamics = new ArrayList<>();
    private PlayerInfo.InfoBean playerInfo;
    private List<PlayerInfo.InfoBean.OrdersNumBean> ordersNums = new ArrayList<>();
    private List<PlayInfoGiftBean.InfoBean> playerGifts = new ArrayList<>();
    private List<PlayerInfo.InfoBean.DynamicBean> playerDynamics = new ArrayList<>();
    private List<GiftDataBean.InfoBean.GiftBean> gifts = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(logTag, "onCreate: 222");
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two, the @Subscribe methods of this
        // class receive events.
        EventBus.getDefault().register(this);
        Log.i(logTag, "onCreate: 111");
        // The key comes from the private preferences file named tt; an empty string is used when
        // no key is stored.
        preferences = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        key = preferences.getString("key", "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_vp_item_essence, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. initRefreshList supplies refreshableListView for setupAdapter.
        // initGiftHeaderViews creates headerView and the header widgets used by setupAdapter and
        // setupListeners. The loaders' callbacks use dynamicAdapter and the header views, which
        // are assigned only by the calls after loadInitialData.
        initRefreshList(view);
        loadInitialData();
        initGiftHeaderViews();
        setupAdapter();
        setupListeners();
    }

    /**
     * 初始化下拉刷新列表
     *
     * @param view
     */
    private void initRefreshList(View view) {
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.disconver_listview_essence);
        // BOTH enables pull-down and pull-up, which reach the two callbacks registered in
        // setupListeners.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshableListView = pullToRefreshListView.getRefreshableView();
    }

    private void setupAdapter() {
        // 动态列表的适配器
        dynamicAdapter = new DiscoverListViewAdapter(dynamics, getActivity());
        // The header is added before setAdapter, which older ListView versions require; it then
        // scrolls with the rows.
        refreshableListView.addHeaderView(headerView);
        refreshableListView.setAdapter(dynamicAdapter);
        // Clicks on views inside a row come back through adapterOnclick.
        dynamicAdapter.setOnAdapterClickListener(this);
    }

    private void setupListeners() {

        // 下拉刷新监听
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 页数归1
                pageIndex = 1;
                noMoreData = false;
                loadDynamicPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once a short page has been seen, no request is made: the toast is shown and the
                // indicator is stopped 500 ms later.
                if (noMoreData) {
                    ToastUtil.show(getActivity(), getString(R.string.dynamic_no_data));
                    pullToRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    // 加载下一页数据
                    loadDynamicPage();
                }
            }
        });

        // Every listener here is this fragment, so all header clicks are dispatched by view id in
        // onClick.
        findGiftLayout.setOnClickListener(this);
        bigGiftTitleLayout.setOnClickListener(this);
        gift1NickName.setOnClickListener(this);
        gift2NickName.setOnClickListener(this);
        gift3NickName.setOnClickListener(this);
        gift1OnUserName.setOnClickListener(this);
        gift2OnUserName.setOnClickListener(this);
        gift3OnUserName.setOnClickListener(this);
    }

    /**
     * 加载动态列表页面（每页20条）
     */
    private void loadDynamicPage() {
        // pageIndex is read when the URL is built. The callback reads it again to decide whether
        // to clear the list or append to it.
        String dynamicUrl = "https://api.host.example/dataapi/cg/dynamic/essence?key=" + key + "&page=" + pageIndex;
        Log.i(logTag, "getDataRefresh: page: " + pageIndex);
        // 获取动态数据
        HttpClient.getInstance().request(getActivity(), dynamicUrl, DiscoverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleResult((DiscoverBean) o);
            }

            public void handleResult(DiscoverBean discoverListBean) {
                // Only ret 0 is handled. Any other value leaves the list and the paging state
                // untouched, and the indicator is left to the 5-second timeout below.
                if (discoverListBean.getRet() == 0) {
                    // Page 1 replaces the list; later pages are appended. Example: page 1 returns
                    // 20 rows, so pageIndex becomes 2. Page 2 returns 7 rows, giving 27 in all;
                    // noMoreData is set and pageIndex stays at 2.
                    if (pageIndex == 1) {
                        dynamics.clear();
                    }
                    dynamics.addAll(discoverListBean.getInfo());
                    if (discoverListBean.getInfo().size() < 20) {
                        // 数据加载完毕
                        noMoreData = true;
                    } else {
                        pageIndex++;
                    }
                    dynamicAdapter.notifyDataSetChanged();
                    // The indicator is stopped half a second after the new rows are shown.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });
        // 5秒超时处理，让刷新停止
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 如果还在刷新
                if (pullToRefreshListView.isRefreshing()) {
                    // This check runs after every request, including successful ones. After a
                    // success the indicator has already been stopped at 500 ms, so isRefreshing is
                    // false and nothing happens.
                    pullToRefreshListView.onRefreshComplete();
                }
            }
        }, 5000);
    }

    /**
     * As a sticky subscriber, this also receives the last gift posted before registration. An
     * entry with an empty nickname is ignored. Otherwise it goes to the front: if [A, B, C] is
     * held, D yields [D, A, B].
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGiftMsg(BigGiftBean.InfoBean bigGiftDetailBean) {

        if (!TextUtils.isEmpty(bigGiftDetailBean.getNickName())) {
            if (bigGifts.size() == 3) {
                bigGifts.remove(2);
            }
            bigGifts.add(0, bigGiftDetailBean);

            showTopGifts(bigGifts);
        }
    }

    /**
     * An empty list hides the header and the gift section, and any other size shows them. Then one
     * to three rows are made visible and filled from entries 0 to 2 in order, so row 1 shows the
     * newest entry. Each row shows the sender, the receiver, the count with its units, the gift
     * image and the relative creation time.
     */
    private void showTopGifts(List<BigGiftBean.InfoBean> bigGiftDetails) {
        if (bigGiftDetails.size() == 0) {
            headerView.setVisibility(View.GONE);
            findGiftLayout.setVisibility(View.GONE);
        } else {
            headerView.setVisibility(View.VISIBLE);
            findGiftLayout.setVisibility(View.VISIBLE);
        }
        if (bigGiftDetails.size() == 1) {
            giftRow1Layout.setVisibility(View.VISIBLE);
            giftRow2Layout.setVisibility(View.GONE);
            giftRow3Layout.setVisibility(View.GONE);
            gift1NickName.setText(bigGiftDetails.get(0).getNickName());
            gift1OnUserName.setText(bigGiftDetails.get(0).getOnUserNickName());
            gift1Count.setText(bigGiftDetails.get(0).getNum() + bigGiftDetails.get(0).getGiftUnits());
            // Glide is given the application context, so the image load is tied to the
            // application's lifecycle rather than this fragment's.
            Glide.with(context.getApplicationContext()).load(bigGiftDetails.get(0).getGiftUrl()).into(gift1Image);
            gift1Time.setText(DateUtil.formatRelativeDayFull(bigGiftDetails.get(0).getCreateTime()));
        } else if (bigGiftDetails.size() == 2) {
            giftRow1Layout.setVisibility(View.VISIBLE);
            giftRow2Layout.setVisibility(View.VISIBLE);
            giftRow3Layout.setVisibility(View.GONE);
            gift1NickName.setText(bigGiftDetails.get(0).getNickName());
            gift1OnUserName.setText(bigGiftDetails.get(0).getOnUserNickName());
            gift1Count.setText(bigGiftDetails.get(0).getNum() + bigGiftDetails.get(0).getGiftUnits());
            Glide.with(context.getApplicationContext()).load(bigGiftDetails.get(0).getGiftUrl()).into(gift1Image);
            gift1Time.setText(DateUtil.formatRelativeDayFull(bigGiftDetails.get(0).getCreateTime()));
            gift2NickName.setText(bigGiftDetails.get(1).getNickName());
            gift2OnUserName.setText(bigGiftDetails.get(1).getOnUserNickName());
            gift2Count.setText(bigGiftDetails.get(1).getNum() + bigGiftDetails.get(1).getGiftUnits());
            Glide.with(context.getApplicationContext()).load(bigGiftDetails.get(1).getGiftUrl()).into(gift2Image);
            gift2Time.setText(DateUtil.formatRelativeDayFull(bigGiftDetails.get(1).getCreateTime()));
        } else if (bigGiftDetails.size() == 3) {
            giftRow1Layout.setVisibility(View.VISIBLE);
            giftRow2Layout.setVisibility(View.VISIBLE);
            giftRow3Layout.setVisibility(View.VISIBLE);
            gift1NickName.setText(bigGiftDetails.get(0).getNickName());
            gift1OnUserName.setText(bigGiftDetails.get(0).getOnUserNickName());
            gift1Count.setText(bigGiftDetails.get(0).getNum() + bigGiftDetails.get(0).getGiftUnits());
            Glide.with(context.getApplicationContext()).load(bigGiftDetails.get(0).getGiftUrl()).into(gift1Image);
            gift1Time.setText(DateUtil.formatRelativeDayFull(bigGiftDetails.get(0).getCreateTime()));
            gift2NickName.setText(bigGiftDetails.get(1).getNickName());
            gift2OnUserName.setText(bigGiftDetails.get(1).getOnUserNickName());
            gift2Count.setText(bigGiftDetails.get(1).getNum() + bigGiftDetails.get(1).getGiftUnits());
            Glide.with(context.getApplicationContext()).load(bigGiftDetails.get(1).getGiftUrl()).into(gift2Image);
            gift2Time.setText(DateUtil.formatRelativeDayFull(bigGiftDetails.get(1).getCreateTime()));
            gift3NickName.setText(bigGiftDetails.get(2).getNickName());
            gift3OnUserName.setText(bigGiftDetails.get(2).getOnUserNickName());
            gift3Count.setText(bigGiftDetails.get(2).getNum() + bigGiftDetails.get(2).getGiftUnits());
            Glide.with(context.getApplicationContext()).load(bigGiftDetails.get(2).getGiftUrl()).into(gift3Image);
            gift3Time.setText(DateUtil.formatRelativeDayFull(bigGiftDetails.get(2).getCreateTime()));
        } else if (bigGiftDetails.size() == 0) {
            giftRow1Layout.setVisibility(View.GONE);
            giftRow2Layout.setVisibility(View.GONE);
            giftRow3Layout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化头部礼物视图
     */
    private void initGiftHeaderViews() {
        // Inflated without a parent; the list attaches it later through addHeaderView.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.gift_head_view_essence, null);
        findGiftLayout = (LinearLayout) headerView.findViewById(R.id.find_gift_ll);
        bigGiftTitleLayout = (RelativeLayout) headerView.findViewById(R.id.big_gift_title_rl);
        giftRow1Layout = (RelativeLayout) headerView.findViewById(R.id.essence_giftrl1);
        giftRow2Layout = (RelativeLayout) headerView.findViewById(R.id.essence_giftrl2);
        giftRow3Layout = (RelativeLayout) headerView.findViewById(R.id.essence_giftrl3);
        // In row 1 the ids info1, info13, info14 and info12 hold the sender, receiver, count and
        // image; rows 2 and 3 use the same pattern with their own digit.
        gift1NickName = (TextView) headerView.findViewById(R.id.essence_gift_info1);
        gift1OnUserName = (TextView) headerView.findViewById(R.id.essence_gift_info13);
        gift1Count = (TextView) headerView.findViewById(R.id.essence_gift_info14);
        gift1Image = (ImageView) headerView.findViewById(R.id.essence_gift_info12);
        gift1Time = (TextView) headerView.findViewById(R.id.essence_gift_time1);
        gift2NickName = (TextView) headerView.findViewById(R.id.essence_gift_info2);
        gift2OnUserName = (TextView) headerView.findViewById(R.id.essence_gift_info23);
        gift2Count = (TextView) headerView.findViewById(R.id.essence_gift_info24);
        gift2Image = (ImageView) headerView.findViewById(R.id.essence_gift_info22);
        gift2Time = (TextView) headerView.findViewById(R.id.essence_gift_time2);
        gift3NickName = (TextView) headerView.findViewById(R.id.essence_gift_info3);
        gift3OnUserName = (TextView) headerView.findViewById(R.id.essence_gift_info33);
        gift3Count = (TextView) headerView.findViewById(R.id.essence_gift_info34);
        gift3Image = (ImageView) headerView.findViewById(R.id.essence_gift_info32);
        gift3Time = (TextView) headerView.findViewById(R.id.essence_gift_time3);
    }

    /**
     * 加载初始数据（动态列表和顶部礼物）
     */
    private void loadInitialData() {
        // Paging starts at 1 here. This loader always clears dynamics and advances pageIndex after
        // a full page, as loadDynamicPage does.
        pageIndex = 1;
        noMoreData = false;
        // 动态列表
        String dynamicUrl = "https://api.host.example/dataapi/cg/dynamic/essence?key=" + key + "&page=" + pageIndex;
        Log.i("精华", "initData: page: " + pageIndex);
        HttpClient.getInstance().request(getActivity(), dynamicUrl, DiscoverBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleResult((DiscoverBean) o);
            }

            public void handleResult(DiscoverBean discoverListBean) {
                if (discoverListBean.getRet() == 0) {
                    dynamics.clear();
                    dynamics.addAll(discoverListBean.getInfo());
                    if (discoverListBean.getInfo().size() < 20) {
                        // 数据加载完毕
                        noMoreData = true;
                    } else {
                        pageIndex++;
                    }
                    // Unlike loadDynamicPage, this callback does not stop the refresh indicator.
                    dynamicAdapter.notifyDataSetChanged();
                }
            }
        });

        // 顶部的三个大礼物
        String bigGiftUrl = "https://api.host.example/dataapi/gift/head/three/gifts?key=" + key;
        Log.i("TAG", "getData: bigGift");
        HttpClient.getInstance().request(getActivity(), bigGiftUrl, BigGiftBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleResult((BigGiftBean) o);
            }

            public void handleResult(BigGiftBean bigGiftListBean) {
                if (bigGiftListBean.getRet() == 0) {
                    // On ret 0 the server's list replaces bigGifts entirely, which discards
                    // entries gathered by onGiftMsg, and the header is redrawn.
                    bigGifts.clear();
                    bigGifts.addAll(bigGiftListBean.getInfo());
                    showTopGifts(bigGifts);
                }
            }
        });
    }


    /**
     * 适配器中的点击事件
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void adapterOnclick(BaseAdapter adapter, View view, int position) {
        // position is used directly as an index into dynamics. It is also stored so that the
        // result and event handlers later update the same row.
        clickedPosition = position;
        userId = dynamics.get(position).getUserId();
        dynamicId = dynamics.get(position).getDid();
        switch (view.getId()) {
            // These three views open the detail screen. The view count is raised locally at once,
            // without waiting for a result.
            case R.id.detail:
            case R.id.disconver_bighead:
            case R.id.disconver_comment_layout:
                openDynamicDetail(DynamicDetailsActivity.class, dynamicId, userId);
                // 该条浏览数+1
                dynamics.get(position).setViews(dynamics.get(position).getViews() + 1);
                // 刷新界面
                dynamicAdapter.notifyDataSetChanged();
                break;
            case R.id.disconver_gift_layout:
                // Started without a request code, so this screen sends no result to
                // onActivityResult.
                Intent intent = new Intent(context, GiftPopActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("did", dynamicId);
                intent.putExtra("tag", 1);
                startActivity(intent);
                break;
            case R.id.disconver_item_head:
                // Kept so that the follow state returned by the profile screen can be applied to
                // every row of this user.
                targetUserId = userId;
                openPlayerInfo(PlayerInfoActivity.class, userId);
                break;
        }
    }

    /**
     * 子界面返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the detail screen removes the row at clickedPosition. For example, after
        // row 4 of 27 is clicked, 26 rows remain and every later row moves up one place.
        if (requestCode == REQUEST_DYNAMIC_DETAIL && resultCode == Activity.RESULT_OK) {
            // 从动态详情界面返回，删除该条动态
            dynamics.remove(clickedPosition);
            dynamicAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_PLAYER_INFO && resultCode == Activity.RESULT_OK) {
            // 从用户个人资料界面返回，同步用户的关注状态
            int isFollow = data.getIntExtra("isFollow", -1);
            for (int i = 0; i < dynamics.size(); i++) {
                if (targetUserId == dynamics.get(i).getUserId()) {
                    dynamics.get(i).setIsFollow(isFollow);
                }
            }
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 打开动态详情界面
     *
     * @param cls
     */
    public void openDynamicDetail(Class<? extends Activity> cls, int dId, int userId) {
        // The detail screen is sent tag 1, the same value onDisconverDetailEvent checks for in
        // incoming events.
        Intent intent = new Intent(context, cls);
        intent.putExtra("dynamicId", dId);
        intent.putExtra("userId", userId);
        intent.putExtra("tag", 1);
        Log.i("TAG", "jumpActivity: iId: " + dId + " userId: " + userId);
        startActivityForResult(intent, REQUEST_DYNAMIC_DETAIL);
    }


    @Override
    public void onClick(View v) {
        // Each header name opens a profile from bigGifts entries 0 to 2. info1, info2 and info3
        // use the sender's id; info13, info23 and info33 use the receiver's id. Row n is visible
        // only when bigGifts holds at least n entries, which keeps these get calls in range. The
        // title opens the gift record screen with user id 0.
        switch (v.getId()) {
            case R.id.big_gift_title_rl:
                openPlayerInfo(BigGiftRecordActivity.class, 0);
                break;
            case R.id.essence_gift_info1:
                targetUserId = bigGifts.get(0).getUserId();
                openPlayerInfo(PlayerInfoActivity.class, targetUserId);
                break;
            case R.id.essence_gift_info13:
                targetUserId = bigGifts.get(0).getOnUserId();
                openPlayerInfo(PlayerInfoActivity.class, targetUserId);
                break;
            case R.id.essence_gift_info2:
                targetUserId = bigGifts.get(1).getUserId();
                openPlayerInfo(PlayerInfoActivity.class, targetUserId);
                break;
            case R.id.essence_gift_info23:
                targetUserId = bigGifts.get(1).getOnUserId();
                openPlayerInfo(PlayerInfoActivity.class, targetUserId);
                break;
            case R.id.essence_gift_info3:
                targetUserId = bigGifts.get(2).getUserId();
                openPlayerInfo(PlayerInfoActivity.class, targetUserId);
                break;
            case R.id.essence_gift_info33:
                targetUserId = bigGifts.get(2).getOnUserId();
                openPlayerInfo(PlayerInfoActivity.class, targetUserId);
                break;
        }
    }

    /**
     * 打开个人资料界面
     *
     * @param cls
     */
    public void openPlayerInfo(Class<? extends Activity> cls, int userId) {
        // Every caller shares REQUEST_PLAYER_INFO, so onActivityResult handles their results
        // through the same branch.
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("userId", userId);
        startActivityForResult(intent, REQUEST_PLAYER_INFO);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery; any later event would otherwise reach this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 动态详情变化事件
     *
     * @param disconverDetailEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDisconverDetailEvent(DisconverDetailEvent disconverDetailEvent) {

        // Only events with tag 1 are applied, all to the row at clickedPosition. isClick 1 or 0
        // sets the like flag, and any other value keeps it. The like count is always overwritten.
        // Comments are added as a delta. The gift count is replaced only when positive. Example: a
        // row with 5 comments and an event with times 2 ends with 7.
        if (disconverDetailEvent.getTag() == 1) {
            // 动态点赞或取消点赞
            int isClick = disconverDetailEvent.getThumbTimes();
            // 动态评论数
            int comments = disconverDetailEvent.getTimes();
            // 动态关注状态
            int isFollow = disconverDetailEvent.getIsFollow();
            // 动态礼物数
            int sendGifts = disconverDetailEvent.getGifts();
            // 动态点赞数
            int thumbNum = disconverDetailEvent.getThumbNums();
            Log.i(logTag, "onCommentAndGift: isFollow" + isFollow);
            if (isClick == 1) {
                dynamics.get(clickedPosition).setIsClick(1);
            } else if (isClick == 0) {
                dynamics.get(clickedPosition).setIsClick(0);
            }

            dynamics.get(clickedPosition).setThumbNum(thumbNum);

            if (comments > 0) {
                dynamics.get(clickedPosition).setComments(dynamics.get(clickedPosition).getComments() + comments);
            }

            if (sendGifts > 0) {
                dynamics.get(clickedPosition).setGiftNum(sendGifts);
            }

            // The follow state is copied to every row by the same user as the clicked row, so all
            // of that user's rows show the same state.
            for (int i = 0; i < dynamics.size(); i++) {
                if (dynamics.get(clickedPosition).getUserId() == dynamics.get(i).getUserId()) {
                    dynamics.get(i).setIsFollow(isFollow);
                }
            }

            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 评论
     *
     * @param commentSuccess
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(Integer commentSuccess) {
        // A value of 1 adds one to both the comment count and the gift count of the row at
        // clickedPosition; any other value is ignored.
        if (commentSuccess == 1) {
            dynamics.get(clickedPosition).setComments(dynamics.get(clickedPosition).getComments() + 1);
            dynamics.get(clickedPosition).setGiftNum(dynamics.get(clickedPosition).getGiftNum() + 1);
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTop(TopEvent topEvent) {
        int top = topEvent.getTop();
        // Only the value 2 is handled, and only while this page is visible; it scrolls the list
        // back to its first position.
        if (top == 2) {
            if (visibleToUser) {
                refreshableListView.setSelectionFromTop(0, 0);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records the visibility hint passed in by the host; onTop reads it.
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }
}
