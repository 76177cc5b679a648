/*
 * Shows a paged, pull-to-refresh grid of players offering one skill type, filtered by sex, level
 * and price. newInstance stores typeId and position in the arguments, and onCreate reads them
 * back. onViewCreated builds the views, adapter and listeners, then calls loadData. loadData
 * builds a GET URL from the stored key, the filters, the page and the AppConstants coordinates;
 * its callback fills the infos list shared with the adapter and switches between the grid,
 * no-content and no-network views. Pull-down, the reload button and filter events all reset page
 * and noMoreData before reloading, while pull-up advances page.
 */
package com.evnerix.togetherlol.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.firstpage.GodSeniorityActivity;
import com.evnerix.togetherlol.adapter.OnlineGodListAdapter;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.FirstPageOnlineBean;
import com.evnerix.togetherlol.event.OnlineSkillEvent;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.NetworkUtil;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *在线大神界面数据fragment
 */
public class OnlineFragment extends Fragment implements View.OnClickListener {
    /**
     * Lists online players for one skill type. The first entry of page 1 fills the header
     * view and the rest go to the grid.
     */
    private Context context;
    /**
     * Holds the "tt" preferences; bindHeadView reads the stored location from them again for every
     * header it fills.
     */
    private SharedPreferences prefs;
    /**
     * Request key, read once in onAttach with "0" as default and sent in every list URL.
     */
    private String key;
    private int typeId;//技能的编号
    private View rootView;//fragment的跟布局
    private PullToRefreshGridView refreshGridView;//下拉刷新上拉加载的标签
    private HeaderGridView gridView;//gridView控件
    private OnlineGodListAdapter adapter;//适配器
    /**
     * Grid data shared with the adapter; it is cleared only when a successful page-1 response
     * arrives, so old entries stay on screen while page 1 loads.
     */
    private List<FirstPageOnlineBean.InfoBean> infos = new ArrayList<FirstPageOnlineBean.InfoBean>();//数据源
    /**
     * Starts at 1, is incremented by pull-up, and is stepped back when a later page fails.
     */
    private int page = 1;//加载数据页面号
    /**
     * Set when a response holds fewer than 20 entries; while it is true, pull-up shows a toast
     * instead of sending a request.
     */
    private boolean noMoreData = false;//是否已无更多数据
    /**
     * The defaults for sex and level are sent until the first OnlineSkillEvent replaces them.
     */
    private int sex = 2;//筛选的性别
    private String level = "全部";//筛选的段位
    /**
     * Stays 0 until an OnlineSkillEvent sets it.
     */
    private int price;//筛选的价钱
    private String url;//拿数据需要的url
    /**
     * Query value derived from position in loadData: position 0 gives 1, 1 gives 0 and 2 gives 3;
     * any other position keeps the previous value, which starts at 0.
     */
    private int distinguish;

    /**
     * Header row above the grid that shows the first entry of page 1; it starts GONE and each
     * successful response sets its visibility.
     */
    private View headView;
    private ImageView typeIconView;
    private TextView nameView;
    private TextView priceView;
    private TextView orderNumView;
    private TextView distanceView;
    private TextView lastLoginView;
    private RelativeLayout headViewLayout;
    private ImageView videoIcon;
    private ImageView voiceIcon;
    /**
     * Tab index from the arguments; its only use is selecting distinguish.
     */
    private int position;
    private View noContentView;
    private View noNetView;
    private int userId;
    private Intent intent;

    /**
     * Entry shown in the header; onClick reads its user id and type id to open the detail screen.
     */
    private FirstPageOnlineBean.InfoBean selectedInfo;
    private TextView reloadView;
    private TextView blankTopView;
    private TextView blankBottomView;

    /**
     * Stores typeId and position in the arguments, so onCreate can read them again when the system
     * recreates the fragment.
     */
    public static OnlineFragment newInstance(int typeId, int position) {
        OnlineFragment fragment = new OnlineFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("typeId", typeId);
        bundle.putInt("position", position);
        Log.i("", "typeId: " + typeId+",position"+position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // onAttach runs before onCreate and onViewCreated, so prefs and key are set before the
        // first loadData.
        prefs = context.getSharedPreferences("tt", Context.MODE_PRIVATE);
        key = prefs.getString("key", "0");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            typeId = getArguments().getInt("typeId");
            position = getArguments().getInt("position");
        }
    }

