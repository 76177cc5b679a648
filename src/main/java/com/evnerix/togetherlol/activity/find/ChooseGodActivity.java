/*
 * Shows the players who have grabbed the user's published order and lets the user pick one before
 * a countdown closes the screen. onCreate reads the order id and remaining time from the Intent,
 * builds the views and the bottom order popup, starts a one-second countdown, loads the grabber
 * list and registers for EventBus pushes that prepend new grabbers. Tapping a grabber builds a
 * fresh info popup whose shared view fields drive chat, profile and commit. Committing moves on to
 * payment, and the bottom popup either republishes the order or cancels it. createOrderPopup must
 * run before bindListeners, because it assigns the popup buttons that bindListeners wires.
 */
package com.evnerix.togetherlol.activity.find;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.activity.publish.CancleOrderActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.activity.publish.PublishOrderActivity;
import com.evnerix.togetherlol.adapter.WantOrderAdapter;
import com.evnerix.togetherlol.bean.BillSetBean;
import com.evnerix.togetherlol.bean.ChooseGodBean;
import com.evnerix.togetherlol.bean.HaveGrabOrderBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NetworkUtil;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.view.RoundImageView;
import com.evnerix.togetherlol.widget.NumProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseGodActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Order id from the "proid" extra; -1 when the extra is absent. It goes into the list, commit
     * and cancel requests.
     */
    private int proId;
    private SharedPreferences prefs;
    /**
     * Session key read from the "tt" preferences under "key". It defaults to an empty string and
     * is appended to every request URL.
     */
    private String userKey;

    private View noContentView;
    private View noNetView;
    private TextView blankTopText;
    private TextView blankBottomText;
    private TextView reloadText;
    private List<String> longMonths;
    private List<String> shortMonths;
    public int selectedIndex;

    /**
     * Countdown bar with a maximum of 600, so one step is one second of the order's waiting time.
     */
    private NumProgressBar countdownBar;
    /**
     * Seconds left on the countdown. It is decremented only on the UI thread, and the screen
     * closes when it reaches exactly zero.
     */
    private long remainingSeconds;
    private Timer countdownTimer;
    //大神列表
    private List<ChooseGodBean.InfoBean.GodBean> godList = new ArrayList<>();
    //时间限制
    private long leftTime = 599999;
    private ListView godListView;
    private WantOrderAdapter godAdapter;
    private ImageView chooseButton;
    private PopupWindow orderPopup;
    private PopupWindow godInfoPopup;
    /**
     * A separately inflated copy of the screen layout, passed as the parent view when each popup
     * is shown at the bottom.
     */
    private View popupAnchorView;
    private ImageView backImage;
    private SwipeRefreshLayout refreshLayout;
    private TextView cancelChooseButton;
    private TextView cancelChooseUpButton;
    private TextView okChooseButton;
    /**
     * Order details from the last successful list load. It stays null until then, so the republish
     * button does nothing before data arrives.
     */
    private ChooseGodBean.InfoBean.ChooseDetailBean orderInfo;
    private RoundImageView headIconView;
    private TextView nameText;
    private TextView sexText;
    private TextView levelText;
    private TextView qualificationText;
    private ImageView infoCloseImage;
    private TextView categoryText;
    private TextView timeLongText;
    private TextView appointTimeText;
    private TextView dayText;
    private TextView feeText;
    private TextView totalCountText;
    private TextView chatOrderButton;
    private TextView commitOrderView;
    /**
     * Id of the grabber shown in the info popup, used as the chat target. It is set together with
     * the other popup fields in fillInfo.
     */
    private int godUserId;
    /**
     * Months with 31 days, held as strings because the date helpers test membership with
     * String.valueOf(month).
     */
    private String[] longMonthDays = {"1", "3", "5", "7", "8", "10", "12"};
    /**
     * Months with 30 days. February is absent and is handled separately by the date helpers.
     */
    private String[] shortMonthDays = {"4", "6", "9", "11"};
    /**
     * Two-digit hour built by formatOrderTime; 9 becomes "09".
     */
    private String hourText;
    private SharedPreferences.Editor prefsEditor;
    private int userId;
    private String level;
    private int serverType;
    private int sex;
    private String place;
    private String choosetime;
    /**
     * Order duration in the server's count units, copied from orderInfo just before republishing.
     */
    private int time;
    private Intent intent;
    private String headicon;
    private String nickname;
    private String chatheadicon;
    /**
     * Requested start time of the order in epoch milliseconds; formatOrderTime turns it into a day
     * label plus a clock time.
     */
    private long asktime;
    /**
     * User id of the last tapped grabber. Commit and the profile link use it, so it must be set
     * before the info popup opens.
     */
    private int selectedUserId;
    private long leftTime1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_god);

        // The Intent is kept in a field, but the cancel branch of onClick later overwrites that
        // field with its own Intent.
        intent = getIntent();
        proId = intent.getIntExtra("proid", -1);
        leftTime = intent.getLongExtra("leftTime", leftTime);
        Log.i("", "leftTime: " + leftTime);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        userKey = prefs.getString("key", "");

        initViews();
        initAdapter();
        // Built before bindListeners, which registers click listeners on the buttons this call
        // assigns.
        orderPopup = createOrderPopup();
        bindListeners();
        loadGodList();
        // Registration is paired with unregister in onDestroy, so pushed grabbers arrive only
        // while this screen exists.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        noContentView = findViewById(R.id.no_content_view);
        noNetView = findViewById(R.id.no_net_view);
        blankTopText = (TextView) findViewById(R.id.blank_top);
        blankTopText.setText("约单已发布，等待达人接单~");
        blankBottomText = (TextView) findViewById(R.id.blank_bottom);
        reloadText = (TextView) findViewById(R.id.tv_reload);
        godListView = (ListView) findViewById(R.id.choosegod_viewlist);
        chooseButton = (ImageView) findViewById(R.id.choosegod_choose);
        countdownBar = (NumProgressBar) findViewById(R.id.npb);
        backImage = (ImageView) findViewById(R.id.choosegod_back_img);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_fresh);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.themeColor));
        // Not attached to the window; it serves only as the parent argument to showAtLocation.
        popupAnchorView = LayoutInflater.from(this).inflate(R.layout.activity_choose_god, null);

        countdownBar.setMax(600);
        // The bar runs in whole seconds: 599999 ms shows 599 of 600.
        remainingSeconds = leftTime / 1000;
        countdownBar.setProgress((int) remainingSeconds);
        countdownTimer = new Timer();
        // Fires first after one second and then every second on a background Timer thread. The
        // work is posted to the UI thread so the counter and the views are touched only there.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        remainingSeconds--;
                        countdownBar.setProgress((int) remainingSeconds);
                        if (remainingSeconds == 0) {
                            countdownTimer.cancel();
                            // When time runs out, the screen closes with the shared exit
                            // animation. The Timer is cancelled first so no further ticks arrive.
                            finish();
                            ActivityTransition.playExitAnimation(ChooseGodActivity.this);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * Uses the popup buttons assigned in createOrderPopup; calling it earlier would dereference
     * null fields.
     */
    private void bindListeners() {
        chooseButton.setOnClickListener(this);
        cancelChooseButton.setOnClickListener(this);
        reloadText.setOnClickListener(this);
        cancelChooseUpButton.setOnClickListener(this);
        okChooseButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        godListView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initAdapter() {
        godAdapter = new WantOrderAdapter(godList, this);
        godListView.setAdapter(godAdapter);
    }

    //检测网络是否连接
    private void checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable()) {
            noNetView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
            godListView.setVisibility(View.GONE);
        }
    }

    //获取大神列表
    private void loadGodList() {
        checkNetwork();
        String grepUrl = "https://backend.example/dataapi/release/order/grepList?key=" + userKey + "&proid=" + proId;
        Log.i("tag", "initData:选择大神 proid=" + proId);
        HttpClient.getInstance().request(this, grepUrl, ChooseGodBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                ChooseGodBean godBean = (ChooseGodBean) bean;
                if (godBean.getRet() == 0) {
                    // Clearing before addAll makes each load a full replacement, so repeated
                    // reloads do not duplicate entries.
                    godList.clear();
                    godList.addAll(godBean.info.getList());
                    //无大神提醒
                    if (godList.size() < 1) {
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.VISIBLE);
                        godListView.setVisibility(View.GONE);
                    } else {
                        noNetView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.GONE);
                        godListView.setVisibility(View.VISIBLE);
                    }
                    orderInfo = godBean.info.getOrderInfo();
                    // the payment screen's price unit (commitOrder passes it as typeId)
                    serverType = orderInfo.getServerType();
                    godAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * EventBus delivers each pushed grabber on the main thread, so the list and views can be
     * changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChooseGodBean.InfoBean.GodBean godBean) {
        // New grabbers go to the top, ahead of those from the last load.
        godList.add(0, godBean);
        if (godList.size() < 1) {
            noNetView.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            godListView.setVisibility(View.GONE);
        } else {
            noNetView.setVisibility(View.GONE);
            noContentView.setVisibility(View.GONE);
            godListView.setVisibility(View.VISIBLE);
        }
        godAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks cannot call finish on a destroyed screen, then drops
        // the EventBus registration.
        countdownTimer.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choosegod_back_img:
                // Opens the home screen without finishing this one, the same as the back key.
                startActivity(new Intent(this, HomeActivity.class));
                break;
            case R.id.choosegod_choose:
                if (orderPopup != null && !orderPopup.isShowing()) {
                    // Dims the window while the popup is open. The dismiss listener set below
                    // restores alpha and dimAmount to 1.0.
                    orderPopup.showAtLocation(popupAnchorView, Gravity.BOTTOM, 0, 0);
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.5f;
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                    orderPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.dimAmount = 1.0f;
                            getWindow().setAttributes(params);
                            params.alpha = 1.0f;
                            getWindow().setAttributes(params);
                        }
                    });
                }
                break;
            case R.id.cancle_choose:
                if (orderPopup != null) {
                    if (orderPopup.isShowing()) {
                        orderPopup.dismiss();
                    }
                }
                break;
            case R.id.cancle_choose_up:
                if (orderPopup != null) {
                    if (orderPopup.isShowing()) {
                        orderPopup.dismiss();
                    }
                }
                // Closes the popup first, then opens the cancel screen for this order id.
                intent = new Intent(this, CancleOrderActivity.class);
                intent.putExtra("proid", proId);
                startActivity(intent);
                break;
            case R.id.ok_choose:
                if (orderInfo == null) {
                    break;
                }
                // Copies the published order's settings so the publish screen opens filled with
                // the same request.
                level = orderInfo.getLevel();
                serverType = orderInfo.getServerType();
                sex = orderInfo.getSex();
                place = orderInfo.getPlace();
                time = orderInfo.getTime();
                asktime = orderInfo.getAskTime();
                // Must run after asktime is set, because it reads that field to build choosetime.
                formatOrderTime();
                openPublishActivity(PublishOrderActivity.class, serverType, level, sex, place, choosetime, time);
                break;
            case R.id.choosegod_info_close:
                if (godInfoPopup != null) {
                    if (godInfoPopup.isShowing()) {
                        godInfoPopup.dismiss();
                    }
                }
                break;
            case R.id.choosegod_info_chat_order:
                // The chat target comes from the fields filled by the most recent fillInfo, which
                // are those of the grabber whose popup was opened last.
                openChatActivity(HxChatActivity.class, nickname, String.valueOf(godUserId), chatheadicon);
                break;
            case R.id.choosegod_info_commit_order:
                commitOrder();
                break;
            case R.id.choosegod_info_headicon:
                Intent intent1 = new Intent(this, PlayerInfoActivity.class);
                intent1.putExtra("userId", selectedUserId);
                startActivity(intent1);
                break;
            case R.id.tv_reload:
                loadGodList();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
    }

    //提交订单
    private void commitOrder() {
        String orderUrl = "https://backend.example/dataapi/release/order/status?key=" + userKey + "&status=" + 1 + "&proid=" + proId + "&" +
                "userId=" + selectedUserId;
        Log.i("选择大神确认订单", "doGet: proid=" + proId + "&userId=" + selectedUserId);
        HttpClient.getInstance().request(this, orderUrl, BillSetBean.class, new HttpClient.ResponseCallback() {

            @Override
            public void getBean(Object bean) {
                BillSetBean setBean = (BillSetBean) bean;
                if (setBean.getRet() == 0) {
                    // The countdown is stopped before leaving, so it cannot call finish on the
                    // screen a second time.
                    countdownTimer.cancel();
                    if (godInfoPopup != null) {
                        if (godInfoPopup.isShowing()) {
                            godInfoPopup.dismiss();
                        }
                    }
                    Intent intent = new Intent(ChooseGodActivity.this, PaymentOrderActivity.class);
                    intent.putExtra("indentid", setBean.getInfo().getIndentid());
                    intent.putExtra("balance", setBean.getInfo().getBalance());
                    // serverType here comes from the last list load, or from the republish branch
                    // if that ran later.
                    intent.putExtra("typeId", serverType);

                    HaveGrabOrderBean grabOrderBean = new HaveGrabOrderBean();
                    // Tells subscribers that no grabbed order is pending any more, before the
                    // payment screen opens.
                    grabOrderBean.setHaveOrder(false);
                    EventBus.getDefault().post(grabOrderBean);

                    startActivity(intent);
                    finish();
                    ActivityTransition.playExitAnimation(ChooseGodActivity.this);
                } else {
                    ToastUtil.show(ChooseGodActivity.this, setBean.getMsg());
                }

            }
        });
    }

    //约单弹窗
    public PopupWindow createOrderPopup() {
        // Assigns the three button fields as a side effect. onClick matches them by view id, not
        // by reference.
        View orderPopupView = LayoutInflater.from(this).inflate(R.layout.cancleorcommitorder, null);
        cancelChooseButton = (TextView) orderPopupView.findViewById(R.id.cancle_choose);
        cancelChooseUpButton = (TextView) orderPopupView.findViewById(R.id.cancle_choose_up);
        okChooseButton = (TextView) orderPopupView.findViewById(R.id.ok_choose);
        PopupWindow popupWindow = new PopupWindow(orderPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set together with outside-touchable so taps outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 获得焦点
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    //大神列表点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedUserId = godList.get(position).getUserId();
        godInfoPopup = createInfoPopup(godList.get(position));
        if (godInfoPopup != null && !godInfoPopup.isShowing()) {
            godInfoPopup.showAtLocation(popupAnchorView, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(params);
            godInfoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.dimAmount = 1.0f;
                    getWindow().setAttributes(params);
                    params.alpha = 1.0f;
                    getWindow().setAttributes(params);
                }
            });

        }
    }

    //大神资料信息（弹窗）
    public PopupWindow createInfoPopup(ChooseGodBean.InfoBean.GodBean godBean) {
        View infoPopupView = LayoutInflater.from(this).inflate(R.layout.choosegodinfo, null);
        PopupWindow popupWindow = new PopupWindow(infoPopupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        initPopupViews(infoPopupView);
        fillInfo(godBean);
        bindPopupListeners();
        return popupWindow;
    }

    private void initPopupViews(View view) {
        headIconView = (RoundImageView) view.findViewById(R.id.choosegod_info_headicon);
        nameText = (TextView) view.findViewById(R.id.choosegod_info_name);
        sexText = (TextView) view.findViewById(R.id.choosegod_info_sex);
        levelText = (TextView) view.findViewById(R.id.choosegod_info_level);
        qualificationText = (TextView) view.findViewById(R.id.choosegod_info_qualification);
        infoCloseImage = (ImageView) view.findViewById(R.id.choosegod_info_close);
        categoryText = (TextView) view.findViewById(R.id.choosegod_info_category);
        timeLongText = (TextView) view.findViewById(R.id.choosegod_info_timelong);
        appointTimeText = (TextView) view.findViewById(R.id.choosegod_info_time);
        dayText = (TextView) view.findViewById(R.id.choosegod_info_day);
        feeText = (TextView) view.findViewById(R.id.choosegod_info_fee);
        totalCountText = (TextView) view.findViewById(R.id.choosegod_info_allcount);
        chatOrderButton = (TextView) view.findViewById(R.id.choosegod_info_chat_order);
        commitOrderView = (TextView) view.findViewById(R.id.choosegod_info_commit_order);
    }

    private void fillInfo(ChooseGodBean.InfoBean.GodBean godBean) {
        // godUserId and userId both hold the grabber's id, and headicon and chatheadicon both hold
        // its avatar URL.
        godUserId = godBean.getUserId();
        headicon = godBean.getHeadIcon();
        //头像
        RequestOptions options = new RequestOptions().fitCenter().placeholder(R.mipmap.default_icon);
        // Loaded with the application context, with a default icon shown until the image arrives
        // or when it fails.
        Glide.with(getApplicationContext()).load(headicon).apply(options).into(headIconView);
        userId = godBean.getUserId();
        nickname = godBean.getNickName();
        chatheadicon = godBean.getHeadIcon();
        //昵称
        nameText.setText(nickname);
        //性别
        sexText.setBackgroundResource(godBean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        // The sex badge doubles as the age label. A three-digit age of 100 gets 10dp of left
        // padding, other ages get 14dp.
        sexText.setText("" + godBean.getAge());
        if (godBean.getAge() == 100) {
            sexText.setPadding(DensityUtils.dp2px(this, 10), 2, 0, 0);
        } else {
            sexText.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
        }
        //是否达标
        qualificationText.setVisibility(godBean.getIsQualification() == 0 ? View.GONE : View.VISIBLE);
        //段位
        String endLevel = godBean.getLevel();
        levelText.setText(endLevel);
        //类型
        categoryText.setText(AppConstants.getCategoryName(godBean.getServerType()));

        Long askTime = godBean.getAskTime();
        Calendar oCalendar = Calendar.getInstance();
        oCalendar.setTimeInMillis(askTime);
        int y = oCalendar.get(Calendar.YEAR);
        int m = oCalendar.get(Calendar.MONTH) + 1;
        int d = oCalendar.get(Calendar.DAY_OF_MONTH);
        int h = oCalendar.get(Calendar.HOUR_OF_DAY);
        int min = oCalendar.get(Calendar.MINUTE);

        // Built unpadded as "y-m-d" so it matches the strings from todayDate, tomorrowDate and
        // dayAfterTomorrowDate. Any later date keeps the default label.
        String choosetime = y + "-" + m + "-" + d;
        String state = "今天";
        if (choosetime.equals(todayDate())) {
            state = "今天";
        } else if (choosetime.equals(tomorrowDate())) {
            state = "明天";
        } else if (choosetime.equals(dayAfterTomorrowDate())) {
            state = "后天";
        }

        // Minutes are zero-padded here, but hours are not: 9:05 shows as "9:05".
        if (min < 10) {
            appointTimeText.setText(h + ":" + "0" + min);
        } else {
            appointTimeText.setText(h + ":" + min);
        }
        dayText.setText(state);
        timeLongText.setText(godBean.getTime() + AppConstants.getTimeUnit(godBean.getServerType()));
        feeText.setText(godBean.getPrice() + "元 * " + godBean.getTime());
        // The total is price times count computed in BigDecimal; a price of 20 and a time of 3
        // show "60元".
        BigDecimal price = new BigDecimal(godBean.getPrice());
        BigDecimal count = new BigDecimal(godBean.getTime());
        BigDecimal multiply = price.multiply(count);
        totalCountText.setText(multiply + "元");
    }

    /**
     * Registers this activity for the current popup's views; onClick tells them apart by id.
     */
    private void bindPopupListeners() {
        infoCloseImage.setOnClickListener(this);
        chatOrderButton.setOnClickListener(this);
        commitOrderView.setOnClickListener(this);
        headIconView.setOnClickListener(this);
    }

    //打开Activity
    public void openActivity(Class<? extends Activity> target) {
        startActivity(new Intent(this, target));
    }

    //打开聊天界面
    public void openChatActivity(Class<? extends Activity> target, String name, String userId, String chatheadicon) {
        Intent intent = new Intent(this, target);
        intent.putExtra(userId + "name", name);
        intent.putExtra("userId", userId);
        intent.putExtra(userId + "headicon", chatheadicon);
        startActivity(intent);
    }

    //约单界面所需数据
    public void openPublishActivity(Class<? extends Activity> target, int type, String level, int sex, String place, String choosetime, int time) {
        Intent intent = new Intent(this, target);
        intent.putExtra("level", level);
        intent.putExtra("sex", sex);
        intent.putExtra("place", place);
        intent.putExtra("typeId", type);
        intent.putExtra("chooseTime", choosetime);
        intent.putExtra("time", time);

        startActivity(intent);
    }

    //获取今天的时间
    private String todayDate() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        return year + "" + "-" + month + "" + "-" + day + "";
    }

    //获取明天的时间
    private String tomorrowDate() {
        longMonths = Arrays.asList(longMonthDays);
        shortMonths = Arrays.asList(shortMonthDays);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        // The last day of February, whether 28 or 29, rolls to March 1.
        if (month == 2 && day == cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            month = 3;
            day = 1;
        } else if (day == 30) {
            if (longMonths.contains(String.valueOf(month))) {
                day = 31;
            } else {
                day = day;
            }
            if (shortMonths.contains(String.valueOf(month))) {
                if (month == 12) {
                    year += 1;
                    month = 1;
                    day = 1;
                } else {
                    month += 1;
                    day = 1;
                }
            }
        } else if (day == 31) {
            if (month == 12) {
                year += 1;
                month = 1;
                day = 1;
            } else {
                month += 1;
                day = 1;
            }
        } else {


            // Any other day simply adds one, for example the 14th becomes the 15th.
            day += 1;
        }
        return year + "" + "-" + month + "" + "-" + day + "";
    }

    //获取后天的时间
    private String dayAfterTomorrowDate() {
        longMonths = Arrays.asList(longMonthDays);
        shortMonths = Arrays.asList(shortMonthDays);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        // On the 30th, a 31-day month lands on day 1 of the next month (30, 31, 1). A 30-day month
        // lands on day 2 (30, 1, 2).
        if (day == 30) {
            if (longMonths.contains(String.valueOf(month))) {
                if (month == 12) {
                    month = 1;
                    year += 1;
                    day = 1;
                } else {
                    month += 1;

                    day = 1;
                }

            } else if (shortMonths.contains(String.valueOf(month))) {
                if (month == 12) {
                    month = 1;
                    year += 1;
                    day = 2;
                } else {
                    month += 1;
                    day = 2;
                }
            }
        } else if (day == 31) {
            if (month == 12) {
                month = 1;
                year += 1;
                day = 2;
            } else {
                month += 1;
                day = 2;
            }
        } else if (day + 2 > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            day = day + 2 - cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            month += 1;
        } else {
            day += 2;
        }
        return year + "" + "-" + month + "" + "-" + day + "";
    }

    /**
     * Builds the display time passed to the publish screen. The day label falls back to "今天" when
     * the date is not within the next three days, and hours and minutes are both zero-padded. A
     * start at 9:05 tomorrow gives "明天  09:05".
     */
    private void formatOrderTime() {
        Calendar oCalendar = Calendar.getInstance();
        oCalendar.setTimeInMillis(asktime);
        int y = oCalendar.get(Calendar.YEAR);
        int m = oCalendar.get(Calendar.MONTH) + 1;
        int d = oCalendar.get(Calendar.DAY_OF_MONTH);
        int h = oCalendar.get(Calendar.HOUR_OF_DAY);
        int min = oCalendar.get(Calendar.MINUTE);

        String choosetime = y + "-" + m + "-" + d;
        String state = ("今天");
        if (choosetime.equals(todayDate())) {
            state = "今天";
        } else if (choosetime.equals(tomorrowDate())) {
            state = "明天";
        } else if (choosetime.equals(dayAfterTomorrowDate())) {
            state = "后天";
        } else {
            state = "今天";
        }

        String min1 = "";
        if (min <= 9) {
            min1 = "0" + min;
        } else {
            min1 = min + "";
        }
        if (h <= 9) {
            hourText = "0" + h;
        } else {
            hourText = h + "";
        }

        // Written to the field that the republish branch of onClick reads right after this call.
        this.choosetime = state + "  " + hourText + ":" + min1;

    }

    @Override
    public void onRefresh() {
        // The list is emptied and the adapter is notified right away.
        godList.clear();
        godAdapter.notifyDataSetChanged();
        // Reloads after one second on the main thread. The spinner is stopped right after the
        // request is issued, not in its callback, and the list is refilled by loadGodList's own
        // response handler.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loadGodList();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        godAdapter.notifyDataSetChanged();
                    }
                });
            }
        }, 1000);
    }

}
