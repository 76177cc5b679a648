/*
 * Lets the user view and change one privacy switch stored on the server. onCreate reads the stored
 * user key, finds the views, asks the server for the current secret status, and then attaches the
 * click handlers. The status reply sets the toggle. Tapping the row flips the toggle. Save posts
 * the toggle's state back and closes the screen when the server answers with ret 0. A checked
 * toggle maps to secretStatus 0 and an unchecked one to 1, in both directions.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.BillSetBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description :隐私设置
 */

public class MessageSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView, saveView;
    private ImageView backButton;
    private RelativeLayout shieldLayout;
    private ToggleButton shieldToggle;
    private String userKey;
    private BillSetBean.InfoBean secretInfo;
    private SharedPreferences prefs;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messageset);
        // The same preferences file the other screens read; the key stored there identifies the
        // user in each request.
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        findViews();
        initTitle();
        // The reply sets the toggle to the server's value whatever state the toggle holds when the
        // reply arrives.
        loadSecretStatus();
        bindListeners();
    }
    private void findViews() {
        // Empty string when no key has been saved; it is still sent as is in both requests.
        userKey = prefs.getString("key", "");
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveView=(TextView)findViewById(R.id.tv_save);

        shieldLayout=(RelativeLayout)findViewById(R.id.rl_shield_varifyUserStatus);
        shieldToggle=(ToggleButton)findViewById(R.id.tb_shield_varifyUserStatus);
    }

    private void initTitle() {
        titleView.setText("隐私设置");
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("保存");
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        shieldLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.rl_shield_varifyUserStatus:
                // The row is a larger tap target. Clicking it only inverts the toggle locally, and
                // nothing is sent until Save is pressed.
                shieldToggle.setChecked(!shieldToggle.isChecked() ? true : false);
                break;
            case R.id.tv_save:
                // The encoding is inverted: checked sends 0 and unchecked sends 1, which matches
                // how loadSecretStatus reads the value back.
                int secretStatus=shieldToggle.isChecked()?0:1;
                Map<String, Object> params = new HashMap<>();
                params.put("key", userKey);
                params.put("secretStatus", secretStatus);
                HttpClient.getInstance().post("https://api.sample.example/dataapi/cg/user/setSecretStatus?", params, new HttpClient.StringCallback() {
                    @Override
                    public void onResponse(String str) {
                        Gson gson = new Gson();
                        BillSetBean bean = gson.fromJson(str, BillSetBean.class);
                        // Only a ret of 0 shows the toast and closes the screen; any other ret
                        // leaves the screen open with no message.
                        if (bean.getRet() == 0) {
                            // The toast and finish are posted to the UI thread because this
                            // callback is not assumed to run there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(MessageSetActivity.this,"设置成功");
                                    MessageSetActivity.this.finish();
                                }
                            });
                        }

                    }
                });
                break;
        }
    }

    private void loadSecretStatus() {
        String url = "https://api.sample.example/dataapi/cg/user/getSecretStatus?key=" + userKey;
        HttpClient.getInstance().request(this,url, BillSetBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleBean((BillSetBean) o);
            }

            public void handleBean(BillSetBean bean) {
                if (bean.getRet() == 0) {
                    // Kept in a field so the Runnable below can read it when it runs on the UI
                    // thread.
                    secretInfo=bean.info;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Status 0 shows as checked, and any other value shows as unchecked.
                            shieldToggle.setChecked(secretInfo.getSecretStatus()==0?true:false);
                        }
                    });
                }
            }
        });
    }

}
