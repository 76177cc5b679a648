/*
 * Drives the home screen: one RecyclerView whose adapter shows a scrolling header (banner,
 * shortcut entries, service grid, recommend list) above a paged list of nearby users. On view
 * creation it restores cached banner and home JSON, starts periodic location updates and wires
 * listeners. The first location fix decides whether to keep the saved city, offer a switch, or
 * upload the location, and that path ends in loadData, which requests home data, banner data (only
 * while firstLoad is true) and page 1 of nearby users. Scroll callbacks fade the toolbar and fake
 * status bar in as the header scrolls away and toggle the say-hello bubble near the header's end.
 * Pull-to-refresh, load-more and the filter dialog all go through loadNearbyUsers, sharing the
 * pageIndex and filter fields, while EventBus delivers say-hello state and scroll-to-top events
 * between onCreate and onDestroy.
 */
package com.evnerix.togetherlol.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.a.DiskCache;
import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.chatroom.ChatHallActivity;
import com.evnerix.togetherlol.activity.firstpage.FirstPageSearchActivity;
import com.evnerix.togetherlol.activity.firstpage.FreeMeetLOLActivity;
import com.evnerix.togetherlol.activity.firstpage.HallOfFameActivity;
import com.evnerix.togetherlol.activity.firstpage.LocationActivity;
import com.evnerix.togetherlol.activity.message.SayHelloActivity;
import com.evnerix.togetherlol.activity.my.IntValueHolder;
import com.evnerix.togetherlol.activity.my.MyGradeActivity;
import com.evnerix.togetherlol.adapter.GlideImageLoader;
import com.evnerix.togetherlol.adapter.NearListAdapter;
import com.evnerix.togetherlol.adapter.ServerGroupAdapter2;
import com.evnerix.togetherlol.adapter.ServiceGridAdapter;
import com.evnerix.togetherlol.bean.AdverBean;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.FirstGridViewBean;
import com.evnerix.togetherlol.bean.NearCpBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.SayHelloEvent;
import com.evnerix.togetherlol.event.TopEvent;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NetworkUtil;
import com.evnerix.togetherlol.view.AdapterAnimation;
import com.evnerix.togetherlol.view.AllGridView;
import com.evnerix.togetherlol.view.RecommendListView;
import com.evnerix.togetherlol.view.TopTip;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements five listener interfaces so this one instance handles refresh, clicks, radio changes,
 * location fixes and load-more; a single onClick switch dispatches every registered view id,
 * including views inside the filter dialog and the expired popup.
 */
public class FirstPageFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, AMapLocationListener, BaseQuickAdapter.RequestLoadMoreListener {
    private Toolbar firstPageToolBar;
    private TextView localCityTv;
    private View fakeStatusBar;
    private View firstLine;
    /**
     * Running sum of every dy passed to onScrolled since the listener was added.
     */
    private int totalDy;

