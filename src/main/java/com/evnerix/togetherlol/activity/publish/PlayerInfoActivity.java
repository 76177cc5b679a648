/*
 * Shows another user's profile page. onCreate reads the signed-in user's key and id from the "tt"
 * preferences and takes the viewed user's id from the intent. It then requests the personal-space
 * data; the callback fills the header, copies up to five order entries and posts CpEvent and
 * SkillEvent for the four tab fragments. Those fragments get the viewed id through one shared
 * Bundle. Tabs and ViewPager pages are kept in step in both directions, and one onClick switch
 * serves the page buttons and every popup button. Follow changes are handed back to the caller as
 * an "isFollow" result extra.
 */
package com.evnerix.togetherlol.activity.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.find.PaymentOrderActivity;
import com.evnerix.togetherlol.activity.find.TipActivity;
import com.evnerix.togetherlol.activity.firstpage.OrdersActivity;
import com.evnerix.togetherlol.activity.imageBrowser.ImagePagerActivity;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.adapter.PlayInfoServiceAdapter;
import com.evnerix.togetherlol.adapter.PlayerInfoAdapter;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.event.AttentionEvent;
import com.evnerix.togetherlol.event.CpEvent;
import com.evnerix.togetherlol.event.SkillEvent;
import com.evnerix.togetherlol.fragment.InfoDynamicFragment;
import com.evnerix.togetherlol.fragment.InfoGiftFragment;
import com.evnerix.togetherlol.fragment.InfoSkillFragment;
import com.evnerix.togetherlol.fragment.InfomationFragment;
import com.evnerix.togetherlol.gsyVideoPlayer.video.StandardGSYVideoPlayer;
import com.evnerix.togetherlol.util.ActivityUtils;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.NoDoubleClickListener;
import com.evnerix.togetherlol.util.PreferenceListStore;
import com.evnerix.togetherlol.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 大神主页
 */

