/*
 * Shows one order fetched from the server and lets the current side of that order act on it,
 * depending on its status code. onCreate reads the saved login key and the launch extras (role,
 * order id, tag) and binds the click handlers. Each onStart requests the detail, and its callback
 * passes the result to showOrderInfo, which fills the views and picks which action controls to
 * show for the status and role. One onClick routes every button, including those in two popups and
 * a refund dialog, to navigation, the receive request or the refund update. Actions that read the
 * shared orderInfo field work only after a detail response has been stored.
 */
package com.evnerix.togetherlol.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.activity.find.PaymentOrderActivity;
import com.evnerix.togetherlol.activity.my.GodCancelOrderActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.OrderDetailBean;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.DensityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.Timer;

/**
 * Implements View.OnClickListener so that a single onClick serves the activity's own views and the
 * buttons inflated into the popups and the refund dialog, told apart by view id.
 */
public class ReceiveOrderActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;//返回图标
    private TextView titleTv;//接单详情
    private ImageView headImage;//头像
    private LinearLayout personInfoLayout;//展示个人资料
    private TextView nameTv;//用户名
    private TextView sexView;//性别图标
    private TextView starTv;//星级数字
    private LinearLayout chatLayout;//聊天布局
    private TextView classTv;//种类
    private TextView timeTv;//日期和时间
    private LinearLayout placeLayout;//用于控制下方地址的显示和隐藏
    private TextView placeTv;//地点
    private TextView moneyTv;//单价
    private TextView countTv;//时长
    private TextView allMoneyTv;//总价
    private LinearLayout noteLayout;//用于控除备注是否显示
    private TextView noteTv;//备注
    private TextView stateTv;//状态
    private ImageView detailPopIcon;//弹出取消订单的小图标
    private LinearLayout payLayout;//立即支付
    private View orderDetailView;//订单详情

    private LinearLayout orderDetailLayout;//订单详情
    private Intent intent;
    /**
     * Server type from the last detail response. It selects the category name, the time unit and
     * whether the place row is shown.
     */
    private int serverType;//服务类型
    /**
     * Balance passed in by the launching screen, 0.0 when the extra is absent. It is only
     * forwarded to the payment screen.
     */
    private double balance;//账号余额

    private PopupWindow detailPopup;//取消订单
    private TextView cancelChooseTv;
    private TextView cancelChooseUpTv;
    private TextView okChooseTv;
    /**
     * Status code of the last loaded order, which drives the switch in showOrderInfo.
     */
    private int orderStatus;
    private AlertDialog refundDialog;
    private TextView refuseRefundButton;//拒绝退款
    private TextView receiveRefundButton;//同意退款
    private TextView refundCauseTv;//用户申请退款的原因
    private TextView refundExplainTv;//用户申请退款的说明
    private LinearLayout clerkLayout;
    private TextView receiveClerkButton;
    private TextView refuseClerkButton;
    /**
     * Start time from the detail response, formatted as month, day and time for display.
     */
    private Long startTime;

    private Timer timer;
    private PopupWindow receivePopup;
    /**
     * Login key read from preferences, or null if none is stored. It is concatenated into every
     * request, so a null key is sent as the text "null".
     */
    private String key;

    /**
     * Both come from the launch extras and are -1 when absent. They go into the detail, refund and
     * receive requests.
     */
    private int indentId, tag;

    private SharedPreferences prefs;
    private String userName;
    private String userKey;
    /**
     * Compared against userRole (1) and godRole (0). When the extra is missing it stays -1,
     * matches neither, and every role-specific branch is skipped.
     */
    private int orderType;
    private int userRole = 1;//用户角色 值为1
    private int godRole = 0;//打手角色 值为0
    /**
     * Last value sent to updateRefund: 1 to accept, 2 to refuse.
     */
    private int refundStatus;

    private int pendingCount;
    /**
     * Null until a detail request returns ret 0. Each onStart reload replaces it, and the click
     * handlers read it at click time.
     */
    private OrderDetailBean.InfoBean orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_order);
        // Private preferences file "tt" holds the login data. prefs must be assigned here before
        // initViews reads "key" from it.
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userName = prefs.getString("USER_NAME", "");
        userKey = prefs.getString(AppConstants.KEY_HX_HEAD, "");
        timer = new Timer();
        intent = getIntent();
        // Defaults to 0.0 when the caller supplies no balance.
        balance = intent.getDoubleExtra("balance", 0.0);
        // This reads the extras and finds all views. It must run before setListeners, which
        // attaches click listeners to those views and would hit null fields if called first.
        initViews();
        setListeners();
    }

    private void initViews() {
        key = prefs.getString("key", null);
        // Missing extras give -1 for all three values.
        orderType = intent.getIntExtra("orderType", -1);
        indentId = intent.getIntExtra("indentid", -1);
        tag = intent.getIntExtra("tag", -1);

        backImage = (ImageView) findViewById(R.id.receive_order_back_iv);
        titleTv = (TextView) findViewById(R.id.receive_order_title);
        detailPopIcon = (ImageView) findViewById(R.id.iv_orderdetail_pop);
        headImage = (ImageView) findViewById(R.id.receive_order_head_iv);
        nameTv = (TextView) findViewById(R.id.receive_order_name_tv);
        sexView = (TextView) findViewById(R.id.receive_order_sex_iv);
        starTv = (TextView) findViewById(R.id.receive_order_star_tv);
        chatLayout = (LinearLayout) findViewById(R.id.receive_order_chat_ll);
        classTv = (TextView) findViewById(R.id.receive_order_class_tv);
        timeTv = (TextView) findViewById(R.id.receive_order_time_tv);
        placeLayout = (LinearLayout) findViewById(R.id.receive_order_place_ll);
        placeTv = (TextView) findViewById(R.id.receive_order_place_tv);
        moneyTv = (TextView) findViewById(R.id.receive_order_money_tv);
        countTv = (TextView) findViewById(R.id.receive_order_count_tv);
        allMoneyTv = (TextView) findViewById(R.id.receive_order_all_money_tv);
        noteLayout = (LinearLayout) findViewById(R.id.receive_order_note_ll);
        noteTv = (TextView) findViewById(R.id.receive_order_note_tv);
        stateTv = (TextView) findViewById(R.id.receive_order_state_tv);
        payLayout = (LinearLayout) findViewById(R.id.iv_instantly_pay);
        receiveClerkButton = (TextView) findViewById(R.id.bt_receive_clerk);
        refuseClerkButton = (TextView) findViewById(R.id.bt_refuse_clerk);
        clerkLayout = (LinearLayout) findViewById(R.id.ll_clerk);
        personInfoLayout = (LinearLayout) findViewById(R.id.ll_person_info);
        orderDetailLayout = (LinearLayout) findViewById(R.id.ll_order_detail);

        // Hidden until the first successful detail response makes it visible, so the empty layout
        // is never shown to the user.
        orderDetailLayout.setVisibility(View.INVISIBLE);
        // Built up front. Its two buttons report to this activity's onClick.
        detailPopup = createDetailPopup();
        if (orderType == userRole) {//根据订单的orderType值设置标题
            titleTv.setText("订单详情");
        } else {
            titleTv.setText("接单详情");
        }
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        detailPopIcon.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        receiveClerkButton.setOnClickListener(this);
        refuseClerkButton.setOnClickListener(this);
    }

    /**
     * orderType接单类型为1代表用户，为0代表接单
     * tag接单类型
     */
    //详情那里根据订单类型和种类确定接口去向
    private void loadOrderDetail() {
        // The query is built by plain concatenation with no encoding, so key, indentId and tag are
        // sent exactly as their string forms.
        String orderdetailUrl = "https://api.orders.example/dataapi/cg/user/order/tail"
                + "?key=" + key
                + "&indentid=" + indentId
                + "&tag=" + tag;

        Log.i("", "initData: 接单详情" + orderdetailUrl);
        HttpClient.getInstance().request(ReceiveOrderActivity.this, orderdetailUrl, OrderDetailBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {

                handleOrderDetail((OrderDetailBean) bean);
            }

            public void handleOrderDetail(final OrderDetailBean result) {
                // A null result does nothing at all: no toast, and the detail layout stays
                // invisible.
                if (null != result) {
                    // ret 0 means success. Any other value only shows the server's message and
                    // leaves the existing views unchanged.
                    if (result.getRet() == 0) {//请求详情成功
                        orderDetailLayout.setVisibility(View.VISIBLE);
                        orderInfo = result.getInfo();
                        showOrderInfo(orderInfo);
                    } else {
                        ToastUtil.show(ReceiveOrderActivity.this, result.getMsg());
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart rather than onCreate refreshes the status whenever the user returns
        // from the payment, cancel or profile screens.
        loadOrderDetail();//订单信息;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.receive_order_back_iv://返回按钮
                finish();
                ActivityTransition.playExitAnimation(ReceiveOrderActivity.this);
                break;
            case R.id.iv_orderdetail_pop://弹出取消订单
                // The isShowing check stops a second tap from showing the popup again over itself.
                if (detailPopup != null && !detailPopup.isShowing()) {
                    detailPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    // The activity window is faded to half opacity while the popup is open, and
                    // the dismiss listener below restores it.
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.5f;//0.0-1.0
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);
                    detailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Sets dimAmount and alpha back to 1 so the window returns to full
                            // opacity once the popup closes.
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.dimAmount = 1f;
                            getWindow().setAttributes(params);
                            params.alpha = 1f;//0.0-1.0
                            getWindow().setAttributes(params);
                        }


                    });
                }
                break;
            case R.id.receive_order_chat_ll://聊天
                // The chat screen receives the other user's id as a string. jumpToChat builds its
                // extra keys from that id.
                if (orderInfo != null)
                    jumpToChat(HxChatActivity.class, orderInfo.getNickName(), orderInfo.getUserId() + "", orderInfo.getHeadIcon());
                break;
            case R.id.iv_instantly_pay://立即支付
                if (orderInfo != null) {
                    // This overwrites the field that held the launch intent. Its extras were
                    // already read in onCreate and initViews, so nothing afterwards needs the
                    // original.
                    intent = new Intent(this, PaymentOrderActivity.class);
                    intent.putExtra("headIcon", orderInfo.getHeadIcon());
                    intent.putExtra("nickName", orderInfo.getNickName());
                    intent.putExtra("price", orderInfo.getPrice());
                    intent.putExtra("timelong", orderInfo.getTime());
                    intent.putExtra("indentid", indentId);
                    intent.putExtra("balance", balance);
                    intent.putExtra("typeId", orderInfo.getServerType());
                    startActivity(intent);
                }
                break;
            // Opens the cancel screen as the service side (godRole). The popup's cancel entry
            // below opens the same screen with userRole, and this is how that screen tells which
            // party is cancelling.
            case R.id.bt_refuse_clerk: {
                Intent intent = new Intent(this, GodCancelOrderActivity.class);
                intent.putExtra("tag", tag);
                intent.putExtra("orderType", godRole);

                intent.putExtra("userId", orderInfo.getUserId());
                intent.putExtra("proid", orderInfo.getProid());
                intent.putExtra("indentid", orderInfo.getIndentid());
                startActivity(intent);
                break;
            }
            case R.id.bt_receive_clerk:

                // The receive popup is built on first use and then reused. The detail popup is
                // built once in initViews.
                if (receivePopup == null) {
                    receivePopup = createReceivePopup();
                }
                if (receivePopup != null && !receivePopup.isShowing()) {
                    receivePopup.showAtLocation(view, Gravity.CENTER, 0, 0);
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 0.5f;//0.0-1.0
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    getWindow().setAttributes(params);

                    receivePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.dimAmount = 1f;
                            getWindow().setAttributes(params);
                            params.alpha = 1f;//0.0-1.0
                            getWindow().setAttributes(params);
                        }
                    });
                }
                break;
            // Comes from the detail popup. The popup is dismissed first, then the cancel screen
            // opens for the user side, using the tag from the loaded order rather than the launch
            // tag.
            case R.id.cancle_choose_up://接单拒绝取消订单（弹出框的取消订单）
                if (detailPopup != null && detailPopup.isShowing()) {
                    detailPopup.dismiss();
                }
                intent = new Intent(this, GodCancelOrderActivity.class);
                intent.putExtra("tag", orderInfo.getTag());
                intent.putExtra("userId", orderInfo.getUserId());
                intent.putExtra("orderType", userRole);
                intent.putExtra("proid", orderInfo.getProid());
                intent.putExtra("indentid", orderInfo.getIndentid());
                startActivity(intent);

                break;
            case R.id.cancle_choose://接单拒绝取消
                if (detailPopup != null && detailPopup.isShowing()) {
                    detailPopup.dismiss();
                }
                break;
            // Both refund buttons exist only in the refund dialog that showOrderInfo builds for
            // status 60.
            case R.id.bt_refuse_refund://拒绝退款
                refundStatus = 2;
                updateRefund(refundStatus);
                break;
            case R.id.bt_receive_refund://接受退款
                refundStatus = 1;
                updateRefund(refundStatus);
                break;
            // This button and tv_receive live in the receive popup, wired up in bindPopupButtons.
            case R.id.tv_refuse:
                if (receivePopup != null && receivePopup.isShowing()) {
                    receivePopup.dismiss();
                }
                break;
            case R.id.tv_receive:
                receiveOrder(); //确认接单
                break;

        }
    }

    /**
     * Starts the given activity with no extras.
     */
    public void jumpTo(Class<? extends Activity> Activity) {
        Intent intent = new Intent(this, Activity);
        startActivity(intent);
    }

    /**
     * The name and avatar extras are keyed by the id as a prefix. For id "42" the keys are
     * "42name" and "42headicon", plus a plain "userId".
     */
    public void jumpToChat(Class<HxChatActivity> Activity, String name, String id, String headicon) {
        Intent intent = new Intent(this, Activity);
        intent.putExtra(id + "name", name);
        intent.putExtra("userId", id);
        intent.putExtra(id + "headicon", headicon);
        Log.i("", "jumpActivity: -------" + id + "headicon"
        );
        startActivity(intent);
    }

    public void showOrderInfo(final OrderDetailBean.InfoBean infoBean) {

        startTime = infoBean.getStartTime();
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.default_icon);
        // Loads with the application context and shows the default icon until the avatar arrives
        // or when loading fails.
        Glide.with(getApplicationContext()).load(infoBean.getHeadIcon()).apply(options).into(headImage);
        // Opens the other party's profile. The user side gets OnUserId, the service side gets
        // UserId, and any other orderType starts the profile with no userId extra. The listener is
        // set again on every reload.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(ReceiveOrderActivity.this, PlayerInfoActivity.class);
                if (orderType == userRole) {
                    intent.putExtra("userId", infoBean.getOnUserId());
                } else if (orderType == godRole) {
                    intent.putExtra("userId", infoBean.getUserId());
                }
                startActivity(intent);
            }
        });

        // Same choice as the avatar listener, but it reads the orderInfo field at click time
        // instead of the captured infoBean.
        personInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceiveOrderActivity.this, PlayerInfoActivity.class);
                if (orderType == userRole) {
                    intent.putExtra("userId", orderInfo.getOnUserId());
                } else if (orderType == godRole) {
                    intent.putExtra("userId", orderInfo.getUserId());
                }
                startActivity(intent);
            }
        });
        nameTv.setText(infoBean.getNickName());
        // A sex value of 0 picks the women background; any other value picks man.
        sexView.setBackgroundResource(infoBean.getSex() == 0 ? R.mipmap.women : R.mipmap.man);
        sexView.setText(infoBean.getAge() + "");
        // An age of 100 is three characters long and gets 10dp of left padding. All other ages get
        // 14dp.
        if (infoBean.getAge() == 100) {
            sexView.setPadding(DensityUtils.dp2px(this, 10), 2, 0, 0);
        } else {
            sexView.setPadding(DensityUtils.dp2px(this, 14), 2, 0, 0);
        }
        // Clamps the rating to the range 0.0 to 5.0. For example, 6.2 shows "5.0", -1 shows "0.0",
        // and 4.5 shows "4.5".
        if (infoBean.getStar() < 0.0f) {
            starTv.setText("0.0");
        } else if (infoBean.getStar() > 5.0f) {
            starTv.setText("5.0");
        } else {
            starTv.setText(infoBean.getStar() + "");
        }
        serverType = infoBean.getServerType();
        classTv.setText(AppConstants.getCategoryName(serverType));
        // Shows the formatted start, two spaces, then the duration followed by the unit for this
        // server type.
        timeTv.setText(DateUtil.formatMonthDayTime(startTime) + "  " + infoBean.getTime() + AppConstants.getTimeUnit(infoBean.getServerType()));
        moneyTv.setText(infoBean.getPrice() + "元");
        countTv.setText("x" + infoBean.getTime());
        // Online categories hide the place row. All others show it.
        boolean isOnline = AppConstants.isOnlineCategory(serverType);
        placeLayout.setVisibility(isOnline ? View.GONE : View.VISIBLE);
        placeTv.setText(infoBean.getPlace());
        // The total is price times duration. For example, price 20 and duration 3 give 60,
        // followed by 元.
        allMoneyTv.setText(infoBean.getPrice() * infoBean.getTime() + "元");
        Log.i("备注", "setData: " + infoBean.getOther());
        // TextUtils.isEmpty treats null as empty, so a missing note hides the row as well.
        if (!TextUtils.isEmpty(infoBean.getOther())) {
            noteLayout.setVisibility(View.VISIBLE);
            noteTv.setText(infoBean.getOther());
        } else {
            noteLayout.setVisibility(View.GONE);
        }
        orderStatus = infoBean.getStatus();
        // Each case changes only some controls, and any it leaves alone keep the state from the
        // layout or from an earlier load. A code not listed here changes nothing, and the previous
        // status text remains.
        switch (orderStatus) {
            // Awaiting payment. Only the user side gets the pay button and the cancel icon. For
            // the service side only the text changes.
            case 0://待支付
                stateTv.setText("待支付");
                if (orderType == userRole) {
                    clerkLayout.setVisibility(View.GONE);
                    detailPopIcon.setVisibility(View.VISIBLE);
                    payLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Awaiting confirmation. The service side gets the accept and refuse buttons, and the
            // user side only gets the cancel icon.
            case 10://待确认(确认接单)
                stateTv.setText("待确认");
                if (orderType == godRole) {
                    clerkLayout.setVisibility(View.VISIBLE);//打手确定或者接单或者取消
                } else if (orderType == userRole) {
                    clerkLayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.GONE);
                    detailPopIcon.setVisibility(View.VISIBLE);

                }
                break;
            case 21:
                stateTv.setText("已拒绝");
                clerkLayout.setVisibility(View.GONE);
                break;
            case 22:
                stateTv.setText("已取消");
                clerkLayout.setVisibility(View.GONE);
                detailPopIcon.setVisibility(View.GONE);
                payLayout.setVisibility(View.GONE);
                break;
            case 23:
                stateTv.setText("已过期");
                clerkLayout.setVisibility(View.GONE);
                break;
            case 30:
                stateTv.setText("待服务");
                clerkLayout.setVisibility(View.GONE);
                if (orderType == userRole) {
                    detailPopIcon.setVisibility(View.VISIBLE);
                }
                break;
            case 40:
                stateTv.setText("服务中");
                clerkLayout.setVisibility(View.GONE);
                break;
            case 60:
                stateTv.setText("申请退款中");
                // Only the service side sees the refund dialog. Any dialog already showing is
                // dismissed first, so a reload from onStart does not stack a second one.
                if (orderType == godRole) {//游戏打手
                    if (refundDialog != null && refundDialog.isShowing()) {
                        refundDialog.dismiss();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.My_Dialog);
                    View godCommitOrderView = View.inflate(this, R.layout.godcommitorder, null);
                    builder.setView(godCommitOrderView);
                    refuseRefundButton = (TextView) godCommitOrderView.findViewById(R.id.bt_refuse_refund);
                    receiveRefundButton = (TextView) godCommitOrderView.findViewById(R.id.bt_receive_refund);
                    refundCauseTv = (TextView) godCommitOrderView.findViewById(R.id.tv_refund_cause);
                    refundExplainTv = (TextView) godCommitOrderView.findViewById(R.id.tv_refund_explain);
                    refundCauseTv.setText("原因：" + infoBean.getReason());
                    refundExplainTv.setText("说明：" + infoBean.getDescriptions());
                    // Both buttons report to onClick, which calls updateRefund with 1 or 2.
                    receiveRefundButton.setOnClickListener(this);
                    refuseRefundButton.setOnClickListener(this);
                    // builder.show() creates and shows the dialog. The window is then widened to
                    // full screen width and its decor padding is removed.
                    refundDialog = builder.show();
                    Window dialogWindow = refundDialog.getWindow();
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参值
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;  // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialogWindow.setAttributes(lp);
                }
                break;
            case 61:
                // Refunded. Only the wording differs by role, and no controls change.
                if (orderType == godRole) {
                    stateTv.setText("已退款");
                } else if (orderType == userRole) {
                    stateTv.setText("已取消/已退款");
                }
                break;
            case 62:
                stateTv.setText("申请退款失败");
                clerkLayout.setVisibility(View.GONE);
                break;
            case 70:
                stateTv.setText("申诉中");
                clerkLayout.setVisibility(View.GONE);
                break;
            case 150:
                stateTv.setText("待评价");
                clerkLayout.setVisibility(View.GONE);
                break;
            case 200:
                stateTv.setText("已完成");
                clerkLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Builds the cancel popup with the confirm choice hidden, so only the cancel and back entries
     * remain. Both are handled in onClick.
     */
    private PopupWindow createDetailPopup() {
        View cancleorderView = LayoutInflater.from(this).inflate(R.layout.cancleorcommitorder, null);
        cancelChooseTv = (TextView) cancleorderView.findViewById(R.id.cancle_choose);
        cancelChooseUpTv = (TextView) cancleorderView.findViewById(R.id.cancle_choose_up);
        okChooseTv = (TextView) cancleorderView.findViewById(R.id.ok_choose);
        okChooseTv.setVisibility(View.GONE);

        cancelChooseTv.setOnClickListener(this);
        cancelChooseUpTv.setOnClickListener(this);
        final PopupWindow pop = new PopupWindow(cancleorderView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A non-null background together with an outside-touchable setting lets a tap outside
        // close the popup, which also runs the dismiss listener that restores the window.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        return pop;
    }

    //退款后申请
    private void updateRefund(final int status) {
        String responseUrl = "https://api.orders.example/dataapi/user/indent/updateRefund"
                + "?key=" + key
                + "&indentid=" + indentId
                + "&tag=" + tag
                + "&status=" + status;
        Log.i("", "doGet:退款 " + responseUrl);
        HttpClient.getInstance().request(ReceiveOrderActivity.this, responseUrl, OrderDetailBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleOrderDetail((OrderDetailBean) bean);
            }

            public void handleOrderDetail(final OrderDetailBean result) {
                Log.i("退款", "getBean: " + result);
                if (result != null) {
                    if (result.getRet() == 0) {//执行退款申请成功
                        // The dialog dismissal and finish are run through runOnUiThread because
                        // they change the UI.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refundDialog != null && refundDialog.isShowing()) {
                                    refundDialog.dismiss();
                                }
                                // finish comes before the exit animation, the same order the back
                                // button uses.
                                finish();
                                ActivityTransition.playExitAnimation(ReceiveOrderActivity.this);
                                // Both branches only log. The outcome is the same for either
                                // status.
                                if (status == 1) {//同意退款
                                    Log.i("", "run: infoBean.getOnUserId()：---==- " + orderInfo.getUserId());
                                } else if (status == 2) {//拒绝退款
                                    Log.i("", "run: infoBean.getOnUserId()： " + orderInfo.getUserId());
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(ReceiveOrderActivity.this, result.getMsg());
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Wraps its content on both axes. onClick shows it centred on the screen.
     */
    private PopupWindow createReceivePopup() {
        View orderDetailView = LayoutInflater.from(this).inflate(R.layout.pop_receive_sure, null);
        final PopupWindow pop = new PopupWindow(orderDetailView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        bindPopupButtons(orderDetailView);
        return pop;
    }


    private void bindPopupButtons(View view) {
        TextView receiveTv = (TextView) view.findViewById(R.id.tv_receive);
        TextView refuseTv = (TextView) view.findViewById(R.id.tv_refuse);
        receiveTv.setOnClickListener(this);
        refuseTv.setOnClickListener(this);
    }

    /**
     * Accepts the order with a fixed status=1. The user id and proid come from the loaded order,
     * while tag and indentId come from the launch extras. orderInfo must already be loaded.
     */
    private void receiveOrder() {
        String url = "https://api.orders.example/dataapi/user/indent/up/cancel" + "?key=" + key + "&status=1"
                + "&userId=" + orderInfo.getUserId()
                + "&tag=" + tag
                + "&proid=" + orderInfo.getProid()
                + "&indentid=" + indentId;

        HttpClient.getInstance().request(ReceiveOrderActivity.this, url, AttentionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleAttentionResult((AttentionBean) bean);
            }

            public void handleAttentionResult(final AttentionBean result) {
                if (result == null) {
                    return;
                }
                // On success the screen is updated locally to 待服务 without reloading the detail,
                // the accept and refuse buttons are hidden, and the popup is closed.
                if (result.getRet() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stateTv.setText("待服务");
                            clerkLayout.setVisibility(View.GONE);
                            if (receivePopup != null && receivePopup.isShowing()) {
                                receivePopup.dismiss();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(ReceiveOrderActivity.this, result.getMsg());
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the timer created in onCreate. Setting it to null makes any repeated pass skip
        // the cancel.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
