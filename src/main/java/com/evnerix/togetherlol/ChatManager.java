package com.evnerix.togetherlol;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.activity.message.VideoCallActivity;
import com.evnerix.togetherlol.activity.message.VoiceCallActivity;
import com.evnerix.togetherlol.data.ContactStore;
import com.evnerix.togetherlol.data.DatabaseManager;
import com.evnerix.togetherlol.event.MyTidMsgEvent;
import com.evnerix.togetherlol.user.UserManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's side of the chat SDK: sets the SDK up, tracks the login and the current chat user,
 * keeps the contacts (in memory and in the local chat database) and the chat settings, tells
 * the current user's listeners when the connection comes and goes, and notifies new messages.
 * <p>
 * Custom message kinds are told apart by the "myExtType" attribute ("mingpianType", "systemType",
 * "remindType", "notifyType", "officialType") or, for the system accounts, by sender: "evnerix1"
 * official announcements, "evnerix3" order reminders, "evnerix5" system messages; a message with
 * an "xiTongMsgType" attribute is a notice.
 */
public class ChatManager {

    /** Told when the connection to the chat server comes up (true) or goes down (false). */
    public interface ConnectionListener {
        void onStatusChanged(boolean connected);
    }

    private static ChatManager instance;

    /** The chat contacts by user name; filled from the local store by getContactList(). */
    public Map<String, EaseUser> contactList;

    /** True while a voice call screen is open. */
    public boolean isVoiceCalling;
    /** True while a video call screen is open. */
    public boolean inVideoCall;

    private Context appContext;
    private DemoModel model;
    private UserManager userManager;
    private Notifier notifier;
    private boolean initialized;
    private Context callReceiverContext;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ChatManager() {
    }

    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /** Sets up the chat SDK and this manager once; later calls do nothing. */
    public synchronized void init(Context context) {
        if (initialized && context != null) {
            registerCallReceiver(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        if (initialized || context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        model = new DemoModel(appContext);
        EMOptions options = new EMOptions();
        options.setAcceptInvitationAlways(false);
        options.setAutoLogin(true);
        EMClient.getInstance().init(appContext, options);
        registerCallReceiver(appContext);
        userManager = new UserManager();
        userManager.init(appContext);
        notifier = new Notifier();
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return getUserInfo(username);
            }
        });
        EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                userManager.notifyStatusChanged(true);
            }