    /**
     * 筛选条件变化后重新加载
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLineSkillEvent(OnlineSkillEvent event) {
        // The filters change here, and paging restarts from page 1 for the request below.
        page = 1;
        noMoreData = false;
        level = event.getLevel();
        price = event.getPrice();
        sex = event.getSex();
        // Reloads at once with the new filters; the grid keeps its old entries until the page-1
        // response clears them.
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_skill_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initAdapter();
        initListeners();
        // Runs after the views and adapter exist, because the response handler writes to both.
        loadData();
    }

    /**
     * 初始化界面控件
     *
     * @param view
     */
    private void initViews(View view) {
        //头布局
        headView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.online_lol_list_item0, null);
        videoIcon = (ImageView) headView.findViewById(R.id.identity_icon1);
        voiceIcon = (ImageView) headView.findViewById(R.id.identity_icon2);
        orderNumView = (TextView) headView.findViewById(R.id.tv_order_num);
        distanceView = (TextView) headView.findViewById(R.id.tv_distance);
        typeIconView = (ImageView) headView.findViewById(R.id.online_lol_type0_icon_iv);
        nameView = (TextView) headView.findViewById(R.id.online_lol_type0_name_tv);
        priceView = (TextView) headView.findViewById(R.id.online_lol_type0_price_tv);
        lastLoginView = (TextView) headView.findViewById(R.id.tv_last_login);
        headViewLayout = (RelativeLayout) headView.findViewById(R.id.online_lol_headview);
        headView.setVisibility(View.GONE);
        //grid
        refreshGridView = (PullToRefreshGridView) view.findViewById(R.id.online_lol_grid_view);
        gridView = (HeaderGridView) refreshGridView.getRefreshableView();
        refreshGridView.initHeadView(headView);
        // BOTH enables pull-down refresh and pull-up loading, which are both handled in
        // initListeners.
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

        noContentView = view.findViewById(R.id.no_content_view);
        noNetView = view.findViewById(R.id.no_net_view);
        blankTopView = (TextView) view.findViewById(R.id.blank_top);
        blankBottomView = (TextView) view.findViewById(R.id.blank_bottom);
        // Texts for the empty state shown when page 1 comes back with no entries.
        blankTopView.setText("当前技能还没有人申请呢");
        blankBottomView.setVisibility(View.VISIBLE);
        blankBottomView.setText("赶快去申请成为技能达人吧！");

