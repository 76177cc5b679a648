/*
 * Shows a draggable floating window for one voice room and keeps it in step with the RTC engine
 * and the chat server. onCreate reads the token and user id from preferences, registers the
 * service for RTC events, adds the overlay, and registers the phone receiver and the chat message
 * listener. Binding clients use ServiceBinder to push room details, the speak state and callback
 * listeners into the service's shared fields. RTC volume callbacks drive the ripple through two
 * handlers, and room commands or phone calls can move the user out of the speaker role. A tap
 * reopens the room screen chosen by the bind intent, and onUnbind leaves the room, tells the
 * server and detaches.
 */
package com.evnerix.togetherlol.agora;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.evnerix.togetherlol.R;
import com.evnerix.togetherlol.activity.chatroom.ChatRoomActivity;
import com.evnerix.togetherlol.activity.chatroom.PersonalChatRoomActivity;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.bean.ApplySpeakBean;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.EnterRoomBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.view.RippleAnimation;
import com.evnerix.togetherlol.view.RoundImageView;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the touch and click listener for both the overlay and its close button, and is added as
 * an RTC event handler in onCreate.
 */
public class FloatViewService extends Service implements View.OnClickListener, View.OnTouchListener, RtcEventListener {
    private static final String TAG = "FloatViewService";

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    LinearLayout floatLayout;
    private boolean clickable = true;

    /**
     * Finger position inside the view at ACTION_DOWN; subtracting it from the raw coordinates
     * keeps the grabbed point under the finger instead of snapping the window's corner to it.
     */
    private float touchOffsetX, touchOffsetY;
    private float rawX, rawY;
    /**
     * Screen position at ACTION_DOWN, compared with the current position to apply the 5 px drag
     * threshold.
     */
    private float downRawX, downRawY;
    /**
     * Recomputed from scratch on each "upDownOnline" command for this room.
     */
    private boolean allowedToSpeak;
    /**
     * Set through setSpeakState or forced to true when a command drops the speaker role; sent to
     * the room screen as "isMute".
     */
    private boolean muted;
    private int screenHeight;
    private MyApplication app;
    private VolumeListener volumeListener;
    private RoundImageView ownerIcon;
    private TextView nameText;
    private TextView idText;
    private RequestOptions glideOptions = new RequestOptions()
            .placeholder(R.mipmap.default_icon)
            .error(R.mipmap.default_icon)
            .centerCrop();
    private Gson gson = new Gson();
    private RtcStatsListener statsListener;
    private RippleAnimation speakAnimation;
    private PhoneReceiver phoneReceiver;
    /**
     * Set only when a call drops a speaker to viewer, so that the idle call state restores the
     * speaker role for that user alone.
     */
    private boolean pendingRestore;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind: ");

        // 1 opens ChatRoomActivity and 2 opens PersonalChatRoomActivity; the default of -1, used
        // when the extra is missing, makes a tap open nothing.
        chatType = intent.getIntExtra("chatRoomOrPersonal", -1);

