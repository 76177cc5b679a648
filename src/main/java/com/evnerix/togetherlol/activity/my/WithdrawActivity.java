/*
 * Lets the user request a cash withdrawal to a bound bank account. onCreate takes the bind state,
 * bank details, real name and earnings from the launching Intent, then builds the view to show
 * either the bound account or a bind prompt. The bind and change links start BindBankActivity for
 * a result, and onActivityResult switches the view to the bound layout. The confirm button is
 * wired only when DateUtil.isNearMonthEnd returns true; a valid amount is then posted on a
 * background thread and the result shown as a toast.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.MyBalanceBean;
import com.evnerix.togetherlol.util.DateUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView titleView,bindAccountView,changeAccountView,bankNumberView,bindBankNameView,canWithdrawView;
    private LinearLayout bindLayout,unbindLayout;
    private EditText moneyInput;
    private Button confirmButton;
    /**
     * Request code matched in onActivityResult to recognise the result coming back from
     * BindBankActivity.
     */
    private int bindBankRequestCode = 999;

    /**
     * Reused for every submission; put overwrites the key and money entries each time.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private String realName,bankNo,bankName;
    /**
     * bindBankStatus is 1 when a card is bound, and any other value counts as unbound;
     * withdrawAmount holds the last parsed amount for submitWithdraw.
     */
    private int bindBankStatus,withdrawAmount;
    private double earnings;
    private SharedPreferences prefs;
    private int amountLimit;
    private String userKey,cachedRealName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        userKey=prefs.getString("key","-1");
        Intent intent = getIntent();
        /**
         * isBindBank=1 已绑定， =0 未绑定
         */
        bindBankStatus = intent.getIntExtra("isBindBank",0);
        // Bank name and number are read only when bound, so they stay null otherwise.
        if(bindBankStatus==1){
            bankName = intent.getStringExtra("bankName");
            bankNo = intent.getStringExtra("bankNo");
        }
        realName = intent.getStringExtra("realName");
        // Defaults to 0.00 when the extra is missing; it is used only in the display text.
        earnings=intent.getDoubleExtra("earn",0.00);
        initViews();
        bindListeners();
    }

    private void initViews(){
        backButton = (ImageView)findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("提现");

        unbindLayout = (LinearLayout)findViewById(R.id.unbind_account);
        bindAccountView = (TextView)findViewById(R.id.withdraw_account_bind);
        bindLayout = (LinearLayout)findViewById(R.id.bind_account_layout);
        changeAccountView = (TextView)findViewById(R.id.withdraw_account_change);
        bindBankNameView = (TextView)findViewById(R.id.withdraw_bind_bank_name);
        bankNumberView = (TextView)findViewById(R.id.text_withdraw_account);
        /**
         * 如果绑定了银行账号
         */
        if(bindBankStatus==1){
            unbindLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
            bindBankNameView.setVisibility(View.VISIBLE);
            bindBankNameView.setText(bankName);
            bankNumberView.setText("尾号（"+bankNo+"）");
        }else{
            bindLayout.setVisibility(View.GONE);
            unbindLayout.setVisibility(View.VISIBLE);
            bindBankNameView.setVisibility(View.INVISIBLE);
        }

        moneyInput = (EditText)findViewById(R.id.edit_withdraw_money);
        canWithdrawView = (TextView) findViewById(R.id.can_withdraw_tv);
        canWithdrawView.setText("可提现金额"+earnings+"元，金额少于100元不可提现，提现金额为10的倍数，如110, 660, 2340");
        confirmButton = (Button) findViewById(R.id.confirm_withdraw);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        bindAccountView.setOnClickListener(this);
        changeAccountView.setOnClickListener(this);
        // Outside the allowed window the button gets new text but no click listener and no
        // highlighted background, so taps on it do nothing.
        if (DateUtil.isNearMonthEnd() == false) {
            confirmButton.setText("每月28号及以后可提现");
        } else {
            confirmButton.setText("提现");
            confirmButton.setBackgroundResource(R.drawable.filter_title_choosed_shape);
            confirmButton.setOnClickListener(this);

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.withdraw_account_bind:
            case R.id.withdraw_account_change:
                Intent bindAccountIntent = new Intent(WithdrawActivity.this, BindBankActivity.class);
                bindAccountIntent.putExtra("realName", realName);
                startActivityForResult(bindAccountIntent, bindBankRequestCode);
                break;
            case R.id.confirm_withdraw:
                // Empty input is ignored without a toast; non-numeric text such as "12.5" fails
                // parseInt and shows a retry toast.
                if(!TextUtils.isEmpty(moneyInput.getText().toString())){
                    try {
                        withdrawAmount=Integer.parseInt(moneyInput.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtil.show(WithdrawActivity.this,"请重新输入提现金额");
                        break;
                    }
                    // Amounts must be at least 100 and a multiple of 10: 110 and 660 pass, 90
                    // fails the minimum, and 105 fails because 105 % 10 is 5.
                    if(withdrawAmount<100||withdrawAmount%10!=0){
                        ToastUtil.show(WithdrawActivity.this,"请重新输入提现金额");
                    }else{
                        /**
                         * 提交申请提现请求
                         */
                        submitWithdraw();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the bind request changes the view; the new bank name and number
        // come from the result extras bankName and bankNumber.
        if (requestCode == bindBankRequestCode && resultCode == RESULT_OK) {
            unbindLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
            bindBankNameView.setVisibility(View.VISIBLE);
            bindBankNameView.setText(data.getStringExtra("bankName"));
            // Shown with the same prefix format as the bound state in initViews.
            bankNumberView.setText("尾号（"+data.getStringExtra("bankNumber")+"）");
        }
    }

    public void submitWithdraw() {
        requestParams.put("key", userKey);
        requestParams.put("money", String.valueOf(withdrawAmount));
        // HttpClient.post here returns the parsed bean directly, so it runs on a new thread and
        // the outcome is handed back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MyBalanceBean balance = HttpClient.getInstance().post("https://api.backend.example/dataapi/wallet/checkout", requestParams,MyBalanceBean.class);
                WithdrawActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null bean counts as a failed request; ret 0 reports success, returns
                        // RESULT_OK to the caller and closes, and any other ret shows the server
                        // message.
                        if(balance==null){
                            ToastUtil.show(WithdrawActivity.this,"提现请求失败");
                        }else if(balance.getRet()==0){
                            ToastUtil.show(WithdrawActivity.this,"提现请求成功");
                            setResult(RESULT_OK);
                            finish();
                        }else{
                            ToastUtil.show(WithdrawActivity.this,"提现请求失败："+balance.getMsg());
                        }
                    }
                });
            }
        }).start();
    }


}