        reloadView = (TextView) view.findViewById(R.id.tv_reload);
    }

    private void showNoNetwork() {
        // Switches to the no-network view only; loadData still sends the request afterwards, and a
        // successful response hides this view again.
        if (!NetworkUtil.isNetworkAvailable()) {
            noNetView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            refreshGridView.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {
        adapter = new OnlineGodListAdapter(context, infos);
        gridView.setAdapter(adapter);
    }

    private void initListeners() {
        //重新加载
        reloadView.setOnClickListener(this);
        headViewLayout.setOnClickListener(this);
        //设置下拉刷新和上拉加载的状态监听
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            //下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Refresh restarts from page 1; the list is cleared only when that response
                // arrives.
                page = 1;
                noMoreData = false;
                loadData();
            }

            //上拉加载
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                if (noMoreData) {
                    ToastUtil.show(context, getString(R.string.page_no_data));
                    // No request is sent here, so the spinner started by the pull is closed 500 ms
                    // later.
                    refreshGridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshGridView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    // The page advances before the request, and a failed response steps it back so
                    // the next pull-up asks for the same page. Example: page 2 fails, page drops
                    // back to 1, and the next pull-up requests page 2 again.
                    page++;
                    loadData();
                }
            }
        });
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        showNoNetwork();
        // Maps the tab position to the distinguish query value.
        switch (position) {
            case 0:
                distinguish = 1;
                break;
            case 1:
                distinguish = 0;
                break;
            case 2:
                distinguish = 3;
                break;
            default:
                break;
        }
        url = "https://api.playmate.example/dataapi/nokey/cg/home/click/get/type?key=" + key
                + "&typeId=" + typeId + "&distinguish=" + distinguish +
                "&sex=" + sex + "&level=" + level + "&price=" + price + "&page=" + page + "&longitude=" + AppConstants.longitude + "&latitude=" + AppConstants.latitude;
        Log.i("TAG", "getData: ===========0" + url);
        // The handler reads page when the response arrives, and that value decides whether the
        // list is cleared and whether entry 0 goes to the header.
        HttpClient.getInstance().request(getActivity(), url, FirstPageOnlineBean.class,new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleBean((FirstPageOnlineBean)bean);
            }

            public void handleBean(FirstPageOnlineBean response) {
                Log.i("TAG", "getBean: Ret: 1 " + response.getRet());
                // Ret 0 means success; any other value leaves the list as it is.
                if (response.getRet() == 0) {
                    List<FirstPageOnlineBean.InfoBean> info = response.info;
                    if (page == 1) {
                        infos.clear();
                    }
                    // An empty response on page 1 switches to the no-content view and hides
                    // the grid.
                    if (info.size() < 1 && page == 1) {
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                        refreshGridView.setVisibility(View.GONE);
                    } else {
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.GONE);
                        refreshGridView.setVisibility(View.VISIBLE);
                    }
                    // An empty page 1 makes the header INVISIBLE; every other successful response
                    // shows it, later pages included.
                    if (info.size() == 0 && page == 1) {
                        headView.setVisibility(View.INVISIBLE);
                    } else {
                        headView.setVisibility(View.VISIBLE);
                    }
                    // A page with fewer than 20 entries is taken as the last one. Example: page 3
                    // returns 12 entries, noMoreData becomes true, and the next pull-up only shows
                    // a toast.
                    if (info.size() < 20) {
                        noMoreData = true;
                    }
                    // On page 1, entry 0 goes to the header, not the grid. A first response of 20
                    // therefore adds 19 grid cells; later pages add all their entries to the grid.
                    for (int i = 0; i < info.size(); i++) {
                        if (i == 0 && page == 1) {
                            selectedInfo = info.get(0);
                            bindHeadView(selectedInfo);
                        } else {
                            FirstPageOnlineBean.InfoBean infoBean = info.get(i);
                            infos.add(infoBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Log.i("TAG", "getBean: Ret: " + response.getRet());
                    // Undoes the pull-up increment so the failed page is requested again; page 1
                    // stays at 1.
                    if (page > 1) {
                        page--;
                    }
                }
                // Closes the pull-to-refresh spinner 500 ms after every response, whether it
                // succeeded or not.
                refreshGridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshGridView.onRefreshComplete();
                    }
                }, 500);
            }

        });
        // Fallback that closes a spinner still open after 5 seconds, for example when no response
        // has arrived.
        refreshGridView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshGridView.isRefreshing()) {
                    refreshGridView.onRefreshComplete();
                }
            }
        }, 5000);
    }

    /**
     * Fills the header from one entry; an entry with userId 0 is skipped, and the header keeps
     * whatever it showed before.
     */
    private void bindHeadView(FirstPageOnlineBean.InfoBean infoBean) {

        if (infoBean.getUserId() != 0) {
            headView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.default_img);
            // Order count, shown as "被约N次".
            orderNumView.setText("被约" + infoBean.getNum() + "次");
            Glide.with(context.getApplicationContext())
                    .load(infoBean.getHeadIcon())
                    .apply(options)
                    .into(typeIconView);
            nameView.setText(infoBean.getNickName());
            // Price followed by a time unit that AppConstants picks from the entry's type id.
            priceView.setText(infoBean.getPrice() + "元/" + AppConstants.getTimeUnit(infoBean.getTypeId()));
            lastLoginView.setText(DateUtil.formatTimeAgoShort(infoBean.getLastLoginTime()));
            // A distanceStatus of 1 replaces the distance with a fixed label.
            if (infoBean.getDistanceStatus() == 1) {
                distanceView.setText("隐身");
            } else {
                // The distance in km is shown when the region is null, equals the stored location,
                // or contains a stored one. Otherwise the region name is shown, with a fixed city
                // name when the region is empty. The equals check runs first, so a null region never
                // reaches contains.
                if (prefs.getString(AppConstants.KEY_MY_LOCATION, "").equals(infoBean.getRegion()) || infoBean.getRegion() == null) {
                    distanceView.setText(infoBean.getDistance() + "km");
                } else if (!prefs.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty() && infoBean.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION, ""))) {
                    distanceView.setText(infoBean.getDistance() + "km");
                } else {
                    if (!TextUtils.isEmpty(infoBean.getRegion())) {
                        distanceView.setText(infoBean.getRegion());
                    } else {
                        distanceView.setText("上海");
                    }
                }
                Log.i("距离", "getView: " + prefs.getString(AppConstants.KEY_MY_LOCATION, "") + ",infoBean.getRegion()=" + infoBean.getRegion());
            }
            // The video icon collapses when absent, while the voice icon keeps its space.
            videoIcon.setVisibility(infoBean.getIsVedio() == 0 ? View.GONE : View.VISIBLE);
            voiceIcon.setVisibility(infoBean.getIsVoice() == 0 ? View.INVISIBLE : View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reload:
                // Reload resets paging the same way pull-down does.
                page = 1;
                noMoreData = false;
                loadData();
                break;
            case R.id.online_lol_headview:
                // typeId is replaced with the header entry's type id here, and later loadData
                // calls send that value.
                userId = selectedInfo.getUserId();
                typeId = selectedInfo.getTypeId();
                intent = new Intent(context, GodSeniorityActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("typeId", typeId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no further events reach this fragment.
        EventBus.getDefault().unregister(this);
    }
}
