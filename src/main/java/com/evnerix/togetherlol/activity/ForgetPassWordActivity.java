/*
 * Lets a user reset a password by phone number. The username field holds the mobile number: the
 * screen first requests a verification code from the server, then posts that code and a new
 * password to a password update endpoint. onClick copies the trimmed field texts into the mobile,
 * verificationCode and newPassword fields, and sendVerificationCode and resetPassword read them
 * from there. Each network post runs on a new worker thread and hands its result back through
 * runOnUiThread. There a ret of 0 either starts the 60-second resend countdown or finishes the
 * screen, and any other ret shows the server's message.
 */
package com.evnerix.togetherlol.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.HttpClient;
import com.zaltedex.smc.sdk.utils.MD5Util;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Created once in onCreate and started again after each accepted code request; onDestroy
     * cancels it so no tick or finish callback touches the views after the screen is gone.
     */
    private VerificationCountDownTimer countDownTimer;//获取验证码倒计时对象

    private ImageView ivBack;//标题栏返回
    private TextView tvTitle;//标题栏标题

    private EditText etUsername;//输入用户名
    private EditText etVerificationCode;//输入验证码
    private EditText etPassword;//输入密码

    private TextView tvGetVerification;//获取验证码
    private TextView tvForgetCommit;//提交
    private ImageView ivUserDelete;//显示删除图标
    private ImageView ivPasswordDelete;//显示删除图标
    private CheckBox cbInvisiblePassword;//是否显示密码

    /**
     * Copied from the inputs in onClick just before a request method runs; they are not kept in
     * sync while the user types.
     */
    private String mobile;
    private String verificationCode;
    private String newPassword;

    private String phoneRegex = "[1][3456789]\\d{9}";//手机号正则表达式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // Counts 60000 ms in 1000 ms ticks; it is created here but only started once the server
        // accepts a code request.
        countDownTimer = new VerificationCountDownTimer(60000L, 1000L);
        initViews();

        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the superclass teardown so pending ticks do not update the resend link
        // after destruction.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * 视图初始化操作
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("忘记密码");

        etUsername = (EditText) findViewById(R.id.et_forget_name);
        etVerificationCode = (EditText) findViewById(R.id.et_forget_verification);
        etPassword = (EditText) findViewById(R.id.et_forget_password);
        // Each field rejects emoji through emojiFilter; setFilters replaces whatever filter array
        // the view already had.
        etUsername.setFilters(new InputFilter[]{emojiFilter});
        etVerificationCode.setFilters(new InputFilter[]{emojiFilter});
        etPassword.setFilters(new InputFilter[]{emojiFilter});
        // Replaces the single-filter array set for this field above, so the code field keeps the
        // emoji check and is also capped at 8 characters.
        etVerificationCode.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(8)});

        tvGetVerification = (TextView) findViewById(R.id.tv_get_verification);
        tvForgetCommit = (TextView) findViewById(R.id.tv_forget_commit);
        ivUserDelete = (ImageView) findViewById(R.id.iv_user_delete);
        ivPasswordDelete = (ImageView) findViewById(R.id.iv_password_delete);
        cbInvisiblePassword = (CheckBox) findViewById(R.id.cb_invisible_password);

    }

    /**
     * 设置监听
     */
    private void setListeners() {
        ivBack.setOnClickListener(this);
        tvGetVerification.setOnClickListener(this);
        tvForgetCommit.setOnClickListener(this);
        ivUserDelete.setOnClickListener(this);
        ivPasswordDelete.setOnClickListener(this);

        //用户名输入框监听
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Visibility follows the trimmed text, so a field holding only spaces hides the
                // clear icon; INVISIBLE keeps the icon's layout space.
                if (!TextUtils.isEmpty(etUsername.getText().toString().trim())) {
                    ivUserDelete.setVisibility(View.VISIBLE);
                } else {
                    ivUserDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the clearing done by the delete icon, and keeps
                // focus in the username field.
                etUsername.requestFocus();
            }
        });
        //密码输入框监听
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Same rule as the username field: the clear icon shows only while the trimmed
                // password is non-empty.
                if (!TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    ivPasswordDelete.setVisibility(View.VISIBLE);
                } else {
                    ivPasswordDelete.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        //是否显示密码
        cbInvisiblePassword.setOnCheckedChangeListener(this);
    }

    //获取验证码倒计时
    class VerificationCountDownTimer extends CountDownTimer {

        public VerificationCountDownTimer(long millisInFuture, long countDownInterval){
            super(millisInFuture,countDownInterval);
        }

        /**
         * Locks the resend link on every tick and shows whole seconds left; for example, 42500 ms
         * remaining gives 42500 / 1000 = 42, so the text reads 42秒后可重发, and the integer division
         * drops the fraction.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            tvGetVerification.setTextColor(Color.parseColor("#c9c9c9"));
            tvGetVerification.setClickable(false);
            tvGetVerification.setText(millisUntilFinished / 1000L + "秒后可重发");
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and blue colour once the countdown ends, so a new
            // code can be requested.
            tvGetVerification.setText("获取验证码");
            tvGetVerification.setClickable(true);
            tvGetVerification.setTextColor(Color.parseColor("#0096ff"));
        }
    }


    /**
     * 用户名输入校验，为空时提示并返回true
     */
    private boolean checkUsername(String username) {
        // Returns true only for null or empty input, after showing a toast, so callers go on when
        // it returns false; onClick trims first, so spaces alone count as empty.
        boolean valid = false;
        if (TextUtils.isEmpty(username)) {
            ToastUtil.show(this, "请输入用户名");
            valid = true;
        }
        return valid;
    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            //删除用户名文本框内容
            case R.id.iv_user_delete:
                etUsername.setText("");
                etUsername.requestFocus();
                break;
            //删除密码文本框内容
            case R.id.iv_password_delete:
                etPassword.setText("");
                etPassword.requestFocus();
                break;
            //获取验证码
            case R.id.tv_get_verification:
                // Only the mobile is needed here; the code request is skipped when the field is
                // empty.
                mobile = etUsername.getText().toString().trim();
                if (!checkUsername(mobile)) {
                    sendVerificationCode();
                }
                break;
            //密码修改
            case R.id.tv_forget_commit:
                // All three values are trimmed, so leading or trailing spaces in the password are
                // not sent; the checks themselves run in resetPassword.
                mobile = etUsername.getText().toString().trim();
                verificationCode = etVerificationCode.getText().toString().trim();
                newPassword = etPassword.getText().toString().trim();

                resetPassword();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void sendVerificationCode() {
        // type is fixed to 20 for this request; url and params are captured by the worker thread
        // below.
        Map<String,String> params = new HashMap<>();
        String url = "https://api.appservice.example/sso/sw/sendCode";
        params.put("mobile",mobile);
        params.put("type","20");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking post runs off the main thread; when it returns null the thread ends
                // with no message shown.
                AttentionBean result = HttpClient.getInstance().post(url, params, AttentionBean.class);
                if (result != null) {
                    // Handling moves to the main thread because it starts the timer and shows
                    // toasts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a ret of 0 starts the countdown, so a rejected request leaves
                            // the link clickable for another try.
                            if (result.getRet() == 0) {
                                countDownTimer.start();
                            } else {
                                ToastUtil.show(ForgetPassWordActivity.this, result.getMsg());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 修改密码
     */
    private void resetPassword() {
        Map<String,String> params = new HashMap<>();
        // Checks run in the order username, code, password, and only the first missing value is
        // reported.
        if (!checkUsername(mobile)) {
            if (TextUtils.isEmpty(verificationCode)) {
                ToastUtil.show(this, "请输入验证码");
            } else if (TextUtils.isEmpty(newPassword)) {
                ToastUtil.show(this, "请输入新密码");
            } else {
                params.put("mobile",mobile);
                // The new password passes through MD5Util.encryptMD5 before it goes into params;
                // the typed text itself is not put in the map.
                params.put("newPassword", MD5Util.encryptMD5(newPassword));
                params.put("code",verificationCode);
                params.put("type", "0");
                String url = "https://api.appservice.example/sso/sw/updatePwd";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AttentionBean result = HttpClient.getInstance().post(url, params, AttentionBean.class);
                        if (result != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the toast shows, then the screen finishes and
                                    // plays the exit animation; on failure the inputs stay for
                                    // another attempt.
                                    if (result.getRet() == 0) {
                                        ToastUtil.show(ForgetPassWordActivity.this, "密码修改成功");
                                        finish();
                                        ActivityTransition.playExitAnimation(ForgetPassWordActivity.this);
                                    } else {
                                        ToastUtil.show(ForgetPassWordActivity.this, result.getMsg());
                                    }
                                }
                            });
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 设置密码输入类型
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // b is the checkbox state: checked shows the password as plain text, unchecked masks it
        // again.
        if (b) {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        } else {
            etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD |
                    InputType.TYPE_CLASS_TEXT);
        }
        // Changing the input type moves the cursor, so it is put back at the end of the current
        // text.
        etPassword.setSelection(etPassword.getText().length());
    }

    /**
     * An instance field initializer runs when the activity object is built, so the filter already
     * exists when initViews attaches it.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start,
                                   int end, Spanned dest, int dstart, int dend) {
            // The whole source sequence is scanned, not just start to end, and one match rejects
            // the entire insertion; pasting text that contains a single emoji inserts nothing.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(ForgetPassWordActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            // Returning null tells the framework to accept the source unchanged.
            return null;
        }
    };
}
