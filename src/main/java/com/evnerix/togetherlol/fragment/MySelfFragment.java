/*
 * Shows the signed-in user's profile page: avatar, nickname, age and sex badge, certification,
 * consumption level, ID, follower count and four wallet amounts. Each row opens another screen.
 * requestUserInfo first paints the disk-cached profile, then fetches fresh data with the key
 * stored in SharedPreferences. A successful response is written back to the disk cache and posted
 * through the handler to setData, which fills the views and the wallet fields. The click handlers
 * later forward those fields (userId, balance, coin) as intent extras, so screens opened before
 * any load get their default values. EventBus registration is tied to the view's lifetime:
 * registered in onViewCreated and released in onDestroyView.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.a.DiskCache;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.activity.my.AccountActivity;
import com.evnerix.togetherlol.activity.my.AddVCertificationActivity;
import com.evnerix.togetherlol.activity.my.ApplayProject2Activity;
import com.evnerix.togetherlol.activity.my.AptitudeProtocolActivity;
import com.evnerix.togetherlol.activity.my.BalanceActivity;
import com.evnerix.togetherlol.activity.my.BillSetActivity;
import com.evnerix.togetherlol.activity.my.EditPersonActivity;
import com.evnerix.togetherlol.activity.my.MakeMoneyActivity;
import com.evnerix.togetherlol.activity.my.ManitoActivity;
import com.evnerix.togetherlol.activity.my.MyGradeActivity;
import com.evnerix.togetherlol.activity.my.MyTidingsActivity;
import com.evnerix.togetherlol.activity.my.OrderCenterActivity;
import com.evnerix.togetherlol.activity.my.ProductHelpActivity;
import com.evnerix.togetherlol.activity.my.RecordActivity;
import com.evnerix.togetherlol.activity.my.SettingsActivity;
import com.evnerix.togetherlol.activity.my.ShareGetMoneyActivity;
import com.evnerix.togetherlol.activity.my.ShareGetSkinActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.bean.IsGodBean;
import com.evnerix.togetherlol.bean.MyselfBean;
import com.evnerix.togetherlol.event.MyTidMsgEvent;
import com.evnerix.togetherlol.event.ShareGetMoneyEvent;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：我的
 */