    //滚动看到的高度
    private int headerHeight;
    private ImageView searchIv, nearHelloIv;
    private View fragmentView;
    private LinearLayoutManager layoutManager;
    /**
     * Sent as the "typeId" extra to every activity opened through startActivityWithType from
     * onClick.
     */
    public static final int defaultTypeId = 0;
    /**
     * Read from prefs in onCreate and read again in onStart, so a key saved by another screen is
     * used by the next request, upload and nearby-users URL.
     */
    private String userKey;
    private NearListAdapter nearAdapter;
    /**
     * Kept parallel to bannerInfos by index: image i in the banner belongs to bannerInfos.get(i),
     * which the banner click handler reads; both lists are cleared and refilled together.
     */
    private List<String> bannerUrls = new ArrayList<>();
    private List<AdverBean.InfoBeanX.AdvertisementBean.InfoBean> bannerInfos = new ArrayList<>();
    private List<FirstGridViewBean.InfoBean> gridInfos = new ArrayList<>();
    private List<NearCpBean.InfoBean.ListBean> nearList = new ArrayList<>();
    /**
     * Set true when a home-data response succeeds and reset to false at the start of every
     * nearby-users request.
     */
    private boolean dataLoaded; //网络请求完成
    private boolean locationSuccess;//定位成功
    /**
     * Cached home JSON; when it is non-empty, loadData keeps the cached content on screen while
     * offline instead of switching to the no-network view.
     */
    private String tenServiceContent; //10个服务缓存json
    private ServiceGridAdapter jumpButtonAdapter;
    private AMapLocationClient locationClient;
    private Geocoder geocoder;
    private SharedPreferences prefs;
    private double latitude;
    private double longitude;
    public AMapLocationClientOption locationOption = null;
    /*********首页头部*****************/
    private TextView famousPeopleTv;
    private LinearLayout famousPeopleLayout;
    private ImageView famousPeopleIv;
    private LinearLayout freeMeetPlayLayout;
    private TextView freeMeetPlayTv;
    private ImageView freeMeetPlayIv;
    private LinearLayout chatRoomLayout;
    private TextView chatRoomTv;
    private ImageView chatRoomIv;
    private TextView netRedTv;
    private ImageView netRedIv;
    private TextView modelManTv;
    private ImageView modelManIv;
    private Banner banner;
    /**
     * 1-based page of nearby users last requested; onLoadMoreRequested increments it and a failed
     * later page rolls it back by one.
     */
    private int pageIndex;
    private final int initialPage = 0;
    private static final int REQUEST_SAY_HELLO = 33;
    private LinearLayout nearbyLayout; // 推荐盒子
    private ServerGroupAdapter2 firstGridAdapter;
    private String nearbyUrl;
    private AlertDialog filterDialog;
    private LinearLayout filterLayout;
    /**
     * Milliseconds between automatic banner page changes.
     */
    private int bannerDelay = 5000;
    private RecyclerView recyclerView;
    private View headerView;
    private View loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View noNetView;
    private AllGridView tenServiceGrid;
    /**
     * Backs jumpButtonAdapter; the same list instance is cleared and refilled, and only when a
     * response carries at least one button.
     */
    private List<AdverBean.InfoBeanX.JumpButtonBean> jumpButtons = new ArrayList<>(10);
    // 筛选 用户类型 性别 CP(cpFilter  70  80  90)
    private int userTypeFilter = -1, sexFilter = -1, cpFilter = -1, filterPageNum = 0, pendingFilter = -1;
    private String region, address;
    private TextView reloadTv;
    private boolean noMoreData;
    private Context context;
    private PopupWindow cityPopup;
    private String city;
    private TextView popMsgTv;
    private TextView popOkTv;
    private TextView popCancelTv;
    private View placeholderView;
    private String bannerContent;
    private PopupWindow expiredPopup;
    private View rootView;
    private RecommendListView recommendListView;
    /**
     * Stays true until a home or banner request succeeds; while true, location fixes drive the
     * city handling and loadData, and requestHomeData also fetches the banner.
     */
    private boolean firstLoad = true;
    /**
     * 1 hides the say-hello bubble; the scroll handler shows the bubble only while this is 0. Set
     * from the banner response and from the sticky IntValueHolder event.
     */
    private int sayHelloState;
    private View emptyView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onCreate builds the Geocoder from it and later code uses it for
        // inflation, adapters and intents.
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the @Subscribe methods receive events for the
        // fragment's whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
        prefs = getActivity().getSharedPreferences("tt", Context.MODE_PRIVATE);
        // An empty string is stored as the key when none has been saved yet.
        userKey = prefs.getString("key", "");
        geocoder = new Geocoder(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        fragmentView = inflater.inflate(R.layout.fragment_first_page, container, false);
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.themeColor);//设置下拉刷新箭头颜色
        swipeRefreshLayout.setOnRefreshListener(this);
        rootView = fragmentView;
        // The same manager instance is queried by getScrollYDistance, so it must stay the
        // recycler's layout manager.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter wraps nearList directly, so loadNearbyUsers changes the list in place and
        // then calls notifyDataSetChanged.
        nearAdapter = new NearListAdapter(R.layout.near_cp_item, nearList, context);
        // Inflated with the recycler's parent only for layout params and left unattached; added as
        // the adapter header it becomes item 0 and scrolls with the list.
        headerView = LayoutInflater.from(context).inflate(R.layout.fragment_first_header, (ViewGroup) recyclerView.getParent(), false);
        nearAdapter.addHeaderView(headerView);
        // Must run after headerView exists, because most lookups in initViews go through the
        // header rather than the fragment root.
        initViews();
        nearAdapter.openLoadAnimation(new AdapterAnimation());
        recyclerView.setAdapter(nearAdapter);
        // Adapters are created before loadCache, which fills gridInfos and jumpButtons and then
        // notifies these adapters.
        initAdapters();
        // Cached content is shown before the first location fix arrives; at this point longitude
        // and latitude are still 0.0.
        loadCache();
        initLocation();
        // Runs last because it attaches listeners to views and adapters created by the calls
        // above.
        initListeners();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Screen height in pixels, used by both scroll callbacks to work out how far the header
        // must scroll before its bottom reaches the bottom bar.
        final int screenHeight = displayMetrics.heightPixels;
        Log.i("PickerView2", "screenWidth: " + screenWidth + ",screenHeigh:" + screenHeight);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //底部总距离
                int needScrollY = headerView.getMeasuredHeight() - screenHeight + DensityUtils.dp2px(context, 49.0F);
                Log.i("PickerView2", "onScrollStateChanged: " + needScrollY + ",getScollYDistance()" + getScrollYDistance());
                // State 0 is SCROLL_STATE_IDLE, so the bubble fades to 0.2 only while the list is
                // moving more than 1000px past that point (2227px in the example) and returns to
                // full opacity once scrolling stops.
                if (getScrollYDistance() >= (needScrollY + 1000) && newState != 0) {
                    nearHelloIv.setAlpha(0.2f);
                } else {//未超过
                    nearHelloIv.setAlpha(1f);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //toolBar  banner 总高度
                float totalHeight = banner.getMeasuredHeight() - firstPageToolBar.getMeasuredHeight();
                totalDy += dy;
                float alpha = getScrollYDistance() / totalHeight;
                //底部总距离
                int needScrollY = headerView.getMeasuredHeight();
                Log.i("PickerView2", "totalDy:" + totalDy + ",onScrolled: " + needScrollY + ",getScollYDistance()" + getScrollYDistance());
                // The bubble appears only after the list has scrolled past the header-end
                // threshold and only if the user has not said hello (sayHelloState 0).
                if (getScrollYDistance() > 0 && getScrollYDistance() > (needScrollY - screenHeight + DensityUtils.dp2px(context, 49.0F)) && sayHelloState == 0) {
                    nearHelloIv.setVisibility(View.VISIBLE);
                } else {
                    nearHelloIv.setVisibility(View.INVISIBLE);
                }
                localCityTv.setVisibility(View.VISIBLE);
                searchIv.setVisibility(View.VISIBLE);
                // Once the toolbar is fully opaque, icons switch to dark versions without
                // backgrounds and alpha is clamped to 1 before it is applied; below that,
                // translucent backgrounds and white icons are used instead.
                if (alpha >= 1f) {//全部显示
                    searchIv.setImageResource(R.mipmap.search_black);
                    localCityTv.setTextColor(Color.parseColor("#333333"));
                    searchIv.setBackgroundResource(0);//去除背景
                    localCityTv.setBackgroundResource(0);
                    firstLine.setVisibility(View.VISIBLE);
                    alpha = 1f;
                } else {
                    //隐藏
                    searchIv.setBackgroundResource(R.drawable.location_background_shape);
                    localCityTv.setBackgroundResource(R.drawable.location_background_shape);
                    searchIv.setImageResource(R.mipmap.search_white);
                    localCityTv.setTextColor(Color.parseColor("#ffffff"));
                    firstLine.setVisibility(View.INVISIBLE);
                }
                //设置透明度
                firstPageToolBar.setAlpha(alpha);
                fakeStatusBar.setAlpha(alpha);
            }
        });
    }

    /**
     * 计算recyclerView滚动的距离
     */


    public int getScrollYDistance() {

        // Estimates the scroll offset as if every item above the first visible one had that item's
        // height. Example: position 3, item 200px tall, top at -50, header 2500px gives 3*200 + 50
        // + 2500 = 3150.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View item = layoutManager.findViewByPosition(firstPosition);
        // 得到每个item的高度
        int itemHeight = item.getHeight();
        Log.i("PickerView2", "itemHeight: " + firstPosition * itemHeight + ",firstVisiableChildView:" + item.getTop() + ",position:" + firstPosition);
        // 计算当前firstPosition移动的距离
        if (firstPosition > 0) {
            headerHeight = headerView.getMeasuredHeight();
        } else {
            headerHeight = 0;
        }
        return firstPosition * itemHeight - item.getTop() + headerHeight;
    }


    private void initViews() {
        // Toolbar, overlay and status views come from the fragment root and stay fixed; content
        // that scrolls comes from headerView.
        noNetView = rootView.findViewById(R.id.no_net_view);
        loadingView = rootView.findViewById(R.id.loading);
        /*******************搜索置顶**********/
        banner = (Banner) headerView.findViewById(R.id.banner);
        localCityTv = (TextView) rootView.findViewById(R.id.first_page_local_city_tv);
        // The city label starts from the saved location, or from the default "上海" when none is
        // saved.
        localCityTv.setText(prefs.getString(AppConstants.KEY_MY_LOCATION, "上海"));
        firstPageToolBar = (Toolbar) rootView.findViewById(R.id.first_page_tool_bar);
        // The toolbar and fake status bar start fully transparent; onScrolled raises their alpha
        // as the banner scrolls away.
        firstPageToolBar.setAlpha(0);
        firstLine = rootView.findViewById(R.id.first_line);
        //名豆明星
        famousPeopleIv = (ImageView) headerView.findViewById(R.id.famous_people_iv);
        famousPeopleTv = (TextView) headerView.findViewById(R.id.famous_people_tv);
        famousPeopleLayout = (LinearLayout) headerView.findViewById(R.id.famous_people_ll);
        //免费开黑
        freeMeetPlayIv = (ImageView) headerView.findViewById(R.id.free_meet_play_iv);
        freeMeetPlayTv = (TextView) headerView.findViewById(R.id.free_meet_play_tv);
        freeMeetPlayLayout = (LinearLayout) headerView.findViewById(R.id.free_meet_play_ll);
        //聊天室
        chatRoomIv = (ImageView) headerView.findViewById(R.id.chat_room_iv);
        chatRoomTv = (TextView) headerView.findViewById(R.id.chat_room_tv);
        chatRoomLayout = (LinearLayout) headerView.findViewById(R.id.chat_room_ll);
        //网红
        netRedIv = (ImageView) headerView.findViewById(R.id.net_red_iv);
        netRedTv = (TextView) headerView.findViewById(R.id.net_red_tv);
        //模特男友
        modelManIv = (ImageView) headerView.findViewById(R.id.model_man_iv);
        modelManTv = (TextView) headerView.findViewById(R.id.model_man_tv);
        recommendListView = (RecommendListView) headerView.findViewById(R.id.fragment_all_recommend_list);
        filterLayout = (LinearLayout) headerView.findViewById(R.id.iv_filter_first);
        nearbyLayout = (LinearLayout) headerView.findViewById(R.id.ll_first_nearby);
        tenServiceGrid = (AllGridView) headerView.findViewById(R.id.ten_service_grid);
        fakeStatusBar = rootView.findViewById(R.id.fake_status_bar);
        fakeStatusBar.setAlpha(0);
        searchIv = (ImageView) rootView.findViewById(R.id.firstpage_search_iv);
        nearHelloIv = (ImageView) rootView.findViewById(R.id.first_near_hello);
        reloadTv = (TextView) rootView.findViewById(R.id.tv_reload);
        // Only styling is set here; the images are supplied, and start() is called, in loadCache
        // and in the banner response.
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);//将默认的样式设置为圆形样式
        banner.setImageLoader(new GlideImageLoader());//图片的加载
        banner.setBannerAnimation(Transformer.Default);//banner动画效果
        banner.isAutoPlay(true);
        banner.setDelayTime(bannerDelay);
        banner.setIndicatorGravity(BannerConfig.CENTER);//设置指示器显示的位置
    }

    private void initListeners() {
        nearHelloIv.setOnClickListener(this);
        searchIv.setOnClickListener(this);
        localCityTv.setOnClickListener(this);
        // Ties onLoadMoreRequested to the recycler reaching the end of the list.
        nearAdapter.setOnLoadMoreListener(this, recyclerView);
        famousPeopleLayout.setOnClickListener(this);
        freeMeetPlayLayout.setOnClickListener(this);
        chatRoomLayout.setOnClickListener(this);
        netRedIv.setOnClickListener(this);
        netRedTv.setOnClickListener(this);
        modelManIv.setOnClickListener(this);
        modelManTv.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        // The click index i is used to read bannerInfos, which is kept in the same order as the
        // image URLs; the web URL and remarks go to MyGradeActivity with flag "adver".
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                Intent intent = new Intent(context, MyGradeActivity.class);
                intent.putExtra("webUrl", bannerInfos.get(i).getWebUrl());
                intent.putExtra("remarks", bannerInfos.get(i).getRemarks());
                intent.putExtra("flag", "adver");
                startActivity(intent);
            }
        });
        reloadTv.setOnClickListener(this);
    }

    private void initAdapters() {
        // Both adapters hold the field lists themselves, so code that refills gridInfos or
        // jumpButtons must keep the same list instances and then call notifyDataSetChanged.
        firstGridAdapter = new ServerGroupAdapter2(context, gridInfos);
        recommendListView.setAdapter(firstGridAdapter);
        jumpButtonAdapter = new ServiceGridAdapter(context, jumpButtons);
        tenServiceGrid.setAdapter(jumpButtonAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play is started here and stopped in onStop, so the banner only cycles while the
        // fragment is started.
        banner.startAutoPlay();
        // Read again in case the key changed while another screen was in front.
        userKey = prefs.getString("key", "");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
//设置定位监听
        locationClient.setLocationListener(this);
//设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位间隔,单位毫秒
        locationOption.setInterval(5 * 60 * 1000);
//给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
//启动定位
        locationClient.startLocation();


    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location is ignored; error code 0 marks a successful fix.
        if (location != null) {
            if (location.getErrorCode() == 0) {
                locationSuccess = true;
                location.getLocationType(); //获取定位类型
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                city = location.getCity(); //等于region 全国   上海市
                // Strips the "市" suffix so "上海市" becomes "上海" and can be compared with the saved
                // city and the default.
                city = city.replace("市", "");
                region = city;
                address = location.getAddress(); //获取详细地址信息
                // Also published in static AppConstants fields for code outside this fragment.
                AppConstants.latitude = latitude;
                AppConstants.longitude = longitude;
                Log.i("PickerView2", "onLocationChanged: region " + city);

                // Three cases: the saved city equals the located one, so show it and load; a
                // different non-empty city, so load data for the saved city and offer a switch; an
                // empty city, so save the default and upload.
                if (firstLoad) {
                    if (prefs.getString(AppConstants.KEY_MY_LOCATION, "上海").equals(city)) {
                        showCurrentCity();
                    } else if (!TextUtils.isEmpty(city)) {
                        loadData();
                        showChangeCityPopup();
                    } else {
                        prefs.edit().putString(AppConstants.KEY_MY_LOCATION, "上海").commit();
                        uploadLocation();
                    }

                }
            } else {
                // On a failed fix the saved city is shown instead, and showCurrentCity still loads
                // data if nothing has loaded yet.
                locationSuccess = false;
                city = prefs.getString(AppConstants.KEY_MY_LOCATION, "上海");
                showCurrentCity();
            }
        }
    }

    public void showChangeCityPopup() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_change_city, null, false);
