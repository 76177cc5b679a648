/*
 * Pays for either a companion order or a skin gifted to another user, chosen by the "flag" extra:
 * flag 1 is the skin path for onUserId, anything else is the order indentid. onCreate loads the
 * matching details, and each bind method shows them and picks a default pay mode by comparing the
 * total to the balance. Commit either posts a balance payment to the app server behind a dimming
 * loading popup, or hands a RechargeData to SWRechargeHelper. The helper calls callbackListener to
 * create the server order and reports completion through payHandler. Both success paths set
 * RESULT_OK and finish.
 */
package com.evnerix.togetherlol.activity.find;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.SWRechargeHelper;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.GetOrderBean;
import com.evnerix.togetherlol.bean.GetSkinBean;
import com.evnerix.togetherlol.bean.OrderPayBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class PaymentOrderActivity extends BaseActivity implements View.OnClickListener {
    private int userId;
    /**
     * Starts as balance payment; the bind methods and the option taps overwrite it, and commit
     * branches on it.
     */
    private String key, payMode = BALANCE_PAY_MODE, swUserName;
    private SharedPreferences prefs;
    private ImageView backImage;
    private ImageView headImage;
    private TextView nicknameText;
    private TextView priceText;
    private TextView totalPriceText;
    private TextView levelText;
    private RelativeLayout wechatLayout;
    private RelativeLayout alipayLayout;
    private RelativeLayout togetherLayout;
    private CheckBox wechatCheck;
    private CheckBox alipayCheck;
    private CheckBox togetherCheck;
    private Button commitButton;
    private Intent orderIntent;
    /**
     * flag 1 selects the skin path, where onUserId is read; in the order path indentId and typeId
     * are used instead.
     */
    private int indentId, typeId, onUserId, flag;
    private double totalPrice,discount;
    private TextView balanceText;
    private static final String WECHAT_PAY_MODE = "10011";
    private static final String ALIPAY_PAY_MODE = "10010";
    private static final String BALANCE_PAY_MODE = "800501";
    /**
     * Stays false until a bind method runs, so choosing balance payment before the details load
     * always ends at the insufficient-balance toast.
     */
    private boolean balanceEnough;
    private PopupWindow loadingPopup;
    private int skinId;
    private int gameId;
    private String goodsId;
    private String goodsName;
    /**
     * Receives the SDK result; only what 1 with code 0 is acted on, and any other code leaves the
     * page open with no message.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case 1:
                    //支付完成
                    if (result.getCode() == 0) {
                        if (flag == 1)
                            ToastUtil.show(PaymentOrderActivity.this, "皮肤赠送成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order);

        prefs = getSharedPreferences("tt", 0);
        // Falls back to "-1" when no key is stored, and that value is still sent in every request.
        key = prefs.getString("key", "-1");
        userId = prefs.getInt("USER_ID", -1);
        swUserName = prefs.getString("SW_USER_NAME", "");

        orderIntent = getIntent();
        indentId = orderIntent.getIntExtra("indentid", -1);
        flag = orderIntent.getIntExtra("flag", -1);
        typeId = orderIntent.getIntExtra("typeId", -1);

        initViews();
        // The onUserId extra is read only on the skin path, before loadSkinData builds its URL
        // from it.
        if (flag == 1) {
            onUserId = orderIntent.getIntExtra("onUserId", -1);
            loadSkinData();
        } else {
            loadOrderData();
        }
        bindClickListeners();
    }

    private void loadSkinData() {
        String url = "https://api.service.example/dataapi/askskin/getSendSkin?key=" + key + "&userId=" + onUserId;
        Log.i("支付订单", "getData: " + url.replace("key=" + key, "key=***"));
        HttpClient.getInstance().request(this, url, GetSkinBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleSkinResponse((GetSkinBean) bean);
            }

            public void handleSkinResponse(GetSkinBean data) {
                if (data.getRet() == 0) {
                    bindSkinInfo(data.getInfo());
                }
            }
        });
    }

    private void bindSkinInfo(GetSkinBean.InfoBean data) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        Glide.with(getApplicationContext())
                .load(data.getHeadIcon())
                .apply(options)
                .into(headImage);
        nicknameText.setText(data.getNickName());

        // gameId 100 shows the first game label; any other value shows the second.
        if (data.getGameId() == 100) {
            levelText.setText("英雄联盟");
        } else {
            levelText.setText("王者荣耀");
        }
        priceText.setText(data.getSkinName());

        totalPrice = data.getSkinPrice();
        totalPriceText.setText(totalPrice + "元");
        // The comparison is strict: a price of 30 with a balance of 30 keeps balance payment,
        // while 30.5 switches the default to Alipay and blocks balance payment at commit.
        if (totalPrice > data.getBalance()) {
            alipayCheck.setChecked(true);
            togetherCheck.setChecked(false);
            payMode = ALIPAY_PAY_MODE;
            balanceEnough = false;
        } else {
            togetherCheck.setChecked(true);
            alipayCheck.setChecked(false);
            payMode = BALANCE_PAY_MODE;
            balanceEnough = true;
        }

        balanceText.setText("(余额:" + data.getBalance() + ")");
    }

    private void initViews() {
        backImage = findViewById(R.id.payment_order_back_img);
        headImage = findViewById(R.id.payment_order_head);
        nicknameText = findViewById(R.id.payment_order_nickname);
        priceText = findViewById(R.id.payment_order_price);
        totalPriceText = findViewById(R.id.payment_order_totalprice);
        levelText = findViewById(R.id.payment_order_level);
        wechatLayout = findViewById(R.id.rl_payment_order_wechat);
        wechatCheck = findViewById(R.id.cb_payment_order_wechat);
        alipayLayout = findViewById(R.id.rl_payment_order_alipay);
        alipayCheck = findViewById(R.id.cb_payment_order_alipay);
        togetherLayout = findViewById(R.id.rl_payment_order_togetherlol);
        balanceText = findViewById(R.id.tv_payment_order_togetherlol);
        togetherCheck = findViewById(R.id.cb_payment_order_togetherlol);
        commitButton = findViewById(R.id.payment_order_commit);
    }

    private void loadOrderData() {
        String url = "https://api.service.example/dataapi/user/indent/orderDetail?key=" + key + "&indentid=" + indentId;
        Log.i("支付订单", "getData: " + url.replace("key=" + key, "key=***"));
        HttpClient.getInstance().request(this, url, GetOrderBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                handleOrderResponse((GetOrderBean) bean);
            }

            public void handleOrderResponse(GetOrderBean data) {
                if (data != null && data.getRet() == 0) {
                    bindOrderInfo(data.getInfo());
                }
            }
        });

    }

    private void bindOrderInfo(GetOrderBean.InfoBean data) {
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.default_icon)
                .placeholder(R.mipmap.default_icon);
        Glide.with(getApplicationContext())
                .load(data.getHeadIcon())
                .apply(options)
                .into(headImage);
        nicknameText.setText(data.getNickName());
        levelText.setText(data.getLevel());
        // The unit price line is built from server fields plus a unit looked up by typeId, such as
        // price 20 and time 3 giving "20元/" + unit + "*3"; the total is taken from the server and
        // not computed here.
        priceText.setText(data.getPrice() + "元" + "/" + AppConstants.getTimeUnit(typeId) + "*" + data.getTime());

        totalPrice = data.getTotalPrice();
        totalPriceText.setText(totalPrice + "元");
        if (data.getTotalPrice() > data.getBalance()) {
            alipayCheck.setChecked(true);
            togetherCheck.setChecked(false);
            payMode = ALIPAY_PAY_MODE;
            balanceEnough = false;
        } else {
            togetherCheck.setChecked(true);
            alipayCheck.setChecked(false);
            payMode = BALANCE_PAY_MODE;
            balanceEnough = true;
        }
        balanceText.setText("(余额:" + data.getBalance() + ")");

    }

    /**
     * Each option's row and its checkbox share one handler, so tapping either one selects that
     * option.
     */
    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        wechatCheck.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        alipayCheck.setOnClickListener(this);
        togetherLayout.setOnClickListener(this);
        togetherCheck.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.payment_order_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;

            case R.id.rl_payment_order_wechat:
            case R.id.cb_payment_order_wechat:
                // Clearing all three first means only the tapped option stays checked.
                resetPayModeChecks();
                wechatCheck.setChecked(true);
                payMode = WECHAT_PAY_MODE;
                break;

            case R.id.rl_payment_order_alipay:
            case R.id.cb_payment_order_alipay:
                resetPayModeChecks();
                alipayCheck.setChecked(true);
                payMode = ALIPAY_PAY_MODE;
                break;

            case R.id.rl_payment_order_togetherlol:
            case R.id.cb_payment_order_togetherlol:
                resetPayModeChecks();
                togetherCheck.setChecked(true);
                payMode = BALANCE_PAY_MODE;
                break;

            case R.id.payment_order_commit:
                if (BALANCE_PAY_MODE.equals(payMode)) {
                    // balanceEnough reflects the check made at load time and is not recomputed
                    // here.
                    if (!balanceEnough) {
                        ToastUtil.show(this, "余额不足，请选用其他支付方式");
                        return;
                    }
                    // The skin path sends key and userId; the order path sends key, indentId as a
                    // string and the balance pay mode.
                    Map<String, Object> args = new HashMap<>();
                    args.put("key", key);
                    if (flag == 1) {
                        args.put("userId", onUserId);
                    } else {
                        args.put("indentId", String.valueOf(indentId));
                        args.put("payMode", BALANCE_PAY_MODE);
                        Log.i("TAG", "onClick:indentId " + indentId);
                        Log.i("TAG", "onClick:payMode " + BALANCE_PAY_MODE);
                    }
                    // The first commit builds and shows the popup inside showLoadingPopup, so the
                    // check below finds it showing and skips it. Later commits reuse the dismissed
                    // popup, and that block shows it and dims the window again.
                    if (loadingPopup == null) showLoadingPopup();
                    if (loadingPopup != null && !loadingPopup.isShowing()) {
                        loadingPopup.showAtLocation((View) findViewById(R.id.ll_pay_order), Gravity.CENTER, 0, 0);

                        // Half alpha with FLAG_DIM_BEHIND dims the page while the request runs;
                        // the dismiss listener undoes it.
                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        lp.alpha = 0.5f;
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        getWindow().setAttributes(lp);
                        loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                // Resets dimAmount and alpha to 1 so the page shows at full
                                // brightness once the popup closes.
                                WindowManager.LayoutParams lp = getWindow().getAttributes();
                                lp.dimAmount = 1.0f;
                                getWindow().setAttributes(lp);
                                lp.alpha = 1f;
                                getWindow().setAttributes(lp);
                            }
                        });
                    }
                    submitPayment(args);
                } else {
                    // Non-balance modes go through the recharge SDK with the loaded total, a fixed
                    // goods name, the stored SDK user name and the chosen pay mode.
                    RechargeData rechargeData = new RechargeData();

                    rechargeData.setMoney(totalPrice);
                    //商品名称
                    rechargeData.setGoodName("全民玩下单");
                    //用户名
                    rechargeData.setUserName(swUserName);
                    //支付类型
                    rechargeData.setPayTypes(payMode);

                    SWRechargeHelper mSWRechargeHelper = new SWRechargeHelper();
                    // The boolean result is only logged; completion is reported through
                    // payHandler, and order creation through callbackListener.
                    boolean result = mSWRechargeHelper.pay(rechargeData, payHandler, 1, PaymentOrderActivity.this, callbackListener, false);
                    CommonUtils.log(Log.INFO, "结果:" + result);
                }
                break;
        }
    }

    /**
     * The skin path posts to paySkin and the order path to paymentOrder; the response is parsed as
     * OrderPayBean in both cases.
     */
    private void submitPayment(Map<String, Object> args) {
        String url;
        if (flag == 1) {
            url = "https://api.service.example/dataapi/askskin/paySkin";
        } else {
            url = "https://api.service.example/pay/servlet/lol/paymentOrder";
        }
        HttpClient.getInstance().post(url, args, new HttpClient.StringCallback() {
            @Override
            public void onResponse(final String json) {
                // Parsing and all UI work run on the UI thread, because they touch views, the
                // popup and the activity result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderPayBean payBean = new Gson().fromJson(json, OrderPayBean.class);
                        // A null bean or a non-zero ret both count as failure: the popup closes
                        // and the page stays open.
                        if (payBean != null && payBean.getRet() == 0) {
                            if (flag == 1)
                                ToastUtil.show(PaymentOrderActivity.this, "皮肤赠送成功");
                            setResult(RESULT_OK);
                            loadingPopup.dismiss();
                            finish();
                            ActivityTransition.playExitAnimation(PaymentOrderActivity.this);
                        } else {
                            loadingPopup.dismiss();
                            ToastUtil.show(PaymentOrderActivity.this, "支付失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Called by the SDK with the pay mode it will use. It posts that mode to the app server to
     * create the payment order, using sendSkin with userId on the skin path or paymentOrder with
     * indentId otherwise.
     */
    SWCallbackListener callbackListener = new SWCallbackListener() {
        @Override
        public OrderResult onPayModeBack(String payMode) {
            Map<String, Object> args = new HashMap<>();
            args.put("key", key);
            args.put("payMode", payMode);
            String url;
            if (flag == 1) {
                url = "https://api.service.example/pay/servlet/lol/sendSkin";
                args.put("userId", "" + onUserId);
            } else {
                url = "https://api.service.example/pay/servlet/lol/paymentOrder";
                args.put("indentId", String.valueOf(indentId));
            }
            OrderResult orderResult = null;
            // This post returns the parsed bean directly instead of through a callback, since the
            // result must be returned to the SDK.
            OrderPayBean bean = HttpClient.getInstance().post(url, args, OrderPayBean.class);

            // Returns null when the post gives no bean or a non-zero ret; otherwise copies the
            // server's result code, as a string, along with msg, body, payment numbers and
            // callback URL into the OrderResult.
            if (bean != null && bean.getRet() == 0) {
                orderResult = new OrderResult();
                OrderPayBean.InfoBean info = bean.getInfo();
                orderResult.setCode(String.valueOf(info.getResult().getCode()));
                orderResult.setMsg(info.getResult().getMsg());
                orderResult.setBody(info.getBody());
                orderResult.setDisburseNo(info.getDisburseNo());
                orderResult.setPayNo(info.getPayNo());
                orderResult.setServerCallbackUrl(info.getCallbackUrl());
            }
            return orderResult;
        }
    };

    private void resetPayModeChecks() {
        wechatCheck.setChecked(false);
        alipayCheck.setChecked(false);
        togetherCheck.setChecked(false);
    }

    public void showLoadingPopup() {
        View contentView = LayoutInflater.from(PaymentOrderActivity.this).
                inflate(R.layout.pop_loading, null);
        // Full-screen and focusable with outside touches off, so the page under it cannot be used
        // while payment is in progress.
        loadingPopup = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);
        loadingPopup.setOutsideTouchable(false);
        loadingPopup.setFocusable(true);
        // Shown as soon as it is built, so the caller's later isShowing check is already true on
        // this first use.
        loadingPopup.showAtLocation((View) findViewById(R.id.ll_pay_order), Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);

        loadingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.dimAmount = 1.0f;
                getWindow().setAttributes(lp);
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }
}
