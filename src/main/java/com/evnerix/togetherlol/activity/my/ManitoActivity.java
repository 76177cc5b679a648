/*
 * Shows the skill-center hub. On create it fetches the wallet balance from getWallet into the
 * money label, and each row opens its screen through openActivity. The aptitude row alone makes a
 * decision. When the preferences already cache KEY_IS_GOLD as true, it opens
 * ApplayProject2Activity at once. Otherwise it queries the isGod endpoint, opens
 * ApplayProject2Activity or AptitudeProtocolActivity depending on the answer, and writes that
 * answer back to KEY_IS_GOLD.
 */
package com.evnerix.togetherlol.activity.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.IsGodBean;
import com.evnerix.togetherlol.bean.MyBalanceBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

public class ManitoActivity extends BaseActivity implements View.OnClickListener {

    private Intent intent;

    private TextView titleText;
    private ImageView backIcon;
    private TextView moneyText;
    private RelativeLayout aptitudeLayout;
    private RelativeLayout recordLayout;
    private RelativeLayout meetRecordLayout;
    private RelativeLayout billSetLayout;
    private RelativeLayout messageSetLayout;

    private String userKey;
    private SharedPreferences preferences;

    private double gold;
    private float scale;

    /**
     * Read once in onCreate. A true value committed later by the isGod callback only takes effect
     * when this activity is next created, so until then each aptitude tap queries the server
     * again.
     */
    private boolean isGodCached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manito);
        preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
        // With no stored key the literal "-1" is sent, as key=-1.
        userKey = preferences.getString("key", "-1");
        isGodCached = preferences.getBoolean(AppConstants.KEY_IS_GOLD, false);

        findViews();
        bindClickListeners();
        loadBalance();
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        moneyText = (TextView) findViewById(R.id.manito_money);
        aptitudeLayout = (RelativeLayout) findViewById(R.id.ll_aptitude);
        recordLayout = (RelativeLayout) findViewById(R.id.ll_record);
        meetRecordLayout = (RelativeLayout) findViewById(R.id.ll_meet_record);
        billSetLayout = (RelativeLayout) findViewById(R.id.ll_bill_set);
        messageSetLayout = (RelativeLayout) findViewById(R.id.ll_message_set);
    }

    private void bindClickListeners() {
        titleText.setText("技能中心");
        backIcon.setOnClickListener(this);
        aptitudeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        meetRecordLayout.setOnClickListener(this);
        billSetLayout.setOnClickListener(this);
        messageSetLayout.setOnClickListener(this);
    }

    private void loadBalance() {
        String url = "https://api.service.example/dataapi/cg/user/getWallet?key=" + userKey;
        HttpClient.getInstance().request(this, url, MyBalanceBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object o) {
                handleBean((MyBalanceBean) o);
            }

            public void handleBean(MyBalanceBean bean) {
                // Only ret 0 updates the label; any other ret leaves the layout's initial text and
                // shows no message.
                if (bean.getRet() == 0) {
                    gold = bean.getInfo().getUserWallet().getGold();
                    // Concatenating with "" formats the double in Java's default form: 12.5 shows
                    // as "12.5" and 10 shows as "10.0".
                    moneyText.setText("" + gold);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;

            case R.id.ll_aptitude:
                if (!isGodCached) {
                        //判断用户是否为大神
                    String url = "https://api.service.example/dataapi/cg/user/isGod?" +
                            "key=" + userKey;
                    // the session key is masked in the log
                    Log.i("", "onClick: url" + url.replace("key=" + userKey, "key=***"));
                    HttpClient.getInstance().request(this, url, IsGodBean.class, new HttpClient
                            .ResponseCallback() {
                        @Override
                        public void getBean(Object o) {
                            handleBean((IsGodBean) o);
                        }

                        public void handleBean(IsGodBean bean) {
                            if (bean.getRet() == 0) {
                                // An isGod of 1 opens the project screen and caches true; any
                                // other value, including 0, opens the protocol screen and caches
                                // false.
                                if (bean.getInfo().getIsGod() == 1) {
                                    openActivity(ApplayProject2Activity.class);
                                    // commit() writes the preference synchronously before the
                                    // callback returns.
                                    preferences.edit().putBoolean(AppConstants.KEY_IS_GOLD, true).commit();
                                } else {
                                    openActivity(AptitudeProtocolActivity.class);
                                    preferences.edit().putBoolean(AppConstants.KEY_IS_GOLD, false).commit();
                                }
                            } else {
                                // A non-zero ret shows the server message, opens nothing and
                                // leaves the cached flag unchanged.
                                ToastUtil.show(ManitoActivity.this, bean.getMsg());
                            }
                        }
                    });
                } else {
                    openActivity(ApplayProject2Activity.class);
                }

                break;

            case R.id.ll_record:
                openActivity(RecordActivity.class);
                break;

            case R.id.ll_meet_record:
                openActivity(MeetRecordActivity.class);
                break;

            case R.id.ll_message_set:
                openActivity(MessageSetActivity.class);
                break;

            case R.id.ll_bill_set:
                openActivity(BillSetActivity.class);
                break;



        }
    }

    /**
     * Starts the given screen with a plain intent that carries no extras or flags.
     */
    public void openActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(this, clazz));
    }


}
