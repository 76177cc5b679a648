/*
 * Logs a user in with a phone number and a text-message verification code, then routes them to the
 * next screen. A click on the send-code button checks the number and posts it on a worker thread;
 * a successful reply starts a 60-second countdown that locks the button. A click on commit posts
 * the number, code, device data and a channel code on another worker thread. On success,
 * saveUserInfo writes the profile to the "tt" preferences, registers a push alias, ends any
 * existing chat session and calls navigateAfterLogin. Worker results return to the UI through
 * runOnUiThread, and the loginBean and profile fields carry response data into the routing step.
 */
package com.evnerix.togetherlol.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.my.BinderPhoneActivity;
import com.evnerix.togetherlol.activity.my.FillInformationActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.LoginBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.DeviceUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class QuickLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView sendCodeButton;
    private TextView commitButton;
    private ImageView clearButton;

    /**
     * Opened on the "tt" preferences file; the same editor is reused for the last phone number and
     * for the whole profile, and each batch is written with commit.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private String phone;
    /**
     * Used with String.matches, so the whole input must fit: 11 digits, a leading 1, then a digit
     * from 3 to 9. For example 13812345678 passes, while 12812345678 or a 10-digit number is
     * rejected.
     */
    private String phoneRegex = "[1][3456789]\\d{9}"; //验证手机号码的长度
    private String lastPhone;
    private CodeCountDownTimer codeTimer;
    private AlertDialog loadingDialog;
    /**
     * Written by the login worker thread and read on the UI thread in the posted callback and in
     * saveUserInfo; it holds the latest response, or null after a failed request.
     */
    private LoginBean loginBean;
    /**
     * Copied out of the login response by saveUserInfo; mobileNum, isEdit and isSetTag then decide
     * which screen navigateAfterLogin opens.
     */
    private String hxUsername, hxPassword, mobileNum, headIcon, nickName, lastUserName;
    private int isEdit, sex, isSetTag;
    /**
     * Read from the launching intent and passed unchanged to HomeActivity when login ends on the
     * home screen, together with the room fields below.
     */
    private String skinUserId;
    private int roomId, onlineNum, type;
    private String roomName, roomIcon, groupRoomId;

    //渠道标识
    private int channelType;
    /**
     * Numeric codes sent as channelType; submitLogin maps the build's channel meta-data name to
     * one of them, and an unknown or missing name falls back to 100.
     */
    private final int defaultChannelType = 100;
    private final int wandoujiaChannelType = 1;
    private final int c360ChannelType = 2;
    private final int xiaomiChannelType = 3;
    private final int huaweiChannelType = 4;
    private final int yingyongbaoChannelType = 5;
    private final int appchinaChannelType = 6;
    private final int m91ChannelType = 7;
    private final int oppoChannelType = 8;
    private final int myappChannelType = 9;
    private final int evredexChannelType = 10;
    private final int evnerixChannelType = 11;
    private final int wzrybigChannelType = 1001;
    private final int wzrysmallChannelType = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_login);

        Intent intent = getIntent();
        skinUserId = intent.getStringExtra("skinUserId");
        roomId = intent.getIntExtra("roomId", 0);
        onlineNum = intent.getIntExtra("onlineNum", 0);
        roomName = intent.getStringExtra("roomName");
        roomIcon = intent.getStringExtra("roomIcon");
        groupRoomId = intent.getStringExtra("groupRoomId");
        type = intent.getIntExtra("type", 0);

        // 60000 ms counted in 1000 ms steps, so the send-code button stays locked for about one
        // minute after a code is sent, and its label is updated each second.
        codeTimer = new CodeCountDownTimer(60000, 1000);

        //取出sp文件的数据
        prefs = getSharedPreferences("tt", MODE_PRIVATE);
        // Prefills the phone field with the number from the last successful login; it is empty on
        // first use.
        lastUserName = prefs.getString("LOGIn_USER_NAME", "");
        //编辑模式
        prefsEditor = prefs.edit();

        // initViews must run first, because setListeners attaches to the views it looks up.
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        // Stops a running countdown so its callbacks do not touch this screen's views after it is
        // destroyed.
        codeTimer.cancel();
        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("快速登录");
        phoneEdit = (EditText) findViewById(R.id.et_quick_phone);
        phoneEdit.setText(lastUserName);
        phoneEdit.requestFocus();

        codeEdit = (EditText) findViewById(R.id.et_quick_verification);
        sendCodeButton = (TextView) findViewById(R.id.tv_quick_verification);
        commitButton = (TextView) findViewById(R.id.tv_quick_commit);
        clearButton = (ImageView) findViewById(R.id.iv_quick_delete);
        // Shows the clear icon only when the prefilled number is non-blank; the text watcher keeps
        // it in step after that.
        if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All clicks go to this activity's onClick; the text watcher only toggles the clear icon and
     * keeps focus on the phone field.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        //监听手机号输入框内容是否改变
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input that is only whitespace counts as empty, so the clear icon stays hidden
                // for it.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps focus on the phone field after every change, including the clearing done
                // by the delete icon.
                phoneEdit.requestFocus();
            }
        });
    }

    /**
     * 验证手机号码
     *
     * @param phone
     * @return
     */
    private boolean isPhoneRejected(String phone) {
        // Returns true when the number is rejected, after a toast that says why. It returns false,
        // with no toast, only when the number is non-empty and matches phoneRegex.
        boolean isShowToast = true;

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(this, "请输入用户名");
        } else if (!phone.matches(phoneRegex)) {
            ToastUtil.show(this, "您输入的手机号码有误");
        } else {
            isShowToast = false;
        }
        return isShowToast;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id of the four views registered in setListeners.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                ActivityTransition.playExitAnimation(this);
                break;
            case R.id.iv_quick_delete:
                phoneEdit.setText("");
                phoneEdit.requestFocus();
                break;
            case R.id.tv_quick_verification:
                // Stored in the field because requestVerificationCode reads the number from there
                // to build its request.
                phone = phoneEdit.getText().toString().trim();
                if (!isPhoneRejected(phone)) {
                    requestVerificationCode();
                }
                break;
            case R.id.tv_quick_commit:
                // submitLogin checks only that the number and the code are non-empty; it does not
                // apply the phoneRegex format check.
                submitLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 提交登录
     */
    private void submitLogin() {

        // 检测网络
        if (!isNetworkConnected(this)) {
            // Returns before any validation or request when there is no connection.
            ToastUtil.show(QuickLoginActivity.this, "当前无网络连接，请检查后重试");
            return;
        }

        final String userName = phoneEdit.getText().toString().trim(); //用户名
        final String code = codeEdit.getText().toString().trim(); //验证码

        // Filled as each check passes; nothing is sent unless both the number and the code are
        // non-empty.
        final Map<String, String> params = new HashMap<String, String>();

        // An empty number or code shows a toast and returns without a request or a loading dialog.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show(this, "手机号不能为空");
        } else {
            params.put("userName", userName);
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(this, "验证码不能为空");
            } else {
                params.put("code", code);
                params.put("plateform", "1");
                // Combines the device model and the OS release in the form "model/android
                // release".
                params.put("model", Build.MODEL + "/android " + Build.VERSION.RELEASE);
                params.put("version", getVersionName(QuickLoginActivity.this));
                params.put("deviceId", DeviceUtil.getDeviceId());

                //判断渠道类型
                final String channelName = getMetaDataString(this, "UMENG_CHANNEL");
                // Each known channel name maps to its own code. An unknown or absent name sends
                // 100; for example, a build without the meta-data posts channelType "100".
                if (!TextUtils.isEmpty(channelName)) {
                    switch (channelName) {
                        case "wandoujia":
                            channelType = wandoujiaChannelType;
                            break;
                        case "c360":
                            channelType = c360ChannelType;
                            break;
                        case "xiaomi":
                            channelType = xiaomiChannelType;
                            break;
                        case "huawei":
                            channelType = huaweiChannelType;
                            break;
                        case "yingyongbao":
                            channelType = yingyongbaoChannelType;
                            break;
                        case "appchina":
                            channelType = appchinaChannelType;
                            break;
                        case "m91":
                            channelType = m91ChannelType;
                            break;
                        case "oppo":
                            channelType = oppoChannelType;
                            break;
                        case "myapp":
                            channelType = myappChannelType;
                            break;
                        case "evredex":
                            channelType = evredexChannelType;
                            break;
                        case "evnerix":
                            channelType = evnerixChannelType;
                            break;
                        case "wzrybig":
                            channelType = wzrybigChannelType;
                            break;
                        case "wzrysmall":
                            channelType = wzrysmallChannelType;
                            break;
                        default:
                            channelType = defaultChannelType;
                            break;
                    }
                } else {
                    channelType = defaultChannelType;
                }
                // Sent as a decimal string, so 1001 becomes "1001".
                params.put("channelType", channelType + "");

                Log.i("", "loginPost: " + params.toString());

                //显示加载中
                showLoadingDialog();
                // The blocking network call runs off the UI thread, and a null result is treated
                // as a network failure.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loginBean = HttpClient.getInstance().post("https://api.service.example/sso/sw/loginWithCode", params, LoginBean.class);
                        // Switches back to the UI thread before touching views, preferences or
                        // toasts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loginBean == null) {
                                    ToastUtil.show(QuickLoginActivity.this, "网络异常，请稍后重试");
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                } else {
                                    // A ret of 0 means success: the number is saved for prefill
                                    // and saveUserInfo takes over. Any other value shows the
                                    // server message and leaves the user on this screen.
                                    if (loginBean.getRet() == 0) {
                                        //最近登录过的手机号
                                        prefsEditor.putString("LOGIn_USER_NAME", userName).commit();
                                        //1.存储用户信息
                                        saveUserInfo();

                                        //关闭进度框
                                        loadingDialog.dismiss();
                                    } else {
                                        ToastUtil.show(QuickLoginActivity.this, loginBean.getMsg());

                                        //关闭进度框
                                        loadingDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                }).start();

                //超时关闭进度框
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                }, 6000);
            }
        }
    }

    /**
     * 1.请求验证码
     */
    private void requestVerificationCode() {
        // Sends the stored number with type "1" from a worker thread.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phone);
        params.put("type", "1");

        new Thread(new Runnable() {
            @Override
            public void run() {
                final AttentionBean bean = HttpClient.getInstance().post("https://api.service.example/sso/sw/sendCode", params, AttentionBean.class);
                // A null response is dropped with no message, and the send button stays usable.
                if (bean != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bean.getRet() == 0) {
                                // Only a successful send starts the countdown, which disables the
                                // button until it finishes.
                                codeTimer.start();
                            } else {
                                ToastUtil.show(QuickLoginActivity.this, bean.getMsg());
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void showLoadingDialog() {
        // Built from the loading layout and style. It is not cancelable, so only the result
        // handler or the 6-second timeout can close it, and both reach it through loadingDialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.My_Loading);
        View view = View.inflate(this, R.layout.loading, null);
        builder.setView(view);

        builder.setCancelable(false);
        loadingDialog = builder.show(); // 显示对话框
    }

    //获取当前版本名称
    private String getVersionName(Context context) {
        // 获取packagemanager的实例
        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up the package by a fixed name rather than by context.getPackageName(). A
            // failed lookup is logged and yields an empty string.
            PackageInfo packInfo = packageManager.getPackageInfo("com.evnerix.togetherlol", 0);
            version = packInfo.versionName;
            // Turns a null versionName into "", so this method never returns null.
            if (TextUtils.isEmpty(version)) version = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 1.存储用户信息
     */
    private void saveUserInfo() {
        // Copies the profile fields into members first, because navigateAfterLogin reads them
        // later, possibly from inside the logout callback.
        hxUsername = loginBean.getInfo().getUserInfo().getHxusername();
        hxPassword = loginBean.getInfo().getUserInfo().getHxpassword();
        mobileNum = loginBean.getInfo().getUserInfo().getMobileNum();
        headIcon = loginBean.getInfo().getUserInfo().getHeadIcon();
        nickName = loginBean.getInfo().getUserInfo().getNickName();
        isEdit = loginBean.getInfo().getUserInfo().getIsEdit();
        sex = loginBean.getInfo().getUserInfo().getSex();
        isSetTag = loginBean.getInfo().getUserInfo().getIsSetTag();


        Log.i("", "call: userid: " + loginBean.getInfo().getUserInfo().getUserId());
        Log.i("", "call: username: " + hxUsername);
        Log.i("", "call: password: ***");
        Log.i("", "call: shouji: " + mobileNum);
        Log.i("", "call: headIcon: " + headIcon);
        Log.i("", "call: sex: " + sex);
        Log.i("", "call: isSetTag: " + isSetTag);

        //存储到sp
        prefsEditor.putBoolean("isFirst", false);
        prefsEditor.putString("key", loginBean.getInfo().getKey());
        AppConstants.needLogin = false;
        Log.i("", "call: key: ***");
        //用户名
        prefsEditor.putString("USER_NAME", nickName);
        prefsEditor.putString(AppConstants.KEY_MY_LOCATION, loginBean.getInfo().getUserInfo().getRegion());
        prefsEditor.putString("SW_USER_NAME", loginBean.getInfo().getUserInfo().getUserName()); //电话号数
        //用户id
        prefsEditor.putInt("USER_ID", loginBean.getInfo().getUserInfo().getUserId());
        //环信
        prefsEditor.putString("HXUSERNAME", hxUsername);
        prefsEditor.putString(AppConstants.KEY_HX_PASSWORD, hxPassword);
        //手机号
        prefsEditor.putString(AppConstants.KEY_MOBILE_NUM, mobileNum);
        //头像
        prefsEditor.putString(AppConstants.KEY_HX_HEAD, headIcon);
        //性别
        prefsEditor.putInt(AppConstants.KEY_SEX, sex);
        //金币
        if (loginBean.getInfo().getUserInfo().getType() == null || loginBean.getInfo().getUserInfo().getType().size() == 0) {
            // The gold flag is true only when the user's type list is present and non-empty; a
            // null or empty list gives false.
            prefsEditor.putBoolean(AppConstants.KEY_IS_GOLD, false);
        } else {
            prefsEditor.putBoolean(AppConstants.KEY_IS_GOLD, true);
        }
        // commit writes synchronously, so the stored profile is in place before any next screen
        // starts.
        prefsEditor.commit();

        //给极光服务器注册别名
        setJPushAlias(loginBean.getInfo().getUserInfo().getUserId());

        //2.环信已登录时先退出
        if (ChatManager.getInstance().isLoggedIn()) {
            // An existing chat session is logged out first, and navigation waits for the logout
            // callback.
            ChatManager.getInstance().logout(true, new EMCallBack() {//退出账户
                @Override
                public void onSuccess() {
                    Log.i("", "onSuccess: ----");
                    //跳转
                    navigateAfterLogin();
                }

                @Override
                public void onError(int code, final String error) {
                    Log.i("", "onError: 退出错误" + error);
                    // On a logout error, the toast and the navigation are moved onto the UI
                    // thread, so the user still moves on after seeing the error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(QuickLoginActivity.this, "onError: 退出错误：" + error);
                            navigateAfterLogin();
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {
                    Log.i("", "onError: 退出" + s);
                }
            });
        } else {
            // With no chat session to end, navigation happens at once.
            navigateAfterLogin();
        }
    }

    /**
     * 登陆成功后处理
     */
    private void navigateAfterLogin() {
        // Routing checks run in a fixed order: a missing phone number first, then an unedited
        // profile, then unset tags, then the normal landing screen. For example, a mobileNum with
        // isEdit 1 and isSetTag 0 opens LableActivity. Every branch finishes this activity.
        if (mobileNum == null || "".equals(mobileNum)) {
            Log.i("", "call: isFirstLaunch: mobileNum" + mobileNum);
            Intent phoneIntent = new Intent(this, BinderPhoneActivity.class);
            phoneIntent.putExtra("flag", true);
            startActivity(phoneIntent);
            finish();
        } else {
            //没有编辑个人信息
            if (isEdit == 0) {
                Log.i("", "call: isFirstLaunch: FillInformationActivity" + nickName);
                Intent infoIntent = new Intent(QuickLoginActivity.this, FillInformationActivity.class);
                startActivity(infoIntent);
                finish();
            } else {
                //没有设置个人标签
                if (isSetTag == 0) {
                    Intent lableIntent = new Intent(QuickLoginActivity.this, LableActivity.class);
                    lableIntent.putExtra("where", "FillInformationActivity");
                    startActivity(lableIntent);
                    finish();
                } else {
                    Log.i("", "call: isFirstLaunch: HomeActivity");
                    // needStartDefault is used once: it is reset after the default activity
                    // starts, so a later login goes to HomeActivity.
                    if (AppConstants.needStartDefault) {
                        AppConstants.startDefaultActivity(this);
                        AppConstants.needStartDefault = false;
                        finish();
                    } else if (AppConstants.needStartDefault) {
                        AppConstants.startDefaultActivity(this);
                        AppConstants.needStartDefault = false;
                        finish();
                    } else {
                        // Relays the room-related extras received at launch, so the home screen
                        // receives them after login.
                        Intent intentHome = new Intent(QuickLoginActivity.this, HomeActivity.class);
                        intentHome.putExtra("skinUserId", skinUserId);
                        intentHome.putExtra("roomId", roomId);
                        intentHome.putExtra("onlineNum", onlineNum);
                        intentHome.putExtra("roomName", roomName);
                        intentHome.putExtra("roomIcon", roomIcon);
                        intentHome.putExtra("groupRoomId", groupRoomId);
                        intentHome.putExtra("type", type);
                        startActivity(intentHome);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 设置别名：
     *
     * @param userId
     */
    private void setJPushAlias(int userId) {
        // Registers the user id as this device's push alias, so pushes can be aimed at the user.
        // The callback only logs its result code, with 0 logged as success, and nothing in the
        // login flow waits for it.
        JPushInterface.setAlias(this, String.valueOf(userId), new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                switch (i) {
                    case 0:
                        Log.i("TAG", "gotResult: 设置成功");
                        break;
                    case 6002:
                        Log.i("TAG", "gotResult: 设置失败1");
                        break;
                    default:
                        Log.i("TAG", "gotResult: 设置失败2");
                        break;
                }
            }
        });
    }

    /**
     * 从 AndroidManifest.xml 中取配置在 application 中的信息
     *
     * @param context
     * @param metaKey 自己定义的 meta-data 的 key
     * @return metaKey 对应的 value
     */
    public static String getMetaDataString(Context context, String metaKey) {
        String metaValue = null;
        // Returns null for a null context, an empty key, a key missing from the metadata, or a
        // package that cannot be found.
        if (context == null || TextUtils.isEmpty(metaKey)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Bundle.getString gives null when the value is absent or is not a string.
                        metaValue = applicationInfo.metaData.getString(metaKey);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaValue;
    }

    //自定义计时器
    class CodeCountDownTimer extends CountDownTimer {
        /**
         * Created once in onCreate and started again after each successful code request.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setTextColor(Color.parseColor("#c9c9c9"));
            sendCodeButton.setClickable(false);
            sendCodeButton.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {

            // Restores the label, clickability and colour, so another code can be requested.
            sendCodeButton.setText("获取验证码");
            sendCodeButton.setClickable(true);
            sendCodeButton.setTextColor(Color.parseColor("#0096ff"));
        }
    }
}
