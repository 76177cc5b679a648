/*
 * Shows a fullscreen splash for three seconds, then sends the user to LoginActivity or
 * HomeActivity. During onCreate it reads optional share-link parameters from an "allpalyer"
 * intent, maps the "UMENG_CHANNEL" manifest meta-data to a channel code, and checks the stored
 * login key with the server. The synchronous part of that check sets the static
 * AppConstants.needLogin flag. The asynchronous callback sets loggedIn and may log into the chat
 * service. After the delay, openNextScreen reads both flags and posts a message to the handler,
 * which starts the chosen activity with the share values as extras and finishes the splash.
 */
package com.evnerix.togetherlol.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.bean.LoginBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.data.DatabaseManager;
import com.evnerix.togetherlol.util.DeviceUtil;
import com.evnerix.togetherlol.util.HttpClient;

public class SplashActivity extends BaseActivity {
    /**
     * Share-link values, filled only from an "openChat" link and forwarded unchanged as intent
     * extras to whichever screen opens next; without a link they keep their defaults (0 or null).
     */
    private int onlineNum;
    private int roomId;
    private String roomName;
    private String roomIcon;
    private String groupRoomId;
    private int loginType;
    /**
     * Set only from the "userId" parameter of an "openSkin" link.
     */
    private String skinUserId;
    /**
     * Handle on the private "tt" preferences file, which holds the login key, the first-launch
     * flag and the chat credentials read in this class.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private boolean isFirstLaunch;
    private Uri launchUri;
    /**
     * Ends up as one of the channel constants below, as defaultChannelCode (100) when no channel
     * meta-data exists, or as 0 when the name is unknown.
     */
    private int channelId;
    private String deviceModel, appVersion;
    private String loginKey;
    private String deviceId;
    private String dataString;
    private String scheme;

    /**
     * Message codes the handler switches on; openNextScreen sends exactly one of them per launch.
     */
    private final int msgLogin = 1;
    private final int msgHome = 2;
    /**
     * Runs on the main thread, so starting the next activity and finishing the splash happen
     * there. The same handler also carries the delayed Runnable, which is why onDestroy can clear
     * both with one call.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgLogin:
                    Intent intent = new Intent(SplashActivity.this,
                            LoginActivity.class);
                    intent.putExtra("skinUserId", skinUserId);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("onlineNum", onlineNum);
                    intent.putExtra("roomName", roomName);
                    intent.putExtra("roomIcon", roomIcon);
                    intent.putExtra("groupRoomId", groupRoomId);
                    intent.putExtra("type", loginType);
                    startActivity(intent);
                    finish();
                    break;
                case msgHome:
                    // Calls ActivityTransition.finishActivity for HomeActivity before starting a
                    // new one with FLAG_ACTIVITY_NEW_TASK. Both branches pass the same seven
                    // extras.
                    ActivityTransition.finishActivity(HomeActivity.class);
                    Intent mIntent = new Intent(SplashActivity.this,
                            HomeActivity.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.putExtra("skinUserId", skinUserId);
                    mIntent.putExtra("roomId", roomId);
                    mIntent.putExtra("onlineNum", onlineNum);
                    mIntent.putExtra("roomName", roomName);
                    mIntent.putExtra("roomIcon", roomIcon);
                    mIntent.putExtra("groupRoomId", groupRoomId);
                    mIntent.putExtra("type", loginType);
                    startActivity(mIntent);
                    finish();
                    break;
            }
        }
    };
    //未登录状态
    private boolean loggedIn = false;
    private String tag = "splashActivity";

    private final int defaultChannelCode = 100;//默认的  不设置渠道
    /**
     * Values channelId can take, chosen by the two-step mapping in onCreate.
     */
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

    private final String shareTypeChat = "openChat";
    private final String shareTypeSkin = "openSkin";

