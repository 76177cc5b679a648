/*
 * Runs the phone-binding screen, which either binds a first phone number or swaps the bound number
 * for a new one. With the "flag" extra set (the registration path) the bind form shows at once;
 * otherwise the server's bind status picks which panel appears. Each flow first requests a
 * verification code, then submits the code with the number(s). On success it stores the number in
 * the "tt" preferences and switches panels, or moves on to FillInformationActivity. Network posts
 * run on worker threads and hand view updates back through runOnUiThread, while one shared timer
 * and the static authCodeType decide which code button counts down.
 */
package com.evnerix.togetherlol.activity.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.BaseActivity;
import com.evnerix.togetherlol.bean.AdverBean;
import com.evnerix.togetherlol.bean.IdentifyBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class BinderPhoneActivity extends BaseActivity implements View
        .OnClickListener {
    private static final int TYPE_BIND = 1;
    private static final int TYPE_CHANGE = 2;
    /**
     * Set just before each code request and read by AuthCodeTimer to choose which button to drive;
     * being static, it is shared by every instance of this activity.
     */
    private static int authCodeType;
    /**
     * True when opened from registration; then the bind form is shown without a status query, and
     * a successful bind continues to FillInformationActivity.
     */
    private boolean fromRegister;
    /**
     * Four panels toggled by onClick: the prompt to bind (status 0), the bind form, the
     * current-number panel (status 1) and the change-number form.
     */
    private LinearLayout gotoBindLayout, bindLayout, changeBindLayout,
            changePhoneLayout;
    private ImageView backImage;
    private TextView gotoBindText, titleText, getAuthCodeText, submitText,
            boundPhoneText, changeBindText, newGetAuthCodeText, rebindText;
    private EditText phoneEdit, authCodeEdit, frontPhoneEdit, newPhoneEdit, newAuthCodeEdit;
    /**
     * One timer serves both code buttons; it runs 60 s in total and ticks every second.
     */
    private AuthCodeTimer authCodeTimer;
    /**
     * Eleven digits, starting with 1 followed by one of 3, 4, 5, 7 or 8; "13812345678" matches,
     * "12812345678" does not.
     */
    private String phonePattern = "[1][34578]\\d{9}";
    private SharedPreferences prefs;
    private String userKey;
    /**
     * Masked for display, and replaced with the newly bound number after each successful bind or
     * change.
     */
    private String boundPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binder_phone);
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        fromRegister = intent.getBooleanExtra("flag", false);
        // Built before any click can call start on it.
        authCodeTimer = new AuthCodeTimer(60 * 1000, 1000);
        findViews();
        setupTitle();
        if (fromRegister) {
            bindLayout.setVisibility(View.VISIBLE);
        } else {
            // Only the non-registration path asks the server which panel to show; the bind form
            // stays hidden until the user chooses to bind.
            loadBindStatus();
            bindLayout.setVisibility(View.GONE);
        }
        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so they no longer touch this activity's views after it is destroyed.
        authCodeTimer.cancel();
        super.onDestroy();
    }

    private void findViews() {
        // Both default to an empty string when nothing is stored; an empty boundPhone skips the
        // masked label in setupTitle.
        userKey = prefs.getString("key", "");
        boundPhone = prefs.getString(AppConstants.KEY_MOBILE_NUM, "");
        gotoBindLayout = (LinearLayout) findViewById(R.id.ll_goto_bind_phone);
        bindLayout = (LinearLayout) findViewById(R.id.ll_bind_phone);
        changeBindLayout = (LinearLayout) findViewById(R.id.ll_change_bindphone);
        changePhoneLayout = (LinearLayout) findViewById(R.id.ll_change_phone);
        backImage = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        gotoBindText = (TextView) findViewById(R.id.tv_goto_binder_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone_number);
        authCodeEdit = (EditText) findViewById(R.id.et_authcode);
        getAuthCodeText = (TextView) findViewById(R.id.tv_get_authcode);
        submitText = (TextView) findViewById(R.id.tv_bindphone_submit);
        boundPhoneText = (TextView) findViewById(R.id.tv_phone);
        changeBindText = (TextView) findViewById(R.id.tv_change_bindphone);
        frontPhoneEdit = (EditText) findViewById(R.id.et_front_phone);
        newPhoneEdit = (EditText) findViewById(R.id.et_new_phone);
        newAuthCodeEdit = (EditText) findViewById(R.id.et_new_authcode);
        newGetAuthCodeText = (TextView) findViewById(R.id.tv_new_get_authcode);
        rebindText = (TextView) findViewById(R.id.tv_rebind_phone);
    }


    private void setupTitle() {
        titleText.setText("绑定手机号");
        // Masks the middle digits: "13812345678" becomes "138" + "****" + "5678"; substring(7)
        // needs at least seven characters, and numbers bound here always have eleven.
        if (!TextUtils.isEmpty(boundPhone)) {
            boundPhoneText.setText("您已绑定手机:" + boundPhone.substring
                    (0, 3) + "****" + boundPhone.substring(7));
        }
    }

    private void bindClickListeners() {
        backImage.setOnClickListener(this);
        gotoBindText.setOnClickListener(this);
        getAuthCodeText.setOnClickListener(this);
        changeBindText.setOnClickListener(this);
        submitText.setOnClickListener(this);
        rebindText.setOnClickListener(this);
        newGetAuthCodeText.setOnClickListener(this);
    }

    private void loadBindStatus() {
        String url = "https://api.service.example/dataapi/cg/user/isNoVerify?key=" + userKey;
        HttpClient.getInstance().request(this, url, IdentifyBean.class, new
                HttpClient.ResponseCallback() {

                    @Override
                    public void getBean(Object result) {
                        handleResult((IdentifyBean) result);
                    }

                    public void handleResult(final IdentifyBean bean) {
                        // ret 0 means the query succeeded; either way the result is applied on the
                        // UI thread, as a panel change or a toast with the server message.
                        if (bean.getRet() == 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    applyBindStatus(bean);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show
                                            (BinderPhoneActivity.this, bean
                                                    .getMsg());
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The status is saved under KEY_BIND_PHONE_STATUS before any panel changes; 0 reveals the bind
     * prompt, 1 the current-number panel, and any other value leaves every panel hidden.
     */
    private void applyBindStatus(IdentifyBean bean) {
        int status = bean.getInfo().getStatus();
        prefs.edit().putInt(AppConstants.KEY_BIND_PHONE_STATUS, status).commit();
        switch (status) {
            case 0:
                gotoBindLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                changeBindLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Saves the current number under "phoneNumber" on the way out, so a bind made
                // during this visit is included.
                prefs.edit().putString("phoneNumber", boundPhone)
                        .commit();
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.tv_goto_binder_phone:
                gotoBindLayout.setVisibility(View.GONE);
                bindLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_get_authcode:
                // Chosen before the request so that, once the request succeeds, the countdown runs
                // on the bind form's button.
                authCodeType = TYPE_BIND;
                Map<String, String> map = new HashMap<String, String>();
                String phone = phoneEdit.getText().toString();
                // isPhoneRejected returns true when the number is rejected, so the request is sent
                // only on false.
                if (!isPhoneRejected(phone)) {
                    map.put("key", userKey);
                    map.put("phoneNo", phone);
                    requestAuthCode(map, "https://api.service.example/dataapi/user/send/verificationcode");
                }
                break;
            case R.id.tv_bindphone_submit:
                final Map params = new HashMap();
                String sixCode = authCodeEdit.getText().toString();
                // The code is checked before the number; an empty code returns from onClick with a
                // toast and nothing is sent.
                if (TextUtils.isEmpty(sixCode)) {
                    ToastUtil.show(BinderPhoneActivity.this, "请输入验证码");
                    return;
                }
                final String phone1 = phoneEdit.getText().toString();
                if (!isPhoneRejected(phone1)) {
                    params.put("key", userKey);
                    params.put("phoneNo", phone1);
                    params.put("sixCode", sixCode);
                    // post blocks, so it runs off the main thread. Every view update from
                    // it is posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final AdverBean bean = HttpClient.getInstance().post("https://api.service.example/dataapi/user/phoneno/insertphoneno", params, AdverBean.class);
                            if (bean.getRet() == 0) {
                                // Updated and committed on the worker thread before the UI post,
                                // so the masked label built below reads the new number.
                                boundPhone = phone1;
                                prefs.edit()
                                        .putString(AppConstants.KEY_MOBILE_NUM, boundPhone)
                                        .commit();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // From registration the screen hands over to
                                        // FillInformationActivity and finishes; otherwise the bind
                                        // form is swapped for the panel showing the masked new
                                        // number.
                                        if (fromRegister) {
                                            changeBindLayout.setVisibility(View.GONE);
                                            Intent intent = new Intent(BinderPhoneActivity.this, FillInformationActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            bindLayout.setVisibility(View.GONE);
                                            changeBindLayout.setVisibility(View.VISIBLE);
                                            boundPhoneText.setText("您已绑定手机:" + boundPhone.substring(0, 3) + "****" + boundPhone.substring(7));
                                        }
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(BinderPhoneActivity.this, bean.getMsg());
                                    }
                                });
                            }
                        }
                    }).start();
                }
                break;
            case R.id.tv_change_bindphone:
                changeBindLayout.setVisibility(View.GONE);
                changePhoneLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_new_get_authcode:
                // Selects the change form's button for the countdown; because of the short-circuit
                // &&, only the first failing number's toast is shown.
                authCodeType = TYPE_CHANGE;
                Map<String, String> map1 = new HashMap<>();
                String oldPhone = frontPhoneEdit.getText().toString();
                String newPhone = newPhoneEdit.getText().toString();
                if (!isPhoneRejected(oldPhone) && !isPhoneRejected(newPhone)) {
                    map1.put("key", userKey);
                    map1.put("phoneNo", oldPhone);
                    map1.put("newPhoneNo", newPhone);
                    requestAuthCode(map1, "https://api.service.example/dataapi/user/change/verificationcode");
                }
                break;
            case R.id.tv_rebind_phone:
                final Map params1 = new HashMap();
                final String frontPhone = frontPhoneEdit.getText().toString();
                final String nPhone = newPhoneEdit.getText().toString();
                String authCode = newAuthCodeEdit.getText().toString();
                // As in the bind flow, an empty code ends the click before either number is
                // validated.
                if (TextUtils.isEmpty(authCode)) {
                    ToastUtil.show(BinderPhoneActivity.this, "请输入验证码");
                    return;
                }
                if (!isPhoneRejected(frontPhone) && !isPhoneRejected(nPhone)) {
                    params1.put("key", userKey);
                    params1.put("phoneNo", frontPhone);
                    params1.put("newPhoneNo", nPhone);
                    params1.put("sixCode", authCode);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final AdverBean bean = HttpClient.getInstance().post
                                    ("https://api.service.example/dataapi/user/change/insertphoneno", params1,
                                            AdverBean.class);
                            if (bean.getRet() == 0) {
                                // On success the new number replaces boundPhone and is saved; the
                                // old number is only sent to the server, never stored here.
                                boundPhone = nPhone;
                                prefs.edit().putString(AppConstants.KEY_MOBILE_NUM, boundPhone)
                                        .commit();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        changePhoneLayout.setVisibility(
                                                View.GONE);
                                        changeBindLayout.setVisibility(
                                                View.VISIBLE);
                                        boundPhoneText.setText("您已绑定手机:" +
                                                boundPhone.substring(0, 3) + "****" +
                                                boundPhone.substring(7));
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(BinderPhoneActivity
                                                .this, bean.getMsg());
                                    }
                                });
                            }
                        }
                    }).start();
                }
                break;
        }
    }

    /**
     * Returns true after showing a toast, using one message for an empty field and another for a
     * pattern mismatch; matches needs the whole string to fit, so the ten-digit "1381234567" is
     * rejected.
     */
    private boolean isPhoneRejected(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请输入手机号码");
            return true;
        } else if (!phone.matches(phonePattern)) {
            ToastUtil.show(this, "您输入的手机号码有误");
            return true;
        }
        return false;
    }

    /**
     * Posts the request on a new thread; ret 0 starts the shared countdown, and any other ret
     * shows the server message on the UI thread.
     */
    private void requestAuthCode(final Map<String, String> params, final String
            url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AdverBean bean = HttpClient.getInstance().post(url, params,
                        AdverBean.class);
                if (bean.getRet() == 0) {
                    authCodeTimer.start();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(BinderPhoneActivity.this, bean.getMsg());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * An inner, non-static class, so it can reach the activity's buttons and authCodeType.
     */
    class AuthCodeTimer extends CountDownTimer {
        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the selected button and shows the whole seconds left; 45000 ms
            // remaining displays as 45.
            switch (authCodeType) {
                case TYPE_BIND:
                    getAuthCodeText.setBackgroundResource(R.drawable.getauthcode_bg_shape);
                    getAuthCodeText.setClickable(false);
                    getAuthCodeText.setText("(" + millisUntilFinished / 1000 + "秒)可重发");
                    break;
                case TYPE_CHANGE:
                    newGetAuthCodeText.setBackgroundResource(R.drawable.getauthcode_bg_shape);
                    newGetAuthCodeText.setClickable(false);
                    newGetAuthCodeText.setText("(" + millisUntilFinished / 1000 + "秒)可重发");
                    break;

            }

        }

        @Override
        public void onFinish() {
            // Restores the text, clickability and background of whichever button authCodeType
            // names when the minute ends.
            switch (authCodeType) {
                case TYPE_BIND:
                    getAuthCodeText.setText("获取验证码");
                    getAuthCodeText.setClickable(true);
                    getAuthCodeText.setBackgroundResource(R.drawable.getauthcode_tv_bg_shape);
                    break;
                case TYPE_CHANGE:
                    newGetAuthCodeText.setText("获取验证码");
                    newGetAuthCodeText.setClickable(true);
                    newGetAuthCodeText.setBackgroundResource(R.drawable.getauthcode_tv_bg_shape);
                    break;
            }
        }
    }
}
