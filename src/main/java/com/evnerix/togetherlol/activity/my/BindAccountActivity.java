/*
 * Collects an account number for withdrawals, shown next to the real name passed in by the caller,
 * and posts it with the stored user key to the wallet bind endpoint. The post runs on a worker
 * thread and its result is handled on the UI thread; on success the number goes back to the caller
 * as the "aliPayNo" extra with RESULT_OK before the screen closes.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.MyBalanceBean;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView titleView;
    private EditText accountInput;
    private Button confirmButton;
    private TextView accountNameView;
    private SharedPreferences prefs;
    private String userKey;
    private String realName;
    private String cardNo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        // Uses "-1" as the key when none is stored.
        userKey = prefs.getString("key", "-1");
        Intent intent = getIntent();
        // Read before findViews, which shows this name in the account-name view.
        realName = intent.getStringExtra("realName");
        findViews();
        setListeners();
    }

    private void findViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("提现账户绑定");
        accountInput = (EditText) findViewById(R.id.bind_account);
        accountNameView = (TextView) findViewById(R.id.bind_account_name);
        accountNameView.setText(realName);
        confirmButton = (Button) findViewById(R.id.confirm_bind_account);
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.confirm_bind_account:
                cardNo = accountInput.getText().toString();
                // An empty input is ignored and no request is sent.
                if(!TextUtils.isEmpty(cardNo))
                bindAccount();
        }
    }

    private void bindAccount() {
        // Each confirm fills a fresh map, so a request still in flight keeps its own entries.
        final String number = cardNo;
        final Map<String, String> params = new HashMap<String, String>();
        params.put("key", userKey);
        params.put("cardNo", number);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This post call returns the parsed bean directly, so it runs on the worker thread
                // and the UI work is posted back afterwards.
                final MyBalanceBean response = HttpClient.getInstance().post("https://api.service.example/dataapi/wallet/bind/alipay", params, MyBalanceBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A ret of 0 counts as success; any other ret shows the server's msg with
                        // the failure text and keeps the screen open.
                        if (response.getRet() == 0) {
                            ToastUtil.show(BindAccountActivity.this, "绑定请求成功");
                            Intent intent = new Intent();
                            intent.putExtra("aliPayNo",number);
                            BindAccountActivity.this.setResult(Activity.RESULT_OK, intent);
                            BindAccountActivity.this.finish();
                        } else {
                            ToastUtil.show(BindAccountActivity.this, "绑定请求失败：" + response.getMsg());
                        }
                    }
                });
            }
        }).start();
    }
}