    private String[] permissions = new String[]{"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置为全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        //判断是否从分享链接打开
        Intent intent = getIntent();
        // Only an intent whose scheme is exactly "allpalyer" and that carries a data Uri is
        // treated as a share link; any other launch skips to the preferences.
        scheme = intent.getScheme();
        launchUri = intent.getData();
        dataString = intent.getDataString();
        if ("allpalyer".equals(scheme) && launchUri != null) {
            Log.i(tag, "onCreate: uri" + launchUri.toString() + "   roomid" + launchUri.getQueryParameter("roomId"));
            // String.valueOf turns a missing "shareType" into the string "null", so the switch
            // never gets null. An unknown type matches neither case and fills nothing.
            switch (String.valueOf(launchUri.getQueryParameter("shareType"))) {
                case shareTypeChat:
                    try {
                    // Integer.valueOf also throws NumberFormatException for a missing parameter.
                    // Fields assigned before the failing one keep their values; only roomId is
                    // reset.
                    roomId = Integer.valueOf(launchUri
                            .getQueryParameter("roomId"));
                    onlineNum = Integer.valueOf(launchUri
                            .getQueryParameter("onlineNum"));
                    roomName = launchUri.getQueryParameter("roomName");
                    roomIcon = launchUri.getQueryParameter("roomIcon");
                    groupRoomId = launchUri
                            .getQueryParameter("groupRoomId");
                    loginType = Integer.valueOf(
                            launchUri.getQueryParameter("type"));
                    } catch (NumberFormatException e) {
                        // A link whose numbers cannot be read opens no room, not a half-filled one.
                        roomId = 0;
                        Log.w(tag, "onCreate: share link values not numeric", e);
                    }
                    Log.i(tag, "onCreate: roomid=" + roomId + " onlineNum=" + onlineNum + " roomName=" + roomName + " roomIcon=" + roomIcon + " groupRoomId=" + groupRoomId + " type=" + loginType);
                    break;
                case shareTypeSkin:
                    skinUserId = launchUri.getQueryParameter("userId");
                    break;
            }
        }
        prefs = getSharedPreferences("tt", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // An empty default means no key has been saved yet; verifyLoginKey treats that as needing
        // no server check.
        loginKey = prefs.getString("key", "");
        isFirstLaunch = prefs.getBoolean("isFirstLaunch", true);

        deviceId = DeviceUtil.getDeviceId();
        String channelName = getMetaData(SplashActivity.this, "UMENG_CHANNEL");
        Log.i(tag, "onCreate: umeng_channel " + channelName);
        // Name to index to constant. For example, "xiaomi" gives id 2, which gives channelXiaomi,
        // so channelId becomes 3.
        if (!TextUtils.isEmpty(channelName)) {
            int id;
            switch (channelName) {
                case "wandoujia":
                    id = 0;
                    break;
                case "c360":
                    id = 1;
                    break;
                case "xiaomi":
                    id = 2;
                    break;
                case "huawei":
                    id = 3;
                    break;
                case "yingyongbao":
                    id = 4;
                    break;
                case "appchina":
                    id = 5;
                    break;
                case "m91":
                    id = 6;
                    break;
                case "oppo":
                    id = 7;
                    break;
                case "myapp":
                    id = 8;
                    break;
                case "evredex":
                    id = 9;
                    break;
                case "evnerix":
                    id = 10;
                    break;
                case "wzrybig":
                    id = 11;
                    break;
                case "wzrysmall":
                    id = 12;
                    break;
                default:
                    // With id -1, the second switch has no matching case, so channelId keeps its
                    // field default of 0.
                    id = -1;
                    break;
            }
            switch (id) {
                case 0:
                    channelId = channelWandoujia;
                    break;
                case 1:
                    channelId = channelC360;
                    break;
                case 2:
                    channelId = channelXiaomi;
                    break;
                case 3:
                    channelId = channelHuawei;
                    break;
                case 4:
                    channelId = channelYingyongbao;
                    break;
                case 5:
                    channelId = channelAppchina;
                    break;
                case 6:
                    channelId = channelM91;
                    break;
                case 7:
                    channelId = channelOppo;
                    break;
                case 8:
                    channelId = channelMyapp;
                    break;
                case 9:
                    channelId = channelEvredex;
                    break;
                case 10:
                    channelId = channelEvnerix;
                    break;
                case 11:
                    channelId = channelWzryBig;
                    break;
                case 12:
                    channelId = channelWzrySmall;
                    break;
            }
        } else
            channelId = defaultChannelCode;
        // Must run before the delayed post so needLogin is set when openNextScreen reads it. The
        // server response has the three-second delay to arrive and set loggedIn.
        verifyLoginKey();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, 3 * 1000);
    }

    private void loginHuanXin(String userName, String password) {
        // Without a network connection this shows a toast and returns, leaving the chat session
        // logged out.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // Closes the local database and records the user name before the login call, so both are
        // switched to this user even if the login fails.
        DatabaseManager.getInstance().closeDatabase();
        ChatManager.getInstance().setCurrentUserName(userName);

        Log.i("splash", "loginHuanXin: userName" + userName);

        // Asynchronous: the callbacks run after the server answers, not before loginHuanXin
        // returns.
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Loads groups and conversations only after a successful login. The avatar comes
                // from the stored KEY_HX_HEAD preference, which is empty if it was never saved.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                ChatManager.getInstance().getCurrentUserInfo().setUserName(userName);
                ChatManager.getInstance().getCurrentUserInfo().setAvatar(prefs.getString(AppConstants.KEY_HX_HEAD, ""));
                ChatManager.getInstance().setCurrentUserName(userName);
                Log.d("main", "登录聊天服务器成功！");
            }

