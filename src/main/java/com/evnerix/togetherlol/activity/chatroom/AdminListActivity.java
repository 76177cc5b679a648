/*
 * Shows a chat room's admin list and, when a row is tapped, a card popup for that user with
 * follow, gift, report, profile and rank actions. onCreate builds the card popup first, then the
 * list, the adapters and the listeners, and last requests the list from the server. A row tap
 * stores the user in userId and fetches their profile. The response fills the card and shows it
 * over a dimmed window. The card's management entry opens a bottom popup whose buttons post a new
 * rank for userId and, on success, reload the list. userId holds the last tapped user and rankType
 * the rank from the last fetched profile; every card and manager action reads them.
 */
package com.evnerix.togetherlol.activity.chatroom;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.GiftPopActivity;
import com.evnerix.togetherlol.activity.find.TipActivity;
import com.evnerix.togetherlol.activity.firstpage.GodSeniorityActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.PlayerServiceAdapter;
import com.evnerix.togetherlol.adapter.AdminListAdapter;
import com.evnerix.togetherlol.bean.AdminListBean;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.PlayerInfo;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//管理员列表
public class AdminListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Shared with AdminListAdapter. loadAdminList clears and refills this same list, so the
     * adapter shows the new rows after notifyDataSetChanged.
     */
    private List<AdminListBean.InfoBean> list = new ArrayList<>();
    private PullToRefreshListView pl_admin_list;
    private AdminListAdapter adapter;
    /**
     * Taken from the "roomId" extra, or -1 when the extra is absent. It is sent with the list,
     * profile and rank requests.
     */
    private int roomId;
    private SharedPreferences sharedPreferences;
    private String key;
    /**
     * Log tag used by the rank, list and item-click logs.
     */
    private String TAG = "AdminListActivity";
    private ListView admin_list;
    private ImageView admin_back_image;

    private View conentView;//名片
    private TextView tv_shezhiguanliyuan;
    private TextView tv_chehuijubao;
    private ImageView iv_close;
    private ImageView iv_mingpian_headicon;
    private ImageView iv_addV;
    private TextView mingpian_name;
    private TextView tv_item_sex;
    private TextView tv_item_diamond;
    private TextView tv_item_game;
    private TextView mingpian_fans;
    private TextView mingpian_lable;
    private ListView mingpian_service_list;
    private TextView mingpian_attent;
    private TextView mingpian_gift;
    private TextView mingpian_person_page;
    private View v1;
    private PopupWindow cardPop;

    private RequestOptions requestOptions;
    private View rootView;
    private PopupWindow popupLoading;
    /**
     * The user picked by the last list tap. The follow, gift, report, profile page, service and
     * rank-change actions all use this id.
     */
    private int userId;
    /**
     * Service rows of the card's user. orderadapter holds this same list, and loadCardData refills
     * it in place.
     */
    private List<PlayerInfo.InfoBean.OrdersNumBean> orders = new ArrayList<>();
    private PlayerServiceAdapter orderadapter;
    /**
     * Built on the first management tap. tv_manager_deputy, tv_manager_vip and tv_manager_cancel
     * stay null until then.
     */
    private PopupWindow managerPop;
    private TextView tv_manager_deputy;
    private TextView tv_manager_vip;
    private TextView tv_manager_cancel;
    private String headIcon;
    private String nickName;
    private String nickName1;
    /**
     * Rank from the last fetched profile. It decides whether the management entry shows, which
     * labels the manager popup shows and which rank each button requests.
     */
    private int rankType;
    private int ownUserId;
    /**
     * The rank requested by the last manager button: 0, 20 or 50.
     */
    private int rank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_list);
        // The window's decor view serves as the anchor view
        // passed to showAtLocation for the card, manager and loading popups.
        rootView = getWindow().getDecorView();
        // key and ownUserId come from the "tt" preferences. initView reads key again later, and
        // that second read is the value kept.
        sharedPreferences = getSharedPreferences("tt", Context.MODE_APPEND);
        key = sharedPreferences.getString("key", "-1");
        ownUserId = sharedPreferences.getInt("USER_ID", -1);
        roomId = getIntent().getIntExtra("roomId", -1);

        //名片
        initPopCard();

        // The order matters. The card views from initPopCard must exist before initData attaches
        // orderadapter and initListen sets the service list listener. The adapter must exist
        // before loadAdminList's response calls notifyDataSetChanged.
        initView();
        initData();
        initListen();
        loadAdminList();

    }

    //初始化名片控件
    private void initPopCard() {
        //加载名片
        conentView = LayoutInflater.from(this).inflate(R.layout.pop_mingpian, null);
        // Built non-focusable, then made focusable and outside-touchable. The background drawable
        // lets a touch outside the card close it.
        cardPop = new PopupWindow(conentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        cardPop.setBackgroundDrawable(new BitmapDrawable());
        cardPop.setOutsideTouchable(true);
        cardPop.setFocusable(true);

        // The views must be looked up before initCardOnClick registers listeners on them.
        initCardView(conentView);
        initCardOnClick();

    }

    //初始化名片事件
    private void initCardOnClick() {

        // Each of these card views is handled by this activity's onClick, which switches on the
        // view id.
        tv_shezhiguanliyuan.setOnClickListener(this);
        tv_chehuijubao.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        mingpian_attent.setOnClickListener(this);
        mingpian_gift.setOnClickListener(this);
        mingpian_person_page.setOnClickListener(this);

    }

    //初始化名片控件
    private void initCardView(View popCardView) {
        tv_shezhiguanliyuan = (TextView) popCardView.findViewById(R.id.tv_management);
        tv_chehuijubao = (TextView) popCardView.findViewById(R.id.tv_report);
        iv_close = (ImageView) popCardView.findViewById(R.id.iv_close);
        iv_mingpian_headicon = (ImageView) popCardView.findViewById(R.id.iv_mingpian_headicon);
        iv_addV = (ImageView) popCardView.findViewById(R.id.iv_add_v);
        mingpian_name = (TextView) popCardView.findViewById(R.id.mingpian_name);
        tv_item_sex = (TextView) popCardView.findViewById(R.id.tv_item_sex);
        tv_item_diamond = (TextView) popCardView.findViewById(R.id.tv_item_diamond);
        tv_item_game = (TextView) popCardView.findViewById(R.id.tv_item_game);

        mingpian_fans = (TextView) popCardView.findViewById(R.id.mingpian_fans);
        mingpian_lable = (TextView) popCardView.findViewById(R.id.mingpian_lable);
        mingpian_service_list = (ListView) popCardView.findViewById(R.id.mingpian_service_list);
        mingpian_attent = (TextView) popCardView.findViewById(R.id.mingpian_attent);
        mingpian_gift = (TextView) popCardView.findViewById(R.id.mingpian_gift);
        mingpian_person_page = (TextView) popCardView.findViewById(R.id.mingpian_person_page);

        // v1 is shown or hidden together with the follow button and the service list.
        v1 = popCardView.findViewById(R.id.v1);

    }

    //加载名片个人信息
    private void loadCardData(PlayerInfo.InfoBean playerInfo) {
        //加载个人信息
        if (playerInfo != null) {
            // The default icon is shown while the head icon loads and if loading fails.
            requestOptions = new RequestOptions().
                    placeholder(R.mipmap.default_icon).
                    error(R.mipmap.default_icon).
                    centerCrop();
            Glide.with(getApplicationContext()).
                    load(playerInfo.getHeadIcon()).
                    apply(requestOptions).
                    into(iv_mingpian_headicon);
            // isAuthen 1 shows the badge; any other value hides it.
            if (playerInfo.getIsAuthen() == 1) {
                iv_addV.setVisibility(View.VISIBLE);
            } else {
                iv_addV.setVisibility(View.GONE);
            }

            mingpian_name.setText(playerInfo.getNickName());


            // sex 0 picks the women background and any other value the man background. The age is
            // drawn as the text.
            tv_item_sex.setBackgroundResource(playerInfo.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
            tv_item_sex.setText("" + playerInfo.getAge());
            // Age 100 has three digits and gets 10dp of left padding. Every other age gets 14dp.
            if (playerInfo.getAge() == 100) {
                tv_item_sex.setPadding(DensityUtils.dp2px(this, 10), 2, 0, 0);
            } else {
                tv_item_sex.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
            }
            if (playerInfo.getIsQualification() == 0) {
                tv_item_diamond.setVisibility(View.GONE);
            } else {
                tv_item_diamond.setVisibility(View.VISIBLE);
            }


            int consumptionLevel = playerInfo.getConsumptionLevel();
            // Made visible up front, so a band that only sets background and text still shows the
            // badge. The zero and unmatched cases below hide it again.
            tv_item_game.setVisibility(View.VISIBLE);

            // One-digit levels get 16dp of left padding and others 14dp. For example, level 7 gets
            // 16dp and level 23 gets 14dp.
            if (consumptionLevel < 10) {
                tv_item_game.setPadding(DensityUtils.dp2px(this, 16), 2, 0, 0);
            } else {
                tv_item_game.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
            }

            // Levels run from 1 to 40 in bands of five, each with its own badge. Level 0 hides the
            // badge. A level above 40 or below 0 matches no band, so the badge is hidden.
            if (consumptionLevel == 0) {
                tv_item_game.setVisibility(View.GONE);
            } else if (consumptionLevel >= 1 && consumptionLevel <= 5) {
                tv_item_game.setBackgroundResource(R.mipmap.level_1_5);
                tv_item_game.setText(consumptionLevel + "");
                tv_item_game.setVisibility(View.VISIBLE);

            } else if (consumptionLevel >= 6 && consumptionLevel <= 10) {
                tv_item_game.setBackgroundResource(R.mipmap.level_6_10);
                tv_item_game.setText(consumptionLevel + "");
                tv_item_game.setVisibility(View.VISIBLE);

            } else if (consumptionLevel >= 11 && consumptionLevel <= 15) {
                tv_item_game.setBackgroundResource(R.mipmap.level_11_15);
                tv_item_game.setText(consumptionLevel + "");
                tv_item_game.setVisibility(View.VISIBLE);

            } else if (consumptionLevel >= 16 && consumptionLevel <= 20) {
                tv_item_game.setBackgroundResource(R.mipmap.level_16_20);
                tv_item_game.setText(consumptionLevel + "");

            } else if (consumptionLevel >= 21 && consumptionLevel <= 25) {
                tv_item_game.setBackgroundResource(R.mipmap.level_21_25);
                tv_item_game.setText(consumptionLevel + "");
                tv_item_game.setVisibility(View.VISIBLE);

            } else if (consumptionLevel >= 26 && consumptionLevel <= 30) {
                tv_item_game.setBackgroundResource(R.mipmap.level_26_30);
                tv_item_game.setText(consumptionLevel + "");
                tv_item_game.setVisibility(View.VISIBLE);

            } else if (consumptionLevel >= 31 && consumptionLevel <= 35) {
                tv_item_game.setBackgroundResource(R.mipmap.level_31_35);
                tv_item_game.setText(consumptionLevel + "");
                tv_item_game.setVisibility(View.VISIBLE);

            } else if (consumptionLevel >= 36 && consumptionLevel <= 40) {
                tv_item_game.setBackgroundResource(R.mipmap.level_36_40);
                tv_item_game.setText(consumptionLevel + "");
                tv_item_game.setVisibility(View.VISIBLE);

            } else {
                tv_item_game.setVisibility(View.GONE);
            }


            // The follower count is shown after a fixed prefix.
            mingpian_fans.setText("粉丝:" + playerInfo.getOnFollowNum());
            // A null or empty autograph hides the label entirely.
            if (TextUtils.isEmpty(playerInfo.getAutograph())) {
                mingpian_lable.setVisibility(View.GONE);
            } else {
                mingpian_lable.setVisibility(View.VISIBLE);
                mingpian_lable.setText(playerInfo.getAutograph());
            }

            // On the viewer's own card the follow button and v1 are hidden. Otherwise isFollow 0
            // shows an active follow button. Any other value shows the followed text and makes the
            // button unclickable, so followUser cannot be triggered again.
            if (ownUserId == playerInfo.getUserId()) {
                mingpian_attent.setVisibility(View.GONE);
                v1.setVisibility(View.GONE);
            } else {
                mingpian_attent.setVisibility(View.VISIBLE);
                v1.setVisibility(View.VISIBLE);
                mingpian_attent.setText(playerInfo.getIsFollow() == 0 ? "+ 关注" : "已关注");
                mingpian_attent.setTextColor(playerInfo.getIsFollow() == 0 ? getResources().getColor(R.color.themeColor) : getResources().getColor(R.color.checkboxnormal));
                mingpian_attent.setClickable(playerInfo.getIsFollow() == 0 ? true : false);
            }

            //查看精彩服务
            orders.clear();
            // A null or empty list leaves orders empty, so updateCardState hides the service list.
            if (playerInfo.getOrdersNum() == null || playerInfo.getOrdersNum().size() == 0) {
            } else {
                orders.addAll(playerInfo.getOrdersNum());
            }
            // orderadapter shares the orders list, so notifying it is enough to redraw the
            // services.
            orderadapter.notifyDataSetChanged();

            // 60 is the threshold compared with rankType. This call is also what makes the card
            // appear.
            updateCardState(60, orders.size(), rankType);
        }

    }

    //获取用户信息
    private void getPersonalData(int userId, int roomId) {
        // The loading popup is dismissed only inside the response callback.
        showLoadingPopup();
        // onkey carries the target user's id; key is the value read from preferences.
        String url = "https://api.chatapp.example/dataapi/web/personal/space" + "?onkey=" + userId + "&key=" + key + "&roomId=" + roomId;
        Log.i("", "getPersonalData: onkey=" + userId + "&roomId=" + roomId);

        HttpClient.getInstance().request(this, url, PlayerInfo.class, new HttpClient.ResponseCallback<PlayerInfo>() {

            @Override
            public void getBean(PlayerInfo bean) {
                if (popupLoading != null && popupLoading.isShowing()) {
                    popupLoading.dismiss();
                }
                // Only ret 0 with non-null info fills the card. Any other response just closes the
                // loading popup, and no card appears.
                if (bean.getRet() == 0) {
                    PlayerInfo.InfoBean info = bean.getInfo();
                    if (info != null) {

                        // Cached from the profile. nickName1 is later passed to the report screen.
                        headIcon = info.getHeadIcon();
                        nickName = info.getNickName();
                        nickName1 = info.getNickName();
                        // rankType must be set before loadCardData, because loadCardData passes it
                        // on to updateCardState.
                        rankType = info.getRankType();

                        loadCardData(info);
                    }


                }

            }

        });
    }

    public void createLoadingPopup() {
        View v = LayoutInflater.from(AdminListActivity.this).inflate(R.layout.pop_loading, null);
        // A full-screen, focusable overlay that covers the window while a profile loads.
        popupLoading = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupLoading.setOutsideTouchable(true);
        popupLoading.setFocusable(true);
    }

    //显示等待符
    private void showLoadingPopup() {
        // Created once and then reused for later loads.
        if (popupLoading == null) {
            createLoadingPopup();
        }
        // Skips the call when the popup is already showing, so it is never shown twice.
        if (popupLoading != null && !popupLoading.isShowing()) {
            popupLoading.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }


    }

    /**
     * 更新管理条件
     *
     * @param managerValue
     * @param serverValue
     */
    private void updateCardState(int managerValue, int serverValue, int rankType) {

        // The card is shown first; the visibility changes below still apply to the popup while it
        // is showing.
        showDimmedPopup(cardPop, Gravity.CENTER);

        //控制管理和精彩服务
        if (managerValue > rankType) {
            // The management entry shows when rankType is below managerValue. With 60 passed in,
            // rankType 50 shows it and rankType 60 hides it.
            tv_shezhiguanliyuan.setVisibility(View.VISIBLE);
        } else {
            tv_shezhiguanliyuan.setVisibility(View.GONE);
        }

        // With zero services, both the list and v1 are hidden. This overrides any v1 visibility
        // loadCardData set just before.
        if (serverValue == 0) {
            v1.setVisibility(View.GONE);
            mingpian_service_list.setVisibility(View.GONE);
        } else {
            v1.setVisibility(View.VISIBLE);
            mingpian_service_list.setVisibility(View.VISIBLE);
        }

    }

    /*
      开启背景颜色 touch other dismisspop
      */
    public void showDimmedPopup(final PopupWindow popuptWindow, int where) {
        // A popup that is already showing is left alone, and its dismiss listener is not replaced.
        if (popuptWindow != null && !popuptWindow.isShowing()) {

            popuptWindow.showAtLocation(rootView, where, 0, 0);

            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Half alpha on the activity window dims the content behind the popup.
            lp.alpha = 0.5f;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
            // Each show installs a new listener that restores alpha to 1.0, however the popup is
            // closed.
            popuptWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.dimAmount = 1.0f;
                    getWindow().setAttributes(lp);
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
        }
    }

    private void initView() {
        // This read replaces the key from onCreate. When "key" is absent, key becomes an empty
        // string, not the "-1" default used in onCreate.
        sharedPreferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        key = sharedPreferences.getString("key", "");
        admin_back_image = (ImageView) findViewById(R.id.admin_back_image);
        pl_admin_list = (PullToRefreshListView) findViewById(R.id.pl_admin_list);
        // The inner ListView receives the adapter and the item-click listener.
        admin_list = pl_admin_list.getRefreshableView();
        // Pull-to-refresh is turned off; the list is filled only by loadAdminList.
        pl_admin_list.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    private void initData() {
        adapter = new AdminListAdapter(list, this);
        admin_list.setAdapter(adapter);

        // orderadapter wraps the shared orders list shown in the card.
        orderadapter = new PlayerServiceAdapter(orders, this);
        mingpian_service_list.setAdapter(orderadapter);
    }

    private void initListen() {
        admin_back_image.setOnClickListener(this);
        admin_list.setOnItemClickListener(this);

        mingpian_service_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped service's type is sent as typeId, along with the card user's userId.
                int type = orders.get(position).getType();
                Intent i = new Intent(AdminListActivity.this, GodSeniorityActivity.class);
                i.putExtra("typeId", type);
                i.putExtra("isInfo", true);
                i.putExtra("userId", userId);
                startActivity(i);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.admin_back_image:
                // The activity finishes first, then the exit transition plays.
                finish();
                ActivityTransition.playExitAnimation(this);
                break;

            case R.id.tv_management://设置管理

                // The card is closed before the manager popup opens, so only one dimmed popup
                // shows at a time.
                if (cardPop != null && cardPop.isShowing()) {
                    cardPop.dismiss();
                }

                if (managerPop == null) {
                    managerPop = createManagerPop();
                }

                //显示管理设置
                if (rankType == 50) {
                    tv_manager_deputy.setText("取消副房主");
                    tv_manager_vip.setText("设置会员身份");
                } else {
                    tv_manager_deputy.setText("设为副房主");
                    tv_manager_vip.setText(rankType == 20 ? "取消会员身份" : "设置会员身份");
                }

                // Uses the same dim-and-restore handling as the card, but anchored at the bottom
                // of the window.
                this.showDimmedPopup(managerPop, Gravity.BOTTOM);

                break;

            case R.id.tv_report:
                if (cardPop != null && cardPop.isShowing()) {
                    cardPop.dismiss();
                }

                // The report screen receives the card user's id and the cached nickname.
                Intent i = new Intent(AdminListActivity.this, TipActivity.class);
                i.putExtra("onUserId", userId);
                i.putExtra("nickName", nickName1);
                startActivity(i);
                break;

            case R.id.tv_manager_deputy://设为副房主或者取消副房主

                // Toggles the deputy rank: current 50 requests 0, anything else requests 50. For
                // example, rankType 20 sends rank 50.
                if (rankType == 50) {
                    rank = 0;
                } else {
                    rank = 50;
                }

                setManagerPost(rank);
                break;

            case R.id.tv_manager_vip://设为会员身份或者取消会员身份

                // Toggles the member rank: current 20 requests 0, anything else requests 20. For
                // example, rankType 50 sends rank 20.
                if (rankType == 20) {
                    rank = 0;
                } else {
                    rank = 20;
                }

                setManagerPost(rank);


                break;

            case R.id.tv_manager_cancel://取消
                if (managerPop != null && managerPop.isShowing()) {
                    managerPop.dismiss();
                }
                break;


            case R.id.iv_close:
                if (cardPop != null && cardPop.isShowing()) {
                    cardPop.dismiss();
                }
                break;

            case R.id.mingpian_attent:

                // Follows the user on the card.
                followUser(userId);
                break;

            case R.id.mingpian_gift://礼物弹窗
                if (cardPop != null && cardPop.isShowing()) {
                    cardPop.dismiss();
                }

                //礼物
                Intent giftIntent = new Intent(this, GiftPopActivity.class);
                // tag 3 is passed to the gift screen along with the card user's id.
                giftIntent.putExtra("userId", userId);
                giftIntent.putExtra("tag", 3);
                startActivity(giftIntent);

                break;

            case R.id.mingpian_person_page://个人主页
                if (cardPop != null && cardPop.isShowing()) {
                    cardPop.dismiss();
                }

                //个人主页
                Intent intent = new Intent(this, PlayerInfoActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);

                break;

        }

    }

    /**
     * 设置副房主/会员/游客
     *
     * @param rankType
     */
    private void setManagerPost(int rankType) {
        //post请求
        String urlPost = "https://api.chatapp.example/dataapi/chatroom/updatepRank";
        // Every value is sent as a string; the numbers are concatenated with an empty string.
        final Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("roomId", "" + roomId);
        params.put("userId", "" + userId);
        params.put("rankType", "" + rankType);
        Log.i(TAG, "setManagerPost: " + "roomId=" + roomId + ",userId=" + userId + ",rankType=" + rankType);
        // HttpClient.post returns the bean directly, so the request runs on a new thread. All view
        // work is posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                AttentionBean b = HttpClient.getInstance().post(urlPost, params, AttentionBean.class);
                // A null result shows no toast and leaves the manager popup open.
                if (b != null) {
                    if (b.getRet() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is reloaded so the new rank is shown. The manager popup
                                // closes only on success.
                                loadAdminList();
                                if (managerPop != null && managerPop.isShowing()) {
                                    managerPop.dismiss();
                                }
                                ToastUtil.show(AdminListActivity.this, "设置成功");

                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(AdminListActivity.this, "设置失败，稍后再试");
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private PopupWindow createManagerPop() {
        View view = LayoutInflater.from(AdminListActivity.this).inflate(R.layout.admin_list_mannager_pop, null);
        // A full-width popup that is not focusable and ignores outside touches. It closes only
        // through the cancel button or a successful change. onItemClick ignores list taps while it
        // is up.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        initPopManagerView(view);
        return popupWindow;
    }

    private void initPopManagerView(View v) {
        // All three buttons are routed to this activity's onClick by view id.
        tv_manager_deputy = (TextView) v.findViewById(R.id.tv_manager_deputy);
        tv_manager_vip = (TextView) v.findViewById(R.id.tv_manager_vip);
        tv_manager_cancel = (TextView) v.findViewById(R.id.tv_manager_cancel);

        //设置监听事件
        tv_manager_deputy.setOnClickListener(this);
        tv_manager_vip.setOnClickListener(this);
        tv_manager_cancel.setOnClickListener(this);

    }

    //关注
    private void followUser(int userId) {
        // onkey is the user to follow; key is the value read from preferences.
        String followUserUrl = "https://api.chatapp.example/dataapi/follow/add?key=" + key + "&onkey=" + userId;
        HttpClient.getInstance().request(this, followUserUrl, AttentionBean.class, new HttpClient.ResponseCallback<AttentionBean>() {

            @Override
            public void getBean(AttentionBean bean) {

                // Only ret 0 changes the button, switching it to the followed text and color.
                if (bean.getRet() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(AdminListActivity.this, "已成功关注");
                            mingpian_attent.setText("已关注");
                            mingpian_attent.setTextColor(AdminListActivity.this.getResources().getColor(R.color.checkboxnormal));
                        }
                    });

                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps are ignored while the manager popup is showing.
        if ((managerPop == null || !managerPop.isShowing())) {
            // Position 0 is the pull-to-refresh list's header row, so position p reads list.get(p -
            // 1). Position 1 (index 0) is deliberately not opened.
            if (position != 1) {//无效点击区

                Log.i(TAG, "id: " + id + ",position:" + position);
                // For example, position 3 reads list.get(2). userId is set before the profile
                // request is made.
                userId = list.get(position - 1).getUserId();
                Log.i(TAG, "onItemClick: " + userId);
                getPersonalData(userId, roomId);
            }
        }

    }

    /**
     * This fetches the room's admin list and replaces the list contents in
     * place, so the adapter keeps the same list. A null response or a non-zero ret leaves the list
     * unchanged.
     */
    private void loadAdminList() {
        // The list is requested by room id and key.
        String adminlistUrl = "https://api.chatapp.example/dataapi/chatroom/mangerUsers?key=" + key + "&roomId=" + roomId;
        Log.i(TAG, "doGet: mangerUsers roomId=" + roomId);
        HttpClient.getInstance().request(AdminListActivity.this, adminlistUrl, AdminListBean.class, new HttpClient.ResponseCallback<AdminListBean>() {

            @Override
            public void getBean(AdminListBean adminListBean) {
                if (adminListBean != null) {
                    if (adminListBean.getRet() == 0) {
                        list.clear();
                        // The response's info list is added directly into the shared list.
                        List<AdminListBean.InfoBean> info = adminListBean.getInfo();
                        list.addAll(info);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