public class MySelfFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code that links the edit-profile launch in onClick to the result handling in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_PERSON = 411;
    /**
     * Three-digit age that gets narrower left padding on the age badge so the number still fits.
     */
    private static final int MAX_AGE = 100;
    private ImageView backButton, saveButton;// 返回按钮,编辑资料按钮
    private TextView titleText;// 标题文字
    private LinearLayout qualificationLayout;// 认证布局
    private RelativeLayout myTidingsLayout;// 我的动态
    private RelativeLayout myLevelLayout;// 我的等级
    private RelativeLayout makeCashLayout;// 邀请领现金
    private RelativeLayout talentCenterLayout;// 达人中心
    private RelativeLayout orderCenterLayout;// 订单中心
    private RelativeLayout balanceLayout;// 余额
    private ImageView backgroundImage;// 背景图片
    private TextView nameText;// 昵称
    private TextView ageText;// 年龄,性别
    private TextView qualificationText;// 是否认证
    private TextView levelText;// 用户等级
    private TextView idText;// 用户id
    private TextView fansText;// 粉丝
    private TextView certificationText;// 认证文字
    private TextView balanceText;// 余额
    private RelativeLayout addVLayout;// 加V认证
    private RelativeLayout customServiceLayout;// 客服
    private RelativeLayout settingsLayout;// 设置
    private RelativeLayout helpLayout; //我的帮助
    private TextView rechargeText, rechargePlayText, unusedRechargeText;// 充值，充值玩币，未使用款
    private LinearLayout rechargeLayout, rechargePlayLayout, withdrawLayout;// 充值，充值玩币，提款
    private LinearLayout godSkillLayout, godReceiveRecordLayout, godReceiveSetLayout;// 技能，记录，设置
    private RelativeLayout skinLayout;// 皮肤
    private TextView unreadTidingsText;// 未读动态
    private Context context;
    /**
     * Wallet from the most recent setData; its four amounts are copied into the double fields
     * below.
     */
    private MyselfBean.InfoBean.WalletBean wallet;
    private SharedPreferences prefs;
    private View mySpace;
    /**
     * userKey is the account key read from preferences and appended to each request URL; headIcon
     * is the avatar URL that is passed on to the share and invite screens.
     */
    private String userKey, headIcon;
    private int userId;
    private boolean isGod;
    /**
     * modeNone and modeAlternate compare against server flags (0 and 1); msgSetData and
     * msgShowError are the handler's message codes, so the shared value 1 never meets itself in
     * one comparison.
     */
    private final int modeNone = 0;
    private final int msgSetData = 1;
    private final int modeAlternate = 1;
    private final int msgShowError = 2;
    /**
     * Wallet amounts kept after setData; balance and coin are forwarded as extras, and totalMoney
     * is what balanceText shows.
     */
    private double totalMoney, balance, coin, totalIncome;

    /**
     * Bound to the thread that creates the fragment. Network callbacks post here, so setData and
     * the toast run on that thread and not on the callback's thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgSetData:
                    MyselfBean infoBean1 = (MyselfBean) msg.obj;
                    setData(infoBean1);
                    break;
                case msgShowError:
                    MyselfBean infoBean = (MyselfBean) msg.obj;
                    ToastUtil.show(context, infoBean.getMsg());
                    break;
            }
        }
    };
    private final int REQUEST_CODE_RESERVED = 111;
    private final int REQUEST_CODE_ACCOUNT = 112;
    /**
     * 0 for the recharge row and 1 for the play-coin row; startActivityWithFlag sends it as the
     * "flag" extra.
     */
    private int rechargeFlag;
    private double amount;
    /**
     * Stays true until the first successful network response; while true, a cached profile can
     * open the share-for-money screen in setData.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 不把用户key写进日志
        Log.i("", "onAttach: has key: " + !TextUtils.isEmpty(userKey));
        // Kept for intents, Glide and toasts; every launch in this class depends on it being set
        // here.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private preferences file holding the account key, the god flag and the isAuthen value
        // written after each successful load.
        prefs = getActivity().getSharedPreferences("tt", Activity.MODE_PRIVATE);
        // A missing key gives an empty string, so the request URLs end with a bare key parameter.
        userKey = prefs.getString("key", "");
        isGod = prefs.getBoolean(AppConstants.KEY_IS_GOLD, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.myself_fragment1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before listeners are attached; bindClickListeners dereferences every
        // field set here.
        bindViews(view);
        bindClickListeners();
        // Matched by unregister in onDestroyView, so a recreated view registers again without a
        // duplicate registration.
        EventBus.getDefault().register(this);
    }

    /**
     * Paints the last saved profile before the network answers; nothing happens when the cache has
     * no entry for the fixed key.
     */
    private void loadCachedInfo() {
        String url = "https://api.service.example/dataapi/cg/user/info?myselfString";
        // The cache key is a constant URL without the user key, and requestUserInfo writes under
        // the same string, so both sides must stay identical.
        String json = DiskCache.getInstance().getCache(url);
        if (!TextUtils.isEmpty(json)) {
            MyselfBean bean = new Gson().fromJson(json, MyselfBean.class);
            setData(bean);
        }
    }

    private void bindViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        titleText = view.findViewById(R.id.tv_title);
        saveButton = view.findViewById(R.id.save_tv);
        mySpace = view.findViewById(R.id.my_space);
        // The shared title bar is reused: the back arrow is hidden and the right-hand button
        // becomes the edit-profile icon.
        backButton.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        titleText.setText("我的");
        saveButton.setBackgroundResource(R.mipmap.myself_edit);

        backgroundImage = view.findViewById(R.id.iv_myself_background);
        nameText = view.findViewById(R.id.tv_myself_name);
        ageText = view.findViewById(R.id.tv_myself_sex);
        qualificationText = view.findViewById(R.id.tv_myself_isqualification);
        levelText = view.findViewById(R.id.tv_myself_level);
        idText = view.findViewById(R.id.tv_myself_id);
        fansText = view.findViewById(R.id.tv_myself_fans);
        qualificationLayout = view.findViewById(R.id.ll_myself_qualification); // 认证等级layout
        certificationText = view.findViewById(R.id.tv_myself_qualification);
        balanceLayout = view.findViewById(R.id.myself_balances_rl);
        balanceText = view.findViewById(R.id.myself_balance_tv);
        orderCenterLayout = view.findViewById(R.id.myself_ordercenter_rl);
        talentCenterLayout = view.findViewById(R.id.myself_talentcenter_rl);
        makeCashLayout = view.findViewById(R.id.myself_makecash_rl);
        myLevelLayout = view.findViewById(R.id.myself_mylevel_rl);
        myTidingsLayout = view.findViewById(R.id.myself_mytidings_rl);
        skinLayout = view.findViewById(R.id.myself_skin_rl);
        unreadTidingsText = view.findViewById(R.id.my_unread_pop_tid_msg);
        addVLayout = view.findViewById(R.id.myself_addv_rl);
        customServiceLayout = view.findViewById(R.id.myself_customservice_rl);
        settingsLayout = view.findViewById(R.id.myself_setings_rl);
        helpLayout = view.findViewById(R.id.myself_help_rl);

        rechargeLayout = view.findViewById(R.id.ll_recharge);
        rechargePlayLayout = view.findViewById(R.id.ll_recharge_play);

        withdrawLayout = view.findViewById(R.id.ll_withdraw);
        rechargeText = view.findViewById(R.id.tv_recharge);
        rechargePlayText = view.findViewById(R.id.tv_recharge_play);
        unusedRechargeText = view.findViewById(R.id.tv_withdraw);
        godSkillLayout = view.findViewById(R.id.god_skill);
        godReceiveRecordLayout = view.findViewById(R.id.god_receive_record);
        godReceiveSetLayout = view.findViewById(R.id.god_receive_set);
    }

    /**
     * One listener serves all rows; onClick dispatches on the view ID, so a new row needs both a
     * binding here and a case there.
     */
    private void bindClickListeners() {
        saveButton.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        orderCenterLayout.setOnClickListener(this);
        talentCenterLayout.setOnClickListener(this);
        makeCashLayout.setOnClickListener(this);
        myLevelLayout.setOnClickListener(this);
        myTidingsLayout.setOnClickListener(this);
        addVLayout.setOnClickListener(this);
        customServiceLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        skinLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        rechargePlayLayout.setOnClickListener(this);
        withdrawLayout.setOnClickListener(this);
        godSkillLayout.setOnClickListener(this);
        godReceiveRecordLayout.setOnClickListener(this);
        godReceiveSetLayout.setOnClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment is shown again after a hide; neither onResume nor
        // onViewCreated loads data, so this and the share event are the only refresh triggers.
        if (!hidden) {
            requestUserInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sticky subscription: a MyTidMsgEvent posted before registration is delivered as soon as
     * onViewCreated registers, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MyTidMsgEvent myTidMsgEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareGetMoney(ShareGetMoneyEvent shareGetMoneyEvent) {
        // Only a successful share reloads the profile, so the wallet amounts shown include the
        // reward.
        if (shareGetMoneyEvent.isSuccess()) {
            Log.i("", "shareGetMoney: true");
            requestUserInfo();
        }
    }

    private void requestUserInfo() {
        // The cached profile is painted synchronously before the request is sent, so the page is
        // filled even if the network fails.
        loadCachedInfo();
        String url = "https://api.service.example/dataapi/cg/user/info?key=" + userKey;
        // 不把用户key写进日志
        Log.i("", "myFragment: " + url.substring(0, url.indexOf("key=")));
        // The callback distinguishes success from failure only by ret; ret 0 is success, and any
        // other value carries a message that is shown in a toast.
        HttpClient.getInstance().request(getActivity(), url, MyselfBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object object) {
                MyselfBean bean = (MyselfBean) object;
                if (bean.getRet() == 0) {
                    // Set before setData is posted, so the fresh data never opens the share
                    // screen; only cached data loaded before the first success can.
                    isFirstLoad = false;
                    // 防止访问接口失败时将硬盘缓存覆盖
                    String json = new Gson().toJson(bean);
                    if (!TextUtils.isEmpty(json)) {
                        String url = "https://api.service.example/dataapi/cg/user/info?myselfString";
                        DiskCache.getInstance().putCache(json, url);
                    }
                    // commit writes synchronously, so the isAuthen value is on disk before the
                    // view update is posted.
                    prefs.edit().putInt("isAuthen", bean.getInfo().getIsAuthen())
                            .commit();
                    // The bean goes through the handler instead of calling setData directly, so
                    // view changes happen on the handler's thread.
                    Message msg = handler.obtainMessage();
                    msg.what = msgSetData;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = msgShowError;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fills every profile view from one bean; it does nothing when info is null, and it is called
     * for both cached and network data.
     */
    private void setData(MyselfBean infoBean) {
        MyselfBean.InfoBean info = infoBean.getInfo();
        if (info != null) {
            headIcon = info.getHeadIcon();
            RequestOptions myOptions = new RequestOptions()
                    .error(R.mipmap.beijing)
                    .placeholder(R.mipmap.beijing)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // The application context ties the load to the app's lifetime rather than the
            // fragment's; the same background drawable covers both loading and failure.
            Glide.with(context.getApplicationContext()).load(info.getHeadIcon())
                    .apply(myOptions).into(backgroundImage);
            nameText.setText(info.getNickName());
            ageText.setText(info.getAge() + "");
            // Example: age 100 gets 10dp of left padding and age 25 gets 14dp, so the wider number
            // stays centred on the badge.
            if (info.getAge() == MAX_AGE) {
                ageText.setPadding(DensityUtils.dp2px(context, 10), 2, 0, 0);
            } else {
                ageText.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
            }
            // Sex 0 selects the women badge; any other value, including unknown ones, selects the
            // man badge.
            ageText.setBackgroundResource(info.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
            // Flag 0 hides the qualified label and 1 shows it; any other value leaves its current
            // visibility.
            if (info.getIsQualification() == modeNone) {
                qualificationText.setVisibility(View.GONE);
            } else if (infoBean.getInfo().getIsQualification() == modeAlternate) {
                qualificationText.setVisibility(View.VISIBLE);
            }
            // With no certification name, the spacer view takes the place of the certification row
            // so the layout keeps its height.
            if (TextUtils.isEmpty(info.getCertificationName())) {
                qualificationLayout.setVisibility(View.GONE);
                mySpace.setVisibility(View.VISIBLE);
            } else {
                qualificationLayout.setVisibility(View.VISIBLE);
                mySpace.setVisibility(View.GONE);
                certificationText.setText("认证:" + info.getCertificationName());
            }
            // 用户等级,视等级是否为0,小于10来判断是否隐藏,显示及图片
            levelText.setVisibility(View.VISIBLE);
            // One-digit levels get more padding. Example: level 7 gets 16dp, text "7" and the 6–10
            // badge; level 10 gets 14dp and the same badge.
            if (info.getConsumptionLevel() < 10) {
                levelText.setPadding(DensityUtils.dp2px(context, 16), 2, 0, 0);
            } else {
                levelText.setPadding(DensityUtils.dp2px(context, 14), 2, 0, 0);
            }
            // Level 0 hides the badge. Levels 1–40 map to eight badges of five levels each. Values
            // above 40 or below 0 stay visible but keep the text and background they already had.
            if (info.getConsumptionLevel() == modeNone) {
                levelText.setVisibility(View.GONE);
            } else if (infoBean.getInfo().getConsumptionLevel() >= 1 && infoBean.getInfo().getConsumptionLevel() <= 5) {
                levelText.setText(infoBean.getInfo().getConsumptionLevel() + "");
                levelText.setBackgroundResource(R.mipmap.level_1_5);
            } else if (infoBean.getInfo().getConsumptionLevel() >= 6 && infoBean.getInfo().getConsumptionLevel() <= 10) {
                levelText.setText(infoBean.getInfo().getConsumptionLevel() + "");
                levelText.setBackgroundResource(R.mipmap.level_6_10);
            } else if (infoBean.getInfo().getConsumptionLevel() >= 11 && infoBean.getInfo().getConsumptionLevel() <= 15) {
                levelText.setText(infoBean.getInfo().getConsumptionLevel() + "");
                levelText.setBackgroundResource(R.mipmap.level_11_15);
            } else if (infoBean.getInfo().getConsumptionLevel() >= 16 && infoBean.getInfo().getConsumptionLevel() <= 20) {
                levelText.setText(infoBean.getInfo().getConsumptionLevel() + "");
                levelText.setBackgroundResource(R.mipmap.level_16_20);
            } else if (infoBean.getInfo().getConsumptionLevel() >= 21 && infoBean.getInfo().getConsumptionLevel() <= 25) {
                levelText.setText(infoBean.getInfo().getConsumptionLevel() + "");
                levelText.setBackgroundResource(R.mipmap.level_21_25);
            } else if (infoBean.getInfo().getConsumptionLevel() >= 26 && infoBean.getInfo().getConsumptionLevel() <= 30) {
                levelText.setText(infoBean.getInfo().getConsumptionLevel() + "");
                levelText.setBackgroundResource(R.mipmap.level_26_30);
            } else if (infoBean.getInfo().getConsumptionLevel() >= 31 && infoBean.getInfo().getConsumptionLevel() <= 35) {
                levelText.setText(infoBean.getInfo().getConsumptionLevel() + "");
                levelText.setBackgroundResource(R.mipmap.level_31_35);
            } else if (infoBean.getInfo().getConsumptionLevel() >= 36 && infoBean.getInfo().getConsumptionLevel() <= 40) {
                levelText.setText(infoBean.getInfo().getConsumptionLevel() + "");
                levelText.setBackgroundResource(R.mipmap.level_36_40);
            }
            // Stored for the edit, invite and other screens that receive it as the "userId" extra.
            userId = infoBean.getInfo().getUserId();
            idText.setText("ID:" + userId);
            fansText.setText("粉丝:" + info.getOnFollowNum());
            // Each amount is shown via Double concatenation, so 3 appears as "3.0"; onClick later
            // parses balanceText back into a float.
            wallet = info.getUserWallet();
            Log.i("TAG", "setData: balance " + balance);
            totalMoney = wallet.getTotalMoney();
            balanceText.setText(totalMoney + "");
            balance = wallet.getBalance();
            rechargeText.setText(balance + "");
            coin = wallet.getCoin();
            rechargePlayText.setText(coin + "");
            totalIncome = wallet.getTotalIncome();
            unusedRechargeText.setText(totalIncome + "");
            // Opens the share-for-money screen when the server reports the user has not yet
            // shared; because of isFirstLoad, only cached data loaded before the first successful
            // response reaches this.
            if (infoBean.getInfo().getIsShareEarnMoney() == 0 && isFirstLoad) {
                Intent intent = new Intent(context, ShareGetMoneyActivity.class);
                intent.putExtra("headIcon", headIcon);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies the edited nickname and age directly to the views without reloading; only the
        // edit-profile result with RESULT_OK is handled.
        if (requestCode == REQUEST_CODE_EDIT_PERSON && resultCode == Activity.RESULT_OK) {
            String nickName = data.getStringExtra("nickName");
            String age = data.getStringExtra("age");
            nameText.setText(nickName);
            ageText.setText(age);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_tv:
                // Started for a result so onActivityResult can apply the edited name and age.
                Intent intent = new Intent(context, EditPersonActivity.class);
                intent.putExtra("userId", userId);
                startActivityForResult(intent, REQUEST_CODE_EDIT_PERSON);
                break;
            // 三个余额相关
            case R.id.myself_balances_rl:
                // Passes the displayed total, not the balance field. Example: text "12.5" becomes
                // 12.5f in the "money" extra.
                startActivityWithMoney(BalanceActivity.class, Float.parseFloat(balanceText.getText().toString()));
                break;
            case R.id.ll_recharge:
                // Both recharge rows open the same account screen; only rechargeFlag (0 here, 1
                // for play coins) tells it which one was chosen.
                rechargeFlag = 0;
                startActivityWithFlag(AccountActivity.class, REQUEST_CODE_ACCOUNT);
                break;
            case R.id.ll_recharge_play:
                rechargeFlag = 1;
                startActivityWithFlag(AccountActivity.class, REQUEST_CODE_ACCOUNT);
                break;
            case R.id.ll_withdraw:
                startActivity(new Intent(context, BalanceActivity.class));
                break;
            // 订单,达人,邀请领现金,我的等级,我的动态,皮肤
            case R.id.myself_talentcenter_rl:
                startActivityWithMoney(ManitoActivity.class, Float.parseFloat(balanceText.getText().toString()));
                break;
            // 技能,记录,设置
            case R.id.god_skill:
                // The cached flag skips the server check. When it is false, the server decides
                // which screen opens and stores the answer in preferences; the isGod field itself
                // is only read in onCreate.
                if (!isGod) {
                    String url = "https://api.service.example/dataapi/cg/user/isGod?key=" + userKey;
                    // 不把用户key写进日志
                    Log.i("", "onClick: url" + url.substring(0, url.indexOf("key=")));
                    HttpClient.getInstance().request(getActivity(), url, IsGodBean.class, new HttpClient.ResponseCallback() {

                        @Override
                        public void getBean(Object object) {
                            IsGodBean godBean = (IsGodBean) object;
                            if (godBean.getRet() == 0) {
                                // isGod 1 opens the skill application screen; any other value
                                // opens the qualification agreement screen.
                                if (godBean.getInfo().getIsGod() == 1) {
                                    startActivityWithUserInfo(ApplayProject2Activity.class);
                                    prefs.edit().putBoolean(AppConstants.KEY_IS_GOLD, true).commit();
                                } else {
                                    startActivityWithUserInfo(AptitudeProtocolActivity.class);
                                    prefs.edit().putBoolean(AppConstants.KEY_IS_GOLD, false).commit();
                                }
                            } else {
                                ToastUtil.show(context, godBean.getMsg());
                            }
                        }
                    });
                } else {
                    // Already known as god, so the skill screen opens without a network round
                    // trip.
                    startActivityWithUserInfo(ApplayProject2Activity.class);
                }
                break;
            case R.id.god_receive_record:
                startActivityWithUserInfo(RecordActivity.class);
                break;
            case R.id.god_receive_set:
                startActivityWithUserInfo(BillSetActivity.class);
                break;

            case R.id.myself_ordercenter_rl:
                startActivityWithUserInfo(OrderCenterActivity.class);
                break;
            case R.id.myself_makecash_rl:
                // Reuses the intent variable declared in the edit-profile case; both case bodies
                // share one switch scope.
                intent = new Intent(context, MakeMoneyActivity.class);
                intent.putExtra("headIcon", headIcon);
                intent.putExtra("userId", userId);
                startActivity(intent);
                break;
            case R.id.myself_skin_rl:
                startActivityWithUserInfo(ShareGetSkinActivity.class);
                break;
            // 我的等级,我的动态,加v认证,客服
            case R.id.myself_mylevel_rl:
                startActivityWithUserInfo(MyGradeActivity.class);
                break;
            case R.id.myself_mytidings_rl:
                startActivityWithUserInfo(MyTidingsActivity.class);
                break;
            case R.id.myself_addv_rl:
                startActivityWithUserInfo(AddVCertificationActivity.class);
                break;
            case R.id.myself_customservice_rl:
                // Opens a chat with the fixed peer ID "kefu1", shown with the name 客服 and the
                // given icon value.
                startChatActivity(HxChatActivity.class, "kefu1", "客服", "2130903388");
                break;
            // 设置,帮助
            case R.id.myself_setings_rl:
                startActivityWithUserInfo(SettingsActivity.class);
                break;
            case R.id.myself_help_rl:
                startActivityWithUserInfo(ProductHelpActivity.class);
                break;
            default:
                break;
        }
    }
    /**
     * The request code only decides whether the recharge extras are attached; the activity is
     * started without waiting for a result.
     */
    public void startActivityWithFlag(Class<? extends  Activity> activity, int requestCode) {
        Intent intent = new Intent(context, activity);
        if (requestCode == REQUEST_CODE_ACCOUNT) {
            intent.putExtra("flag", rechargeFlag);
            intent.putExtra("balance", balance);
            intent.putExtra("coin", coin);
        }
        startActivity(intent);
    }
    /**
     * Forwards the current userId and balance; both are still 0 if setData has not run yet.
     */
    public void startActivityWithUserInfo(Class<? extends  Activity> activity) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("userId", userId);
        intent.putExtra("balance", balance);
        startActivity(intent);
    }
    /**
     * Carries a single float amount under the "money" extra.
     */
    public void startActivityWithMoney(Class<? extends  Activity> activity, float money) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("money", money);
        startActivity(intent);
    }

    /**
     * The userId parameter shadows the field, so the chat peer ID is used rather than the current
     * user's ID.
     */
    public void startChatActivity(Class<? extends Activity> clazz, String userId, String username, String headicon) {
        Intent intent = new Intent(context, clazz);
        // Name and icon keys are prefixed with the peer ID. Example: for "kefu1" the keys are
        // "kefu1name" and "kefu1headicon".
        intent.putExtra(userId + "name", username);
        intent.putExtra("userId", userId);
        intent.putExtra(userId + "headicon", headicon);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register in onViewCreated; without it the bus would keep a reference to a
        // fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }

}
