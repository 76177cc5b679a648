package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.find;
import static com.evnerix.togetherlol.AppHarness.http;
import static com.evnerix.togetherlol.AppHarness.loggedOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.activity.message.VideoCallActivity;
import com.evnerix.togetherlol.activity.message.VoiceCallActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evnerix.togetherlol.util.HttpClient;
import com.hyphenate.chat.EMCallStateChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Voice and video calls from the chat screen: the extend menu's call items open the call screen, the call device
 * stand-in reports its states (the peer, a plain relay client here, answers only where a test makes it), hang-up or
 * the 50 s no-answer timeout ends the call, and the call record is kept in the conversation and shown as a call row
 * when the user is back in the chat. A call from the peer opens the call screen as the callee.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /** The peer: user 阿杰 (chat user name "2"). */
    private static final String PEER = "2";
    private static final String PEER_NICK = "阿杰";

    @Before
    public void setUp() throws Exception {
        loggedOut();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
    }

    @Test
    public void aVoiceCallHungUpIsRecordedInTheChat() throws Exception {
        logIn("13800000001");
        // the peer wrote first: the app keeps the peer as a chat contact (nick, empty avatar)
        sendToMe("13800000002", "语音吗");
        assertTrue(AppHarness.waitFor(() -> conversation(PEER) != null, 8000));

        Activity chat = openChat(PEER, PEER_NICK);
        Activity screen = tapCallItem(chat, "语音");
        assertEquals(VoiceCallActivity.class, screen.getClass());

        // outgoing state; the device reports the peer's phone ringing; the nick comes from the backend
        assertEquals("等待对方接受邀请", text(screen, R.id.tv_is_p2p));
        assertEquals("取消", text(screen, R.id.voice_tv));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_coming_call).getVisibility());
        assertTrue(AppHarness.waitFor(() -> "已与对方建立连接".equals(text(screen, R.id.tv_call_state))
                && PEER_NICK.equals(text(screen, R.id.tv_nick)), 5000));

        // hanging up ends the call; the screen closes and the chat shows the call row
        screen.findViewById(R.id.ll_hangup_call).performClick();
        assertEquals("正在挂断...", text(screen, R.id.tv_call_state));
        assertTrue(AppHarness.waitFor(screen::isFinishing, 3000));
        assertEquals("已取消", text(screen, R.id.tv_call_state));

        assertTrue(AppHarness.texts(chat.getWindow().getDecorView()).contains("[语音通话] 已取消"));
        EMMessage record = conversation(PEER).getLastMessage();
        assertTrue(record.getBooleanAttribute("is_voice_call", false));
        assertEquals(EMMessage.Direct.SEND, record.direct());
    }

    @Test
    public void anUnansweredVideoCallEndsAfterFiftySecondsAndIsRecorded() throws Exception {
        logIn("13800000001");
        Activity chat = openChat(PEER, PEER_NICK);
        Activity screen = tapCallItem(chat, "视频");
        assertEquals(VideoCallActivity.class, screen.getClass());
        assertEquals("等待对方接受邀请", text(screen, R.id.tv_is_p2p));
        assertTrue(AppHarness.waitFor(() -> "已与对方建立连接".equals(text(screen, R.id.tv_call_state)), 5000));

        // nobody answers: the app's own timeout hangs up at 50 s
        shadowOf(Looper.getMainLooper()).idleFor(48, TimeUnit.SECONDS);
        AppHarness.waitFor(() -> false, 300);
        assertFalse("still ringing before 50 s", screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(AppHarness.waitFor(screen::isFinishing, 3000));
        assertEquals("已取消", text(screen, R.id.tv_call_state));

        assertTrue(AppHarness.texts(chat.getWindow().getDecorView()).contains("[视频通话] 已取消"));
        assertTrue(conversation(PEER).getLastMessage().getBooleanAttribute("is_video_call", false));
    }

    @Test
    public void callItemsAreOfferedOnlyWhereAndWhenTheChatCanCall() throws Exception {
        Activity home = logIn("13800000001");

        // the service account's chat offers the album only
        Activity service = openChat("kefu1", "客服");
        View root = service.getWindow().getDecorView();
        find(root, Button.class, "+").performClick();
        assertTrue(find(root, TextView.class, "相册") != null);
        assertNull(find(root, TextView.class, "语音"));
        assertNull(find(root, TextView.class, "视频"));
        AppHarness.backTo(home);

        // without the chat server the call item only says so, and no call screen comes up
        Activity chat = openChat(PEER, PEER_NICK);
        String backend = System.getProperty(HttpClient.BACKEND_PROPERTY);
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(HttpClient.BACKEND_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            assertTrue(AppHarness.waitFor(() -> !EMClient.getInstance().isConnected(), 5000));
            root = chat.getWindow().getDecorView();
            find(root, Button.class, "+").performClick();
            ((View) find(root, TextView.class, "语音").getParent()).performClick();
            assertEquals("未连接到服务器", ShadowToast.getTextOfLatestToast());
            assertNull(startedScreen(chat));
        } finally {
            System.setProperty(HttpClient.BACKEND_PROPERTY, backend);
        }
        assertTrue(AppHarness.waitFor(() -> EMClient.getInstance().isConnected(), 5000));
        assertEquals(VideoCallActivity.class, tapCallItem(chat, "视频").getClass());
    }

    @Test
    public void aCallScreenStaysUntilTheCallEndsAndLeavesOneRecordPerCall() throws Exception {
        logIn("13800000001");
        Activity chat = openChat(PEER, PEER_NICK);

        // Back does not leave a ringing call
        Activity screen = tapCallItem(chat, "语音");
        assertTrue(AppHarness.waitFor(() -> "已与对方建立连接".equals(text(screen, R.id.tv_call_state)), 5000));
        screen.onBackPressed();
        AppHarness.waitFor(() -> false, 500);
        assertFalse(screen.isFinishing());
        assertEquals(EMCallStateChangeListener.CallState.CONNECTED, EMClient.getInstance().callManager().getCallState());

        screen.findViewById(R.id.ll_hangup_call).performClick();
        assertTrue(AppHarness.waitFor(screen::isFinishing, 3000));

        // a second call right after, ended by the device shutting down: each call leaves one record, kept read,
        // in the peer's conversation only
        Activity video = tapCallItem(chat, "视频");
        assertTrue(AppHarness.waitFor(() -> "已与对方建立连接".equals(text(video, R.id.tv_call_state)), 5000));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        assertTrue("the device's shutdown hangs up", AppHarness.waitFor(video::isFinishing, 3000));

        List<String> shown = AppHarness.texts(chat.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("[语音通话] 已取消", "[视频通话] 已取消")));
        EMConversation conversation = conversation(PEER);
        assertEquals(2, conversation.getAllMsgCount());
        assertEquals(0, conversation.getUnreadMsgCount());
        assertEquals(1, EMClient.getInstance().chatManager().getAllConversations().size());
    }

    @Test
    public void aCallScreenMadeAgainFromItsSavedStateClosesWithoutACrash() throws Exception {
        // a rotation, or coming back after the system ended the app's process, makes the screen again from its saved state
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceCallActivity.class);
        intent.putExtra("username", PEER);
        ActivityController<VoiceCallActivity> restored = AppHarness.build(VoiceCallActivity.class, intent).setup(new Bundle());
        assertTrue("it closes at once", restored.get().isFinishing());
        restored.pause().stop().destroy();
        assertTrue(restored.get().isDestroyed());
    }

    @Test
    public void aCallGoesFromOneUserToTheOtherAndBackThroughTheRelay() throws Exception {
        logIn("13800000001");
        String peer = peer("13800000002").get("token").getAsString();
        callSignal(peer, "invite");
        Intent[] started = new Intent[1];
        assertTrue("the incoming call opens the call screen", AppHarness.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(VoiceCallActivity.class.getName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        }, 5000));
        assertEquals(PEER, started[0].getStringExtra("username"));
        assertTrue(started[0].getBooleanExtra("isComingCall", false));
        Activity screen = AppHarness.start(started[0]);
        assertEquals("对方邀您语音聊天", text(screen, R.id.tv_is_p2p));
        assertTrue("the caller's nickname", AppHarness.waitFor(() -> PEER_NICK.equals(text(screen, R.id.tv_nick)), 5000));

        screen.findViewById(R.id.btn_answer_call).performClick();
        assertTrue("the caller hears the answer", AppHarness.waitFor(() -> peerCallActions(peer).contains("answer"), 5000));
        assertTrue(AppHarness.waitFor(() -> "通话中...".equals(text(screen, R.id.tv_call_state)), 5000));
        callSignal(peer, "hangup");
        assertTrue("the caller's hang-up ends the call here", AppHarness.waitFor(screen::isFinishing, 5000));
        assertEquals("对方已经挂断", text(screen, R.id.tv_call_state));

        // the other way: the app's user calls the peer, whose device refuses
        Activity calling = tapCallItem(openChat(PEER, PEER_NICK), "语音");
        assertTrue("the peer's device rings", AppHarness.waitFor(() -> peerCallActions(peer).contains("invite"), 5000));
        callSignal(peer, "reject");
        assertTrue(AppHarness.waitFor(calling::isFinishing, 5000));
        assertEquals("对方拒绝接听", text(calling, R.id.tv_call_state));
    }

    // ---- the app's screens ----

    /** Logs in on the login screen as the app does, and waits for its chat login: the home screen. */
    private static Activity logIn(String mobile) throws Exception {
        Activity home = AppHarness.logIn(mobile);
        String me = RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE)
                .getString("HXUSERNAME", "");
        assertTrue(AppHarness.waitFor(() -> me.equals(EMClient.getInstance().getCurrentUser())
                && EMClient.getInstance().isConnected(), 5000));
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
        return home;
    }

    /** Opens the chat with the peer as the conversation list and the players' pages do. */
    private static Activity openChat(String peer, String nick) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HxChatActivity.class);
        intent.putExtra("userId", peer);
        intent.putExtra(peer + "name", nick);
        intent.putExtra(peer + "headicon", "");
        return AppHarness.start(intent);
    }

    /** Opens the extend menu, taps the item and brings up the screen it starts (the chat goes to the back). */
    private static Activity tapCallItem(Activity chat, String item) throws Exception {
        View root = chat.getWindow().getDecorView();
        if (find(root, TextView.class, item) == null) {
            find(root, Button.class, "+").performClick();
        }
        View menuItem = find(root, TextView.class, item);
        ((View) menuItem.getParent()).performClick();
        Intent started = startedScreen(chat);
        assertTrue("the call screen is started", started != null);
        assertEquals(PEER, started.getStringExtra("username"));
        assertFalse(started.getBooleanExtra("isComingCall", true));
        return AppHarness.start(started);
    }

    /** The next app screen the activity started (requests to the system passed over), or null. */
    private static Intent startedScreen(Activity activity) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null && intent.getComponent() == null) {
        }
        return intent;
    }

    private static EMConversation conversation(String id) {
        return EMClient.getInstance().chatManager().getConversation(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- the peer's chat client: plain HTTP to the backend stand-in's relay ----

    /** The peer (logged in at the backend and the relay) sends the app's user a text message. */
    private static void sendToMe(String peerMobile, String text) throws Exception {
        JsonObject user = peer(peerMobile);
        String token = user.get("token").getAsString();
        JsonObject message = new JsonObject();
        message.addProperty("to", EMClient.getInstance().getCurrentUser());
        message.addProperty("chatType", "Chat");
        message.addProperty("type", "TXT");
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        message.add("body", body);
        JsonObject attrs = new JsonObject();
        attrs.addProperty("nickname", user.get("nickName").getAsString());
        attrs.addProperty("avatarURLPath", "");
        message.add("attrs", attrs);
        JsonObject request = new JsonObject();
        request.addProperty("token", token);
        request.add("message", message);
        JsonObject answer = http("POST", "/im/send", request.toString());
        assertTrue(answer.toString(), answer.has("ok") ? answer.get("ok").getAsBoolean() : answer.get("ret").getAsInt() == 0);
    }

    /** The peer logs in at the backend and the relay: its profile, its relay token under "token". */
    private static JsonObject peer(String peerMobile) throws Exception {
        JsonObject user = http("GET", "/sso/sw/login?userName=" + peerMobile + "&password="
                + MD5Util.encryptMD5("123456"), null).getAsJsonObject("info").getAsJsonObject("userInfo");
        JsonObject login = new JsonObject();
        login.addProperty("user", user.get("hxusername").getAsString());
        login.addProperty("password", user.get("hxpassword").getAsString());
        user.addProperty("token", http("POST", "/im/login", login.toString()).get("token").getAsString());
        return user;
    }

    /** The peer's call device sends the app's user a voice call signal (invite, answer, reject, hangup). */
    private static void callSignal(String token, String action) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("to", EMClient.getInstance().getCurrentUser());
        message.addProperty("chatType", "Chat");
        message.addProperty("type", "CMD");
        JsonObject body = new JsonObject();
        body.addProperty("action", "em_call");
        message.add("body", body);
        JsonObject attrs = new JsonObject();
        attrs.addProperty("callAction", action);
        attrs.addProperty("callType", "voice");
        message.add("attrs", attrs);
        JsonObject request = new JsonObject();
        request.addProperty("token", token);
        request.add("message", message);
        assertTrue(http("POST", "/im/send", request.toString()).get("ok").getAsBoolean());
    }

    /** The call signals that have reached the peer's device since it last looked. */
    private static List<String> peerCallActions(String token) {
        List<String> actions = new ArrayList<>();
        try {
            for (JsonElement m : http("GET", "/im/poll?user=" + PEER + "&token=" + token, null).getAsJsonArray("messages")) {
                JsonObject attrs = m.getAsJsonObject().getAsJsonObject("attrs");
                if (attrs != null && attrs.has("callAction")) {
                    actions.add(attrs.get("callAction").getAsString());
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return actions;
    }

}
