/*
 * Runs a recharge screen that works in one of two modes picked by the launching intent: a cash
 * top-up with fixed amounts plus a typed amount, or a play-money top-up with fixed packages.
 * Checkbox and text listeners keep at most one amount chosen and record its price in
 * selectedAmount, where 0 means the typed amount must be used. On confirm, submitRecharge checks
 * the amount, builds a RechargeData and hands it to SWRechargeHelper together with resultHandler
 * and payCallback. payCallback posts the order to the server endpoint for the current mode and
 * turns the reply into an OrderResult. resultHandler closes the screen with RESULT_OK when the
 * payment result code is 0.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.SWRechargeHelper;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.OrderPayBean;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.HashMap;
import java.util.Map;

//充值
public class AccountActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout aliPayRl;
    private ImageView aliPayChoose;
    private Button confirmPayButton;
    private boolean enabled;
    private SharedPreferences prefs;
    private String userKey;
    private int userId;
    private String swUserName;
    /**
     * Both values come from the launching intent and are only shown in balanceText, one or the
     * other depending on payType.
     */
    private double balance;
    private double coin;
    /**
     * Any value other than 0 takes the play-money branch in initViews and payCallback.
     */
    private int payType;//0普通充值 1玩币充值
    /**
     * The four spans are built once in onCreate and reused for every play-money label: dark and
     * grey mark an unselected box, white and translucent white mark the selected one.
     */
    private ForegroundColorSpan darkColorSpan;
    private ForegroundColorSpan greyColorSpan;
    private ForegroundColorSpan whiteColorSpan;
    private ForegroundColorSpan translucentWhiteSpan;
    private Spannable playMoney30Text;
    private Spannable playMoney50Text;
    private Spannable playMoney100Text;
    private Spannable playMoney200Text;
    private Spannable playMoney500Text;
    private Spannable playMoney1000Text;
    /**
     * Price in yuan sent with the order. 0 means no box is picked, so submitRecharge must read
     * moneyInput instead. initViews replaces this starting 30 with 10 in play-money mode.
     */
    private double selectedAmount = 30;
    private ImageView backIcon;
    private TextView titleText;
    private LinearLayout moneyLayout;
    private LinearLayout playMoneyLayout;
    private RelativeLayout inputLayout;
    private TextView balanceText;
    private CheckBox money30Box;
    private CheckBox money50Box;
    private CheckBox money100Box;
    private CheckBox money200Box;
    private CheckBox money500Box;
    private CheckBox money1000Box;
    private CheckBox playMoney30Box;
    private CheckBox playMoney50Box;
    private CheckBox playMoney100Box;
    private CheckBox playMoney200Box;
    private CheckBox playMoney500Box;
    private CheckBox playMoney1000Box;
    private ImageView playMoneyIcon;
    private TextView balanceTitle;
    private EditText moneyInput;
    private RelativeLayout wxPayRl;
    private ImageView wxPayChoose;
    /**
     * Each label is a coin count, a slash and a price. The price, not the count, is what
     * selectedAmount takes when the box is picked. For example, play_money50 shows 300/￥30 and
     * sets 30.
     */
    private String playMoney30Label = "  100/￥10";
    private String playMoney50Label = "  300/￥30";
    private String playMoney100Label = "  500/￥50";
    private String playMoney200Label = "  1000/￥100";
    private String playMoney500Label = "  2000/￥200";
    private String playMoney1000Label = "  5000/￥500";
    /**
     * Split points between the coin count and the price in a label. 5 covers two spaces plus a
     * three-digit count, as in "  300". 6 covers a four-digit count, as in "  2000". Text before
     * the split gets the first colour span and the rest gets the second.
     */
    private int smallPriceSplit = "  100".length();
    private int largePriceSplit = "  5000".length();
    /**
     * Starts with the same value that a tap on ali_pay_choose sets, so the default order carries
     * that channel until wx_pay_choose is tapped.
     */
    private String payChannel = "10010";
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //获取返回信息
            Result result = (Result) msg.obj;
            switch (msg.what) {
                case 1:
                    //支付
                    Log.i("TAG", "handleMessage: " + result.getCode());
                    // Only code 0 reports success to the caller and closes the screen. Any other
                    // code leaves the activity open with its amount and channel unchanged.
                    if (result.getCode() == 0) {
                        AccountActivity.this.setResult(RESULT_OK);
                        AccountActivity.this.finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // userKey defaults to "-1" and swUserName to an empty string when nothing is stored. Both
        // are sent with the order later without further checks.
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey = prefs.getString("key", "-1");
        userId = prefs.getInt("USER_ID", -1);
        swUserName = prefs.getString("SW_USER_NAME", "");
        Intent intent = getIntent();
        balance = intent.getDoubleExtra("balance", 0);
        coin = intent.getDoubleExtra("coin", 0);
        // A missing flag extra gives 0, which means cash mode.
        payType = intent.getIntExtra("flag", 0);
        darkColorSpan = new ForegroundColorSpan(Color.parseColor("#333333"));//深灰
        greyColorSpan = new ForegroundColorSpan(Color.parseColor("#999999"));//灰色
        whiteColorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));//白
        translucentWhiteSpan = new ForegroundColorSpan(Color.parseColor("#99ffffff"));//半透明白
        // The spans must exist before initViews, which applies them to the play-money labels.
        // initViews must run before bindListeners, which attaches listeners to the views it looks
        // up.
        initViews();
        bindListeners();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        moneyLayout = (LinearLayout) findViewById(R.id.money_ll);
        playMoneyLayout = (LinearLayout) findViewById(R.id.play_money_ll);
        inputLayout = (RelativeLayout) findViewById(R.id.et_rl);
        playMoneyIcon = (ImageView) findViewById(R.id.play_money_icon_iv);
        balanceTitle = (TextView) findViewById(R.id.balance_title_tv);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        // Cash mode shows the amount boxes and the free-input row. Play-money mode hides both and
        // shows only the packages, so a typed amount can only be entered in cash mode.
        if (payType == 0) {
            moneyLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.VISIBLE);
            playMoneyLayout.setVisibility(View.GONE);
            playMoneyIcon.setVisibility(View.INVISIBLE);
            balanceTitle.setText("余额");
            titleText.setText("充值");
            // Concatenating a double prints at least one decimal place, so a balance of 12 is
            // shown as "12.0".
            balanceText.setText(balance + "");
            selectedAmount = 30;
        } else {
            moneyLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            playMoneyLayout.setVisibility(View.VISIBLE);
            playMoneyIcon.setVisibility(View.VISIBLE);
            balanceTitle.setText("玩币余额");
            titleText.setText("玩币充值");
            balanceText.setText(coin + "");
            // 10 is the price of play_money30, whose label is drawn below in the selected colours.
            selectedAmount = 10;
        }

        money30Box = (CheckBox) findViewById(R.id.money30);
        money50Box = (CheckBox) findViewById(R.id.money50);
        money100Box = (CheckBox) findViewById(R.id.money100);
        money200Box = (CheckBox) findViewById(R.id.money200);
        money500Box = (CheckBox) findViewById(R.id.money500);
        money1000Box = (CheckBox) findViewById(R.id.money1000);
        playMoney30Box = (CheckBox) findViewById(R.id.play_money30);
        // play_money30 starts in white and translucent white to match the default amount of 10.
        // The other play-money boxes start dark and grey, the same as after resetAmountBoxes.
        playMoney30Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney30Label);
        playMoney30Text.setSpan(whiteColorSpan, 0, smallPriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney30Text.setSpan(translucentWhiteSpan, smallPriceSplit, playMoney30Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney30Box.setText(playMoney30Text, TextView.BufferType.SPANNABLE);
        playMoney50Box = (CheckBox) findViewById(R.id.play_money50);
        playMoney50Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney50Label);
        playMoney50Text.setSpan(darkColorSpan, 0, smallPriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney50Text.setSpan(greyColorSpan, smallPriceSplit, playMoney50Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney50Box.setText(playMoney50Text, TextView.BufferType.SPANNABLE);
        playMoney100Box = (CheckBox) findViewById(R.id.play_money100);
        playMoney100Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney100Label);
        playMoney100Text.setSpan(darkColorSpan, 0, smallPriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney100Text.setSpan(greyColorSpan, smallPriceSplit, playMoney100Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney100Box.setText(playMoney100Text, TextView.BufferType.SPANNABLE);
        playMoney200Box = (CheckBox) findViewById(R.id.play_money200);
        playMoney200Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney200Label);
        // The 200, 500 and 1000 boxes use the longer split because their coin counts have four
        // digits.
        playMoney200Text.setSpan(darkColorSpan, 0, largePriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney200Text.setSpan(greyColorSpan, largePriceSplit, playMoney200Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney200Box.setText(playMoney200Text, TextView.BufferType.SPANNABLE);
        playMoney500Box = (CheckBox) findViewById(R.id.play_money500);
        playMoney500Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney500Label);
        playMoney500Text.setSpan(darkColorSpan, 0, largePriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney500Text.setSpan(greyColorSpan, largePriceSplit, playMoney500Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney500Box.setText(playMoney500Text, TextView.BufferType.SPANNABLE);
        playMoney1000Box = (CheckBox) findViewById(R.id.play_money1000);
        playMoney1000Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney1000Label);
        playMoney1000Text.setSpan(darkColorSpan, 0, largePriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney1000Text.setSpan(greyColorSpan, largePriceSplit, playMoney1000Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney1000Box.setText(playMoney1000Text, TextView.BufferType.SPANNABLE);
        moneyInput = (EditText) findViewById(R.id.edit_money);
        wxPayRl = (RelativeLayout) findViewById(R.id.weixin_pay_rl);
        wxPayChoose = (ImageView) findViewById(R.id.wx_pay_choose);
        aliPayRl = (RelativeLayout) findViewById(R.id.ali_pay_rl);
        aliPayChoose = (ImageView) findViewById(R.id.ali_pay_choose);
        confirmPayButton = (Button) findViewById(R.id.confirm_pay);
    }

    /**
     * The activity itself handles the checkbox changes and the clicks. Only the text field gets
     * its own watcher.
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        money30Box.setOnCheckedChangeListener(this);
        money50Box.setOnCheckedChangeListener(this);
        money100Box.setOnCheckedChangeListener(this);
        money200Box.setOnCheckedChangeListener(this);
        money500Box.setOnCheckedChangeListener(this);
        money1000Box.setOnCheckedChangeListener(this);
        playMoney30Box.setOnCheckedChangeListener(this);
        playMoney50Box.setOnCheckedChangeListener(this);
        playMoney100Box.setOnCheckedChangeListener(this);
        playMoney200Box.setOnCheckedChangeListener(this);
        playMoney500Box.setOnCheckedChangeListener(this);
        playMoney1000Box.setOnCheckedChangeListener(this);
        aliPayChoose.setOnClickListener(this);
        wxPayChoose.setOnClickListener(this);
        confirmPayButton.setOnClickListener(this);
        moneyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A non-empty entry clears every box and zeroes selectedAmount, so submitRecharge
                // will use the typed value. An empty text, including the one onCheckedChanged
                // sets, changes nothing, so a box that has just been picked stays picked.
                if (editable.length() > 0) {
                    resetAmountBoxes();
                    selectedAmount = 0;
                }
            }
        });
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // resetAmountBoxes unchecks every box, including the one just tapped, so each case below
        // checks it again. Unchecking a box that was picked before calls this method again with
        // isChecked false, which sets selectedAmount to 0. The switch runs after that, so its
        // amount is the one kept.
        resetAmountBoxes();
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.money30:
                    money30Box.setChecked(true);
                    money30Box.setTextColor(Color.parseColor("#ffffff"));
                    selectedAmount = 30;
                    break;
                case R.id.money50:
                    money50Box.setChecked(true);
                    money50Box.setTextColor(Color.parseColor("#ffffff"));
                    selectedAmount = 50;
                    break;
                case R.id.money100:
                    money100Box.setChecked(true);
                    money100Box.setTextColor(Color.parseColor("#ffffff"));
                    selectedAmount = 100;
                    break;
                case R.id.money200:
                    money200Box.setChecked(true);
                    money200Box.setTextColor(Color.parseColor("#ffffff"));
                    selectedAmount = 200;
                    break;
                case R.id.money500:
                    money500Box.setChecked(true);
                    money500Box.setTextColor(Color.parseColor("#ffffff"));
                    selectedAmount = 500;
                    break;
                case R.id.money1000:
                    money1000Box.setChecked(true);
                    money1000Box.setTextColor(Color.parseColor("#ffffff"));
                    selectedAmount = 1000;
                    break;
                // Play-money boxes set the price part of their label, not their coin count. For
                // example, play_money1000 ("  5000/￥500") sets 500.
                case R.id.play_money30:
                    playMoney30Box.setChecked(true);
                    // A fresh Spannable is built with the selected colours because
                    // resetAmountBoxes has just replaced this box's text with the unselected one.
                    playMoney30Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney30Label);
                    playMoney30Text.setSpan(whiteColorSpan, 0, smallPriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney30Text.setSpan(translucentWhiteSpan, smallPriceSplit, playMoney30Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney30Box.setText(playMoney30Text, TextView.BufferType.SPANNABLE);
                    selectedAmount = 10;
                    break;
                case R.id.play_money50:
                    playMoney50Box.setChecked(true);
                    playMoney50Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney50Label);
                    playMoney50Text.setSpan(whiteColorSpan, 0, smallPriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney50Text.setSpan(translucentWhiteSpan, smallPriceSplit, playMoney50Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney50Box.setText(playMoney50Text, TextView.BufferType.SPANNABLE);
                    selectedAmount = 30;
                    break;
                case R.id.play_money100:
                    playMoney100Box.setChecked(true);
                    playMoney100Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney100Label);
                    playMoney100Text.setSpan(whiteColorSpan, 0, smallPriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney100Text.setSpan(translucentWhiteSpan, smallPriceSplit, playMoney100Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney100Box.setText(playMoney100Text, TextView.BufferType.SPANNABLE);
                    selectedAmount = 50;
                    break;
                case R.id.play_money200:
                    playMoney200Box.setChecked(true);
                    playMoney200Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney200Label);
                    playMoney200Text.setSpan(whiteColorSpan, 0, largePriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney200Text.setSpan(translucentWhiteSpan, largePriceSplit, playMoney200Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney200Box.setText(playMoney200Text, TextView.BufferType.SPANNABLE);
                    selectedAmount = 100;
                    break;
                case R.id.play_money500:
                    playMoney500Box.setChecked(true);
                    playMoney500Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney500Label);
                    playMoney500Text.setSpan(whiteColorSpan, 0, largePriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney500Text.setSpan(translucentWhiteSpan, largePriceSplit, playMoney500Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney500Box.setText(playMoney500Text, TextView.BufferType.SPANNABLE);
                    selectedAmount = 200;
                    break;
                case R.id.play_money1000:
                    playMoney1000Box.setChecked(true);
                    playMoney1000Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney1000Label);
                    playMoney1000Text.setSpan(whiteColorSpan, 0, largePriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney1000Text.setSpan(translucentWhiteSpan, largePriceSplit, playMoney1000Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    playMoney1000Box.setText(playMoney1000Text, TextView.BufferType.SPANNABLE);
                    selectedAmount = 500;
                    break;
                default:
                    break;
            }
            // Clears any typed amount so that it cannot override the box. The watcher ignores the
            // now empty text, so selectedAmount keeps the value set above.
            moneyInput.setText("");
        } else {
            // Tapping the picked box again leaves nothing chosen. submitRecharge then requires a
            // typed amount of at least 1.
            selectedAmount = 0;
        }
    }

    /**
     * Unchecks all twelve amount boxes. It gives the cash boxes dark text again and rebuilds each
     * play-money label with the dark and grey spans. Any box that was checked fires
     * onCheckedChanged with false as it is unchecked, which zeroes selectedAmount. It is called
     * both from that listener and from the text watcher.
     */
    public void resetAmountBoxes() {
        money30Box.setChecked(false);
        money30Box.setTextColor(Color.parseColor("#333333"));
        money50Box.setChecked(false);
        money50Box.setTextColor(Color.parseColor("#333333"));
        money100Box.setChecked(false);
        money100Box.setTextColor(Color.parseColor("#333333"));
        money200Box.setChecked(false);
        money200Box.setTextColor(Color.parseColor("#333333"));
        money500Box.setChecked(false);
        money500Box.setTextColor(Color.parseColor("#333333"));
        money1000Box.setChecked(false);
        money1000Box.setTextColor(Color.parseColor("#333333"));
        playMoney30Box.setChecked(false);
        playMoney30Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney30Label);
        playMoney30Text.setSpan(darkColorSpan, 0, smallPriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney30Text.setSpan(greyColorSpan, smallPriceSplit, playMoney30Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney30Box.setText(playMoney30Text, TextView.BufferType.SPANNABLE);
        playMoney50Box.setChecked(false);
        playMoney50Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney50Label);
        playMoney50Text.setSpan(darkColorSpan, 0, smallPriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney50Text.setSpan(greyColorSpan, smallPriceSplit, playMoney50Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney50Box.setText(playMoney50Text, TextView.BufferType.SPANNABLE);
        playMoney100Box.setChecked(false);
        playMoney100Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney100Label);
        playMoney100Text.setSpan(darkColorSpan, 0, smallPriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney100Text.setSpan(greyColorSpan, smallPriceSplit, playMoney100Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney100Box.setText(playMoney100Text, TextView.BufferType.SPANNABLE);
        playMoney200Box.setChecked(false);
        playMoney200Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney200Label);
        playMoney200Text.setSpan(darkColorSpan, 0, largePriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney200Text.setSpan(greyColorSpan, largePriceSplit, playMoney200Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney200Box.setText(playMoney200Text, TextView.BufferType.SPANNABLE);
        playMoney500Box.setChecked(false);
        playMoney500Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney500Label);
        playMoney500Text.setSpan(darkColorSpan, 0, largePriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney500Text.setSpan(greyColorSpan, largePriceSplit, playMoney500Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney500Box.setText(playMoney500Text, TextView.BufferType.SPANNABLE);
        playMoney1000Box.setChecked(false);
        playMoney1000Text = EaseSmileUtils.getSmiledText2(AccountActivity.this, playMoney1000Label);
        playMoney1000Text.setSpan(darkColorSpan, 0, largePriceSplit, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney1000Text.setSpan(greyColorSpan, largePriceSplit, playMoney1000Label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        playMoney1000Box.setText(playMoney1000Text, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View v) {
        // Taps on any other view fall through without effect.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // resetPayChoices clears both icons first, so after this only the chosen channel shows
            // as picked.
            case R.id.wx_pay_choose:
                resetPayChoices();
                // The chosen string is passed to RechargeData as the pay type on the next confirm.
                // It is not sent to the server in payParams, which gets the mode the SDK reports
                // back instead.
                payChannel = "10011";
                wxPayChoose.setImageResource(R.mipmap.choose);
                break;
            case R.id.ali_pay_choose:
                resetPayChoices();
                payChannel = "10010";
                aliPayChoose.setImageResource(R.mipmap.choose);
                break;
            case R.id.confirm_pay:
                submitRecharge();
                break;
        }
    }

    /**
     * Validates the amount when no box is picked, then starts the payment through
     * SWRechargeHelper. The order result arrives later through payCallback, and the final outcome
     * arrives through resultHandler.
     */
    private void submitRecharge() {
        // Only the free-input path is checked. Box amounts are fixed prices and skip these bounds.
        // For example, typing "25.5" passes both checks and becomes the order amount 25.5, while
        // "0.5" or "60000" shows a toast and returns without starting a payment.
        if (selectedAmount == 0) {
            if (TextUtils.isEmpty(moneyInput.getText().toString()) || Double.parseDouble(moneyInput.getText().toString()) < 1) {//充值金额为空或小于1
                ToastUtil.show(AccountActivity.this, "充值金额不得小于1元");
                return;
            } else if (Double.parseDouble(moneyInput.getText().toString()) > 50000) {
                ToastUtil.show(AccountActivity.this, "充值金额不得大于50000元");
                return;
            } else {
                // From here selectedAmount is no longer 0, so another tap on confirm with no
                // change to the boxes or text skips these checks and reuses this amount.
                selectedAmount = Double.parseDouble(moneyInput.getText().toString());
            }
        }
        //构建支付 订单信息
        RechargeData data = new RechargeData();
        //订单金额
        data.setMoney(selectedAmount);
        //商品名称
        data.setGoodName("全民玩充值");
        //商家用户名
        data.setUserName(swUserName);
        //支付方式
        data.setPayTypes(payChannel);
        //调用支付接口完成支付
        CommonUtils.log(Log.INFO, "结果:" + String.valueOf(new SWRechargeHelper().pay(data, resultHandler, 1, AccountActivity.this, payCallback, false)));
    }

    /**
     * One map is shared by every callback run. Each run overwrites the same three keys, so nothing
     * from an earlier attempt is left in it.
     */
    Map<String, String> payParams = new HashMap<>();
    /**
     * Supplies the SDK with a server-side order once a payment mode has been chosen. It reads
     * userKey, selectedAmount and payType at the time it is called, so it uses the values from the
     * latest submitRecharge.
     */
    SWCallbackListener payCallback = new SWCallbackListener() {
        @Override
        public OrderResult onPayModeBack(String s) {
            //s为选择的支付方式
            payParams.put("key", userKey);
            // The amount is sent as a double's string, so a box price of 30 goes out as "30.0".
            payParams.put("money", selectedAmount + "");
            payParams.put("payMode", s);
            OrderPayBean data;
            // Cash mode and play-money mode post to different endpoints with identical parameters.
            // The same OrderPayBean shape is parsed from both replies.
            if (payType == 0) {//余额充值
                data = HttpClient.getInstance().post("https://api.recharge.example/pay/servlet/lol/payment", payParams, OrderPayBean.class);
            } else {//玩币充值
                data = HttpClient.getInstance().post("https://api.recharge.example/pay/servlet/lol/paymentWan", payParams, OrderPayBean.class);
            }
            OrderResult orderResult = null;
            // A null reply or a nonzero ret makes the callback return null. Info and its result
            // are read without null checks once ret is 0.
            if (data != null && data.getRet() == 0) {
                orderResult = new OrderResult();
                OrderPayBean.InfoBean info = data.getInfo();
                // The server's numeric code is handed to the SDK as a string.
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


    /**
     * Puts the unchosen icon on both pay options. onClick then marks only the option that was
     * tapped.
     */
    public void resetPayChoices() {
        wxPayChoose.setImageResource(R.mipmap.unchoose);
        aliPayChoose.setImageResource(R.mipmap.unchoose);
    }

}
