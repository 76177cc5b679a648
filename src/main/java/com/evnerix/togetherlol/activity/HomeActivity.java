package com.evnerix.togetherlol.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.EMLog;
import com.evnerix.togetherlol.ChatManager;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.chatroom.ChatRoomActivity;
import com.evnerix.togetherlol.activity.chatroom.PersonalChatRoomActivity;
import com.evnerix.togetherlol.activity.find.ChooseGodActivity;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.adapter.UpdateLogAdapter;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.bean.BigGiftBean;
import com.evnerix.togetherlol.bean.HaveGrabOrderBean;
import com.evnerix.togetherlol.bean.UpdateVersionBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.control.ActivityTransition;
import com.evnerix.togetherlol.data.ContactStore;
import com.evnerix.togetherlol.data.ConversationRecords;
import com.evnerix.togetherlol.data.DatabaseManager;
import com.evnerix.togetherlol.event.MyTidMsgEvent;
import com.evnerix.togetherlol.event.SkipToMessageEvent;
import com.evnerix.togetherlol.event.TopEvent;
import com.evnerix.togetherlol.event.UpdateConversationEvent;
import com.evnerix.togetherlol.fragment.DiscoverFragment;
import com.evnerix.togetherlol.fragment.FirstPageFragment;
import com.evnerix.togetherlol.fragment.MeetFragment;
import com.evnerix.togetherlol.fragment.MessageFragment;
import com.evnerix.togetherlol.fragment.MySelfFragment;
import com.evnerix.togetherlol.fragment.PublishFragment;
import com.evnerix.togetherlol.gsyVideoPlayer.video.StandardGSYVideoPlayer;
import com.evnerix.togetherlol.util.ActivityUtils;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.util.ToastUtil;
import com.evnerix.togetherlol.versionupdate.DownloadService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面（tab）
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {


    private PublishFragment publishFragment;
    private MySelfFragment mySelfFragment;
    private DiscoverFragment discoverFragment;
    private FirstPageFragment firstPageFragment;
    private MessageFragment messageFragment;
    private MeetFragment meetFragment;
    private static final String TAG_FIRSTPAGE = "firstpageFragment";
    private static final String TAG_MYSELF = "mySelfFragment";
    private static final String TAG_MESSAGE = "messageFragment";
    private static final String TAG_PUBLISH = "publishFragment";
    private static final String TAG_DISCOVER = "disconverFragment";
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static long lastTime = 0;
    private SharedPreferences preferences;
    private int userId;
    private String loginKey;
    private NioSocketConnector socketConnector;
    public static IoSession ioSession;
    private Intent launchIntent;
    private int launchTag;
    private TextView unreadMessageCountView;
    private ConversationRecords unreadCounter;
    private int tabMode;
    private TextView updateVersionView;//更新版本
    private TextView updateAgainView;//稍后在说
    private TextView updateDownView;//立即下载
    private PopupWindow updatePopup;//更新弹出框
    private ListView updateListView;
    private boolean updateAgain;
    private UpdateLogAdapter updateLogAdapter;
    public static final String emuiSystemName="sys_emui";
    public static final String miuiSystemName="sys_miui";
    public static final String flymeSystemName="sys_flyme";
    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_STORAGE_PROP = "ro.miui.internal.storage";
    private static final String EMUI_API_LEVEL_PROP = "ro.build.hw_emui_api_level";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String HW_SYSTEM_VERSION_PROP = "ro.confg.hw_systemversion";

    private SharedPreferences.Editor preferencesEditor;
    private AlertDialog.Builder conflictDialogBuilder;
    private AlertDialog conflictDialog;
    private String apkUrl;//下载地址
    private int apkVersion;//http请求得到的版本号
    private String versionStr;//版本号名称
    private int updateType;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver localReceiver;
    private MyInstalledReceiver installReceiver;
    private List<String> updateDescriptions = new ArrayList<>();

    private int locationSettingsRequestCode = 2501;

    private boolean pendingFlag;

    private Handler downLoadPause;
    private boolean downloadServiceBound;

    private RelativeLayout homeLayout;
    //底部布局（首页、发现、消息、我的 按钮、发布）
    private LinearLayout firstPageLayout, findLayout, messageLayout, myLayout;
    private ImageButton publishButton;
    //标签栏图标
    private ImageView firstPageImage, findImage, messageImage, myImage;
    //标签栏文本
    private TextView firstPageText, findText, messageText, myText;

    private FrameLayout homeFrameLayout;
    private FragmentManager fragmentManager;

    //发现标签上的小圆点
    private TextView unreadTidMsgView;
    private TextView myUnreadTidMsgView;

    //未读大礼物条数
    private TextView unreadBigGiftView;

    private String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };

    private String logTag = "homeActivity";
    private boolean isExceptionShown = false;
    public boolean isConflict = false;
    private boolean accountRemoved = false;

    private boolean hasUnreadTidMsg;
    private int launchType;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
            ChatManager.getInstance().logout(true,null);
            Log.i(logTag, "onCreate: ACCOUNT_REMOVED");
            finish();
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            return;
        } else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            Log.i(logTag, "onCreate: isconflict");
            finish();
            startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            return;
        }
        setContentView(R.layout.activity_home);

        requestPermission(PERMISSIONS, PERMISSION_REQUEST_CODE);

        preferences = getSharedPreferences("tt", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        preferencesEditor.putBoolean("isFirstLaunch", false).commit();
//系统账号的默认昵称和头像
        preferencesEditor.putString("evnerix1name", "官方公告");
        preferencesEditor.putString("evnerix1headicon", "2130903740");
        preferencesEditor.putString("evnerix2name", "收礼记录");
        preferencesEditor.putString("evnerix2headicon", "2130903741");
        preferencesEditor.putString("evnerix3name", "订单消息");
        preferencesEditor.putString("evnerix3headicon", "2130903742");
        preferencesEditor.putString("evnerix4name", "抢单中心");
        preferencesEditor.putString("evnerix4headicon", "2130903743");
        preferencesEditor.putString("evnerix5name", "系统消息");
        preferencesEditor.putString("evnerix5headicon", "2130903744");
        preferencesEditor.putString("evnerix6name", "求约申请");
        preferencesEditor.putString("evnerix6headicon", "2130903745");
        preferencesEditor.commit();
        userId = preferences.getInt("USER_ID", -1);
        loginKey = preferences.getString("key", null);
        launchIntent = getIntent();
        String skinId = launchIntent.getStringExtra("skinUserId");
        final int roomId = launchIntent.getIntExtra("roomId", 0);//聊天室频道号
        int online = launchIntent.getIntExtra("onlineNum", 0);
        String roomName = launchIntent.getStringExtra("roomName");
        String roomIcon = launchIntent.getStringExtra("roomIcon");
        String implaygroup = launchIntent.getStringExtra("groupRoomId");
        launchType = launchIntent.getIntExtra("type", 0);
        Log.i(logTag, "mKey set: " + !TextUtils.isEmpty(loginKey));

        if (!TextUtils.isEmpty(skinId)) {
            Intent info = new Intent(HomeActivity.this, PlayerInfoActivity.class);
            info.putExtra("skinUserId", skinId);
            startActivity(info);
        }


        Log.i(logTag, "onCreate: roomId = " + roomId);
        if (roomId != 0) {
            int X_role = 2;
            int type = 1;
            if (launchType == 20) {
                if (roomId == userId) {
                    X_role = 1;
                    type = 2;
                } else {
                    X_role = 2;
                    type = 2;
                }
            } else {
                X_role = 2;
                type = 1;
            }
            if (AppConstants.currentChatRoomId.equals(implaygroup)){
                AppConstants.isSameRoom = true;
            }else {
                AppConstants.isSameRoom = false;
            }

            forwardToLiveRoom(X_role, implaygroup, roomId, roomName, roomIcon, online, userId, type);
        }

        launchTag = launchIntent.getIntExtra("tag", -1);


        Log.i(logTag, "onCreate: HX_USERNAME: " + preferences.getString("HXUSERNAME", ""));
        Log.i(logTag, "onCreate: HX_PASSWORD set: " + !TextUtils.isEmpty(preferences.getString(AppConstants.KEY_HX_PASSWORD, "")));

        initViews();

        showExceptionFromIntent(getIntent());
        logInToChatIfNeeded();

        unreadCounter = new ConversationRecords(this);
        ContactStore contactStore = new ContactStore(this);

        initFragments();

        //register contact listener
       EMClient.getInstance().contactManager().setContactListener(new ContactListener());
        setTabClickListeners();

        EventBus.getDefault().register(this);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        Intent intentService = new Intent(this, DownloadService.class);
        startService(intentService);
        downloadServiceBound = bindService(intentService, downloadConnection, Context.BIND_AUTO_CREATE);

        downLoadPause=new Handler();
        downLoadPause.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerInstallReceiver();
            }
        },2000);


        AppConstants.defaultActivityClass = HomeActivity.class;


    }

    /**
     * 进入语音房
     *
     * @param c_Role      判断房主  观众
     * @param implaygroup 群组房间id
     * @param channel     房间号
     * @param roomName    房间名字
     * @param roomIcon    房间图标
     * @param onlineNum   在线人数
     * @param userId      用户id
     * @param type        1 聊天室，2 个人聊天室
     */

    public void forwardToLiveRoom(int c_Role, String implaygroup, int channel, String roomName,
                                  String roomIcon, int onlineNum, int userId, int type) {
        ((MyApplication) getApplication()).getRtcWorker().setClientRole(c_Role);
        ((MyApplication) getApplication()).getRtcWorker().joinChannel(String.valueOf(channel), userId);




        if (!AppConstants.currentChatRoomId.equals("") && !AppConstants.isSameRoom) {
            Log.i(logTag, "forwardToLiveRoom: stop");

            ((MyApplication) getApplication()).stopFloatService();

        }


        ((MyApplication) getApplication()).startFloatService(type);

        Intent i = null;
        if (type == 1) {
            i = new Intent(HomeActivity.this, ChatRoomActivity.class);
        } else if (type == 2) {
            i = new Intent(HomeActivity.this, PersonalChatRoomActivity.class);
        }
        if (null != i) {
            i.putExtra("C_Role", c_Role);
            i.putExtra("room_name", roomName);
            i.putExtra("ecHANEL", channel);
            i.putExtra("roomIcon", roomIcon);
            i.putExtra("onlineNum", onlineNum);
            i.putExtra("groupRoomId", implaygroup);
            startActivity(i);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private void loginHuanXin(final String userName, String password) {
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
            return;
        }
        DatabaseManager.getInstance().closeDatabase();

        ChatManager.getInstance().setCurrentUserName(userName);

        Log.i("home", "loginHuanXin: userName" + userName);
        Log.i("home", "loginHuanXin: password set: " + !TextUtils.isEmpty(password));
        EMClient.getInstance().login(userName, password, new EMCallBack() {

            @Override
            public void onSuccess() {
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                ChatManager.getInstance().getUserProfileManager().updateNickname(userName);
                ChatManager.getInstance().getUserProfileManager().saveAvatar(preferences.getString(AppConstants.KEY_HX_HEAD, ""));
                ChatManager.getInstance().setCurrentUserName(userName);

                Log.d("main", "登录聊天服务器成功！");
            }

            @Override
            public void onError(int code, String message) {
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
        ActivityUtils.setStatusBarColor(this, 0, null);
    }

    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownloadService.DownloadBinder) service;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    private DownloadService.DownloadBinder downloadBinder;

    //收到单聊消息时保存对方的昵称和头像
    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                if (!message.getChatType().equals(EMMessage.ChatType.ChatRoom)) {
                    Log.i(logTag, "onMessageReceived: messages:" + message.toString());
                    String hxIdFrom = message.getFrom();
                    EaseUser easeUser = ChatManager.getInstance().getUserInfo(hxIdFrom);
                    Log.i(logTag, "onMessageReceived: hxidfrom: " + hxIdFrom);
                    String userName;
                    String userPic;
                    if ("kefu1".equals(hxIdFrom)) {
                        Log.i(logTag, "onMessageReceived: ext");
                        userName = "客服";
                        userPic = (String) message.ext().get("avatarURLPath");
                    } else {
                        Log.i(logTag, "onMessageReceived: txt");
                        userName = message.getStringAttribute("nickname", "");
                        userPic = message.getStringAttribute("avatarURLPath", "");
                    }
                    Log.i(logTag, "onMessageReceived: nickname11111:" + userName);
                    Log.i(logTag, "onMessageReceived: userPic111111:" + userPic);
                    //系统账号没有带昵称或头像时使用默认值
                    if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPic)) {
                        switch (hxIdFrom) {
                            case "evnerix1":
                                if (userName == null || "".equals(userName)) {
                                    userName = "官方公告";
                                }
                                if (userPic != null && !"".equals(userPic)) {
                                    break;
                                }
                                userPic = "2130903740";
                                break;
                            case "evnerix2":
                                if (userName == null || "".equals(userName)) {
                                    userName = "收礼记录";
                                }
                                if (userPic != null && !"".equals(userPic)) {
                                    break;
                                }
                                userPic = "2130903741";
                                break;
                            case "evnerix3":
                                if (userName == null || "".equals(userName)) {
                                    userName = "订单消息";
                                }
                                if (userPic != null && !"".equals(userPic)) {
                                    break;
                                }
                                userPic = "2130903742";
                                break;
                            case "evnerix4":
                                if (userName == null || "".equals(userName)) {
                                    userName = "抢单中心";
                                }
                                if (userPic != null && !"".equals(userPic)) {
                                    break;
                                }
                                userPic = "2130903743";
                                break;
                            case "evnerix5":
                                if (userName == null || "".equals(userName)) {
                                    userName = "系统消息";
                                }
                                if (userPic != null && !"".equals(userPic)) {
                                    break;
                                }
                                userPic = "2130903744";
                                break;
                            case "evnerix6":
                                if (userName == null || "".equals(userName)) {
                                    userName = "求约申请";
                                }
                                if (userPic != null && !"".equals(userPic)) {
                                    break;
                                }
                                userPic = "2130903745";
                                break;
                            case "kefu1": {
                                Log.i(logTag, "onMessageReceived: username 222:" + userName);
                                Log.i(logTag, "onMessageReceived: userPic 222:" + userPic);
                                if (userName == null || "".equals(userName)) {
                                    userName = "客服";
                                }
                                if (userPic != null && !"".equals(userPic)) {
                                    break;
                                }
                                userPic = "2130903388";
                                break;
                            }
                            default: {
                                preferencesEditor.putString(hxIdFrom + "name", userName);
                                preferencesEditor.putString(hxIdFrom + "headicon", userPic);
                                preferencesEditor.commit();
                                break;
                            }
                        }
                    }
                    preferencesEditor.putString(hxIdFrom + "name", userName);
                    preferencesEditor.putString(hxIdFrom + "headicon", userPic);
                    preferencesEditor.commit();
                    Log.i(logTag, "onMessageReceived: userpic3333:" + userPic);
                    Log.i(logTag, "onMessageReceived: userName3333:" + userName);
                    easeUser.setAvatar(userPic);
                    easeUser.setNick(userName);
                    ChatManager.getInstance().getContactList();
                    ChatManager.getInstance().contactList.put(hxIdFrom, easeUser);
                    ContactStore contactStore = new ContactStore(MyApplication.getInstance());
                    List<EaseUser> users = new ArrayList<>();
                    users.add(easeUser);
                    contactStore.saveContactList(users);
                    ChatManager.getInstance().getModel().setContactSynced(true);
                    ChatManager.getInstance().notifyContactsSynced(true);
                    EMLog.d(logTag, "onMessageReceived id : " + message.getMsgId());
                    ChatManager.getInstance().getNotifier().onNewMsg(message);
                    Log.i(logTag, "onMessageReceived: " + message.getMsgId());
                }
            }
            refreshUnreadLabels();
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };


    private void initViews() {
        unreadMessageCountView = (TextView) findViewById(R.id.unread_msg_number);

        firstPageLayout = (LinearLayout) findViewById(R.id.firstpage_layout);
        findLayout = (LinearLayout) findViewById(R.id.find_layout);
        messageLayout = (LinearLayout) findViewById(R.id.message_layout);
        myLayout = (LinearLayout) findViewById(R.id.my_layout);
        publishButton = (ImageButton) findViewById(R.id.publish_btn);

        firstPageImage = (ImageView) findViewById(R.id.firstpage_img);
        findImage = (ImageView) findViewById(R.id.find_img);
        messageImage = (ImageView) findViewById(R.id.message_img);
        myImage = (ImageView) findViewById(R.id.my_img);

        firstPageText = (TextView) findViewById(R.id.firstpage_tv);
        findText = (TextView) findViewById(R.id.find_tv);
        messageText = (TextView) findViewById(R.id.message_tv);
        myText = (TextView) findViewById(R.id.my_tv);

        homeFrameLayout = (FrameLayout) findViewById(R.id.home_framelayout);
        homeLayout = (RelativeLayout) findViewById(R.id.home_layout);

        unreadTidMsgView = (TextView) findViewById(R.id.unread_tid_msg);
        myUnreadTidMsgView = (TextView) findViewById(R.id.my_unread_tid_msg);

        unreadBigGiftView = (TextView) findViewById(R.id.unread_big_gift);

        rootView = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
    }

    private void initFragments() {
        firstPageFragment = new FirstPageFragment();
        publishFragment = new PublishFragment();
        mySelfFragment = new MySelfFragment();
        discoverFragment = new DiscoverFragment();
        messageFragment = new MessageFragment();
        fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (launchTag == 1) {
            transaction.add(R.id.home_framelayout, publishFragment, TAG_PUBLISH);
            transaction.commit();
            ActivityTransition.removeActivity(this);
            ActivityTransition.finishAll();
        } else {
            transaction.add(R.id.home_framelayout, firstPageFragment, TAG_FIRSTPAGE);
            transaction.commit();
        }
    }

    private void setTabClickListeners() {
        firstPageLayout.setOnClickListener(this);
        findLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
    }

    private void showExceptionFromIntent(Intent intent) {
        EMLog.e(logTag, "showExceptionDialogFromIntent");
        if (!isExceptionShown && intent.getBooleanExtra("conflict", false)) {

            showExceptionDialog("conflict");

        } else if (!isExceptionShown && intent.getBooleanExtra("account_removed", false)) {

            showExceptionDialog("account_removed");
        } else if (!isExceptionShown && intent.getBooleanExtra("user_forbidden", false)) {

            showExceptionDialog("user_forbidden");
        }
    }

    private int getExceptionTitleRes(String exceptionType) {
        return exceptionType.equals("conflict") ? R.string.connect_conflict : exceptionType.equals("account_removed") ? R.string.em_user_remove : exceptionType.equals("user_forbidden") ? R.string.user_forbidden : R.string.Network_error;
    }

    private void showExceptionDialog(String exceptionType) {
        isExceptionShown = true;

        ChatManager.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(HomeActivity.this, " 退出成功");
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(HomeActivity.this, " 错误 " + i + "   " + s);

                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(HomeActivity.this, " 进化 " + i + "   " + s);

                    }
                });
            }
        });

        String st2 = getResources().getString(R.string.Logoff_notification);
        if (!HomeActivity.this.isFinishing()) {
            try {
                if (conflictDialogBuilder == null) {
                    conflictDialogBuilder = new AlertDialog.Builder(HomeActivity.this);
                }


                View inflate1 = View.inflate(HomeActivity.this, R.layout.logoff_notification_layout, null);
                conflictDialogBuilder.setView(inflate1);
                TextView turnTitle = (TextView) inflate1.findViewById(R.id.title);
                TextView turnText = (TextView) inflate1.findViewById(R.id.content);
                turnTitle.setText(st2);
                turnText.setText((getExceptionTitleRes(exceptionType)));
                inflate1.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                    @Override

                    public void onClick(View v) {

                        if(AppConstants.floatServiceBound){
                            ((MyApplication)getApplication()).stopFloatService();
                        }
                        conflictDialog.dismiss();
                        conflictDialogBuilder = null;
                        isExceptionShown = false;
                        finish();

                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        preferences.edit().putBoolean("isFirstLaunch", true).commit();
                    }
                });
                conflictDialogBuilder.setCancelable(false);
                conflictDialog = conflictDialogBuilder.create();
                conflictDialog.show();
                isConflict = true;
            } catch (Exception e) {
                EMLog.e(logTag, "---------color conflictBuilder error" + e.getMessage());
            }

        }
    }

    private void unregisterLocalReceiver() {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(localReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
                    return true;
                } else {
                    moveTaskToBack(false);
                    return true;
                }
            case KeyEvent.KEYCODE_HOME://Home键

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showLocationPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog = builder.setMessage("定位权限被禁止，部分功能暂时无法使用。请前往设置中心进行权限授权。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLocationSettings();

                    }
                }).show();

    }

    //开启定位设置
    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, locationSettingsRequestCode);
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MyTidMsgEvent myTidMsgEvent) {
        unreadTidMsgView.setVisibility(View.VISIBLE);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAttenEvent(String canshu) {
        if (!TextUtils.isEmpty(canshu) && discoverFragment.isHidden()) {
            unreadTidMsgView.setVisibility(View.VISIBLE);
        } else {
            unreadTidMsgView.setVisibility(View.INVISIBLE);
        }

    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onGiftMsg(BigGiftBean.InfoBean bigGiftBean) {
    }

    private boolean haveOrder = false;
    private int orderExid;
    private long orderCurrentTime;
    private int orderRemainTime;
    private int orderRemainSeconds;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGrabMsg(HaveGrabOrderBean haveGrabOrderBean) {
        orderRemainTime = haveGrabOrderBean.getRemainTime();//上次倒计时剩余的时间
        orderExid = haveGrabOrderBean.getExid();
        haveOrder = haveGrabOrderBean.isHaveOrder();
        orderCurrentTime = haveGrabOrderBean.getCurrentTime();//上一次跳转到抢单详情界面记下的系统当前的时间

        orderRemainSeconds = haveGrabOrderBean.getRemainTime();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (v.getId()) {
            case R.id.firstpage_layout:
                if (firstPageFragment.isHidden()) {
                    hideAllFragments();
                    resetTabImages();
                    firstPageText.setTextColor(AppConstants.COLOR_BLUE);
                    firstPageImage.setImageResource(R.mipmap.firstpage_selected);
                    transaction.show(firstPageFragment);

                }else {
                    EventBus.getDefault().post(new TopEvent(1));
                }

                break;
            case R.id.find_layout:
                if (AppConstants.needLogin) {
                    AppConstants.startLoginActivity(this);
                } else {
                    hideAllFragments();
                    resetTabImages();
                    unreadTidMsgView.setVisibility(View.INVISIBLE);
                    findText.setTextColor(AppConstants.COLOR_BLUE);
                    findImage.setImageResource(R.mipmap.find_selected);
                    transaction.show(discoverFragment);
                        if (discoverFragment.isVisible()){
                            EventBus.getDefault().post(new TopEvent(2));
                        }

                }

                break;
            case R.id.message_layout:
                if (AppConstants.needLogin) {
                    AppConstants.startLoginActivity(this);
                } else {
                    if (hasUnreadTidMsg) {
                        EventBus.getDefault().post(new SkipToMessageEvent(hasUnreadTidMsg));
                    }
                    hideAllFragments();
                    resetTabImages();
                    messageText.setTextColor(AppConstants.COLOR_BLUE);
                    messageImage.setImageResource(R.mipmap.message_selected);
                    transaction.show(messageFragment);

                        if (messageFragment.isVisible()){
                            EventBus.getDefault().post(new TopEvent(3));}

                }
                break;
            case R.id.my_layout:
                if (AppConstants.needLogin) {
                    AppConstants.startLoginActivity(this);
                } else {
                    hideAllFragments();
                    resetTabImages();
                    myText.setTextColor(AppConstants.COLOR_BLUE);
                    myImage.setImageResource(R.mipmap.my_selected);
                    transaction.show(mySelfFragment);

                }

                break;
            case R.id.publish_btn:
                if (AppConstants.needLogin) {
                    AppConstants.startLoginActivity(this);
                } else {
                    long currentTime = System.currentTimeMillis();

                    //每次显示抢单图标的时候，在图标消失的时间内，有未抢到单都去抢单详情页面
                    long timesUp=currentTime-orderCurrentTime;

                    if (haveOrder&&(timesUp)<(orderRemainTime-3)*1000){
                        long mLefttime=orderRemainSeconds*1000-timesUp;

                        Intent intetToGround=new Intent(HomeActivity.this,ChooseGodActivity.class);
                        intetToGround.putExtra("proid",orderExid);
                        //当显示的时候，倒计时接着执行，并且不加载数据
                        intetToGround.putExtra("leftTime",mLefttime);
                        startActivity(intetToGround);
                        break;
                    }

                    resetTabImages();
                    hideAllFragments();
                    transaction.show(publishFragment);
                }

                break;
            case R.id.update_down:
                if (updatePopup != null && updatePopup.isShowing()) {
                    updatePopup.dismiss();
                }
                downloadBinder.startDownload(apkUrl);
                if (updateType != 0) {
                    ActivityTransition.finishAll();
                }
                break;
            case R.id.update_again:
                if (updatePopup != null && updatePopup.isShowing()) {
                    updatePopup.dismiss();
                }
                updateAgain = true;
                if (updateType != 0) {
                    ActivityTransition.finishAll();
                }
                break;
        }
        transaction.commit();
    }

    private void hideAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (!firstPageFragment.isAdded()) {
            transaction.add(R.id.home_framelayout, firstPageFragment, TAG_FIRSTPAGE);
        }
        transaction.hide(firstPageFragment);

        if (!publishFragment.isAdded()) {
            transaction.add(R.id.home_framelayout, publishFragment, TAG_PUBLISH);
        }
        transaction.hide(publishFragment);

        if (!mySelfFragment.isAdded()) {
            transaction.add(R.id.home_framelayout, mySelfFragment, TAG_MYSELF);
        }

        transaction.hide(mySelfFragment);

        if (!messageFragment.isAdded()) {
            transaction.add(R.id.home_framelayout, messageFragment, TAG_MESSAGE);
        }

        transaction.hide(messageFragment);

        if (!discoverFragment.isAdded()) {
            transaction.add(R.id.home_framelayout, discoverFragment, TAG_DISCOVER);
        }
        transaction.hide(discoverFragment);
        transaction.commit();
    }

    private void resetTabImages() {
        firstPageImage.setImageResource(R.mipmap.firstpage_unselected);
        findImage.setImageResource(R.mipmap.find_unselected);
        messageImage.setImageResource(R.mipmap.message_unselected);
        myImage.setImageResource(R.mipmap.my_unselected);

        firstPageText.setTextColor(Color.parseColor("#666666"));
        findText.setTextColor(Color.parseColor("#666666"));
        messageText.setTextColor(Color.parseColor("#666666"));
        myText.setTextColor(Color.parseColor("#666666"));
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isConflict", isConflict);
        outState.putBoolean("account_removed", accountRemoved);
    }

    public void updateUnreadLabel() {


        int count = getUnreadMessageCount();

        Log.i(logTag, "updateUnreadLabel: count: " + count);
        if (count > 0 && count <= 99) {
            unreadMessageCountView.setText(String.valueOf(count));
            unreadMessageCountView.setBackgroundResource(R.drawable.unread);
            unreadMessageCountView.setVisibility(View.VISIBLE);
        } else if (count == 0) {
            unreadMessageCountView.setVisibility(View.INVISIBLE);
        } else if (count > 99) {
            unreadMessageCountView.setText("");
            unreadMessageCountView.setBackgroundResource(R.mipmap.message_more);
            unreadMessageCountView.setVisibility(View.VISIBLE);
        }
        if (count > 0) {
            hasUnreadTidMsg = true;
        } else {
            hasUnreadTidMsg = false;
        }
    }

    public void refreshTidBadge() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getTidUnreadCount() > 0) {
                }
            }
        });

    }

    public int getTidUnreadCount() {
        return unreadCounter.getUnreadTidCount();
    }

    public int getUnreadMessageCount() {
        int unreadCount = EMClient.getInstance().chatManager().getUnreadMessageCount();

        return unreadCount - 0;
    }


    private void refreshUnreadLabels() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUnreadLabel();
                EventBus.getDefault().post(new UpdateConversationEvent(true));
            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showExceptionFromIntent(intent);
        // A login that started from this screen comes back here (startDefaultActivity), so the chat login of
        // onCreate runs for it too.
        loginKey = preferences.getString("key", null);
        logInToChatIfNeeded();
    }

    /** Logs in to the chat with the stored chat account when a login key is stored and the chat is not logged in. */
    private void logInToChatIfNeeded() {
        if (!isExceptionShown && !TextUtils.isEmpty(loginKey) && !EMClient.getInstance().isLoggedInBefore()) {
            loginHuanXin(preferences.getString("HXUSERNAME", ""), preferences.getString(AppConstants.KEY_HX_PASSWORD, ""));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (!isConflict && !accountRemoved) {
            updateUnreadLabel();
            refreshTidBadge();
        }

        //有 未读评论数
        if ((AppConstants.unreadMsgCount > 0 || AppConstants.hasUnreadMsg) && discoverFragment.isHidden()) {
            unreadTidMsgView.setVisibility(View.VISIBLE);
        } else {
            unreadTidMsgView.setVisibility(View.INVISIBLE);

        }

        ChatManager.getInstance().pushActivity(HomeActivity.this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);


        if (conflictDialogBuilder != null) {
            conflictDialog.dismiss();
            conflictDialogBuilder = null;
            conflictDialog = null;
            isExceptionShown = false;
        }

        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
        }

        EventBus.getDefault().unregister(this);
        if (downLoadPause != null) {
            downLoadPause.removeCallbacksAndMessages(null);
        }
        if (downloadServiceBound) {
            unbindService(downloadConnection);
        }

    }

    private void registerLocalReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_contact_changed");
        filter.addAction("action_group_changed");
        localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUnreadLabel();
                refreshTidBadge();
                if (tabMode == 0) {
                    EventBus.getDefault().post(new UpdateConversationEvent(true));
                } else if (tabMode == 1) {
                    EventBus.getDefault().post(new UpdateConversationEvent(true));
                }
                if (intent.getAction().equals("action_group_changed")) {
                }
            }
        };
        localBroadcastManager.registerReceiver(localReceiver, filter);
    }

    //register pass filter of package intall
    private void registerInstallReceiver() {
        installReceiver = new MyInstalledReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(installReceiver, filter);

        if (!updateAgain) {
            checkApkVersion();
        }
    }


    /**
     * 检查并提示 apk 新版本
     */
    private void checkApkVersion() {

        final int versionCode = getVersionCode();
        String url = "https://api.playmate.example/dataapi/other/android/version?version=" + versionCode;
        Log.i(logTag, "checkApkVersion: url: " + url);
        HttpClient.getInstance().request(this, url, UpdateVersionBean.class, new HttpClient.ResponseCallback() {
            @Override
            public void getBean(Object bean) {
                applyUpdateInfo((UpdateVersionBean) bean);
            }

            public void applyUpdateInfo(UpdateVersionBean entity) {
                if (entity.getRet() == 0) {
                    apkUrl = entity.getInfo().getUrl();
                    apkVersion = entity.getInfo().getVersion();
                    updateType = entity.getInfo().getType();
                    versionStr = entity.getInfo().getVersionStr();


                    Log.i("", "onCreate: iii" + versionCode);
                    Log.i("", "onCreate: apkUrl" + apkUrl);
                    Log.i("", "onCreate: apkVersion" + apkVersion);


                    if (apkVersion > versionCode) {
                        Log.i(logTag, "initInstall: apkurl: " + apkUrl);
                        updateDescriptions.addAll(entity.getInfo().getDescription());
                        updatePopup = createUpdatePopup(updateDescriptions, versionStr);
                        if (updatePopup != null && !updatePopup.isShowing()) {
                            updatePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);//弹出框显示位置
                            //设置半透明背景
                            WindowManager.LayoutParams params = getWindow().getAttributes();
                            params.alpha = 0.5f;
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            getWindow().setAttributes(params);
                            //设置监听弹出框的关闭，设置背景颜色
                            updatePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    WindowManager.LayoutParams params = getWindow().getAttributes();
                                    params.dimAmount = 1f;
                                    getWindow().setAttributes(params);
                                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                                    lp.alpha = 1f;
                                    getWindow().setAttributes(lp);
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    /**
     * 根据行数给listview设置高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        Log.i(logTag, "setListViewHeightBasedOnChildren: heitht: " + params.height);
        listView.setLayoutParams(params);
    }

    /**
     * 创建更新弹出框
     *
     * @param list
     * @param version
     */
    private PopupWindow createUpdatePopup(List<String> list, String version) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.update_poplayout, null);//填充布局view
        PopupWindow popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

        popupWindow.setOutsideTouchable(false); // 点击外部不消失
        popupWindow.setFocusable(true);// 必须要给调用这个方法,否则点击事件不会响应
        bindUpdatePopup(inflate, list, version);
        return popupWindow;
    }

    /**
     * 绑定更新控件
     */
    private void bindUpdatePopup(View view, List<String> list, String version) {
        updateVersionView = (TextView) view.findViewById(R.id.update_version);
        updateDownView = (TextView) view.findViewById(R.id.update_down);
        updateAgainView = (TextView) view.findViewById(R.id.update_again);
        updateListView = (ListView) view.findViewById(R.id.update_listview);
        updateLogAdapter = new UpdateLogAdapter(this, list);
        updateListView.setAdapter(updateLogAdapter);
        updateDownView.setOnClickListener(this);
        updateAgainView.setOnClickListener(this);
        updateVersionView.setText(version + "更新内容：");
        setListViewHeightBasedOnChildren(updateListView);
        updateLogAdapter.notifyDataSetChanged();

    }

    /**
     * 获取versionCode
     */
    public int getVersionCode() {
        int versionCode = -1;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;

        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    public class MyInstalledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                Log.i("homer", "安装了 :" + intent.getDataString());
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                Log.i("homer", "卸载了 :" + intent.getDataString());
            }
        }
    }

    public class ContactListener implements EMContactListener {
        @Override
        public void onContactAdded(String username) {
        }

        @Override
        public void onContactDeleted(final String username) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //正在和被删除的好友聊天时关闭聊天界面
                    if (HxChatActivity.instance != null && HxChatActivity.instance.chatUserId != null
                            && username.equals(HxChatActivity.instance.chatUserId)) {
                        String removedText = getResources().getString(R.string.have_you_removed);
                        Toast.makeText(HomeActivity.this, HxChatActivity.instance.getChatUserId() + removedText, Toast.LENGTH_LONG).show();
                        HxChatActivity.instance.finish();
                    }
                }
            });
            refreshTidBadge();
        }

        @Override
        public void onContactInvited(String username, String reason) {
        }

        @Override
        public void onFriendRequestAccepted(String username) {
        }

        @Override
        public void onFriendRequestDeclined(String username) {
        }
    }

    public static void openAutoStartSettings(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return;
        }
        String systemType = getSystemType();
        Log.i("", "openStart: system = "+systemType);
        Intent intent = new Intent();
        if (systemType.equals(emuiSystemName)) {
            intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        } else if (systemType.equals(miuiSystemName)) {
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    public static String getSystemType() {
        String system = "";
        try {
            Properties properties = new Properties();
            FileInputStream stream = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                properties.load(stream);
            } finally {
                stream.close();
            }
            if (properties.getProperty(MIUI_VERSION_CODE_PROP, null) != null || properties.getProperty(MIUI_VERSION_NAME_PROP, null) != null || properties.getProperty(MIUI_STORAGE_PROP, null) != null) {
                system = miuiSystemName;
            } else if (properties.getProperty(EMUI_API_LEVEL_PROP, null) != null || properties.getProperty(EMUI_VERSION_PROP, null) != null ||
                    properties.getProperty(HW_SYSTEM_VERSION_PROP, null) != null) {
                system = emuiSystemName;
            } else if (getBuildDisplayId().toLowerCase().contains("flyme")) {
                system = flymeSystemName;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return system;
    }
    public static String getBuildDisplayId() {
        return getSystemProperty("ro.build.display.id", "");
    }
    private static String getSystemProperty(String property, String defaultValue) {
        String value = defaultValue;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class, String.class);
            value = (String) get.invoke(clz, property, defaultValue);
        } catch (Exception e) {
        }
        return value;
    }
}