            @Override
            public void onError(final int code, final String message) {
                // Failure is only logged, and the splash flow continues as before.
                Log.d("main", "登录聊天服务器失败！" + message);
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.d("main", status);
            }
        });
    }

    @Override
    protected void setStatusBarColor() {
    }


    public void openNextScreen() {
        // needLogin is set by verifyLoginKey only when no key is stored, so a device without a
        // saved key goes straight to home without the login screen.
        if (AppConstants.needLogin) {
            handler.sendEmptyMessage(msgHome);
        } else {
            // True until something stores "isFirstLaunch" as false, so a first launch always shows
            // the login screen when a key exists.
            if (isFirstLaunch) {
                handler.sendEmptyMessage(msgLogin);
            } else {
                if (!loggedIn) {
                    handler.sendEmptyMessage(msgLogin);
                } else {
                    handler.sendEmptyMessage(msgHome);
                }
            }
        }
    }

    private boolean verifyLoginKey() {
        // For a device with Build.MODEL "X" running release "12", this gives "X/android 12". The
        // value is placed raw into the query string below.
        deviceModel = Build.MODEL + "/android " + Build.VERSION.RELEASE;
        appVersion = getAppVersionName(this);
        String url = "https://api.service.example/sso/sw/loginKeyVarify" + "?key=" + loginKey + "&plateform=1" + "&model=" + deviceModel + "&version=" + appVersion + "&deviceId=" + deviceId;
        Log.i(tag, "loginNotice: model=" + deviceModel + " version=" + appVersion);
        // No stored key: needLogin becomes true, no request is sent, and loggedIn stays false.
        if (TextUtils.isEmpty(loginKey)) {
            AppConstants.needLogin = true;
        } else {
            AppConstants.needLogin = false;
            // The response is parsed into a LoginBean and handed to getBean. Any later result only
            // affects openNextScreen if it arrives before the three-second post runs.
            HttpClient.getInstance().request(SplashActivity.this, url, LoginBean.class, new HttpClient.ResponseCallback() {
                @Override
                public void getBean(Object data) {
                    handleLoginResult((LoginBean) data);
                }

                public void handleLoginResult(LoginBean bean) {
                    // A null bean leaves loggedIn unchanged.
                    if (bean != null) {
                        if (bean.getRet() == 0) {
                            String key = bean.getInfo().getKey();
                            // The server's returned key replaces the stored one. commit writes
                            // synchronously, so the next launch reads the new key.
                            prefsEditor.putString("key", key).commit();
                            Log.i(tag, "key2 received");
                            loggedIn = true;
                            if (!ChatManager.getInstance().isLoggedIn()) {
                                Log.i(tag, "onCreate: loginhuanxin");
                                String username = prefs.getString("HXUSERNAME", "");
                                String password = prefs.getString(AppConstants.KEY_HX_PASSWORD, "");
                                // The chat login is attempted only when both the stored user name
                                // and password are non-empty and the chat session is not already
                                // logged in.
                                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
                                    loginHuanXin(username, password);
                            }
                        } else {
                            loggedIn = false;
                        }
                    }
                }
            });
        }
        // Returns loggedIn as it stands when the request is issued, before any response; onCreate
        // does not use the return value.
        return loggedIn;
    }

    @Override
    protected void onDestroy() {
        // Clearing with null removes both the pending three-second Runnable and any queued
        // messages, so no activity is started after the splash is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads conversations and groups only for a session that is already logged in; a fresh
        // login does this in loginHuanXin's success callback.
        if (ChatManager.getInstance().isLoggedIn()) {
            EMClient.getInstance().chatManager().loadAllConversations();
            EMClient.getInstance().groupManager().loadAllGroups();
        }
    }

    /**
     * 获取当前应用版本号
     */
    private String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Looks up a fixed package name. A missing package, any exception or a null
            // versionName all yield "".
            PackageInfo packageInfo = packageManager.getPackageInfo("com.evnerix.togetherlol", 0);
            appVersionName = packageInfo.versionName;
            if (TextUtils.isEmpty(appVersionName)) {
                appVersionName = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * 获取指定的Meta-data
     *
     * @param context 上下文
     * @param metaKey 指定的关键字
     * @return Meta-data的数据
     */
    public static String getMetaData(Context context, String metaKey) {
        // Returns null for a null context, an empty key, no meta-data bundle, or an unknown
        // package name.
        if (context == null || TextUtils.isEmpty(metaKey)) {
            return null;
        }
        String metaValue = null;

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // Bundle.getString returns null when the key is absent or its value is not a
                    // String, so a numeric channel value reads as null.
                    metaValue = applicationInfo.metaData.getString(metaKey);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return metaValue;
    }
}