public class PlayerInfoActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener, View.OnClickListener {
    public static Handler handler;
    private Intent intent;
    /**
     * Profile data from the last response with ret 0. It stays null until then and is read by the
     * follow, order, gift-skin and report actions.
     */
    private PlayerInfo.InfoBean info;
    private String nickName;
    private String headicon;
    private ImageView coverImage;
    private ImageView avatarImage;
    private ImageView headImage;//头像
    private TextView sexText;//性别
    private TextView diamondText;//认证
    private TextView gameText;//等级
    private TextView nameText;//昵称
    private TextView fansNumText;//粉丝数
    private TextView locationText;//距离
    private TextView lastLoginText;//登陆时间
    private ImageView attentionImage;//关注
    private TextView signText;//签名
    private LinearLayout qualificationLayout;//资质线性布局
    private ImageView qualificationImage;//资质图标
    private ImageView addVImage;
    private TextView qualificationText;//资质名称
    private RadioButton skillRadio;
    private RadioButton dynamicRadio;
    private RadioButton infoRadio;
    private RadioButton giftRadio;
    private RadioGroup tabGroup;
    private ViewPager viewPager;
    private InfoPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private RelativeLayout rootLayout;
    private RelativeLayout titleBar;
    private ImageView backImage;
    private ImageView titleBackImage;
    private TextView titleText;
    private ImageView shareButton;
    private ImageView shareIconImage;
    /**
     * shareUrl and shareMedia are rebuilt by prepareShare before each share action, so each share
     * carries a fresh timestamp.
     */
    private String shareUrl;
    private UMWeb shareMedia;
    /**
     * Holds at most five order entries from the response, each stamped with the viewed user's id
     * and nickname. It is serialized into SkillEvent and scanned by openOrderPage for the main
     * service price.
     */
    private ArrayList<PlayerInfo.InfoBean.OrdersNumBean> ordersNumList = new ArrayList<>();
    private List<PlayerInfo.InfoBean.DynamicBean> dynamicList = new ArrayList<>();
    /**
     * Id passed as a string; when it is non-empty it takes precedence over the int "userId" extra.
     */
    private String skinUserId;
    private FrameLayout threeButtonLayout;
    private TextView chatButton;
    private LinearLayout ordersLayout;
    /**
     * Signed-in user's id from preferences, or -1 when none is stored. It is compared with
     * onUserId to hide actions aimed at oneself.
     */
    private int userId;
    private InfoSkillFragment skillFragment;
    private InfoDynamicFragment dynamicFragment;
    private InfomationFragment infoFragment;
    private InfoGiftFragment giftFragment;
    private AlertDialog loadingDialog;
    /**
     * Id of the user whose page is shown. It goes into every request URL, the fragments'
     * arguments, the chat extras and the share link.
     */
    private int onUserId;
    /**
     * A single Bundle used as the arguments of all four fragments; it carries only "onUserId".
     */
    private Bundle bundle;
    private LinearLayout contentLayout;
    private LinearLayout noNetLayout;
    private ImageView giveSkinImage;
    private TextView reloadText;
    /**
     * View passed to showAtLocation as the popup anchor. It is inflated on its own and is not the
     * view set with setContentView.
     */
    private View contentView;
    private LayoutInflater inflater;
    private PopupWindow shareWindow;
    private LinearLayout weixinLayout;
    private LinearLayout friendLayout;
    private LinearLayout blackReportLayout;
    private LinearLayout shieldLayout;
    private TextView shieldText;
    private LinearLayout reportLayout;
    private Button cancelButton;
    private PopupWindow blackWindow;
    private TextView cancelBlackText;
    private TextView sureBlackText;
    private TextView giftText;
    private LinearLayout giftLayout;
    private TextView orderButton;
    private SharedPreferences prefs;
    /**
     * Session key appended to the profile, follow and blacklist requests; onRestart reloads it
     * from preferences.
     */
    private String key;
    private String userName;
    private String token;
    /**
     * Created by bindInfo. The follow and unfollow callbacks update this same intent, so they
     * depend on a completed load.
     */
    private Intent resultIntent;
    private AppBarLayout appBar;
    private PopupWindow receiveWindow;
    private PlayInfoServiceAdapter serviceAdapter;
    private PlayerInfoAdapter playerInfoAdapter;
    /**
     * isAskSkin value from the last bindInfo. It decides the gift-skin icon's visibility and which
     * extra startPage adds.
     */
    private int askSkinStatus;
    /**
     * Single-entry list holding the avatar URL, handed to the image browser. It stays empty until
     * a load finishes.
     */
    private ArrayList<String> headIcons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_info);
        // The dialog goes up before any request is made, because the five-second timer in
        // loadPersonalData treats a still-showing dialog as failure.
        showLoadingDialog();
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userName = prefs.getString("USER_NAME", "");
        token = prefs.getString(AppConstants.KEY_HX_HEAD, "");
        intent = getIntent();
        skinUserId = intent.getStringExtra("skinUserId");
        bundle = new Bundle();
        // Order matters: initViews sets key and onUserId, which loadPersonalData puts into the URL
        // and initFragments puts into the shared Bundle.
        initViews();
        loadPersonalData();
        initFragments();
        initViewPager();
        bindListeners();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Picks up a key stored while the activity was stopped, so requests made after returning
        // use the current value.
        key = prefs.getString("key", "");
    }

    /**
     * The dialog cannot be cancelled by the user. It is closed only through dismissLoadingDialog, which
     * the success callback and the 5 s timeout call.
     */
    public void showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlayerInfoActivity.this, R.style.My_Loading);
        View view = View.inflate(this, R.layout.loading_view, null);
        builder.setView(view);
        builder.setCancelable(false);
        loadingDialog = builder.show();
    }

    /**
     * Safe to call repeatedly. The timeout also relies on isShowing turning false after a
     * successful load.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void setStatusBarColor() {
        ActivityUtils.setStatusBarColor(this, 0, null);
    }

    private void initViews() {
        inflater = LayoutInflater.from(this);
        key = prefs.getString("key", "");
        // With no stored id and no "userId" extra both ids are -1, so userId == onUserId holds and
        // the chat, gift, order and follow controls are hidden.
        userId = prefs.getInt("USER_ID", -1);
        if (!TextUtils.isEmpty(skinUserId)) {
            // A non-numeric "skinUserId" throws NumberFormatException here.
            onUserId = Integer.parseInt(skinUserId);
        } else {
            onUserId = intent.getIntExtra("userId", -1);
        }
        // Not attached to the window here; it only serves as the anchor for showAtLocation.
        contentView = inflater.inflate(R.layout.activity_player_info, null);
        contentLayout = (LinearLayout) findViewById(R.id.ll_play);
        noNetLayout = (LinearLayout) findViewById(R.id.play_no_net);
        giveSkinImage = (ImageView) findViewById(R.id.give_skin_iv);
        reloadText = (TextView) findViewById(R.id.tv_reload);
        headImage = (ImageView) findViewById(R.id.play_info_head);
        sexText = (TextView) findViewById(R.id.tv_item_sex);
        diamondText = (TextView) findViewById(R.id.tv_item_diamond);
        gameText = (TextView) findViewById(R.id.tv_item_game);
        nameText = (TextView) findViewById(R.id.tv_info_name);
        fansNumText = (TextView) findViewById(R.id.play_info_fans_num_tv);
        locationText = (TextView) findViewById(R.id.play_info_location);
        lastLoginText = (TextView) findViewById(R.id.find_item_before);
        attentionImage = (ImageView) findViewById(R.id.play_info_attention_iv);
        signText = (TextView) findViewById(R.id.play_info_sign_tv);
        qualificationLayout = (LinearLayout) findViewById(R.id.play_info_qualification_ll);
        qualificationImage = (ImageView) findViewById(R.id.play_info_qualification_iv);
        qualificationText = (TextView) findViewById(R.id.play_info_qualification_tv);
        addVImage = (ImageView) findViewById(R.id.contact_add_v_iv);
        skillRadio = (RadioButton) findViewById(R.id.rb_playinfo_skill);
        dynamicRadio = (RadioButton) findViewById(R.id.rb_playinfo_dynamic);
        infoRadio = (RadioButton) findViewById(R.id.ll_playinfo_info);
        giftRadio = (RadioButton) findViewById(R.id.rb_playinfo_gift);
        tabGroup = (RadioGroup) findViewById(R.id.info_group);
        viewPager = (ViewPager) findViewById(R.id.playinfo_vp);
        rootLayout = (RelativeLayout) findViewById(R.id.rl);
        backImage = (ImageView) findViewById(R.id.play_info1_iv_back);
        shareButton = (ImageView) findViewById(R.id.play_info1_save_tv);
        titleText = (TextView) findViewById(R.id.play_info_tv_title);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        threeButtonLayout = (FrameLayout) findViewById(R.id.fl_three_button);
        chatButton = (TextView) findViewById(R.id.play_info_chat_ll);
        ordersLayout = (LinearLayout) findViewById(R.id.play_info_tv);
        giftLayout = (LinearLayout) findViewById(R.id.play_info_gift_ll);
        orderButton = (TextView) findViewById(R.id.play_info_order_ll);
        giftText = (TextView) findViewById(R.id.play_info_gift_tv);
        if (userId == onUserId) {//自己就隐藏聊天按钮
            threeButtonLayout.setVisibility(View.GONE);
            attentionImage.setVisibility(View.GONE);
        } else {
            threeButtonLayout.setVisibility(View.VISIBLE);
            attentionImage.setVisibility(View.VISIBLE);
        }
        // Content stays invisible, though still taking layout space, until a response with ret 0
        // reveals it.
        contentLayout.setVisibility(View.INVISIBLE);
    }

    private void initFragments() {
        skillFragment = new InfoSkillFragment();
        dynamicFragment = new InfoDynamicFragment();
        infoFragment = new InfomationFragment();
        giftFragment = new InfoGiftFragment();
        // The id is put into the Bundle before it is attached, so every fragment sees the same
        // "onUserId" value.
        bundle.putInt("onUserId", onUserId);
        giftFragment.setArguments(bundle);
        dynamicFragment.setArguments(bundle);
        infoFragment.setArguments(bundle);
        skillFragment.setArguments(bundle);
        // List order (skill, dynamic, info, gift) must match the RadioGroup's child order and the
        // indices 0 to 3 used in onClick.
        fragments.add(skillFragment);
        fragments.add(dynamicFragment);
        fragments.add(infoFragment);
        fragments.add(giftFragment);
    }

    private void initViewPager() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        pagerAdapter = new InfoPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // With a limit of three, all four pages stay alive, so no fragment is destroyed while the
        // user swipes between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                resetTabs();
                // Uses the swipe position as a child index, so it assumes the group's children are
                // exactly the four RadioButtons in page order; any other child would break the
                // cast below.
                tabGroup.check(tabGroup.getChildAt(position).getId());
                RadioButton radioButton = (RadioButton) tabGroup.getChildAt(position);
                radioButton.setTextSize(14f);
                radioButton.setTextColor(AppConstants.COLOR_BLUE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Returns all four tabs to the unselected style (12sp, grey) and clears the check on three of
     * them. The caller then checks and enlarges the selected tab.
     */
    private void resetTabs() {
        skillRadio.setTextSize(12f);
        skillRadio.setTextColor(Color.parseColor("#999999"));
        dynamicRadio.setChecked(false);
        dynamicRadio.setTextSize(12f);
        dynamicRadio.setTextColor(Color.parseColor("#999999"));
        infoRadio.setChecked(false);
        infoRadio.setTextSize(12f);
        infoRadio.setTextColor(Color.parseColor("#999999"));
        giftRadio.setTextColor(Color.parseColor("#999999"));
        giftRadio.setChecked(false);
        giftRadio.setTextSize(12f);
    }

    private void bindListeners() {
        skillRadio.setOnClickListener(this);
        dynamicRadio.setOnClickListener(this);
        infoRadio.setOnClickListener(this);
        giftRadio.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        giftText.setOnClickListener(this);
        attentionImage.setOnClickListener(this);
        reloadText.setOnClickListener(this);
        // The gift-skin icon bypasses the shared onClick switch and goes through
        // NoDoubleClickListener's onSafeClick. It calls startPage, which reads info.
        giveSkinImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onSafeClick(View v) {
                startPage(PaymentOrderActivity.class);
            }
        });
        // The activity itself handles collapse offsets; see onOffsetChanged.
        appBar.addOnOffsetChangedListener(this);
    }

    private void loadPersonalData() {
        // The query carries the viewed id as onkey, the session key and the coordinates currently
        // stored in AppConstants.
        String url = "https://api.companion.example/dataapi/web/personal/space?onkey=" + onUserId
                + "&key=" + key + "&longitude=" + AppConstants.longitude + "&latitude=" + AppConstants.latitude;
        Log.i("", "getPersonalData: onkey=" + onUserId);
        HttpClient.getInstance().request(this, url, PlayerInfo.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                PlayerInfo playerInfo = (PlayerInfo) object;
                // Only ret 0 reveals the content and closes the dialog. Any other ret leaves the
                // dialog showing, so the timer later shows the no-network layout.
                if (playerInfo != null) {
                    if (playerInfo.getRet() == 0) {
                        contentLayout.setVisibility(View.VISIBLE);
                        noNetLayout.setVisibility(View.GONE);
                        dismissLoadingDialog();
                        info = playerInfo.getInfo();
                        // A ret 0 response without info stops here: the content is visible but
                        // nothing is bound and no events are posted.
                        if (info == null) {
                            return;
                        }
                        bindInfo(info);
                        // Both lists are cleared before refilling, so a reload does not duplicate
                        // entries.
                        dynamicList.clear();
                        if (info.getDynamic() != null && info.getDynamic().size() != 0) {
                            dynamicList.addAll(info.getDynamic());
                        }
                        ordersNumList.clear();
                        if (info.getOrdersNum() != null && info.getOrdersNum().size() != 0) {
                            // Caps the list at five. With 7 entries, only indices 0 to 4 are
                            // stamped and copied; with 3 entries, all three are stamped and added.
                            if (info.getOrdersNum().size() > 5) {
                                ordersLayout.setVisibility(View.VISIBLE);
                                for (int i = 0; i < 5; i++) {
                                    // The stamping changes the response's own beans, so the
                                    // serialized JSON carries the owner id and name with each
                                    // entry.
                                    info.getOrdersNum().get(i).setUserId(info.getUserId());
                                    info.getOrdersNum().get(i).setName(info.getNickName());
                                    ordersNumList.add(info.getOrdersNum().get(i));
                                }
                            } else {
                                ordersLayout.setVisibility(View.VISIBLE);
                                for (int i = 0; i < info.getOrdersNum().size(); i++) {
                                    info.getOrdersNum().get(i).setUserId(info.getUserId());
                                    info.getOrdersNum().get(i).setName(info.getNickName());
                                }
                                ordersNumList.addAll(info.getOrdersNum());
                            }
                        } else {
                            // The gift text is shown only when the response has no order entries.
                            giftText.setVisibility(View.VISIBLE);
                        }
                    }
                    // Also reached when ret is not 0. In that case info still holds the previous
                    // successful load, if any, and the events are posted again from it.
                    if (info == null) {
                        return;
                    }
                    String tag = info.getTag();
                    int cpScore = info.getCpScore();
                    int isWantServer = info.getIsWantServer();
                    Log.i("cpValue", "getBean: " + cpScore);
                    // CpEvent carries cpScore and tag. SkillEvent carries the order list as JSON
                    // from PreferenceListStore together with isWantServer, so ordersNumList must
                    // be filled first.
                    EventBus.getDefault().post(new CpEvent(cpScore, tag));
                    PreferenceListStore listStore = new PreferenceListStore();
                    String orders = listStore.toJson(ordersNumList);
                    EventBus.getDefault().post(new SkillEvent(orders, isWantServer));
                    headIcons.clear();
                    // Rebuilt on each pass, so the image browser always gets exactly the current
                    // avatar.
                    headIcons.add(info.getHeadIcon());
                }
            }
        });
        // This 5000 ms timer is the only failure path for the page. A response with ret 0 calls
        // dismissLoadingDialog, which dismisses the loading dialog. If the dialog is still showing when
        // the timer fires, nothing usable arrived, so the dialog is closed and the no-network
        // layout is shown. After a successful load the check finds the dialog gone and does
        // nothing. Every reload schedules another timer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    dismissLoadingDialog();
                    noNetLayout.setVisibility(View.VISIBLE);
                    Log.i("", "getBean:play_no_net1 ");
                }
            }
        }, 5000);
    }

    private void bindInfo(PlayerInfo.InfoBean info) {
        // isAskSkin values 0 and 2 hide the icon with INVISIBLE, which keeps its space; any other
        // value shows it.
        askSkinStatus = info.getIsAskSkin();
        if (askSkinStatus == 0 || askSkinStatus == 2) {
            giveSkinImage.setVisibility(View.INVISIBLE);
        } else {
            giveSkinImage.setVisibility(View.VISIBLE);
        }
        // isFollow 0 shows the follow icon; any other value shows the already-followed icon.
        attentionImage.setImageResource(info.getIsFollow() == 0 ? R.mipmap.play_addessattention : R.mipmap.play_had_attention);
        // The result is set on every bind, so the caller receives the current isFollow even if the
        // user leaves without toggling it.
        resultIntent = new Intent();
        resultIntent.putExtra("isFollow", info.getIsFollow());
        setResult(RESULT_OK, resultIntent);
        nickName = info.getNickName();
        headicon = info.getHeadIcon();
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_icon)
                .centerCrop();
        // Loading through the application context ties the request to the application's lifecycle,
        // not this activity's.
        Glide.with(getApplicationContext()).load(headicon).apply(options).into(headImage);
        titleText.setText(nickName);
        nameText.setText(nickName);
        // sex 0 picks the women background; any other value picks the man background.
        sexText.setBackgroundResource(info.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        sexText.setText(info.getAge() + "");
        // Age 100 gets 10dp of left padding; every other age gets 14dp.
        if (info.getAge() == 100) {
            sexText.setPadding(DensityUtils.dp2px(this, 10),
                    2, 0, 0);
        } else {
            sexText.setPadding(DensityUtils.dp2px(this, 14),
                    2, 0, 0);
        }
        diamondText.setVisibility((info.getIsQualification() == 0) ? View.GONE : View.VISIBLE);
        int level = info.getConsumptionLevel();
        gameText.setVisibility(View.VISIBLE);
        // Level padding is 16dp below 10 and 14dp from 10 up. For example, level 7 gets 16dp with
        // level_6_10, and level 12 gets 14dp with level_11_15.
        if (level < 10) {
            gameText.setPadding(DensityUtils.dp2px(this, 16),
                    2, 0, 0);
        } else {
            gameText.setPadding(DensityUtils.dp2px(this, 14),
                    2, 0, 0);
        }

        // Level 0 hides the badge. Values above 40, or negative, match no branch and keep whatever
        // background and text the view already had.
        if (level == 0) {
            gameText.setVisibility(View.GONE);
        } else if (level >= 1 && level <= 5) {
            gameText.setBackgroundResource(R.mipmap.level_1_5);
            gameText.setText(level + "");
        } else if (level >= 6 && level <= 10) {
            gameText.setBackgroundResource(R.mipmap.level_6_10);
            gameText.setText(level + "");
        } else if (level >= 11 && level <= 15) {
            gameText.setBackgroundResource(R.mipmap.level_11_15);
            gameText.setText(level + "");
        } else if (level >= 16 && level <= 20) {
            gameText.setBackgroundResource(R.mipmap.level_16_20);
            gameText.setText(level + "");
        } else if (level >= 21 && level <= 25) {
            gameText.setBackgroundResource(R.mipmap.level_21_25);
            gameText.setText(level + "");
        } else if (level >= 26 && level <= 30) {
            gameText.setBackgroundResource(R.mipmap.level_26_30);
            gameText.setText(level + "");
        } else if (level >= 31 && level <= 35) {
            gameText.setBackgroundResource(R.mipmap.level_31_35);
            gameText.setText(level + "");
        } else if (level >= 36 && level <= 40) {
            gameText.setBackgroundResource(R.mipmap.level_36_40);
            gameText.setText(level + "");
        }
        fansNumText.setText("粉丝:" + info.getOnFollowNum());
        // distanceStatus 1 shows the hidden label. Otherwise the distance in km is shown when the
        // region is null, equals the stored location, or contains a non-empty stored location. For
        // example, stored "上海" and region "上海市" show km. Short-circuit order keeps contains from
        // running on a null region.
        if (info.getDistanceStatus() == 1) {
            locationText.setText("隐身");
        } else if (prefs.getString(AppConstants.KEY_MY_LOCATION, "").equals(info.getRegion()) || info.getRegion() == null
                || (!prefs.getString(AppConstants.KEY_MY_LOCATION, "").isEmpty() && info.getRegion().contains(prefs.getString(AppConstants.KEY_MY_LOCATION, "")))) {
            locationText.setText(info.getDistance() + "km");
        } else {
            // A region that differs from the stored location is shown as text; an empty one falls
            // back to the fixed city name.
            if (!TextUtils.isEmpty(info.getRegion())) {
                locationText.setText(info.getRegion());
            } else {
                locationText.setText("上海");
            }
        }
        // The last login time is shown in the short relative form from DateUtil.
        lastLoginText.setText(DateUtil.formatTimeAgoShort(info.getLastLoginTime()));
        // An empty autograph shows a default invitation line instead.
        if (TextUtils.isEmpty(info.getAutograph())) {
            signText.setText("快来找我一起玩");
        } else {
            signText.setText(info.getAutograph());
        }
        // The certification row is shown only when a certification name is present.
        if (TextUtils.isEmpty(info.getCertificationName())) {
            qualificationLayout.setVisibility(View.GONE);
        } else {
            qualificationLayout.setVisibility(View.VISIBLE);
            qualificationText.setText("认证:" + info.getCertificationName());
        }
    }

    @Override
    public void onBackPressed() {
        // A full-window video player takes the back press first and closes itself; the activity
        // finishes only when no full-window player is open.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // One switch serves both the page controls and the buttons inside the share, blacklist and
        // unfollow popups. Popup ids can only arrive after the popup has been created.
        switch (view.getId()) {
            // A tab click styles its tab and moves the pager. setCurrentItem also fires
            // onPageSelected, which applies the same styling, so both paths end in the same state.
            case R.id.rb_playinfo_skill:
                resetTabs();
                skillRadio.setChecked(true);
                skillRadio.setTextSize(14f);
                skillRadio.setTextColor(AppConstants.COLOR_BLUE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_playinfo_dynamic:
                resetTabs();
                viewPager.setCurrentItem(1);
                dynamicRadio.setChecked(true);
                dynamicRadio.setTextSize(14f);
                dynamicRadio.setTextColor(AppConstants.COLOR_BLUE);
                break;
            case R.id.ll_playinfo_info:
                resetTabs();
                viewPager.setCurrentItem(2);
                infoRadio.setChecked(true);
                infoRadio.setTextColor(AppConstants.COLOR_BLUE);
                infoRadio.setTextSize(14f);
                break;
            case R.id.rb_playinfo_gift:
                resetTabs();
                viewPager.setCurrentItem(3);
                giftRadio.setChecked(true);
                giftRadio.setTextColor(AppConstants.COLOR_BLUE);
                giftRadio.setTextSize(14f);
                break;
            case R.id.play_info_head:
                // Before a load finishes, headIcons is empty and the browser receives an empty
                // list.
                openImageBrowser(0, headIcons);
                break;
            case R.id.play_info_attention_iv:
                // Login gate used by follow, share, chat, gift and order: it records this class as
                // the screen to return to, then opens login instead of acting.
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = PlayerInfoActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    // Following needs no confirmation. Unfollowing goes through a confirm popup
                    // that is created once and reused.
                    if (info.getIsFollow() == 0) {
                        addFollow(attentionImage);
                    } else {
                        if (receiveWindow == null) {
                            receiveWindow = createReceiveWindow();
                        }
                        if (receiveWindow != null && !receiveWindow.isShowing()) {
                            receiveWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                            // Dims the activity to half alpha while the popup shows; the dismiss
                            // listener sets dimAmount and alpha back to 1.
                            WindowManager.LayoutParams lp = getWindow().getAttributes();
                            // 当PopupWindow显示的时候，设置透明度
                            lp.alpha = 0.5f;
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            getWindow().setAttributes(lp);
                            receiveWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                                @Override
                                public void onDismiss() {
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.dimAmount = 1f;
                                    getWindow().setAttributes(lp);
                                    lp.alpha = 1;// 0.0-1.0
                                    getWindow().setAttributes(lp);
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.play_info1_iv_back:
                // The exit animation is played right after finish so it replaces the default
                // transition.
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.play_info1_save_tv:
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = PlayerInfoActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    // The share popup is created once on first use; both branches then show it the
                    // same way.
                    if (shareWindow == null) {
                        shareWindow = createShareWindow();
                        showPopup(shareWindow);
                    } else {
                        showPopup(shareWindow);
                    }
                }
                break;
            case R.id.play_info_chat_ll://聊天
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = PlayerInfoActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    // The viewed id is passed as a string, and jumpToChat builds its extra keys
                    // from it.
                    jumpToChat(HxChatActivity.class, nickName, onUserId + "", headicon);
                }
                break;
            case R.id.play_info_gift_ll:
            case R.id.play_info_gift_tv:
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = PlayerInfoActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    Intent giftIntent = new Intent(this, GiftPopActivity.class);
                    giftIntent.putExtra("userId", onUserId);
                    // Passes the viewed id and a fixed tag of 4 to GiftPopActivity.
                    giftIntent.putExtra("tag", 4);
                    startActivity(giftIntent);
                }
                break;
            case R.id.play_info_order_ll:
                if (AppConstants.needLogin) {
                    AppConstants.defaultActivityClass = PlayerInfoActivity.class;
                    AppConstants.startLoginActivity(this);
                } else {
                    // The order page reads info and the order list, so it is blocked with a toast
                    // until a load has succeeded.
                    if (info != null) {
                        openOrderPage(OrdersActivity.class);
                    } else {
                        ToastUtil.show(this, "网络不好，请重试");
                    }
                }
                break;
            case R.id.tv_reload:
                // Reload reuses the same dialog object. loadPersonalData then sends a new request
                // and starts a new five-second timer.
                noNetLayout.setVisibility(View.GONE);
                loadingDialog.show();
                loadPersonalData();
                break;
            case R.id.tv_addtoblack_cancel:
                if (blackWindow != null && blackWindow.isShowing()) {
                    blackWindow.dismiss();//取消
                }
                break;
            case R.id.tv_addtoblack_sure:
                addToBlacklist();//添加到黑名单
                break;
            // The share popup closes before the blacklist confirmation opens. That confirmation is
            // created lazily and kept for later use.
            case R.id.ll_playinfo_shield:
                shareWindow.dismiss();
                if (blackWindow == null) {
                    blackWindow = createBlackWindow();//创建黑名单窗口
                }
                showPopup(blackWindow);
                break;
            case R.id.ll_playinfo_report:
                shareWindow.dismiss();
                // Report opens TipActivity through startPage, which adds either the flag or the
                // nickname, plus info's user id.
                startPage(TipActivity.class);
                break;
            case R.id.ll_playinfo_weixin:
                // prepareShare runs before every share so the link's shareTime and the thumbnail
                // reflect this moment.
                prepareShare();
                new ShareAction(PlayerInfoActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(shareMedia)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.ll_playinfo_friend:
                prepareShare();
                new ShareAction(PlayerInfoActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(shareMedia)
                        .setCallback(shareListener)
                        .share();
                break;
            case R.id.tv_receive:
                // The popup closes at once. The icon changes only if the request later returns ret
                // 0.
                cancelFollow(attentionImage);
                receiveWindow.dismiss();
                break;
            case R.id.tv_refuse:
                receiveWindow.dismiss();
                break;
            case R.id.btn_playinfo_cancel:
                if (shareWindow != null && shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    protected void openImageBrowser(int position, ArrayList<String> list) {
        Intent intent = new Intent(PlayerInfoActivity.this, ImagePagerActivity.class);
        // The image pager reads the URL list from "image_urls" and the start position from
        // "image_index".
        intent.putExtra("image_urls", list);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    //取消关注
    private void cancelFollow(final ImageView view) {
        // The unfollow request uses the same key and onkey pair as the follow request.
        String url = "https://api.companion.example/dataapi/follow/del?key=" + key + "&onkey=" + onUserId;
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback() {

            @Override
            public void getBean(Object object) {
                AttentionBean bean = (AttentionBean) object;
                // Only ret 0 changes the state: info, the result extra and the icon move together.
                // Any other ret leaves all three unchanged.
                if (bean.getRet() == 0) {
                    info.setIsFollow(0);
                    resultIntent.putExtra("isFollow", 0);
                    setResult(RESULT_OK, resultIntent);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Icon updates are posted to the UI thread because the callback thread
                            // is not guaranteed to be the main thread.
                            view.setImageResource(R.mipmap.play_addessattention);
                        }
                    });
                }
            }
        });
    }

    //关注
    private void addFollow(final ImageView view) {
        // Mirrors cancelFollow, but on success it also posts AttentionEvent(true); unfollowing
        // posts no event.
        String url = "https://api.companion.example/dataapi/follow/add?key=" + key + "&onkey=" + onUserId;
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                AttentionBean bean = (AttentionBean) object;
                if (bean.getRet() == 0) {
                    info.setIsFollow(1);
                    resultIntent.putExtra("isFollow", 1);
                    setResult(RESULT_OK, resultIntent);
                    EventBus.getDefault().post(new AttentionEvent(true));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageResource(R.mipmap.play_had_attention);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Log.i("play", "verticalOffset: " + verticalOffset);
        Log.i("play", "appbar: " + (-appBar.getTotalScrollRange()));
        // verticalOffset is 0 when fully expanded and grows negative as the bar collapses. The
        // dark icons and the title appear once the bar is within 220 px of full collapse. For
        // example, with a scroll range of 600 the switch happens at -380 or lower.
        if (-verticalOffset >= (appBar.getTotalScrollRange() - 220)) {
            backImage.setImageResource(R.mipmap.go_back);
            shareButton.setImageResource(R.mipmap.dynamic_share_img2);
            titleText.setVisibility(View.VISIBLE);
        } else {
            backImage.setImageResource(R.mipmap.video_left_arrow);
            shareButton.setImageResource(R.mipmap.dynamicdetail_share_img);
            titleText.setVisibility(View.INVISIBLE);
        }
    }

    //创建分享pop
    private PopupWindow createShareWindow() {
        View view = inflater.inflate(R.layout.pop_person_infomation, null);
        // Full-width, wrap-height sheet that showPopup anchors at the bottom. The background
        // drawable is set so that outside touches dismiss it on older Android versions.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        initShareButtons(view);
        return popupWindow;
    }

    //创建黑名单pop
    private PopupWindow createBlackWindow() {
        View view = inflater.inflate(R.layout.playinfo_addblack, null);
        // Wrap-sized confirmation that showPopup centers. Its cancel and confirm texts route to
        // the shared onClick.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        cancelBlackText = (TextView) view.findViewById(R.id.tv_addtoblack_cancel);
        sureBlackText = (TextView) view.findViewById(R.id.tv_addtoblack_sure);
        cancelBlackText.setOnClickListener(this);
        sureBlackText.setOnClickListener(this);
        return popupWindow;
    }

    private void initShareButtons(View view) {
        weixinLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_weixin);
        friendLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_friend);
        blackReportLayout = (LinearLayout) view.findViewById(R.id.ll_black_report);
        shieldLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_shield);
        reportLayout = (LinearLayout) view.findViewById(R.id.ll_playinfo_report);
        cancelButton = (Button) view.findViewById(R.id.btn_playinfo_cancel);
        shieldText = (TextView) view.findViewById(R.id.tv_playinfo_shield);
        // When viewing one's own page, the block and report row is hidden from the share sheet.
        if (userId == onUserId) {
            blackReportLayout.setVisibility(View.GONE);
        }
        shieldLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        weixinLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
    }

    /**
     * 把用户添加到黑名单
     */
    public void addToBlacklist() {
        // Checks the Hyphenate local blacklist first. If the user is already listed, the popup
        // closes with a toast and nothing is sent.
        List<String> blackList = EMClient.getInstance().contactManager().getBlackListUsernames();
        for (String str : blackList) {
            String ids = "" + onUserId;
            if (ids.equals(str)) {
                if (blackWindow != null && blackWindow.isShowing()) {
                    blackWindow.dismiss();
                }
                Toast.makeText(this, "已在黑名单", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The server request and the Hyphenate blacklist call run independently. The popup closes
        // only when the server returns ret 0, while the SDK call reports failure through its own
        // toast.
        String url = "https://api.companion.example/dataapi/cg/user/add/black?key=" + key + "&onkey=" + onUserId;
        HttpClient.getInstance().request(this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                AttentionBean bean = (AttentionBean) object;
                if (bean.getRet() == 0) {
                    if (blackWindow != null && blackWindow.isShowing()) {
                        blackWindow.dismiss();
                    }
                } else {
                    ToastUtil.show(PlayerInfoActivity.this, bean.getMsg());
                }
            }
        });
        // The SDK call is synchronous and throws HyphenateException, so it runs on a background
        // thread and posts its failure toast back to the UI thread.
        new Thread(new Runnable() {
            public void run() {
                try {//移入黑名单
                    EMClient.getInstance().contactManager().addUserToBlackList("" + onUserId, false);
                    Log.i("", "run: 移入黑名单成功");
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.failed_to_move_into, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void showPopup(PopupWindow window) {
        // The anchor position depends on which window this is: share at the bottom, blacklist
        // centered. The dismiss listener is set again on every show.
        if (window != null && !window.isShowing()) {
            if (window == shareWindow) {
                window.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            } else if (window == blackWindow) {
                window.showAtLocation(contentView, Gravity.CENTER, 0, 0);
            }
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 当PopupWindow显示的时候，设置透明度
            lp.alpha = 0.5f;
            // Sets half alpha and FLAG_DIM_BEHIND together; the dismiss listener below restores
            // full alpha and dimAmount.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            window.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.dimAmount = 1f;
                    getWindow().setAttributes(lp);
                    lp.alpha = 1;// 0.0-1.0
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    //创建取消关注pop
    private PopupWindow createReceiveWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_receive_sure, null);
        // Also replaces contentView with a newly inflated layout, so popups shown after this one
        // use that view as their anchor.
        contentView = inflater.inflate(R.layout.activity_order_center, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The confirm and cancel buttons are wired to the shared onClick, which handles tv_receive
        // and tv_refuse.
        initReceiveButtons(view);
        return popupWindow;
    }

    private void initReceiveButtons(View view) {
        TextView receviceText = (TextView) view.findViewById(R.id.tv_receive);
        TextView refuseText = (TextView) view.findViewById(R.id.tv_refuse);
        TextView textView = (TextView) view.findViewById(R.id.tv_hint);
        // The shared confirm layout gets unfollow-specific hint text here.
        textView.setText("确定取消关注对方？");
        receviceText.setOnClickListener(this);
        refuseText.setOnClickListener(this);
    }


    //友盟 分享监听器
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @param platform 平台类型
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Shares start only from buttons inside the share sheet, so shareWindow exists by the
            // time this callback runs.
            shareWindow.dismiss();
        }

        /**
         * @param platform 平台类型
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(PlayerInfoActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

        }

        /**
         * @param platform 平台类型
         * @param t        错误原因
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(PlayerInfoActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        /**
         * @param platform 平台类型
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(PlayerInfoActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    //分享内容
    public void prepareShare() {
        // The link is built from the share base constant, the viewed id, the sharer's id and the
        // current time in milliseconds.
        shareUrl = AppConstants.SHARE_URL_INDEX2 + onUserId + "&shareUserId=" + userId + "&shareTime=" + System.currentTimeMillis();
        Log.i("", "preShare: " + shareUrl);
        // The thumbnail is taken from the viewed user's avatar URL.
        UMImage image = new UMImage(this, headicon);
        shareMedia = new UMWeb(shareUrl);
        shareMedia.setTitle(AppConstants.SHARE_INDEX3_TITLE + nickName + AppConstants.SHARE_INDEX3_TITLE_SUFFIX);
        shareMedia.setThumb(image);
        // A description of two spaces is set instead of leaving it empty.
        shareMedia.setDescription("  ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Showing popups are dismissed so they are not left attached to a destroyed activity's
        // window.
        if (blackWindow != null && blackWindow.isShowing()) {
            blackWindow.dismiss();
        }
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        }
    }

    public void jumpToChat(Class<? extends Activity> jumpToWhere, String userName, String userId, String headicon) {
        Intent intent = new Intent(this, jumpToWhere);
        // Extra keys are prefixed with the id string. For example, onUserId 42 gives "42name" and
        // "42headicon", plus "userId" set to "42".
        intent.putExtra(userId + "name", userName);
        intent.putExtra("userId", userId);
        intent.putExtra(userId + "headicon", headicon);
        Log.i("", "jumpActivity: -------" + userId + "headicon");
        startActivity(intent);
    }

    /**
     * Serves the pages straight from the fragments list; page count and order follow that list.
     */
    private class InfoPagerAdapter extends FragmentPagerAdapter {
        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Logs each fragment the pager asks for before returning it.
            Log.i("", "getItem: " + fragments.get(position));
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public void startPage(Class<? extends Activity> jumpToWhere) {
        Intent intent = new Intent(this, jumpToWhere);
        // askSkinStatus 1 adds "flag" with that value; every other status adds "nickName". Both
        // cases add the owner id from info.
        if (askSkinStatus == 1) {
            intent.putExtra("flag", askSkinStatus);
        } else {
            intent.putExtra("nickName", nickName);
        }
        // Reads info, so this requires a completed load.
        intent.putExtra("onUserId", info.getUserId());
        startActivity(intent);
    }

    public void openOrderPage(Class<? extends Activity> jumpToWhere) {
        // Looks for the main service type among the at most five kept entries; if several match,
        // the last one wins. For example, with main type 3 and entry types [1, 3], the type-3
        // price is used. If none matches, godPrice stays 0.
        int typeId = info.getMainServer();
        int godPrice = 0;
        for (int i = 0; i < ordersNumList.size(); i++) {
            if (typeId == ordersNumList.get(i).getType()) {
                godPrice = ordersNumList.get(i).getPrice();
            }
        }
        Intent orderIntent = new Intent(this, jumpToWhere);
        orderIntent.putExtra("onUserId", info.getUserId());
        // The service type is sent as its category name from AppConstants, together with the
        // consumption level and the price found above.
        orderIntent.putExtra("typeName", AppConstants.getCategoryName(typeId));
        orderIntent.putExtra("consumptionLevel", info.getConsumptionLevel());
        orderIntent.putExtra("godPrice", godPrice);
        startActivity(orderIntent);
    }
}