// 初始化PopupWindow的布局、宽高
        cityPopup = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // Focusable, so taps and the back key go to the popup rather than to the screen behind it.
        cityPopup.setFocusable(true);
        popMsgTv = ((TextView) contentView.findViewById(R.id.msg_tv));
        popOkTv = ((TextView) contentView.findViewById(R.id.ok_tv));
        popCancelTv = ((TextView) contentView.findViewById(R.id.cancel_tv));

        // The located city appears twice in the prompt: once as the detected city and once as the
        // switch target.
        popMsgTv.setText("当前定位城市为 " + city + " ,\n是否切换到" + city + "?");

        popOkTv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                cityPopup.dismiss();
                // Accepting saves the located city and uploads it; a successful upload calls
                // showCurrentCity, which reloads data if firstLoad is still true.
                prefs.edit().putString(AppConstants.KEY_MY_LOCATION, city).commit();
                uploadLocation();

            }
        });
        popCancelTv.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Declining resets city to the saved value, so the label and later uploads keep
                // using the saved city.
                city = prefs.getString(AppConstants.KEY_MY_LOCATION, "上海");
                cityPopup.dismiss();
            }
        });

        // The empty listener consumes taps on the popup body so they have no effect.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // While the popup is shown, the activity window's alpha drops to 0.5; the dismiss listener
        // sets it back to 1.
        if (!cityPopup.isShowing()) {
            cityPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            lp.alpha = 0.5f;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getActivity().getWindow().setAttributes(lp);
            cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.dimAmount = 1f;
                    getActivity().getWindow().setAttributes(lp);
                    lp.alpha = 1f;
                    getActivity().getWindow().setAttributes(lp);

                }
            });

        }
    }

    private void uploadLocation() {
        // The params map is filled on the calling thread before the worker starts, so the worker
        // sends the values as they are at this moment.
        Map<String, String> params = new HashMap<>();
        params.put("key", userKey);
        params.put("latitude", latitude + "");
        params.put("longitude", longitude + "");
        // An empty city falls back to "上海" both for the request and for the label shown
        // afterwards.
        if (TextUtils.isEmpty(city)) {
            city = "上海";
        }
        params.put("region", city);
        params.put("address", address);
        // The post is a blocking call, so it runs on a new thread; on ret 0 the label update goes
        // back to the UI thread, and only if the fragment is still attached to an activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AttentionBean myselfBean = HttpClient.getInstance().post("https://api.appserver.example/dataapi/personal/user/xg", params, AttentionBean.class);
                if (myselfBean != null && myselfBean.getRet() == 0) {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showCurrentCity();
                            }
                        });
                    }
                }
            }

        }).start();
    }

    public void showCurrentCity() {

        // An empty city shows "上海" on the label but leaves the field itself unchanged.
        if (TextUtils.isEmpty(city)) {
            localCityTv.setText("上海");
        } else {
            localCityTv.setText(city);
        }
        // Data is loaded here only before the first successful response, so a later failed fix
        // only refreshes the label.
        if (firstLoad) { //并且请求服务器
            loadData();
        }

    }


    @Override
    public void onClick(View v) {
        // One switch handles header entries, toolbar buttons, the filter dialog's send button and
        // the expired popup's confirm button.
        switch (v.getId()) {
            case R.id.first_near_hello:
                // When login is required, a login screen opens and HomeActivity is recorded in
                // AppConstants.defaultActivityClass instead of opening the target screen.
                if (AppConstants.needLogin) {

                    AppConstants.defaultActivityClass = HomeActivity.class;
                    AppConstants.startLoginActivity(getActivity());
                } else {//打招呼
                    Intent intent = new Intent(context, SayHelloActivity.class);
                    // A RESULT_OK for REQUEST_SAY_HELLO hides the bubble in onActivityResult.
                    startActivityForResult(intent, REQUEST_SAY_HELLO);
                }
                break;
            case R.id.first_page_local_city_tv:
                if (AppConstants.needLogin) {
                    AppConstants.startLoginActivity(getActivity());
                    AppConstants.defaultActivityClass = HomeActivity.class;
                } else {
                    Intent intent = new Intent(context, LocationActivity.class);
                    intent.putExtra("region", region);
                    // Request code 11111 is matched in onActivityResult, which saves the chosen
                    // city; region passes the last located city.
                    startActivityForResult(intent, 11111);
                }
                break;
            case R.id.tv_reload://重新加载
                // Shows the loading view and hides both the no-network page and the list until
                // loadData's responses change them.
                loadingView.setVisibility(View.VISIBLE);
                noNetView.setVisibility(View.GONE);
                swipeRefreshLayout.setVisibility(View.GONE);
                loadData();
                break;
            case R.id.iv_filter_first:
                showFilterDialog();// 筛选
                break;
            case R.id.cp_send: // 发送
                // Applying the filters restarts paging at page 1; loadNearbyUsers reads cpFilter
                // and filterPageNum from the fields.
                pageIndex = 1;
                noMoreData = false;
                loadNearbyUsers(pageIndex, userTypeFilter, sexFilter);
                filterDialog.dismiss();
                break;
            case R.id.famous_people_ll:
                startActivityWithType(HallOfFameActivity.class, defaultTypeId);
                break;
            case R.id.free_meet_play_ll:
                startActivityWithType(FreeMeetLOLActivity.class, defaultTypeId);
                break;
            case R.id.chat_room_ll:
                if (AppConstants.needLogin) {
                    AppConstants.startLoginActivity(getActivity());
                    AppConstants.defaultActivityClass = HomeActivity.class;
                } else {
                    startActivityWithType(ChatHallActivity.class, defaultTypeId);
                }
                break;
            case R.id.firstpage_search_iv:
                if (AppConstants.needLogin) {
                    AppConstants.startLoginActivity(getActivity());
                    AppConstants.defaultActivityClass = HomeActivity.class;
                } else {
                    startActivityWithType(FirstPageSearchActivity.class, defaultTypeId);
                }
                break;

            case R.id.tv_receive:
                // tv_receive is the confirm button of the expired-account popup, so confirming
                // logs the user out.
                logout();
                break;
            default:
                break;
        }
    }

    // 显示筛选页面
    private void showFilterDialog() {
        // A new dialog is built each time, with its controls preset from the current filter
        // fields, so reopening it shows the previous choices.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.My_Dialog);
        View view = View.inflate(context, R.layout.cp_filter, null);
        builder.setView(view);
        builder.setCancelable(true);
        initFilterViews(view);
        // The shown dialog is kept so the send branch in onClick can dismiss it.
        filterDialog = builder.show();
    }

    private void initFilterViews(View view) {
        TextView cpSend = (TextView) view.findViewById(R.id.cp_send);
        RadioGroup chooseUserType = (RadioGroup) view.findViewById(R.id.rg_user_type);
        RadioButton typeRb1 = (RadioButton) chooseUserType.getChildAt(0);// 普通用户
        RadioButton typeRb2 = (RadioButton) chooseUserType.getChildAt(1);// 大神用户
        // Presets the radio button matching each filter field; a value with no matching case
        // leaves that group unchecked.
        switch (userTypeFilter) {
            case -1:
                typeRb1.setChecked(true);
                break;
            case 1:
                typeRb2.setChecked(true);
                break;
        }
        RadioGroup chooseSex = (RadioGroup) view.findViewById(R.id.rg_sex);
        RadioButton chooseSex1 = (RadioButton) chooseSex.getChildAt(0);
        RadioButton chooseSex2 = (RadioButton) chooseSex.getChildAt(1);
        RadioButton chooseSex3 = (RadioButton) chooseSex.getChildAt(2);
        // Sex mapping: -1 checks the first button, 1 the second and 0 the third, the reverse of
        // what onCheckedChanged writes for rb_sex2 and rb_sex3.
        switch (sexFilter) {
            case -1:
                chooseSex1.setChecked(true);
                break;
            case 0:
                chooseSex3.setChecked(true);
                break;
            case 1:
                chooseSex2.setChecked(true);
                break;
        }

        RadioGroup chooseCp = (RadioGroup) view.findViewById(R.id.rg_cp);
        RadioButton choosecp1 = (RadioButton) chooseCp.getChildAt(0);// 全部
        RadioButton choosecp2 = (RadioButton) chooseCp.getChildAt(1); // 70分
        RadioButton choosecp3 = (RadioButton) chooseCp.getChildAt(2); // 80分
        RadioButton choosecp4 = (RadioButton) chooseCp.getChildAt(3);// 90分
        switch (cpFilter) {
            case -1:
                choosecp1.setChecked(true);
                break;
            case 70:
                choosecp2.setChecked(true);
                break;
            case 80:
                choosecp3.setChecked(true);
                break;

            case 90:
                choosecp4.setChecked(true);
                break;
        }
        // Listeners are attached after the presets, so the setChecked calls above do not reach
        // onCheckedChanged.
        cpSend.setOnClickListener(this); // 发送
        chooseUserType.setOnCheckedChangeListener(this); // 类型
        chooseSex.setOnCheckedChangeListener(this); // 性别
        chooseCp.setOnCheckedChangeListener(this); // CP
    }

    // 选择筛选项的
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // Maps checked button ids back into the filter fields; the new values take effect only
        // when send calls loadNearbyUsers.
        switch (group.getId()) {
            case R.id.rg_user_type: // 用户类型
                switch (checkedId) {
                    case R.id.rb_type1:
                        userTypeFilter = -1;
                        break;
                    case R.id.rb_type2:
                        userTypeFilter = 1;
                        break;
                }
                break;
            case R.id.rg_sex: // 性别
                switch (checkedId) {

                    case R.id.rb_sex1:
                        sexFilter = -1;
                        break;
                    case R.id.rb_sex2:
                        sexFilter = 1;
                        break;
                    case R.id.rb_sex3:
                        sexFilter = 0;
                        break;
                }
                break;
            case R.id.rg_cp: // CP
                switch (checkedId) {
                    case R.id.rb_cp1:
                        cpFilter = -1; //全部
                        break;
                    case R.id.rb_cp2:
                        cpFilter = 70;
                        break;
                    case R.id.rb_cp3:
                        cpFilter = 80;
                        break;
                    case R.id.rb_cp4:
                        cpFilter = 90;
                        break;

                }
                break;
        }

    }

    //退出登录
    private void logout() {
        // Callbacks are posted to the UI thread through the activity held in context before they
        // touch views or start activities.
        ChatManager.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // logout is called only from the expired popup's button, so expiredPopup
                        // has been created; after it is dismissed, all activities finish, login
                        // opens, and the saved key is cleared.
                        expiredPopup.dismiss();
                        ActivityTransition.finishAll();
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        prefs.edit().putString("key", "").commit();
                        prefs.edit().putBoolean("isFirstLaunch", true).commit();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, String s) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "退出失败", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The city picker's result is saved and shown when non-empty; data reloads on RESULT_OK
        // even when no city came back.
        if (requestCode == 11111 && resultCode == Activity.RESULT_OK) {
            if(data!=null){
                currentCity = data.getStringExtra("currentCity");
            if (!TextUtils.isEmpty(currentCity)) {
                localCityTv.setText(currentCity);
                prefs.edit().putString(AppConstants.KEY_MY_LOCATION, currentCity).commit();
            }
            }
            loadData();

        }
        // After a say-hello succeeds the bubble is hidden right away.
        if (requestCode == REQUEST_SAY_HELLO && resultCode == Activity.RESULT_OK) {
            //调用后检测气泡状态
            nearHelloIv.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Last city returned by the city picker.
     */
    private String currentCity;

    public void loadData() {
        // Offline without a cache, the no-network page replaces the list; offline with a cache,
        // the cached content stays and a tip appears after one second.
        if (!NetworkUtil.isNetworkAvailable()) {
            if (TextUtils.isEmpty(tenServiceContent)) {
                loadingView.setVisibility(View.GONE);
                noNetView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(tenServiceContent)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TopTip.with(getActivity()).setMessage("网络异常，请稍后再试", R.color.white).setDuration(2000).setAutoHide(true).setHeight(DensityUtils.dp2px(context, 25.0F)).showWithBackground(Color.parseColor("#0096ff"));
                    }
                }, 1000);
            }
        } else {
            // Online, the home data is requested, paging and the user-type and sex filters are
            // reset, and page 1 is fetched; cpFilter and filterPageNum keep their values.
            requestHomeData();
            pageIndex = 1;
            userTypeFilter = -1;
            sexFilter = -1;
            noMoreData = false;
            loadNearbyUsers(pageIndex, userTypeFilter, sexFilter);
        }
    }


    public void loadCache() {
        // Reads the banner JSON stored by the banner response under the same cache key.
        bannerContent = DiskCache.getInstance().getCache("https://api.appserver.example/dataapi/nokey/cg/home/click/page?key=banner");
        Log.i("PickerView2", "bannerContent: " + bannerContent);
        if (!TextUtils.isEmpty(bannerContent)) {
            AdverBean bannerBean = new Gson().fromJson(bannerContent, AdverBean.class);
            bannerUrls.clear();
            bannerInfos.clear();
            // URLs are added in the same order as bannerInfos, so a click index matches its entry.
            for (int i = 0; i < bannerBean.getInfo().getAdvertisement().getInfo().size(); i++) {
                bannerUrls.add(bannerBean.getInfo().getAdvertisement().getInfo().get(i).getUrl());
            }
            bannerInfos.addAll(bannerBean.getInfo().getAdvertisement().getInfo());
            banner.setImages(bannerUrls);//设置图片网址或地址的集合
            banner.start();//设置完了后调用.start()方法
            // Jump buttons are replaced only when the cached list is non-empty, otherwise the
            // current buttons stay.
            if (bannerBean.getInfo().getJumpButton().size() > 0) {
                jumpButtons.clear();
                jumpButtons.addAll(bannerBean.getInfo().getJumpButton());
                jumpButtonAdapter.notifyDataSetChanged();
            }
        }
        String cacheHead = "https://api.appserver.example/dataapi/nokey/cg/user/home?key=***" + "&longitude=" + longitude + "&latitude=" + latitude;
        Log.i("TAG", "cachedoGet: ----" + cacheHead);
        // Same cache key that requestHomeData writes after a successful response.
        tenServiceContent = DiskCache.getInstance().getCache("https://api.appserver.example/dataapi/nokey/cg/user/home?tenservice");
        Log.i("PickerView2", "content: " + tenServiceContent);
        if (!TextUtils.isEmpty(tenServiceContent)) {
            FirstGridViewBean getBean = new Gson().fromJson(tenServiceContent, FirstGridViewBean.class);
            gridInfos.clear();
            // Entries with no users are dropped; i-- after each removal rechecks the index that
            // the next element moved into. Example: [A(empty), B] removes A at 0, i becomes -1,
            // then 0 checks B.
            for (int i = 0; i < getBean.getInfo().size(); i++) {
                if (getBean.getInfo().get(i).getUser() == null || getBean.getInfo().get(i).getUser().size() == 0) {
                    getBean.getInfo().remove(i);
                    i--;
                }
            }
            nearbyLayout.setVisibility(View.VISIBLE);
            Log.i("PickerView2", "getBean:size " + getBean.getInfo().size());
            if (getBean.getInfo().size() > 0) {
                gridInfos.addAll(getBean.getInfo());
                firstGridAdapter.notifyDataSetChanged();
            }
        }
        // With cached home data the list is shown right away, before any network response.
        if (!TextUtils.isEmpty(tenServiceContent)) {
            loadingView.setVisibility(View.GONE);
            noNetView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void isHelloSuccess(IntValueHolder event) {
        // Sticky and delivered on the main thread; 1 hides the bubble, any other value shows it.
        sayHelloState = event.getValue();
        Log.i("PickerView2", "isSayHello: " + sayHelloState);
        if (sayHelloState == 1) {
            nearHelloIv.setVisibility(View.INVISIBLE);
        } else {
            nearHelloIv.setVisibility(View.VISIBLE);
        }
    }

    public void requestHomeData() {
        HttpClient.getInstance().request(getActivity(), "https://api.appserver.example/dataapi/nokey/cg/user/home?key=" + userKey, FirstGridViewBean.class, new HttpClient.ResponseCallback<FirstGridViewBean>() {
            @Override
            public void getBean(FirstGridViewBean bean) {
                // ret 0: the bean is serialized back to JSON and cached for offline start-up, and
                // the list view replaces the loading and no-network views.
                if (bean.getRet() == 0) {
                    String json = new Gson().toJson(bean);
                    loadingView.setVisibility(View.GONE);
                    noNetView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    dataLoaded = true;
                    if (!TextUtils.isEmpty(json)) {
                        DiskCache.getInstance().putCache(json, "https://api.appserver.example/dataapi/nokey/cg/user/home?tenservice");
                    }
                    // Cleared on the first success, so later location fixes and showCurrentCity
                    // calls do not trigger loadData again.
                    firstLoad = false;
                    gridInfos.clear();
                    //删除未包含类型项
                    for (int i = 0; i < bean.getInfo().size(); i++) {
                        if (bean.getInfo().get(i).getUser() == null || bean.getInfo().get(i).getUser().size() == 0) {
                            bean.getInfo().remove(i);
                            i--;
                        }
                    }
                    nearbyLayout.setVisibility(View.VISIBLE);
                    Log.i("PickerView2", "getBean:size " + bean.getInfo().size());
                    if (bean.getInfo().size() > 0) {
                        gridInfos.addAll(bean.getInfo());
                        firstGridAdapter.notifyDataSetChanged();
                    }
                } else if (bean.getRet() == 11001 || bean.getRet() == 11002) {
                    // These two ret codes show the re-login popup; it is created once and reused,
                    // and shown only when not already on screen.
                    if (expiredPopup == null) {
                        expiredPopup = createExpiredPopup();
                    }
                    if (expiredPopup != null && !expiredPopup.isShowing()) {
                        expiredPopup.showAtLocation(rootView,
                                Gravity.CENTER, 0, 0);
                    }
                }
                // After any home response the refresh spinner is cleared one second later.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
        // Four seconds after the request is sent, the network is checked again, and with no cache
        // the no-network page is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkAvailable() && TextUtils.isEmpty(tenServiceContent)) {
                    loadingView.setVisibility(View.GONE);
                    noNetView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        }, 4000);
        // The banner is requested only while firstLoad is true, checked when the request is sent,
        // so refreshes after a successful load skip it.
        if (firstLoad) {
            Log.i("firstpage", "doGet: fuwu: https://api.appserver.example/dataapi/nokey/cg/home/click/page?key=***");
            HttpClient.getInstance().request(getActivity(), "https://api.appserver.example/dataapi/nokey/cg/home/click/page?key=" + userKey, AdverBean.class, new HttpClient.ResponseCallback<AdverBean>() {
                @Override
                public void getBean(AdverBean bannerBean) {

                    String bannertojson = new Gson().toJson(bannerBean);
                    if (bannerBean.getRet() == 0) {
                        if (!TextUtils.isEmpty(bannertojson)) {
                            DiskCache.getInstance().putCache(bannertojson, "https://api.appserver.example/dataapi/nokey/cg/home/click/page?key=banner");
                        }
                        // The response's say-hello flag is stored, the bubble is hidden until the
                        // next scroll decides, and a sticky SayHelloEvent is posted for other
                        // subscribers.
                        sayHelloState = bannerBean.getInfo().getIsSayHello();
                        nearHelloIv.setVisibility(View.INVISIBLE);
                        EventBus.getDefault().postSticky(new SayHelloEvent(sayHelloState)); //进行通知
                        bannerUrls.clear();
                        bannerInfos.clear();
                        for (int i = 0; i < bannerBean.getInfo().getAdvertisement().getInfo().size(); i++) {
                            bannerUrls.add(bannerBean.getInfo().getAdvertisement().getInfo().get(i).getUrl());
                        }
                        bannerInfos.addAll(bannerBean.getInfo().getAdvertisement().getInfo());
                        banner.setImages(bannerUrls);//设置图片网址或地址的集合
                        banner.start();//设置完了后调用.start()方法
                        if (bannerBean.getInfo().getJumpButton().size() > 0) {
                            jumpButtons.clear();
                            jumpButtons.addAll(bannerBean.getInfo().getJumpButton());
                            jumpButtonAdapter.notifyDataSetChanged();
                        }
                        // Also cleared here, so a banner success alone ends the first-load phase.
                        firstLoad = false;
                    }
                    swipeRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
            });
        }
        // Five-second fallback that clears the spinner if neither response callback has done so.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 5000);
    }

    private void loadNearbyUsers(int curPage, int isGod, int sex) {
        // The query carries the page, the user-type filter as isGod, sex, cpFilter, filterPageNum
        // and the last known coordinates.
        dataLoaded = false;
        nearbyUrl = "https://api.appserver.example/dataapi/nokey/cg/user/getNearbyUsers?key=" + userKey + "&page=" + curPage + "&isGod=" + isGod + "&sex=" + sex + "&cpValue=" + cpFilter
                + "&filterPageNum=" + filterPageNum + "&longitude=" + longitude + "&latitude=" + latitude;
        // The key is masked before the URL is logged.
        Log.i("PickerView2", "doCpGet:附近的人 " + nearbyUrl.replace("key=" + userKey + "&", "key=***&"));
        HttpClient.getInstance().request(getActivity(), nearbyUrl, NearCpBean.class, new HttpClient.ResponseCallback<NearCpBean>() {
            @Override
            public void getBean(NearCpBean bean) {
                if (bean != null) {
                    if (bean.getRet() == 0) {
                        // Page 1 replaces the list, while later pages append to it.
                        if (curPage == 1) {
                            nearList.clear();
                        }
                        filterPageNum = bean.getInfo().getFilterPageNum();
                        nearList.addAll(bean.getInfo().getList());
                        nearAdapter.notifyDataSetChanged();
                        //判断加载状态
                        if (bean.getInfo().getList().size() < 20) {
                            noMoreData = true;
                            //暂无更多数据
                            nearAdapter.loadMoreEnd();
                        } else {
                            nearAdapter.loadMoreComplete();//还有更多数据
                        }
                        return;
                    }
                }
                // On a null bean or a non-zero ret for a later page, pageIndex goes back to
                // curPage - 1 so the next load-more asks for the same page again; a failed page 1
                // leaves the list as it was.
                if (curPage > 1) {
                    pageIndex = curPage - 1;
                    nearAdapter.loadMoreFail();
                }
            }
        });
        // Re-enables pull-to-refresh, which onLoadMoreRequested disables; this runs as soon as the
        // request is issued, not when it completes.
        swipeRefreshLayout.setEnabled(true);
    }

    private PopupWindow createExpiredPopup() {
        // The popup fills the screen and is focusable; a background drawable is set along with
        // outside-touch dismissal.
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_receive_sure, null);
// 初始化PopupWindow的布局、宽高
        expiredPopup = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        expiredPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置点击弹窗外隐藏自身
        expiredPopup.setOutsideTouchable(true);
        expiredPopup.setFocusable(true);
        // 控件初始化
        initExpiredPopupViews(contentView);

        // The field is assigned inside and the same popup is returned, and requestHomeData assigns
        // the field again.
        return expiredPopup;
    }

    private void initExpiredPopupViews(View contentView) {
        // Reuses a two-button layout as a one-button notice: the hint text, tv_receive as the
        // confirm button routed to onClick, and tv_refuse hidden.
        TextView hintTv = ((TextView) contentView.findViewById(R.id.tv_hint));
        hintTv.setText("账号已过期，请重新登录");
        TextView refuseTv = ((TextView) contentView.findViewById(R.id.tv_receive));
        refuseTv.setText("确定");
        TextView refuseText = ((TextView) contentView.findViewById(R.id.tv_refuse));
        refuseText.setVisibility(View.GONE);
        refuseTv.setOnClickListener(this);
    }


    public void startActivityWithType(Class<? extends Activity> cls, int typeId) {
        // Every target gets the same "typeId" extra, the only data passed.
        Intent intent = new Intent(context, cls);
        intent.putExtra("typeId", typeId);
        startActivity(intent);
    }

    //置顶
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTop(TopEvent token) {

        // A top value of 1 scrolls back to the header and sets the toolbar to its fully
        // transparent look, the same as the below-threshold branch of onScrolled with alpha 0.
        if (token.getTop() == 1) {
            recyclerView.scrollToPosition(0);
            //隐藏
            searchIv.setBackgroundResource(R.drawable.location_background_shape);
            localCityTv.setBackgroundResource(R.drawable.location_background_shape);
            searchIv.setImageResource(R.mipmap.search_white);
            localCityTv.setTextColor(Color.parseColor("#ffffff"));
            firstLine.setVisibility(View.INVISIBLE);
            //设置透明
            firstPageToolBar.setAlpha(0);
            fakeStatusBar.setAlpha(0);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The location client lives with the view: it is stopped, destroyed and nulled here
        // because onViewCreated builds a new one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Popups still showing are dismissed before unregistering from EventBus.
        if (expiredPopup != null && expiredPopup.isShowing()) {
            expiredPopup.dismiss();
        }
        if (cityPopup != null && cityPopup.isShowing()) {
            cityPopup.dismiss();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // Load-more is disabled while refreshing so a page request does not run alongside the
        // page-1 reload.
        nearAdapter.setEnableLoadMore(false);
        if (!NetworkUtil.isNetworkAvailable()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TopTip.with(getActivity()).setMessage("网络异常，请稍后再试", R.color.white).setDuration(2000).setAutoHide(true).setHeight(DensityUtils.dp2px(context, 25.0F)).showWithBackground(Color.parseColor("#0096ff"));
                }
            }, 1000);
        }
        // After one second the home data reloads, paging and the user-type and sex filters reset,
        // page 1 is fetched, and the spinner and load-more are restored right after the requests
        // are sent.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passes the same nearList instance that the adapter already wraps.
                nearAdapter.setNewData(nearList);
                requestHomeData();
                pageIndex = 1;
                userTypeFilter = -1;
                sexFilter = -1;
                noMoreData = false;
                loadNearbyUsers(pageIndex, userTypeFilter, sexFilter);
                swipeRefreshLayout.setRefreshing(false);
                nearAdapter.setEnableLoadMore(true);
            }
        }, 1000);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a page loads; loadNearbyUsers re-enables it once the
        // request is issued.
        swipeRefreshLayout.setEnabled(false);
        // Advances to the next page before the request; a failed load steps it back in
        // loadNearbyUsers.
        pageIndex++;
        loadNearbyUsers(pageIndex, userTypeFilter, sexFilter);

    }

}