            @Override
            public void onDisconnected(int error) {
                userManager.notifyStatusChanged(false);
                onUserException(error);
            }
        });
        listenForNotices();
        initialized = true;
    }

    /**
     * The SDK ended the session (login elsewhere, account removed or forbidden): home, started from the screen in
     * front (else the application), shows the logout dialog.
     */
    private void onUserException(int error) {
        String exception = error == EMError.USER_LOGIN_ANOTHER_DEVICE ? AppConstants.IM_CONFLICT
                : error == EMError.USER_REMOVED ? AppConstants.IM_ACCOUNT_REMOVED
                : error == EMError.SERVER_SERVICE_RESTRICTED ? AppConstants.IM_USER_FORBIDDEN : null;
        Context from = appContext;
        synchronized (this) {
            for (WeakReference<Activity> reference : activities) {
                if (reference.get() != null && !reference.get().isFinishing()) {
                    from = reference.get();
                    break;
                }
            }
        }
        if (exception != null && from != null) {
            Intent intent = new Intent(from, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(exception, true);
            from.startActivity(intent);
        }
    }

    /** The cmd action by which the backend tells a post's owner of a new like, comment or gift. */
    public static final String ACTION_DYNAMIC_NOTICE = "dynamicNotice";

    /**
     * Each notice cmd message (its "notice" attribute an item as getUnReadMsg lists it) raises
     * AppConstants.unreadMsgCount and is posted as a sticky MyTidMsgEvent, on the main thread.
     */
    private void listenForNotices() {
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    if (message.getBody() instanceof EMCmdMessageBody
                            && ACTION_DYNAMIC_NOTICE.equals(((EMCmdMessageBody) message.getBody()).action())) {
                        onNotice(message);
                    }
                }
            }

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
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
        });
    }

    private void onNotice(EMMessage message) {
        final MyTidMsgEvent event;
        try {
            event = new Gson().fromJson(message.getJSONObjectAttribute("notice").toString(), MyTidMsgEvent.class);
        } catch (HyphenateException | JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AppConstants.unreadMsgCount++;
                EventBus.getDefault().postSticky(event);
            }
        });
    }

    /** Opens the call screen, as the callee, for each incoming call the chat SDK announces (one receiver per app). */
    private void registerCallReceiver(Context context) {
        if (context == callReceiverContext) {
            return;
        }
        callReceiverContext = context;
        EMClient.getInstance().init(context, null);
        IntentFilter filter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Class<?> screen = "video".equals(intent.getStringExtra("type")) ? VideoCallActivity.class : VoiceCallActivity.class;
                Intent call = new Intent(context, screen);
                call.putExtra("username", intent.getStringExtra("from"));
                call.putExtra("isComingCall", true);
                call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(call);
            }
        }, filter);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    public boolean isConnected() {
        return EMClient.getInstance().isConnected();
    }

    /**
     * Logs out of the chat server and forgets the user's contacts, profile and local database.
     * The callback (may be null) gets the SDK's answer.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    private synchronized void reset() {
        contactList = null;
        isVoiceCalling = false;
        inVideoCall = false;
        if (userManager != null) {
            userManager.reset();
        }
        if (model != null) {
            model.setContactSynced(false);
        }
        DatabaseManager.getInstance().closeDatabase();
    }

    /** The chat user name of the (about to be) logged in user, kept across runs. */
    public void setCurrentUserName(String userName) {
        getModel().setCurrentUserName(userName);
    }

    public String getCurrentUserName() {
        DemoModel m = getModel();
        return m == null ? null : m.getCurrentUserName();
    }

    /** The current user's profile (nick and avatar). */
    public EaseUser getCurrentUserInfo() {
        return getUserProfileManager().getCurrentUserInfo();
    }

    public UserManager getUserProfileManager() {
        if (userManager == null) {
            userManager = new UserManager();
            if (appContext != null) {
                userManager.init(appContext);
            }
        }
        return userManager;
    }

    public DemoModel getModel() {
        if (model == null && appContext != null) {
            model = new DemoModel(appContext);
        }
        return model;
    }

    public Notifier getNotifier() {
        if (notifier == null) {
            notifier = new Notifier();
        }
        return notifier;
    }

    /**
     * The profile of a chat user: the current user's own profile, a known contact, or a new entry
     * holding the user name and an empty avatar, which makes the call screens fetch the nick (never null).
     */
    public EaseUser getUserInfo(String username) {
        if (username != null && username.equals(EMClient.getInstance().getCurrentUser())) {
            return getCurrentUserInfo();
        }
        EaseUser user = getContactList().get(username);
        if (user == null) {
            user = new EaseUser(username);
            user.setAvatar("");
        }
        return user;
    }

    /** The contacts by user name, loaded from the local chat database on first use after login. */
    public synchronized Map<String, EaseUser> getContactList() {
        if (contactList == null) {
            contactList = new Hashtable<>();
        }
        if (contactList.isEmpty() && isLoggedIn() && appContext != null) {
            try {
                contactList.putAll(new ContactStore(appContext).getContactList());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return contactList;
    }

    /**
     * Marks the contact list as synced with the local store (or not), after contacts were added to
     * contactList and saved through ContactStore.
     */
    public void notifyContactsSynced(boolean success) {
        DemoModel m = getModel();
        if (m != null) {
            m.setContactSynced(success);
        }
    }

    /**
     * Records the screen in front. While it has the window focus (the user is in the app) the
     * notifier only plays its sound and vibration, without a status bar notification.
     */
    public synchronized void pushActivity(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while (iterator.hasNext()) {
            Activity a = iterator.next().get();
            if (a == null || a == activity || a.isFinishing()) {
                iterator.remove();
            }
        }
        activities.add(0, new WeakReference<>(activity));
    }

    private synchronized boolean isAppInFront() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing() && activity.hasWindowFocus()) {
                return true;
            }
        }
        return false;
    }

    private static String extType(EMMessage message) {
        return message.getStringAttribute("myExtType", null);
    }

    public boolean isMingPianMessage(EMMessage message) {
        return "mingpianType".equals(extType(message));
    }

    public boolean isSystemMessage(EMMessage message) {
        return "systemType".equals(extType(message))
                || (extType(message) == null && "evnerix5".equals(message.getFrom()) && !isNotifyMessage(message));
    }

    public boolean isRemindMessage(EMMessage message) {
        return "remindType".equals(extType(message))
                || (extType(message) == null && "evnerix3".equals(message.getFrom()));
    }

    public boolean isNotifyMessage(EMMessage message) {
        return "notifyType".equals(extType(message))
                || (extType(message) == null && message.getIntAttribute("xiTongMsgType", 0) != 0);
    }

    public boolean isOfficialMessage(EMMessage message) {
        return "officialType".equals(extType(message))
                || (extType(message) == null && "evnerix1".equals(message.getFrom()));
    }

    /**
     * Shows a status bar notification for a new message (sender and text) when message
     * notification is on, with sound and vibration as set in the model; tapping it opens the app's
     * home. While the app is in front (see pushActivity) only the sound and vibration are given.
     */
    public class Notifier {

        private static final String CHANNEL_ID = "chat_messages";
        private static final int NOTIFICATION_ID = 341;

        public synchronized void onNewMsg(EMMessage message) {
            DemoModel settings = getModel();
            if (appContext == null || message == null || settings == null || !settings.isMsgNotificationEnabled()) {
                return;
            }
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        appContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            String sender = getUserInfo(message.getFrom()).getNick();
            String text = message.getBody() instanceof EMTextMessageBody
                    ? ((EMTextMessageBody) message.getBody()).getMessage() : "[新消息]";
            Intent intent = new Intent(appContext, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFICATION_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.default_icon)
                    .setContentTitle(TextUtils.isEmpty(sender) ? message.getFrom() : sender)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pendingIntent);
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            boolean silent = audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
            if (settings.isMsgSoundEnabled() && !silent) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }
            if (settings.isMsgVibrateEnabled()) {
                Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
                }
            }
            if (isAppInFront()) {
                if (settings.isMsgSoundEnabled() && !silent) {
                    android.media.Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    if (ringtone != null) {
                        ringtone.play();
                    }
                }
                return;
            }
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
