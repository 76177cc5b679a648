/*
 * Lets the user submit a Sina Weibo nickname for certification. A tap on submit checks that the
 * field is non-empty, puts the stored user key and the nickname in a map, and submitAccount posts
 * it on a background thread. On ret 0 the screen opens CertificateCheckingActivity and closes
 * itself; any other ret shows the server's message.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.AdverBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 新浪认证
 */
public class SinaCertificationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private EditText accountInput;
    private TextView submitButton;
    private Intent checkIntent;
    private final static int REQUEST_CODE = 1;

    private SharedPreferences preferences;
    private String userKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sina_certification);

        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);

        // findViews reads the key and looks up the views; it must run before
        // setListeners, which uses those views.
        findViews();
        setListeners();
    }

    private void findViews() {
        // The key defaults to "" when none is stored and is sent as-is alongside the nickname.
        userKey = preferences.getString("key", "");
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        accountInput = (EditText) findViewById(R.id.et_sina_account);
        submitButton = (TextView) findViewById(R.id.tv_sina_certification_submit);
    }

    private void setListeners() {
        titleText.setText("同步新浪认证");
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.tv_sina_certification_submit:
                Map<String, String> map = new HashMap<>();
                // The text is used untrimmed, so only a completely empty field triggers the toast.
                String name = accountInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(this, "请输入您的微博昵称");
                    // Returning leaves onClick early, so no map is sent and no request is made.
                    return;
                }
                map.put("key", userKey);
                map.put("sinaBlogAccount", name);
                submitAccount(map);
                break;
        }
    }

    private void submitAccount(final Map<String, String> map) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking post runs off the UI thread. A null bean ends the thread silently,
                // with no toast and no navigation.
                final AdverBean bean = HttpClient.getInstance().post("https://api.sample-host.example/dataapi/user/sinablog", map, AdverBean.class);
                if (bean == null) {
                    return;
                }
                if (bean.getRet() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkIntent = new Intent(SinaCertificationActivity.this, CertificateCheckingActivity.class);
                            // The "click" extra of 1 is handed to the checking screen along with
                            // the start.
                            checkIntent.putExtra("click", 1);
                            startActivity(checkIntent);
                            // Finishing after startActivity removes this form from the back stack,
                            // so back from the checking screen skips it.
                            finish();
                            ActivityTransition.playExitAnimation(SinaCertificationActivity.this);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // bean is final, so the server's message can be read here on the UI
                            // thread.
                            ToastUtil.show(SinaCertificationActivity.this, bean.getMsg());
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the same exit animation as the back arrow, so system back and the arrow leave the
        // screen the same way.
        ActivityTransition.playExitAnimation(this);
    }
}