        return binder;
    }

    /**
     * The same binder instance is returned from every onBind, so all clients share one set of
     * binder fields.
     */
    private ServiceBinder binder = new ServiceBinder();
    private int userId;
    private int roomId;
    private int isFollow;
    private int onlineNum;
    private String roomName;
    private String groupRoomId;
    private String roomIcon;
    private int chatType;
    private ImageView closeButton;
    /**
     * Taken from the application in onCreate and used for every role change made by this service.
     */
    private RtcWorkerThread roomController;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences prefs = getSharedPreferences("tt", MODE_PRIVATE);
        // Sent as "key" in the exit request; it is an empty string when nothing is stored.
        token = prefs.getString("key", "");
        userId = prefs.getInt("USER_ID", 0);
        app = (MyApplication) getApplication();
        // Lets RTC callbacks reach this service; release() removes it again.
        app.getEventHandler().addHandler(this);
        bound = true;
        initView();
        roomController = app.getRtcWorker();
        phoneReceiver = new PhoneReceiver();
        // The custom "phoneReceiver" action and the system's call broadcasts: onReceive checks for
        // ACTION_NEW_OUTGOING_CALL, and everything else is treated as a call-state change.
        IntentFilter phoneFilter = new IntentFilter("phoneReceiver");
        phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        phoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneReceiver, phoneFilter);

        //聊天室消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /**
     * Gates both chat callbacks and is changed only through ServiceBinder.setSpeakState, so no
     * message is handled until a client sets it.
     */
    private boolean listening;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    private void initView() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        // Only an exact release string of "7.1.1" gets TYPE_PHONE; every other version uses
        // TYPE_TOAST.
        if (Build.VERSION.RELEASE.equals("7.1.1")) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams.format = 1;

        // A non-focusable overlay leaves key input with the app behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //背景透明
        layoutParams.format = PixelFormat.TRANSLUCENT;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // Read once. Placing the window at x 0 and y equal to this height starts it at the left
        // edge, pushed as far down as the screen allows.
        screenHeight = dm.heightPixels;

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;//原点坐标
        layoutParams.y = screenHeight;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Inflated with no parent, so the window size comes from the layoutParams passed to
        // addView.
        floatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_view, null);
        windowManager.addView(floatLayout, layoutParams);

        closeButton = (ImageView) floatLayout.findViewById(R.id.close_float_btn);

        floatLayout.setOnTouchListener(FloatViewService.this);
        closeButton.setOnTouchListener(FloatViewService.this);
        floatLayout.setOnClickListener(FloatViewService.this);
        floatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));

        ownerIcon = (RoundImageView) floatLayout.findViewById(R.id.room_owner_icon_iv);
        nameText = (TextView) floatLayout.findViewById(R.id.name_tv);
        idText = (TextView) floatLayout.findViewById(R.id.id_tv);
        speakAnimation = (RippleAnimation) floatLayout.findViewById(R.id.host_speak_state_iv);

        closeButton.setOnClickListener(FloatViewService.this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Dragging either the overlay or the close button moves the window. Returning false leaves
        // the click handling to run after the gesture.
        switch (view.getId()) {
            case R.id.float_view:
            case R.id.close_float_btn:
                rawX = motionEvent.getRawX();
                // Every raw Y is reduced by 25 px before it is used for the threshold or the
                // position.
                rawY = motionEvent.getRawY() - 25;
                // Reset on every event, so the value onClick sees is the one left by ACTION_UP.
                clickable = true;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchOffsetX = motionEvent.getX();
                        touchOffsetY = motionEvent.getY();
                        downRawX = rawX;
                        downRawY = rawY;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A drag needs more than 5 px on either axis. For example, moving 40 px
                        // right and 3 px down moves the window and does not count as a
                        // tap.
                        if (Math.abs(rawX - downRawX) > 5 || Math.abs(rawY - downRawY) > 5) {
                            updateWindowPosition();
                            clickable = false;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        // A release more than 5 px from the press applies the final position,
                        // clears the offsets and blocks the click. A smaller movement leaves
                        // clickable true, so the tap opens the room or closes the window.
                        if (Math.abs(rawX - downRawX) > 5 || Math.abs(rawY - downRawY) > 5) {
                            updateWindowPosition();
                            touchOffsetX = touchOffsetY = 0;
                            clickable = false;
                        } else
                            clickable = true;
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Resets the window to its starting corner. It becomes visible only if it was INVISIBLE, so a
     * layout hidden with GONE by setFloatVisible(false) stays hidden.
     */
    public void showFloatView() {
        layoutParams.x = 0;//原点坐标
        layoutParams.y = screenHeight;
        windowManager.updateViewLayout(floatLayout, layoutParams);
        if (floatLayout.getVisibility() == View.INVISIBLE)
            floatLayout.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the window's size, unlike the GONE used by setFloatVisible(false).
     */
    public void hideFloatView() {
        if (floatLayout.getVisibility() == View.VISIBLE)
            floatLayout.setVisibility(View.INVISIBLE);
    }

    private void updateWindowPosition() {
        // Example: a press 20,30 inside the view and a finger now at raw 300,425 after the shift
        // place the window at 280,395.
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(floatLayout, layoutParams);
    }

    @Override
    public void onClick(View view) {
        // A drag sets clickable to false, so the click that follows a drag is ignored.
        if (clickable)
            switch (view.getId()) {
                case R.id.float_view:
                    Log.i(TAG, "onClick: LAST_CHATROOM_ID: " + AppConstants.currentChatRoomId);
                    Log.i(TAG, "onClick: groupRoomId: " + groupRoomId);
                    // If the joined EM chat room is not this service's group room, it is left and
                    // the shared id is cleared before the room screen opens.
                    if (!AppConstants.currentChatRoomId.equals(groupRoomId)) {
                        Log.i(TAG, "onClick: 从服务中进入房间");
                        EMClient.getInstance().chatroomManager().leaveChatRoom(AppConstants.currentChatRoomId);
                        AppConstants.currentChatRoomId = "";
                    }

                    Intent intent = null;
                    Log.i(TAG, "onClick: chatRoomOrPersonal = " + chatType);
                    // Any other chatType leaves intent null, and nothing is started.
                    switch (chatType) {
                        case 1:
                            intent = new Intent(FloatViewService.this, ChatRoomActivity.class);
                            break;
                        case 2:
                            intent = new Intent(FloatViewService.this, PersonalChatRoomActivity.class);
                            break;
                    }
                    if (intent != null) {
                        // NEW_TASK is required to start an activity from a Service context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("room_name", roomName);
                        // These values come from the last bindRoomInfo call; before that call they
                        // are 0 or null.
                        intent.putExtra(AgoraConstants.CHANNEL_EXTRA_KEY, roomId);
                        intent.putExtra("roomIcon", roomIcon);
                        intent.putExtra("isFollow", isFollow);
                        intent.putExtra("onlineNum", onlineNum);
                        intent.putExtra("isMute", muted);
                        intent.putExtra("groupRoomId", groupRoomId);
                        startActivity(intent);
                    }
                    break;

                case R.id.close_float_btn:
                    Log.i(TAG, "onClick:stopService ");
                    app.stopFloatService();
                    break;
            }
    }

    /**
     * Handle given to binding clients. mode, level and applyList are only stored here for clients
     * to set and read back, and nothing else in the service reads them.
     */
    public class ServiceBinder extends Binder {
        /**
         * Starts at 2 until a client calls setMode.
         */
        private int mode = 2;
        private int level;
        private List<ApplySpeakBean.InfoBean> applyList;

        public boolean isMuted() {
            return muted;
        }

        /**
         * true moves the window back to the starting corner before it is shown; false uses GONE.
         */
        public void setFloatVisible(boolean visible) {
            if (visible) {
                Log.i(TAG, "setVisible: mFloatLayout = 可见");
                layoutParams.x = 0;//原点坐标
                layoutParams.y = screenHeight;
                windowManager.updateViewLayout(floatLayout, layoutParams);
                floatLayout.setVisibility(View.VISIBLE);

            } else {
                Log.i(TAG, "setVisible: mFloatLayout = 不可见");
                floatLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Loads the icon through Glide, falling back to the default icon. It also caches the room
         * fields used by the tap intent, by the exit request and by the roomId filter for
         * commands.
         */
        public void bindRoomInfo(EnterRoomBean.InfoBean.ChatRoomBean roomBean) {
            Glide.with(getApplicationContext()).load(roomBean.getRoomIcon()).apply(glideOptions).into(ownerIcon);
            nameText.setText(roomBean.getRoomName());
            idText.setText("ID：" + roomBean.getShowRoomId());
            roomId = roomBean.getRoomId();
            roomIcon = roomBean.getRoomIcon();
            isFollow = roomBean.getIsFollow();
            onlineNum = roomBean.getOnlineNum();
            roomName = roomBean.getRoomName();
            groupRoomId = roomBean.getRoomGroupId();
        }

        public void setVolumeListener(VolumeListener volumeListener) {
            FloatViewService.this.volumeListener = volumeListener;
        }

        /**
         * listening decides whether the chat callbacks do anything, and muted is what a tap passes
         * on to the room screen.
         */
        public void setSpeakState(boolean listening, boolean muted) {
            FloatViewService.this.listening = listening;
            FloatViewService.this.muted = muted;
        }

        public void setStatsListener(RtcStatsListener statsListener) {
            FloatViewService.this.statsListener = statsListener;
        }

        /**
         * Re-applies the client role held in the application's RTC state.
         */
        public void syncMuteState() {
            roomController.configEngine(app.getRtcState().clientRole);
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public List<ApplySpeakBean.InfoBean> getApplyList() {
            return applyList;
        }

        public void setApplyList(List<ApplySpeakBean.InfoBean> applyList) {
            this.applyList = applyList;
        }
    }


    @Override
    public void onUserMuteAudio(int i, boolean b) {
        Log.i(TAG, "onUserMuteAudio: uid: " + i + "reason: " + b);
    }

    /**
     * Each call clears every pending stop, starts the ripple when the total volume is above 5, and
     * schedules a new stop 2 s later. Example: indications every 500 ms with volume 20 keep it
     * running; once they stop, the ripple stops 2000 ms after the last one.
     */
    @Override
    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int i) {
        Log.i(TAG, "--onAudioVolumeIndication:----------- speakers.length: " + speakers.length);
        delayHandler.removeCallbacksAndMessages(null);
        if (volumeListener != null)
            volumeListener.onAudioVolumeIndication(speakers, i);
        // A volume of 5 or less does not start the ripple, but the stop is still scheduled.
        if (i > 5) {
            uiHandler.sendEmptyMessage(1);
        }
        delayHandler.sendEmptyMessageDelayed(3, 2000);
    }

    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats rtcStats) {
        Log.i(TAG, "onLeaveChannel: " + rtcStats);
        if (statsListener != null)
            statsListener.onRtcStats(rtcStats);

    }

    @Override
    public void onUserJoined(int i, int i1) {
        Log.i(TAG, "onUserJoined: uid: " + i + "reason: " + i1);
    }

    @Override
    public void onUserOffline(int i, int i1) {
        Log.i(TAG, ": uid: " + i + "reason: " + i1);
    }


    @Override
    public void onFirstRemoteVideoDecoded(int i, int i1, int i2, int i3) {
        Log.i(TAG, "onFirstRemoteVideoDecoded: uid: " + i + "heigh:" + i2 + "elpased: " + i3);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int i, int elapsed) {
        if (volumeListener != null) {
            volumeListener.onJoinChannelSuccess(channel, i, elapsed);
        }
    }

    /**
     * Created on the thread that builds the service, so it uses that thread's looper. It turns the
     * delayed message 3 into message 2 on uiHandler, which lets a new volume callback cancel a
     * pending stop without touching uiHandler's queue.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    uiHandler.sendEmptyMessage(2);
                    break;
            }
        }
    };

    EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // Text bodies are only logged, and only while listening; other body types are skipped.
            if (listening) {
                Log.i(TAG, "onMessageReceived: -----");
                EMMessage message = null;
                for (int i = 0; i < messages.size(); i++) {
                    message = messages.get(i);
                    if (!(message.getBody() instanceof EMTextMessageBody)) {
                        continue;
                    }
                    String msgBody = ((EMTextMessageBody) message.getBody()).getMessage();
                    Log.i(TAG, "onMessageReceived: message: " + msgBody);
                }
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            // Any break ends the rest of the batch. This happens on an unparsable roomId or a
            // null parse result. A different room, or not listening, skips only that message.
            for (EMMessage message : messages) {
                // Every message in this callback is cast to a cmd body.
                String action = ((EMCmdMessageBody) message.getBody()).action();
                // For "upDownOnline", "msg" carries a JSON array of the speakers on the mic.
                String msgText = message.getStringAttribute("msg", "");
                int roomId;
                try {
                    roomId = Integer.parseInt(message.getStringAttribute("roomId", ""));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "onCmdMessageReceived: invalid roomId", e);
                    break;
                }
                // Skip a message that is not for this room or when not listening
                if (roomId != FloatViewService.this.roomId || !listening) {
                    continue;
                }
                Log.i(TAG, "onCmdMessageReceived: ----1111111111" + msgText);

                switch (action) {
                    case "upDownOnline":  //上下麦
                        // The user counts as allowed if listed with isSpeek 0. Example: with
                        // userId 7, an entry {userId 7, isSpeek 0} allows speaking; no entry for
                        // 7, or isSpeek 1, does not. When not allowed and the current role is
                        // ROLE_SPEAKER, the role drops to ROLE_AUDIENCE and muted is set.
                        EnterRoomBean.InfoBean.ListBean[] speakersOnLine = gson.fromJson(msgText, EnterRoomBean.InfoBean.ListBean[].class);
                        if (speakersOnLine != null) {
                            allowedToSpeak = false;
                            for (int i = 0; i < speakersOnLine.length; i++) {
                                if (speakersOnLine[i].getUserId() == userId) {
                                    if (speakersOnLine[i].getIsSpeek() == 0) {
                                        allowedToSpeak = true;
                                    }
                                }
                            }
                            if (!allowedToSpeak) {
                                if (checkSpeakPermission()) {
                                    roomController.configEngine(AgoraConstants.ROLE_AUDIENCE);
                                    allowedToSpeak = false;
                                    muted = true;
                                }
                            }
                            continue;
                        }
                        break;
                    default:
                        // Any other action moves on to the next message.
                        continue;
                }
                break;
            }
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
            Log.i(TAG, "onMessageChanged: ");
        }
    };

    /**
     * Message 1 starts and shows the ripple, and message 2 stops and hides it; both run on the
     * service's creating thread.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    speakAnimation.start();
                    speakAnimation.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    speakAnimation.stop();
                    speakAnimation.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * ROLE_SPEAKER is the only role treated as host; admin and guest are not.
     */
    private boolean isHostRole(int role) {
        return role == AgoraConstants.ROLE_SPEAKER;
    }

    /**
     * Reads the role from the application's shared RTC state each time it is called.
     */
    private boolean checkSpeakPermission() {
        return isHostRole(app.getRtcState().clientRole);
    }

    /**
     * Does the same as ServiceBinder.syncMuteState.
     */
    public void applyMuteState() {
        roomController.configEngine(app.getRtcState().clientRole);
    }

    /**
     * Re-applies the stored role, then stops receiving RTC events; onUnbind calls it last.
     */
    public void release() {
        binder.syncMuteState();
        app.getEventHandler().removeHandler(this);
    }

    private String token;

    /**
     * Tells the server that this user left the room, sending the token and room id.
     */
    public void exitChatRoom() {

        Map<String, String> params = new HashMap<>();
        params.put("key", token);
        // Sent as a decimal string, for example "0" if bindRoomInfo was never called.
        params.put("roomId", roomId + "");//聊天室房间id
        String exitUrl = "https://api.voicechat.example/dataapi/chatroom/exit";
        Log.i(TAG, ": " + exitUrl);
        // The POST runs on a new thread because Android does not allow network calls on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(exitUrl, params, AttentionBean.class);
            }
        }).start();
    }

    private boolean bound;

    /**
     * Teardown runs in this order: stop chat callbacks, leave the EM chat room, clear
     * currentChatRoomId, notify the server, then restore the role. Returning the default false means
     * onRebind is never called.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "aaaaaaaaaa onUnbind: ");
        bound = false;
        if (messageListener != null) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        }
        EMClient.getInstance().chatroomManager().leaveChatRoom(groupRoomId);
        AppConstants.currentChatRoomId = "";
        exitChatRoom();
        release();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay added in initView, and then unregisters the receiver registered in
        // onCreate.
        if (floatLayout != null) {
            windowManager.removeView(floatLayout);
        }
        unregisterReceiver(phoneReceiver);
        Log.i(TAG, "aaaaaaaaaa onDestroy: ");
    }

    /**
     * Outgoing, ringing and off-hook calls mute remote audio. A speaker is also dropped to viewer,
     * with pendingRestore set, on an ordered outgoing-call broadcast or a ringing or off-hook
     * state. Idle unmutes, and restores ROLE_SPEAKER only when pendingRestore was set.
     */
    public class PhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The custom "phoneReceiver" action and call-state changes both fall to the else
            // branch.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                if (isOrderedBroadcast() && checkSpeakPermission()) {
                    roomController.configEngine(AgoraConstants.ROLE_VIEWER);
                    pendingRestore = true;
                }
                app.getRtcWorker().muteAllRemoteAudio(true);
            } else {
                //获取电话服务管理器
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
                // The live call state is read from TelephonyManager rather than from the intent,
                // so the custom broadcast is handled the same way.
                switch (tm.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING:
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        if (checkSpeakPermission()) {
                            roomController.configEngine(AgoraConstants.ROLE_VIEWER);
                            pendingRestore = true;
                        }
                        app.getRtcWorker().muteAllRemoteAudio(true);
                        break;

                    default:
                        app.getRtcWorker().muteAllRemoteAudio(false);
                        // Example: a speaker whose phone rings becomes viewer with pendingRestore
                        // set, and is made speaker again when the call ends. An audience member
                        // stays audience.
                        if (pendingRestore) {
                            roomController.configEngine(AgoraConstants.ROLE_SPEAKER);
                            pendingRestore = false;
                        }
                }
            }
        }
    }
}
