/*
 * Runs the password sign-in screen: it validates the typed name and password, posts them with
 * device and channel data to the login endpoint on a worker thread, and handles the reply back on
 * the UI thread. A successful reply is copied into the "tt" preferences, a push alias is set, any
 * existing chat session is logged out, the chat client is logged in with the returned chat
 * credentials, and navigateAfterLogin picks the next screen from the profile flags. Room details
 * from the launching intent are carried unchanged to the quick-login and home screens.
 * saveLoginInfo fills fields that navigateAfterLogin and loginChatService read, so it must run
 * before them.
 */
package com.evnerix.togetherlol.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.my.BinderPhoneActivity;
import com.evnerix.togetherlol.activity.my.FillInformationActivity;
import com.evnerix.togetherlol.data.DatabaseManager;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.bean.LoginBean;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.util.DeviceUtil;
import com.zaltedex.smc.sdk.utils.MD5Util;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as its own click and checkbox listener, so onClick dispatches on the view id and
 * onCheckedChanged handles only the password visibility box.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private final String logTag = LoginActivity.class.getSimpleName();
    private LinearLayout phoneRegisterLayout;
    private EditText nameInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView forgetPasswordText;
    private TextView quickLoginText;
    /**
     * Private preferences file "tt", opened in onCreate. The single editor below is used for every
     * write in this class, so puts only persist once commit is called.
     */
    private SharedPreferences preferences;
    private ImageView backImage;
    private SharedPreferences.Editor editor;
    private String savedKey;
    private LoginBean bean;
    /**
     * The room fields below come from the launching intent's extras and are only forwarded, under
     * the same keys, to QuickLoginActivity and HomeActivity; a missing int extra becomes 0.
     */
    private String skinUserId;
    private int roomId;
    private int onlineNum;
    private String roomName;
    private String roomIcon;
    private String groupRoomId;
    private int roomType;
    /**
     * Channel code sent to the server, set in login from the UMENG_CHANNEL manifest value. A
     * non-empty name that matches no case leaves the previous value, which is 0 before the first
     * attempt.
     */
    private int channelType;
    /**
     * Code used when the manifest value is absent or empty.
     */
    private final int channelDefault = 100;
    private final int channelWandoujia = 1;
    private final int channelC360 = 2;
    private final int channelXiaomi = 3;
    private final int channelHuawei = 4;
    private final int channelYingyongbao = 5;
    private final int channelAppchina = 6;
    private final int channelM91 = 7;
    private final int channelOppo = 8;
    private final int channelMyapp = 9;
    private final int channelEvredex = 10;
    private final int channelEvnerix = 11;
    private final int channelWzryBig = 1001;
    private final int channelWzrySmall = 1002;
    /**
     * Filled by saveLoginInfo from the login reply and read afterwards by navigateAfterLogin and
     * the chat login.
     */
    private String hxUsername;
    private String hxPassword;
    private String mobileNum;
    private String headIcon;
    private ImageView userDeleteButton;
    private ImageView passwordDeleteButton;
    private String nickName;
    private int sex;
    /**
     * navigateAfterLogin opens FillInformationActivity when isEdit is 0 and LableActivity when
     * isSetTag is 0.
     */
    private int isSetTag;
    private int isEdit;
    /**
     * Created by showLoadingDialog on each login attempt; dismissed by the reply handler on some
     * branches and by the 6000 ms timer otherwise.
     */
    private AlertDialog loadingDialog;
    private CheckBox invisiblePasswordCheck;
    /**
     * Name from the last successful login, read under the exact key "LOGIn_USER_NAME" that login
     * writes, so both spellings must stay identical.
     */
    private String lastUserName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login3);
        Intent i = getIntent();
        skinUserId = i.getStringExtra("skinUserId");
        roomId = i.getIntExtra("roomId",0);
        onlineNum = i.getIntExtra("onlineNum",0);
        roomName = i.getStringExtra("roomName");
        roomIcon = i.getStringExtra("roomIcon");
        groupRoomId = i.getStringExtra("groupRoomId");
        roomType = i.getIntExtra("type",0);
        // Preferences are read before initViews because initViews puts lastUserName into the name
        // field.
        preferences = getSharedPreferences("tt",MODE_PRIVATE);
        editor = preferences.edit();
        savedKey = preferences.getString("key","");
        lastUserName = preferences.getString("LOGIn_USER_NAME","");
        initViews();
        setListeners();
    }

    private void initViews(){
        nameInput = (EditText) findViewById(R.id.et_login_name);
        // Prefilling fires no watcher yet, because listeners are only added later in setListeners,
        // so the clear button's visibility is set by hand at the end of this method.
        nameInput.setText(lastUserName);
        nameInput.requestFocus();
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        // setFilters replaces any filters from the layout, such as a max length, so each field
        // keeps only the emoji filter.
        nameInput.setFilters(new InputFilter[]{emojiFilter});
        passwordInput.setFilters(new InputFilter[]{emojiFilter});
        loginButton = (TextView) findViewById(R.id.tv_login);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        quickLoginText = (TextView) findViewById(R.id.tv_quick_login);
        phoneRegisterLayout = (LinearLayout) findViewById(R.id.ll_phone_register);
        userDeleteButton = (ImageView) findViewById(R.id.iv_user_delete);
        passwordDeleteButton = (ImageView) findViewById(R.id.iv_password_delete);
        invisiblePasswordCheck = (CheckBox) findViewById(R.id.cb_invisible_password);
        backImage = (ImageView) findViewById(R.id.back_iv);
        // The back arrow shows only while AppConstants.needStartDefault is set; navigateAfterLogin
        // reads and clears the same flag.
        if(AppConstants.needStartDefault){
            backImage.setVisibility(View.VISIBLE);
        }else{
            backImage.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(nameInput.getText().toString().trim())){
            userDeleteButton.setVisibility(View.VISIBLE);
        }else{
            userDeleteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        phoneRegisterLayout.setOnClickListener(this);
        userDeleteButton.setOnClickListener(this);
        quickLoginText.setOnClickListener(this);
        passwordDeleteButton.setOnClickListener(this);
        // Shows the clear button for the name only while the trimmed text is non-empty; for
        // example "  " counts as empty and hides it.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(nameInput.getText().toString().trim())){
                    userDeleteButton.setVisibility(View.VISIBLE);
                }else{
                    userDeleteButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps focus on the name field after every edit, including when the clear button
                // empties it.
                nameInput.requestFocus();
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(passwordInput.getText().toString().trim())){
                    passwordDeleteButton.setVisibility(View.VISIBLE);
                }else{
                    passwordDeleteButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        invisiblePasswordCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each view registered in setListeners has a case here; any other id reaches default and
        // does nothing.
        switch (view.getId()){
            case R.id.iv_user_delete:
                nameInput.setText("");
                nameInput.requestFocus();
                break;
            case R.id.iv_password_delete:
                passwordInput.setText("");
                passwordInput.requestFocus();
                break;
            case R.id.back_iv:
                finish();
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_quick_login:
                // Passes the room extras on unchanged, under the keys onCreate read them from.
                Intent i = new Intent(LoginActivity.this,QuickLoginActivity.class);
                i.putExtra("skinUserId",skinUserId);
                i.putExtra("roomId",roomId);
                i.putExtra("onlineNum",onlineNum);
                i.putExtra("roomName",roomName);
                i.putExtra("roomIcon",roomIcon);
                i.putExtra("groupRoomId",groupRoomId);
                i.putExtra("type",roomType);
                startActivity(i);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginActivity.this,ForgetPassWordActivity.class));
                break;
            case R.id.ll_phone_register:
                startActivity(new Intent(LoginActivity.this,PhoneRegisterActivity.class));
                break;
            default:break;
        }
    }

    private void login() {
        // Checks run in order: network, then empty name, then empty password; the first failure
        // shows a toast and nothing is sent. Both values are trimmed, so a password of only spaces
        // counts as empty and surrounding spaces are never sent.
        if(!isNetworkConnected(this)){
            ToastUtil.show(LoginActivity.this,"当前无网络连接，请检查后重试");
            return;
        }
        final String userName = nameInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        final Map<String,String> params = new HashMap<>();
        if(TextUtils.isEmpty(userName)){
            ToastUtil.show(LoginActivity.this,"用户名不能为空");
            return;
        }
        params.put("userName",userName);
        if(TextUtils.isEmpty(password)){
            ToastUtil.show(LoginActivity.this,"密码不能为空");
            return;
        }
        // Only the MD5Util hash of the trimmed password goes into the request, not the plain text.
        params.put("password", MD5Util.encryptMD5(password));
        params.put("plateform","1");
        // Example: a model "X1" on release 10 gives "X1/android 10".
        params.put("model", Build.MODEL + "/android " + Build.VERSION.RELEASE);
        params.put("version", getAppVersionName(this));
        params.put("deviceId", DeviceUtil.getDeviceId());
        // Reads the UMENG_CHANNEL meta-data from the manifest and maps its name to a numeric code,
        // e.g. "evnerix" gives 11 and "wzrybig" gives 1001; a null or empty value gives
        // channelDefault, 100.
        String umengChannel = getMetaDataString(LoginActivity.this,"UMENG_CHANNEL");
        Log.i(logTag, "onCreate: umeng_channel " + umengChannel);
        if (!TextUtils.isEmpty(umengChannel)) {
            switch (umengChannel) {
                case "wandoujia":
                    channelType = channelWandoujia;
                    break;
                case "c360":
                    channelType = channelC360;
                    break;
                case "xiaomi":
                    channelType = channelXiaomi;
                    break;
                case "huawei":
                    channelType = channelHuawei;
                    break;
                case "yingyongbao":
                    channelType = channelYingyongbao;
                    break;
                case "appchina":
                    channelType = channelAppchina;
                    break;
                case "m91":
                    channelType = channelM91;
                    break;
                case "oppo":
                    channelType = channelOppo;
                    break;
                case "myapp":
                    channelType = channelMyapp;
                    break;
                case "evredex":
                    channelType = channelEvredex;
                    break;
                case "evnerix":
                    channelType = channelEvnerix;
                    break;
                case "wzrybig":
                    channelType = channelWzryBig;
                    break;
                case "wzrysmall":
                    channelType = channelWzrySmall;
                    break;
            }
        } else {
            channelType = channelDefault;
        }
        // Sent as a decimal string, e.g. 1002 becomes "1002".
        params.put("channelType", "" + channelType);
        // The dialog is shown on the UI thread before the worker starts, so the reply handler can
        // rely on loadingDialog being non-null.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // HttpClient.post runs on this worker thread; the bean field is written here and
                // read inside runOnUiThread, and a null result is treated as a network failure.
                bean = HttpClient.getInstance().post("https://api.app.example/sso/sw/login",params,LoginBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(bean == null){
                            ToastUtil.show(LoginActivity.this,"网络异常，请稍后重试");
                        }else{
                            // Code 0 is success: the typed name is committed for the next launch
                            // before saveLoginInfo stores the rest and navigates.
                            if(bean.getRet() == 0){
                                editor.putString("LOGIn_USER_NAME",userName).commit();
                                saveLoginInfo();
                                loadingDialog.dismiss();
                            }else if(bean.getRet() == 1054){
                                ToastUtil.show(LoginActivity.this,"密码未设置，请选择验证码登录");
                                Intent i = new Intent(LoginActivity.this,QuickLoginActivity.class);
                                i.putExtra("skinUserId", skinUserId);
                                i.putExtra("roomId", roomId);
                                i.putExtra("onlineNum", onlineNum);
                                i.putExtra("roomName", roomName);
                                i.putExtra("roomIcon", roomIcon);
                                i.putExtra("groupRoomId", groupRoomId);
                                i.putExtra("type", roomType);
                                startActivity(i);
                            }else{
                                // Any other code shows the server's message and keeps the user
                                // here to retry.
                                ToastUtil.show(LoginActivity.this,bean.getMsg());
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });

            }
        }).start();
        // Timer created on the UI thread that closes the dialog 6000 ms after the request starts
        // if it is still showing, which covers the null and 1054 branches that do not dismiss it
        // and a request that has not answered yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog!=null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }
            }
        },6000);
    }
    private void showLoadingDialog() {
        // Uses the My_Loading style with the loading layout; builder.show creates and displays the
        // dialog in one call.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.My_Loading);
        View layout = View.inflate(this, R.layout.loading, null);
        builder.setView(layout);
        // 设置返回键不捕捉
        builder.setCancelable(false);
        loadingDialog = builder.show();
    }
    /**
     * Looks up a fixed package name rather than context.getPackageName(). A lookup failure, or a
     * null or empty versionName, yields "", so the version parameter is never null.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try{
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo("com.evnerix.togetherlol",0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName))
                versionName = "";
        }catch(Exception e){
            e.printStackTrace();
        }
        return versionName;
    }
    /**
     * Expects a success reply whose getInfo().getUserInfo() chain is non-null. Copies the profile
     * into fields and into the "tt" preferences with one commit, sets the push alias, then
     * switches the chat session.
     */
    private void saveLoginInfo() {
        hxUsername = bean.getInfo().getUserInfo().getHxusername();
        hxPassword = bean.getInfo().getUserInfo().getHxpassword();
        mobileNum = bean.getInfo().getUserInfo().getMobileNum();
        headIcon = bean.getInfo().getUserInfo().getHeadIcon();
        nickName = bean.getInfo().getUserInfo().getNickName();
        isEdit = bean.getInfo().getUserInfo().getIsEdit();
        sex = bean.getInfo().getUserInfo().getSex();
        isSetTag = bean.getInfo().getUserInfo().getIsSetTag();
        Log.i("",  "call: userid: " + bean.getInfo().getUserInfo().getUserId());
        Log.i("",  "call: username: " + hxUsername);
        Log.i("",  "call: shouji: " + mobileNum);
        Log.i("",  "call: headIcon: " + headIcon);
        Log.i("",  "call: sex: " + sex);
        Log.i("",  "call: isSetTag: " + isSetTag);
        editor.putBoolean("isFirst",false);
        editor.putString("key",bean.getInfo().getKey());
        // Cleared in memory at once, while the preference writes around it only persist at the
        // commit below.
        AppConstants.needLogin = false;
        editor.putString("USER_NAME",nickName);
        editor.putString(AppConstants.KEY_MY_LOCATION,bean.getInfo().getUserInfo().getRegion());
        editor.putString("SW_USER_NAME",bean.getInfo().getUserInfo().getUserName());
        editor.putInt("USER_ID",bean.getInfo().getUserInfo().getUserId());
        editor.putString("HXUSERNAME",hxUsername);
        editor.putString(AppConstants.KEY_HX_PASSWORD,hxPassword);
        editor.putString(AppConstants.KEY_MOBILE_NUM,mobileNum);
        editor.putString(AppConstants.KEY_HX_HEAD,headIcon);
        editor.putInt(AppConstants.KEY_SEX,sex);
        // KEY_IS_GOLD is true only when the type list is non-null and has at least one entry; null
        // or empty stores false.
        if(bean.getInfo().getUserInfo().getType() != null && bean.getInfo().getUserInfo().getType().size() != 0){
            editor.putBoolean(AppConstants.KEY_IS_GOLD,true);
        }else{
            editor.putBoolean(AppConstants.KEY_IS_GOLD,false);
        }
        // commit is synchronous, so KEY_HX_HEAD is already readable from preferences when
        // loginChatService's success callback saves the avatar.
        editor.commit();
        setJPushAlias(bean.getInfo().getUserInfo().getUserId());//设置推送别名
        // An existing chat session is logged out first. On success the next screen opens and then
        // the new chat login starts; on error only navigation happens, with no chat login. Without
        // a session the chat login starts before navigation.
        if (ChatManager.getInstance().isLoggedIn()){
            ChatManager.getInstance().logout(true, new EMCallBack() {
                @Override
                public void onSuccess() {
                    Log.i("","onSuccess: ----");
                    //跳转页面和登录聊天服务器
                    navigateAfterLogin();
                    // Chat login is skipped when either credential is empty.
                    if (!TextUtils.isEmpty(hxUsername) && !TextUtils.isEmpty(hxPassword)){
                        loginChatService(hxUsername, hxPassword);
                    }
                }

                @Override
                public void onError(int i, String s) {
                    Log.i("","onError: 退出错误"+s);
                    ToastUtil.show(LoginActivity.this,"onError: 退出错误："+s);
                    navigateAfterLogin();
                }

                @Override
                public void onProgress(int i, String s) {
                    Log.i("","onError: 退出"+s);
                }
            });
        }else{
            //跳转页面和登录聊天服务器
            if (!TextUtils.isEmpty(hxUsername) && !TextUtils.isEmpty(hxPassword)){
                loginChatService(hxUsername, hxPassword);
            }
            navigateAfterLogin();
        }
    }
    /**
     * Returns with a toast and no login when offline. Otherwise closes the current local database
     * and records the user name before calling EMClient.login, whose callbacks may arrive after
     * this activity has finished.
     */
    private void loginChatService(final String userName, final String password) {
        if(!EaseCommonUtils.isNetWorkConnected(this)){
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        DatabaseManager.getInstance().closeDatabase();
        ChatManager.getInstance().setCurrentUserName(userName);
        Log.i("home", "loginHuanXin: userName" + userName);
        EMClient.getInstance().login(userName, password, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Loads groups and conversations, updates the profile nickname with the chat user
                // name and the avatar from preferences, then sets the current user name again.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                ChatManager.getInstance().getUserProfileManager().updateNickname(userName);
                ChatManager.getInstance().getUserProfileManager().saveAvatar(preferences.getString(AppConstants.KEY_HX_HEAD,""));
                ChatManager.getInstance().setCurrentUserName(userName);
                Log.d("main", "登录聊天服务器成功！");
                // enableOfflinePush runs on its own thread, and a HyphenateException is only
                // logged, so a failure there leaves the chat login in place.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            EMClient.getInstance().pushManager().enableOfflinePush();
                        } catch (HyphenateException e) {
                            Log.i(logTag, "init: 推送"+e.toString());
                        }
                    }
                }).start();
            }
            @Override
            public void onProgress(int progress, String status) {
                Log.d("main", status);
            }
            @Override
            public void onError(int code, String message) {
                // A failed chat login is only logged; the app login already stored in preferences
                // is kept.
                Log.d("main", "登录聊天服务器失败！" + message);
            }
        });
    }
    /**
     * Chooses the next screen in order: a null or empty mobileNum opens BinderPhoneActivity with
     * flag true; else isEdit 0 opens FillInformationActivity; else isSetTag 0 opens LableActivity
     * with where set to FillInformationActivity; else the default activity when needStartDefault
     * is set, or HomeActivity with the room extras. Example: a non-empty mobileNum, isEdit 1 and
     * isSetTag 0 lead to LableActivity.
     */
    private void navigateAfterLogin() {
        if(mobileNum != null && !"".equals(mobileNum)){
            if(isEdit == 0){
                Log.i("",  "call: isFirstLaunch: FillInformationActivity" + nickName);
                startActivity(new Intent(LoginActivity.this,FillInformationActivity.class));
            }else {
                if(isSetTag == 0){
                    Intent i = new Intent(LoginActivity.this,LableActivity.class);
                    i.putExtra("where","FillInformationActivity");
                    startActivity(i);
                }else{
                    Log.i("",  "call: isFirstLaunch: HomeActivity");
                    // needStartDefault is cleared after use, so later logins in this process go to
                    // HomeActivity.
                    if (AppConstants.needStartDefault){
                        AppConstants.startDefaultActivity(this);
                        AppConstants.needStartDefault = false;
                    }else{
                        Intent i = new Intent(LoginActivity.this,HomeActivity.class);
                        i.putExtra("skinUserId",skinUserId);
                        i.putExtra("roomId",roomId);
                        i.putExtra("onlineNum",onlineNum);
                        i.putExtra("roomName",roomName);
                        i.putExtra("roomIcon",roomIcon);
                        i.putExtra("groupRoomId",groupRoomId);
                        i.putExtra("type",roomType);
                        startActivity(i);
                    }
                }
            }
        }else{
            Log.i("",  "call: isFirstLaunch: mobileNum" + mobileNum);
            Intent i = new Intent(LoginActivity.this,BinderPhoneActivity.class);
            i.putExtra("flag",true);
            startActivity(i);
        }
        // Runs on every branch, so this screen always closes once the next one is started.
        finish();
    }
    /**
     * The alias is the user id in decimal, e.g. 42 becomes "42". Result code 0 is logged as
     * success, while 6002 and every other code are logged as failures with different messages;
     * nothing is retried.
     */
    private void setJPushAlias(int userId) {
        JPushInterface.setAlias(this, String.valueOf(userId), new TagAliasCallback() {

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                switch (responseCode) {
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
     * Checked shows the password as plain text; unchecked masks it again.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        Log.i(logTag, "isChecked: " + b);
        if (b) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }else{
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type moves the cursor, so it is put back at the end of the text.
        passwordInput.setSelection(passwordInput.getText().length());
    }
    /**
     * Returns the named string from the application's manifest meta-data, or null when the context
     * is null, the name is empty, there is no meta-data or no such key, or the package lookup
     * fails.
     */
    public static String getMetaDataString(Context context, String name) {
        String resultData = null;

        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    resultData = applicationInfo.metaData.getString(name);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return resultData;

    }
    /**
     * Attached to both inputs. If any character of the inserted text matches the pattern, the
     * whole insertion is dropped by returning "" and a toast is shown; returning null accepts the
     * text as typed. A paste of "ab" plus one matching character therefore inserts nothing.
     */
    InputFilter emojiFilter = new InputFilter() {
        // Three alternatives, each matching one character from a listed range; the first two are
        // written as UTF-16 surrogate pairs.
        Pattern emoji = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                Toast.makeText(LoginActivity.this, "暂不支持输入表情", Toast.LENGTH_SHORT).show();
                return "";
            }
            return null;
        }

    };
}
