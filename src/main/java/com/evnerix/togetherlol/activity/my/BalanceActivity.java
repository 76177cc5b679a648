/*
 * Shows the signed-in user's wallet and opens the recharge, withdraw and identity pages from it.
 * onCreate reads the stored user key, binds the views, then calls loadWallet. The wallet callback
 * fills the text views and caches the amounts, the qualification flag and the bank details in
 * fields. openPage later copies those fields into intent extras, so they hold whatever the last
 * response stored, or their defaults before any response arrives. Pages are started with
 * REFRESH_REQUEST_CODE, and an OK result from them reloads the wallet.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.MyBalanceBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;

public class BalanceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private TextView balanceMoneyTv, earningMoneyTv, earningPlayMoneyTv, earningOrderMoneyTv;
    private TextView withdrawTv, rechargePlayTv, rechargeTv, rechargeMoneyTv;
    /**
     * Filled by applyWallet. totalIncome is sent to the withdraw page as "earn", and balance is
     * sent to the recharge page.
     */
    private double totalIncome, balance;
    private String realName, unusedText, bankName, bankNoTail;
    /**
     * coin is shown in balanceMoneyTv and sent as "coin". coinBack and gold are only displayed.
     */
    private double coin, coinBack, gold;
    /**
     * flag is 1 for the iv_recharge_play button and 0 for tv_recharge, and it is forwarded as the
     * "flag" extra. When bindBankStatus is 1, the bank extras are added in openPage.
     */
    private int bindBankStatus, flag;
    private Intent intent;
    private PopupWindow receivePopup;
    private View popupAnchorView;
    /**
     * Starts at 0, so the withdraw button shows the identity popup until a wallet response sets it
     * to 1.
     */
    private int qualificationStatus = 0;
    private SharedPreferences prefs;
    private String userKey;
    private float unusedScale;
    private int unusedCounter = 0;
    /**
     * These codes only choose which extras openPage adds. startActivityForResult always receives
     * REFRESH_REQUEST_CODE.
     */
    private final int WITHDRAW_REQUEST_CODE = 111, RECHARGE_REQUEST_CODE = 112;
    //启动提现或充值页面成功后，刷新界面用
    private final static int REFRESH_REQUEST_CODE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        prefs = getSharedPreferences("tt",MODE_PRIVATE);
        // With no stored key, "-1" is put into the wallet URL as it stands.
        userKey = prefs.getString("key", "-1");

        bindViews();
        loadWallet();
        bindClickListeners();
    }

    private void bindViews() {
        backImg = findViewById(R.id.balance_back_img);
        balanceMoneyTv = findViewById(R.id.balance_money_tv);
        earningMoneyTv = findViewById(R.id.earning_money_tv);
        earningPlayMoneyTv = findViewById(R.id.earning_play_money_tv);
        earningOrderMoneyTv = findViewById(R.id.earning_order_money_tv);
        withdrawTv = findViewById(R.id.iv_withdraw);
        rechargePlayTv = findViewById(R.id.iv_recharge_play);
        rechargeTv = findViewById(R.id.tv_recharge);
        rechargeMoneyTv = findViewById(R.id.recharge_money_tv);
    }

    private void bindClickListeners() {
        backImg.setOnClickListener(this);
        withdrawTv.setOnClickListener(this);
        rechargePlayTv.setOnClickListener(this);
        rechargeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.balance_back_img:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.iv_recharge_play:
                // The flag is set before openPage because openPage reads the field when it builds
                // the extras.
                flag = 1;
                openPage(AccountActivity.class, RECHARGE_REQUEST_CODE);
                break;
            case R.id.tv_recharge://充值
                flag = 0;
                openPage(AccountActivity.class, RECHARGE_REQUEST_CODE);
                break;
            case R.id.iv_withdraw://提现
                // Withdrawal opens only for qualificationStatus 1. Any other value prompts for
                // real-name verification through the popup.
                if (qualificationStatus == 1) {
                    openPage(WithdrawActivity.class, WITHDRAW_REQUEST_CODE);
                } else {
                    showReceivePopup();
                }
                break;
            // tv_refuse and tv_receive exist only in the popup layout. They reach this switch
            // because bindPopupViews registers this activity as their listener.
            case R.id.tv_refuse://取消弹框
                receivePopup.dismiss();
                break;
            case R.id.tv_receive://立即认证
                // Request code 0 matches neither extras branch, so the identity page gets a bare
                // intent.
                openPage(BasicInformationActivity.class, 0);
                receivePopup.dismiss();
                break;
        }
    }

    private void loadWallet() {
        final String urlString = "https://api.app-backend.example/dataapi/cg/user/getWallet?key=" + userKey;
        HttpClient.getInstance().request(BalanceActivity.this, urlString, MyBalanceBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                applyWallet((MyBalanceBean) o);
            }

            public void applyWallet(MyBalanceBean bean) {
                // Only ret 0 updates anything. Any other ret leaves every field and view as it
                // was.
                if (bean.getRet() == 0) {
                    balance = bean.getInfo().getUserWallet().getBalance();
                    // Double concatenation prints a decimal point, e.g. 12 becomes "12.0" and 12.5
                    // becomes "12.5".
                    rechargeMoneyTv.setText(balance + "");
                    totalIncome = bean.getInfo().getUserWallet().getTotalIncome();
                    earningMoneyTv.setText(totalIncome + "");
                    coin = bean.getInfo().getUserWallet().getCoin();
                    balanceMoneyTv.setText(coin + "");
                    coinBack = bean.getInfo().getUserWallet().getCoinBack();
                    earningPlayMoneyTv.setText(coinBack + "");
                    gold = bean.getInfo().getUserWallet().getGold();
                    earningOrderMoneyTv.setText(gold + "");

                    qualificationStatus = bean.getInfo().getIsQualification();
                    bindBankStatus = bean.getInfo().getIsBindBank();//是否已绑定银行卡
                    bankName = bean.getInfo().getBankName();

                    String bankNo = bean.getInfo().getBankNo();//银行卡号
                    if (!TextUtils.isEmpty(bankNo)) {
                        // Keeps the last four characters, e.g. "123456789012" gives "9012". An
                        // empty or null number leaves bankNoTail as it was.
                        bankNoTail = bankNo.substring(bankNo.length() - 4, bankNo.length());
                    }

                    realName = bean.getInfo().getRealName();
                }
            }
        });
    }

    public void showReceivePopup() {
        // The popup is built once and then reused on later withdraw taps.
        if (receivePopup == null) {
            receivePopup = createReceivePopup();
        }
        // The isShowing check keeps a second tap from showing it again while it is already on
        // screen.
        if (receivePopup != null && !receivePopup.isShowing()) {
            // popupAnchorView is assigned inside createReceivePopup, which runs before this line
            // the first time.
            receivePopup.showAtLocation(popupAnchorView, Gravity.CENTER, 0, 0);
        }
    }

    private PopupWindow createReceivePopup() {
        View receivePopView;
        LayoutInflater factory = LayoutInflater.from(this);
        receivePopView = factory.inflate(R.layout.pop_receive_sure, null);
        // The window's decor view serves as the anchor, so the popup is centred on the whole
        // screen.
        popupAnchorView = getWindow().getDecorView();
        PopupWindow popupWindow = new PopupWindow(receivePopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // A background drawable together with outside-touchable lets a touch outside the content
        // close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        bindPopupViews(receivePopView);
        return popupWindow;
    }

    private void bindPopupViews(View popView) {
        TextView hintDialog = popView.findViewById(R.id.tv_hint);
        hintDialog.setText("请先进行实名认证");
        TextView tv_receive = popView.findViewById(R.id.tv_receive);
        tv_receive.setText("立即认证");
        TextView tv_refuse = popView.findViewById(R.id.tv_refuse);
        tv_refuse.setText("取消");
        tv_receive.setOnClickListener(this);
        tv_refuse.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REFRESH_REQUEST_CODE with RESULT_OK triggers a reload. Every page opened by
        // openPage uses that code.
        if (requestCode == REFRESH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            loadWallet();
        }
    }

    public void openPage(Class<? extends Activity> clazz, int requestCode) {
        Intent intent = new Intent(BalanceActivity.this, clazz);
        if (requestCode == WITHDRAW_REQUEST_CODE) {
            intent.putExtra("earn", totalIncome);
            intent.putExtra("isBindBank", bindBankStatus);
            intent.putExtra("realName", realName);
            // Bank extras are sent only when a card is bound, and "bankNo" carries just the
            // four-digit tail.
            if (bindBankStatus == 1) {
                intent.putExtra("bankName", bankName);
                intent.putExtra("bankNo", bankNoTail);
            }
        } else if (requestCode == RECHARGE_REQUEST_CODE) {
            intent.putExtra("flag", flag);
            intent.putExtra("balance", balance);
            intent.putExtra("coin", coin);
        }
        startActivityForResult(intent, REFRESH_REQUEST_CODE);
    }
}
