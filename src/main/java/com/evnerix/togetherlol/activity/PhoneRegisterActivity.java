/*
 * Registers a new account by phone number: the user requests an SMS code, then submits number,
 * code and password. On success the returned profile is stored and the app moves on to the next
 * setup screen or home. Clicks go through onClick, which validates input with isPhoneRejected and
 * then calls sendVerificationCode or doRegister. Both of those post on a background Thread and
 * hand the parsed bean back to the UI thread with runOnUiThread. A successful register runs
 * saveUserInfo, which writes shared preferences, sets the push alias, logs out of any open chat
 * session and then calls navigateAfterRegister, which finishes this activity. ResendCodeTimer
 * locks the get-code button for 60 seconds after a code is sent.
 */
package com.evnerix.togetherlol.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.chatroom.ServiceStatementActivity;
import com.evnerix.togetherlol.activity.my.BinderPhoneActivity;
import com.evnerix.togetherlol.activity.my.FillInformationActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.LoginBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.util.DeviceUtil;
import com.evnerix.togetherlol.util.HttpClient;
import com.zaltedex.smc.sdk.utils.MD5Util;
import com.evnerix.togetherlol.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 电话号码
 *
 */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  private ImageView backView;
  private TextView titleView;
  private EditText nameEdit, verificationEdit, passwordEdit;
  private TextView getCodeView;
  private TextView registerView;
  private CheckBox statementCheck;
  private TextView statementView;
  private String phone;
  /**
   * Matched with String.matches, so the whole trimmed input must fit: 11 digits, a leading 1, then
   * a digit from 3 to 9, then nine more. For example 13812345678 passes, 12812345678 fails on its
   * second digit, and a 10-digit number fails on length.
   */
  private String phonePattern = "[1][3456789]\\d{9}";
  private String verificationCode;
  /**
   * Kept here in the form the user typed until doRegister puts it through MD5Util.encryptMD5 for
   * the request.
   */
  private String rawPassword;
  private ResendCodeTimer codeTimer;
  /**
   * Assigned on the register worker thread, then read by the Runnable that thread posts to the UI
   * thread and by saveUserInfo.
   */
  private LoginBean loginBean;
  /**
   * Copied out of the register response by saveUserInfo. navigateAfterRegister picks the next
   * screen from mobileNum, nickName and isSetTag.
   */
  private String hxUsername,password,mobileNum,headIcon, nickName;
  private int sex, isSetTag;
  private SharedPreferences preferences;
  private SharedPreferences.Editor prefEditor;
  private AlertDialog loadingDialog;
  private ImageView userDeleteView, passwordDeleteView;
  private CheckBox invisiblePasswordBox;

  /**
   * Sent as the channelType request field. It is only set inside doRegister and starts at 0.
   */
  private int channelType;
  /**
   * Used when the UMENG_CHANNEL meta-data is missing or empty. The other constants are the codes
   * that doRegister's switch assigns for each channel name.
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
    setContentView(R.layout.activity_phone_register);
    // All login state below goes to this private preferences file named tt. The one editor is
    // shared by the register callback and saveUserInfo.
    preferences = getSharedPreferences("tt", Context.MODE_PRIVATE);
    prefEditor = preferences.edit();
    // 60000 ms in total with a tick every 1000 ms, so the button shows a per-second countdown for
    // one minute.
    codeTimer = new ResendCodeTimer(60000,1000);
    initViews();
    initListeners();
  }

  @Override
  protected void onDestroy() {
    // Stops pending ticks so the timer no longer writes to getCodeView once the activity is gone.
    codeTimer.cancel();
    super.onDestroy();
  }

  private void initViews() {
    backView = findViewById(R.id.iv_back);
    titleView = findViewById(R.id.tv_title);
    titleView.setText("注册");
    nameEdit = findViewById(R.id.et_register_name);
    verificationEdit = findViewById(R.id.et_register_verification);
    passwordEdit = findViewById(R.id.et_register_password);
    nameEdit.setFilters(new InputFilter[]{emojiFilter});
    verificationEdit.setFilters(new InputFilter[]{emojiFilter});
    passwordEdit.setFilters(new InputFilter[]{emojiFilter});
    // setFilters replaces the whole array, so these two lines override the first two calls above.
    // The phone field ends with the emoji filter plus an 11-character cap, the code field with an
    // 8-character cap, and the password field keeps only the emoji filter.
    nameEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(11)});
    verificationEdit.setFilters(new InputFilter[]{emojiFilter, new InputFilter.LengthFilter(8)});
    getCodeView = findViewById(R.id.tv_register_get_verification);
    registerView = findViewById(R.id.tv_register);
    statementCheck = findViewById(R.id.cb_commit_statement);
    statementView = findViewById(R.id.tv_register_service_statement);
    userDeleteView = findViewById(R.id.iv_user_delete);
    passwordDeleteView = findViewById(R.id.iv_password_delete);
    invisiblePasswordBox = findViewById(R.id.cb_invisible_password);
  }

  private void initListeners() {
    getCodeView.setOnClickListener(this);
    registerView.setOnClickListener(this);
    backView.setOnClickListener(this);
    statementView.setOnClickListener(this);
    userDeleteView.setOnClickListener(this);
    passwordDeleteView.setOnClickListener(this);
    nameEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The text is trimmed, so a field holding only spaces keeps the clear icon hidden.
        if (!TextUtils.isEmpty(nameEdit.getText().toString().trim())){
          userDeleteView.setVisibility(View.VISIBLE);
        } else {
          userDeleteView.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
        nameEdit.requestFocus();
      }
    });

    passwordEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim())){
          passwordDeleteView.setVisibility(View.VISIBLE);
        } else {
          passwordDeleteView.setVisibility(View.INVISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    // The activity itself receives the show-password toggle, in onCheckedChanged.
    invisiblePasswordBox.setOnCheckedChangeListener(this);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()){
      case R.id.iv_back:
        PhoneRegisterActivity.this.finish();
        ActivityTransition.playExitAnimation(PhoneRegisterActivity.this);
        break;
      case R.id.iv_user_delete:
        nameEdit.setText("");
        nameEdit.requestFocus();
        break;
      case R.id.iv_password_delete:
        passwordEdit.setText("");
        passwordEdit.requestFocus();
        break;
      case R.id.tv_register:
        // Read fresh on every click and stored in the field, because doRegister and
        // sendVerificationCode take the number from the field rather than as a parameter.
        phone = nameEdit.getText().toString().trim();
        // isPhoneRejected returns true when the number is empty or malformed. It has already shown
        // the toast, so the click handler only returns.
        if (isPhoneRejected(phone)) return;

        // Checks run in the order phone, code, password, agreement. The first one that fails shows
        // its toast and stops, so each click shows at most one message.
        verificationCode = verificationEdit.getText().toString().trim();
        if (TextUtils.isEmpty(verificationCode)) {
          ToastUtil.show(PhoneRegisterActivity.this, "请输入验证码");
          return;
        }
        rawPassword = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(rawPassword)) {
          ToastUtil.show(PhoneRegisterActivity.this, "请输入密码");
          return;
        }

        if (!statementCheck.isChecked()){
          ToastUtil.show(PhoneRegisterActivity.this, "请阅读并同意全民玩用户协议");
          return;
        }
        // The dialog is shown before the request starts. It is dismissed either by the response
        // handler or by the 10-second fallback in doRegister.
        showLoadingDialog();
        doRegister();

        break;
      case R.id.tv_register_get_verification:
        phone = nameEdit.getText().toString().trim();
        // Only the phone number is validated here. While the countdown runs, the timer makes the
        // button unclickable, which is what blocks repeat requests.
        if (isPhoneRejected(phone)) return;
        sendVerificationCode();

        break;
      case R.id.tv_register_service_statement:
        Intent intent = new Intent(PhoneRegisterActivity.this, ServiceStatementActivity.class);
        intent.putExtra("flag", "register");
        startActivity(intent);
        break;
    }
  }

  private void showLoadingDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(PhoneRegisterActivity.this, R.style.My_Loading);
    View view = View.inflate(PhoneRegisterActivity.this, R.layout.loading, null);
    builder.setView(view);
    // Not cancelable, so Back cannot close it; only the dismiss calls in doRegister can.
    builder.setCancelable(false);
    TextView content = view.findViewById(R.id.tv_load);
    content.setText("正在注册中");

    // show creates and displays the dialog in one step and returns it, so loadingDialog refers to
    // the visible instance.
    loadingDialog = builder.show();
  }

  //注册
  private void doRegister() {
    //接口需要的参数
    final Map params = new HashMap();
    params.put("mobile", phone);
    params.put("code", verificationCode);
    params.put("password", MD5Util.encryptMD5(rawPassword));
    params.put("plateform", "1");
    // For example, model X1 on release 12 gives "X1/android 12".
    params.put("model", Build.MODEL + "/android " + Build.VERSION.RELEASE);
    params.put("version", getVersionName(PhoneRegisterActivity.this));
    params.put("deviceId", DeviceUtil.getDeviceId());
    // Returns null when the meta-data key is absent; the else branch below turns that into the
    // default code 100.
    String channelName = getMetaDataString(PhoneRegisterActivity.this, "UMENG_CHANNEL");

    // A non-empty name that matches no case leaves channelType unchanged, so it keeps its previous
    // value (0 before any assignment).
    if (!TextUtils.isEmpty(channelName)){
      switch (channelName) {
        case "wandoujia" :
          channelType = wandoujiaChannelType;
          break;
        case "c360" :
          channelType = c360ChannelType;
          break;
        case "xiaomi" :
          channelType = xiaomiChannelType;
          break;
        case "huawei" :
          channelType = huaweiChannelType;
          break;
        case "yingyongbao" :
          channelType = yingyongbaoChannelType;
          break;
        case "appchina" :
          channelType = appchinaChannelType;
          break;
        case "m91" :
          channelType = m91ChannelType;
          break;
        case "oppo" :
          channelType = oppoChannelType;
          break;
        case "myapp" :
          channelType = myappChannelType;
          break;
        case "evredex" :
          channelType = evredexChannelType;
          break;
        case "evnerix" :
          channelType = evnerixChannelType;
          break;
        case "wzrybig" :
          channelType = wzrybigChannelType;
          break;
        case "wzrysmall" :
          channelType = wzrysmallChannelType;
          break;
      }
    } else {
      channelType = defaultChannelType;
    }
    // Turned into a string like every other value in params. For example, a wzrybig build sends
    // "1001".
    params.put("channelType", "" + channelType);
    // Only the key set is logged, so the phone, code and hashed password values do not reach the
    // log.
    Log.i("", "doRegister: "+params.keySet());
    // The HTTP post runs off the main thread. Its result comes back through runOnUiThread because
    // toasts, preferences and navigation follow.
    new Thread(new Runnable() {
      @Override
      public void run() {
        loginBean = HttpClient.getInstance().post("https://api.signupservice.example/sso/sw/register", params, LoginBean.class);
        // A null result posts nothing. No toast appears, and the dialog stays up until the
        // 10-second fallback below closes it.
        if (loginBean != null) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (loginBean.getRet() == 0) {
                ToastUtil.show(PhoneRegisterActivity.this, "注册成功");
                // The login name is committed on its own, before saveUserInfo commits the rest of
                // the profile.
                prefEditor.putString("LOGIn_USER_NAME", phone).commit();
                saveUserInfo();
                loadingDialog.dismiss();
              } else {
                ToastUtil.show(PhoneRegisterActivity.this, loginBean.getMsg());
                loadingDialog.dismiss();
              }
            }
          });
        }
      }
    }).start();

    // Created on the UI thread from the click handler, so the fallback runs there too. It
    // dismisses the dialog after 10000 ms whether or not a response arrived. Dismissing a dialog
    // that is already closed has no effect.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }
    }, 10000);
  }

  /**
   * 检测用户输入的手机号码
   * @param phone 用户输入的手机号码
   * @return 号码为空或格式不对时返回 true
   */
  private boolean isPhoneRejected(String phone) {
    // Empty is checked first so that an empty field gets its own message instead of the format
    // error.
    if (TextUtils.isEmpty(phone)) {
      ToastUtil.show(PhoneRegisterActivity.this, "请输入手机号码");
      return true;
    }
    if (!phone.matches(phonePattern)) {
      ToastUtil.show(PhoneRegisterActivity.this, "您输入的手机号码有误");
      return true;
    }
    return false;
  }

  //保存注册返回的用户信息
  private void saveUserInfo() {
    // Every getter chain here expects info and userInfo to be present in a ret 0 response.
    hxUsername = loginBean.getInfo().getUserInfo().getHxusername();
    password = loginBean.getInfo().getUserInfo().getHxpassword();
    mobileNum = loginBean.getInfo().getUserInfo().getMobileNum();
    headIcon = loginBean.getInfo().getUserInfo().getHeadIcon();
    nickName = loginBean.getInfo().getUserInfo().getNickName();
    sex = loginBean.getInfo().getUserInfo().getSex();
    isSetTag = loginBean.getInfo().getUserInfo().getIsSetTag();

    Log.i("", "call: userid: "+loginBean.getInfo().getUserInfo().getUserId());
    Log.i("", "call: username: "+hxUsername);
    Log.i("", "call: password: ***");
    Log.i("", "call: shouji: "+mobileNum);
    Log.i("", "call: headIcon: "+headIcon);
    Log.i("", "call: sex: "+sex);
    Log.i("", "call: isSetTag: "+isSetTag);

    // All puts up to the commit below are written in that single commit.
    prefEditor.putBoolean("isFirst", false);
    prefEditor.putString("key", loginBean.getInfo().getKey());
    // The in-memory login flag is cleared at the same point the session key is stored.
    AppConstants.needLogin = false;
    prefEditor.putString("USER_NAME", nickName);
    prefEditor.putString(AppConstants.KEY_MY_LOCATION, loginBean.getInfo().getUserInfo().getRegion());
    prefEditor.putString("SW_USER_NAME", loginBean.getInfo().getUserInfo().getUserName());
    prefEditor.putInt("USER_ID", loginBean.getInfo().getUserInfo().getUserId());
    prefEditor.putString("HXUSERNAME", hxUsername);
    prefEditor.putString(AppConstants.KEY_HX_PASSWORD, password);
    prefEditor.putString(AppConstants.KEY_MOBILE_NUM, mobileNum);
    prefEditor.putString(AppConstants.KEY_HX_HEAD, headIcon);
    prefEditor.putInt(AppConstants.KEY_SEX, sex);
    // Gold is stored as true only when the type list is non-null and has at least one entry. A
    // null list and an empty list both store false.
    if (loginBean.getInfo().getUserInfo().getType() != null && loginBean.getInfo().getUserInfo().getType().size() != 0) {
      prefEditor.putBoolean(AppConstants.KEY_IS_GOLD, true);
    } else {
      prefEditor.putBoolean(AppConstants.KEY_IS_GOLD, false);
    }
    prefEditor.commit();

    // The user id is passed as its decimal string, so 1234 becomes alias "1234". The callback only
    // logs the outcome, so registration carries on whatever the result.
    setJPushAlias(loginBean.getInfo().getUserInfo().getUserId());

    // Any open chat session is ended before moving on. Both the success and the error callback
    // lead to navigateAfterRegister.
    if (ChatManager.getInstance().isConnected()) {
      //若已登录环信，先退出
      ChatManager.getInstance().logout(true, new EMCallBack() {
        @Override
        public void onSuccess() {
          Log.i("", "onSuccess: ----");
          navigateAfterRegister();
        }

        // On logout failure the toast shows and the new account goes on as on success.
        @Override
        public void onError(int i, String s) {
          Log.i("", "onError: 退出错误" + s);
          ToastUtil.show(PhoneRegisterActivity.this, "onError: 退出错误："+s);
          navigateAfterRegister();
        }

        @Override
        public void onProgress(int i, String s) {
          Log.i("", "onError: 退出" + s);
        }
      });
    } else {
      //还没登录环信
      navigateAfterRegister();
    }
  }

  private void navigateAfterRegister() {
    // Screens are chosen in a fixed order: a missing mobile number goes to phone binding, then a
    // missing nickname to profile filling, then isSetTag 0 to tag selection, and otherwise home.
    // For example, a response with a number and a nickname but isSetTag 0 opens LableActivity.
    if (mobileNum == null || "".equals(mobileNum)){
      Log.i("", "call: isFirstLaunch: mobileNum" + mobileNum);
      Intent inte = new Intent(PhoneRegisterActivity.this, BinderPhoneActivity.class);
      inte.putExtra("flag",true);
      startActivity(inte);
    } else if (nickName == null || "".equals(nickName)) {
      Log.i("", "call: isFirstLaunch: FillInformationActivity" + nickName);
      Intent intent = new Intent(this, FillInformationActivity.class);
      startActivity(intent);
    } else if (isSetTag == 0) {
      Intent intent = new Intent(PhoneRegisterActivity.this, LableActivity.class);
      intent.putExtra("where", "FillInformationActivity");
      startActivity(intent);
    } else {
      Log.i("", "call: isFirstLaunch: HomeActivity");
      // needStartDefault is consumed once. It is cleared right after the default activity starts.
      if (AppConstants.needStartDefault) {
        AppConstants.startDefaultActivity(PhoneRegisterActivity.this);
        AppConstants.needStartDefault = false;
      } else {
        Intent intent = new Intent(PhoneRegisterActivity.this, HomeActivity.class);
        startActivity(intent);
      }
    }
    // Runs on every branch, so this screen leaves the back stack whichever screen opens.
    PhoneRegisterActivity.this.finish();
  }

  //设置极光别名
  private void setJPushAlias(int userId) {
    JPushInterface.setAlias(PhoneRegisterActivity.this, String.valueOf(userId), new TagAliasCallback() {
      @Override
      public void gotResult(int code, String alias, Set<String> set) {
        // Code 0 is logged as success, while 6002 and every other code are logged as failure with
        // distinct messages. Nothing retries.
        switch (code) {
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

  //点击获取验证码
  private void sendVerificationCode() {
    //接口所需的参数
    final Map params = new HashMap();
    params.put("mobile", phone);
    params.put("type", "13");

    // Same worker-thread pattern as doRegister. A ret 0 starts the resend countdown on the UI
    // thread and any other ret shows the server message. A null bean shows nothing and leaves the
    // button usable.
    new Thread(new Runnable() {
      @Override
      public void run() {
        final AttentionBean bean = HttpClient.getInstance().post("https://api.signupservice.example/sso/sw/sendCode", params, AttentionBean.class);
        if (bean != null) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (bean.getRet() == 0) {
                codeTimer.start();
              } else {
                ToastUtil.show(PhoneRegisterActivity.this, bean.getMsg());
              }
            }
          });
        }
      }
    }).start();
  }

  /**
   * Rejects an insertion when any character in it falls in the blocked ranges. The two
   * surrogate-pair ranges cover U+1F000 to U+1F7FF, and the last range covers U+2600 to U+27FF.
   */
  InputFilter emojiFilter = new InputFilter() {
    Pattern pattern = Pattern.compile(
        "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      Matcher emojiMatcher = pattern.matcher(source);
      // find scans only the inserted source, not dest. For example, pasting "ab☀" inserts nothing,
      // because ☀ (U+2600) matches and the whole paste is dropped, not just the symbol.
      if (emojiMatcher.find()) {
        Toast.makeText(PhoneRegisterActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
        return "";
      }
      // Returning null tells the framework to keep the input as typed.
      return null;
    }
  };

  /**
   * 获取版本名
   * @param context 上下文
   * @return 版本名，获取失败时为空字符串
   */
  private String getVersionName(Context context) {
    try {
      // Looks up the version of the fixed package named here. A null or empty versionName and any
      // exception both yield an empty string.
      String pkName = "com.evnerix.togetherlol";
      String versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
      if (TextUtils.isEmpty(versionName)) versionName = "";
      return versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 验证码的对象
   */
  class ResendCodeTimer extends CountDownTimer {
    public ResendCodeTimer(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // Each tick greys the button, disables clicks and shows whole seconds left by integer
      // division; for example, 42600 ms left shows 42.
      getCodeView.setTextColor(Color.parseColor("#c9c9c9"));
      getCodeView.setClickable(false);
      getCodeView.setText((millisUntilFinished / 1000) + "秒后可重发");
    }

    @Override
    public void onFinish() {
      // After the full 60 seconds the label, clickability and blue colour come back, so a new code
      // can be requested.
      getCodeView.setText("获取验证码");
      getCodeView.setClickable(true);
      getCodeView.setTextColor(Color.parseColor("#0096ff"));
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    if (b) {
      //显示密码
      passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    } else {
      //隐藏密码
      passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
    // Changing the input type can move the cursor, so it is put back after the last character.
    passwordEdit.setSelection(passwordEdit.getText().length());
  }


  public static String getMetaDataString(Context context, String key){
    String value = null;
    // Returns null when the context is null, the key is empty, the package lookup fails, the
    // application has no meta-data, or the key holds no string value.
    if (null != context && !TextUtils.isEmpty(key)){
      try {
        PackageManager packageManager = context.getPackageManager();
        if (null != packageManager){
          ApplicationInfo ai = packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
          if (null != ai){
            if (null != ai.metaData){
              value = ai.metaData.getString(key);
            }
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }

    return value;
  }
}
