/*
 * Checks the app's chat client against the backend's relay, covering login, one-to-one chat
 * through the message tab and HxChatActivity, offline delivery, chat rooms, read marks and the
 * second-login notice. Other users log in at /sso to get their chat account, then at the relay's
 * /im/login for a token. Their sends go to /im/send and their inboxes are read through /im/poll.
 * The app side is driven either through its screens or straight through EMClient calls with
 * callbacks awaited by waitFor. setUp logs the app out and tearDown closes the harness, and tests
 * that count messages first delete the conversations the client still holds.
 */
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * One-to-one chat and chat rooms through the chat SDK replacement and the backend stand-in's relay (/im/).
 * The app's client is the one EMClient of the JVM; the other users' clients are plain HTTP calls to the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Another user's chat client: the chat account the backend hands out at login, logged in to the relay. */
    private record Peer(int userId, String nick, String hx, String hxPassword, String token) {
    }

    /**
     * Every test starts logged out, because an EMClient still logged in would refuse the next
     * login.
     */
    @Before
    public void setUp() throws Exception {
        loggedOut();
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
    }

    @Test
    public void usersChatThroughTheMessageTabAndTheChatScreen() throws Exception {
        // A_JIE is logged in at the relay before the app user, so he can send to her.
        Peer aJie = peer("13800000002");

        // the user logs in; the app logs in to chat with the account the backend handed out
        Activity login = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        // Logging in through the screen also logs the chat client in with the account the backend
        // returned.
        login.findViewById(R.id.tv_login).performClick();
        Activity home = AppHarness.follow(login, 5000);
        assertEquals(HomeActivity.class, home.getClass());
        // The app keeps the chat account name in its "tt" preferences under HXUSERNAME, and the
        // test reads it from there.
        String me = RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE)
                .getString("HXUSERNAME", "");
        assertTrue(AppHarness.waitFor(() -> me.equals(EMClient.getInstance().getCurrentUser()), 5000));
        // Conversations from earlier tests would inflate the badge and the unread counts checked
        // below.
        clearConversations();

        // the other user's message arrives: the message tab's badge and conversation list show it unread
        send(aJie, me, "Chat", "晚上开黑吗");
        // The unread badge shows "1" for one incoming message; 8 s allows for the client's poll
        // interval.
        assertTrue(AppHarness.waitFor(() -> "1".equals(shown(home, R.id.unread_msg_number)), 8000));
        home.findViewById(R.id.message_layout).performClick();
        // AtomicReference carries the found ListView out of the lambda, which can only capture
        // effectively final variables.
        AtomicReference<ListView> list = new AtomicReference<>();
        assertTrue("the message tab lists the conversation", AppHarness.waitFor(
                () -> {
                    // Searches the whole home window for the ListView that shows the message text,
                    // since that is the conversation list.
                    list.set(find(home.getWindow().getDecorView(), ListView.class, "晚上开黑吗"));
                    return list.get() != null;
                }, 5000));
        ListView conversations = list.get();
        List<String> row = AppHarness.texts(conversations.getAdapter().getView(0, null, conversations));
        // The row shows the peer's nickname and an unread count of "1".
        assertTrue(row.toString(), row.contains(aJie.nick()) && row.contains("1"));

        // tapping it opens the chat screen, which shows the message and marks it read
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        Activity chat = AppHarness.follow(home, 500);
        assertEquals(HxChatActivity.class, chat.getClass());
        assertTrue(AppHarness.texts(chat.getWindow().getDecorView()).contains("晚上开黑吗"));
        // Opening the chat marked the incoming message read.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation(aJie.hx()).getUnreadMsgCount());

        // the user types an answer and sends it: it is listed, and the other user's client receives it
        EditText input = find(chat.getWindow().getDecorView(), EditText.class, null);
        input.setText("好啊，八点");
        find(chat.getWindow().getDecorView(), Button.class, "发送").performClick();
        assertTrue(AppHarness.texts(chat.getWindow().getDecorView()).contains("好啊，八点"));
        // received returns the first non-empty poll, so this holds only the answer just sent.
        List<JsonObject> got = received(aJie);
        assertEquals(1, got.size());
        assertEquals(me, got.get(0).get("from").getAsString());
        assertEquals("好啊，八点", got.get(0).getAsJsonObject("body").get("text").getAsString());

        // a reply arriving while the chat is open is listed there and does not count as unread
        send(aJie, me, "Chat", "那我拉你");
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(chat.getWindow().getDecorView()).contains("那我拉你"), 8000));
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
        // Three messages: the first incoming one, the sent answer and the reply.
        assertEquals(3, EMClient.getInstance().chatManager().getConversation(aJie.hx()).getAllMsgCount());

        // back on the home screen, the tab's badge no longer counts the messages read in the chat
        AppHarness.backTo(home);
        // shown returns "" for a hidden badge, so the badge is hidden once nothing is unread.
        assertEquals("", shown(home, R.id.unread_msg_number));
    }

    @Test
    public void aChatOpenedFromAPlayersPageReachesThatPlayer() throws Exception {
        Peer xiaoLu = peer("13800000001");
        Peer aJie = peer("13800000002");
        // The chat client is logged in directly, without the app's login screen, so the chat
        // screen sends as XIAO_LU.
        assertEquals(0, loginError(xiaoLu.hx(), xiaoLu.hxPassword()));

        // a player's page (GodSeniorityActivity.startChatActivity and the like) names the peer by the user id
        String peerId = String.valueOf(aJie.userId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HxChatActivity.class);
        // Extras are keyed by the peer id, as in "<id>name" and "<id>headicon", so the screen
        // finds them from the userId extra.
        intent.putExtra(peerId + "name", aJie.nick());
        intent.putExtra("userId", peerId);
        intent.putExtra(peerId + "headicon", "");
        Activity chat = AppHarness.start(intent);
        find(chat.getWindow().getDecorView(), EditText.class, null).setText("老板在吗");
        find(chat.getWindow().getDecorView(), Button.class, "发送").performClick();
        List<JsonObject> got = received(aJie);
        // Arriving at A_JIE's client shows the chat addressed the player, even though it was
        // opened with a backend user id.
        assertEquals("老板在吗", got.get(0).getAsJsonObject("body").get("text").getAsString());

        // and the player's answer comes back to the same chat screen
        send(aJie, xiaoLu.hx(), "Chat", "在的");
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(chat.getWindow().getDecorView()).contains("在的"), 5000));
    }

    @Test
    public void chatLoginChecksTheAccountTheBackendHandedOut() throws Exception {
        Peer xiaoLu = peer("13800000001");
        Peer aJie = peer("13800000002");

        // Three refusals: a wrong password, another user's password, and an unknown account.
        assertEquals(EMError.USER_AUTHENTICATION_FAILED, loginError(xiaoLu.hx(), "wrong-password"));
        assertEquals(EMError.USER_AUTHENTICATION_FAILED, loginError(xiaoLu.hx(), aJie.hxPassword()));
        assertEquals(EMError.USER_AUTHENTICATION_FAILED, loginError("nobody", xiaoLu.hxPassword()));
        // Failed logins leave no user behind.
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        assertNull(EMClient.getInstance().getCurrentUser());

        assertEquals(0, loginError(xiaoLu.hx(), xiaoLu.hxPassword()));
        assertEquals(xiaoLu.hx(), EMClient.getInstance().getCurrentUser());
        // one user per client: another account cannot log in over it
        assertEquals(EMError.USER_ALREADY_LOGIN, loginError(aJie.hx(), aJie.hxPassword()));
    }

    @Test
    public void messagesForAUserAreHandedOverOnceAndKeptPerUser() throws Exception {
        Peer tangTang = peer("13800000003");
        Peer laoWang = peer("13800000004");
        Peer xiaoLu = peer("13800000001");

        // sent while the receiver is offline, the message waits for the receiver's login, for that user only
        send(laoWang, tangTang.hx(), "Chat", "在吗");
        // Another user's inbox stays empty; the message waits only for its receiver.
        assertTrue(poll(xiaoLu).isEmpty());
        AtomicInteger heard = new AtomicInteger();
        EMMessageListener listener = listener(heard);
        EMClient.getInstance().chatManager().addMessageListener(listener);
        try {
            // Logging in as TANG_TANG delivers the waiting message to the listener.
            assertEquals(0, loginError(tangTang.hx(), tangTang.hxPassword()));
            assertTrue(AppHarness.waitFor(() -> heard.get() > 0, 5000));
            // Several more client polls pass, and a count still at 1 shows the relay does not hand
            // the message over twice.
            AppHarness.waitFor(() -> false, 1500); // several more polls
            assertEquals(1, heard.get());
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(laoWang.hx());
            assertEquals(1, conversation.getAllMsgCount());
            assertEquals("在吗", ((EMTextMessageBody) conversation.getLastMessage().getBody()).getMessage());
        } finally {
            EMClient.getInstance().chatManager().removeMessageListener(listener);
        }

        // conversations belong to the user logged in: another user does not see them
        EMClient.getInstance().logout(true);
        assertEquals(0, loginError(xiaoLu.hx(), xiaoLu.hxPassword()));
        // XIAO_LU sees no conversation with LAO_WANG, so the earlier one is kept for TANG_TANG
        // only.
        assertNull(EMClient.getInstance().chatManager().getConversation(laoWang.hx()));
        EMClient.getInstance().logout(true);
        assertEquals(0, loginError(tangTang.hx(), tangTang.hxPassword()));
        // Back as TANG_TANG, her earlier conversation is there again with its one message.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(laoWang.hx()).getAllMsgCount());
    }

    @Test
    public void roomMessagesReachTheMembersButNotTheSender() throws Exception {
        Peer xiaoLu = peer("13800000001");
        Peer aJie = peer("13800000002");
        Peer tangTang = peer("13800000003");
        Peer laoWang = peer("13800000004");
        // A fresh name per run, so no members from earlier tests are in the room.
        String room = "room-" + System.nanoTime();

        assertEquals(0, loginError(xiaoLu.hx(), xiaoLu.hxPassword()));
        AtomicReference<EMChatRoom> joined = new AtomicReference<>();
        // The join completes in the callback; errors are ignored and a failed join shows up as the
        // waitFor timeout.
        EMClient.getInstance().chatroomManager().joinChatRoom(room, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(EMChatRoom value) {
                joined.set(value);
            }

            @Override
            public void onError(int error, String errorMsg) {
            }
        });
        assertTrue(AppHarness.waitFor(() -> joined.get() != null, 5000));
        relay("/im/room/join", token(aJie, "room", room));
        relay("/im/room/join", token(tangTang, "room", room));

        // a member's message reaches the other members, not its sender nor a user outside the room
        send(aJie, room, "ChatRoom", "大家好");
        assertTrue(AppHarness.waitFor(() -> {
            EMConversation c = EMClient.getInstance().chatManager().getConversation(room);
            return c != null && c.getAllMsgCount() == 1;
        }, 5000));
        assertEquals(EMConversation.EMConversationType.ChatRoom,
                EMClient.getInstance().chatManager().getConversation(room).getType());
        // TANG_TANG got the message, while the sender A_JIE and the non-member LAO_WANG got none.
        assertEquals(1, poll(tangTang).size());
        assertTrue(poll(aJie).isEmpty());
        assertTrue(poll(laoWang).isEmpty());

        // the app user's room message reaches the others and is not handed back to the app
        EMMessage message = EMMessage.createTxtSendMessage("欢迎", room);
        message.setChatType(EMMessage.ChatType.ChatRoom);
        EMClient.getInstance().chatManager().sendMessage(message);
        List<JsonObject> atAJie = received(aJie);
        assertEquals("欢迎", atAJie.get(0).getAsJsonObject("body").get("text").getAsString());
        assertEquals(1, poll(tangTang).size());
        // Waits 1.5 s so that an echo of the sent message would have arrived and raised the count.
        AppHarness.waitFor(() -> false, 1500);
        // Two messages: the one received and the one the app sent, with no echo.
        assertEquals(2, EMClient.getInstance().chatManager().getConversation(room).getAllMsgCount());

        // a member who left gets no more of the room's messages
        relay("/im/room/leave", token(tangTang, "room", room));
        send(aJie, room, "ChatRoom", "人呢");
        assertTrue(poll(tangTang).isEmpty());
    }

    @Test
    public void readMarksClearUnreadCounts() throws Exception {
        Peer xiaoLu = peer("13800000001");
        Peer aJie = peer("13800000002");
        Peer tangTang = peer("13800000003");
        assertEquals(0, loginError(xiaoLu.hx(), xiaoLu.hxPassword()));
        clearConversations();

        send(aJie, xiaoLu.hx(), "Chat", "一");
        send(aJie, xiaoLu.hx(), "Chat", "二");
        send(tangTang, xiaoLu.hx(), "Chat", "三");
        // Three unread: two from A_JIE and one from TANG_TANG.
        assertTrue(AppHarness.waitFor(() -> EMClient.getInstance().chatManager().getUnreadMessageCount() == 3, 5000));
        EMConversation withAJie = EMClient.getInstance().chatManager().getConversation(aJie.hx());
        assertEquals(2, withAJie.getUnreadMsgCount());

        // Marking the first of A_JIE's two messages read leaves 1 in his conversation and 2 in
        // total.
        withAJie.markMessageAsRead(withAJie.getAllMessages().get(0).getMsgId());
        assertEquals(1, withAJie.getUnreadMsgCount());
        assertEquals(2, EMClient.getInstance().chatManager().getUnreadMessageCount());

        // opening the chat screen marks that conversation read, not the others; own messages never count
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HxChatActivity.class);
        intent.putExtra("userId", aJie.hx());
        intent.putExtra(aJie.hx() + "name", aJie.nick());
        Activity chat = AppHarness.start(intent);
        // Opening the screen cleared A_JIE's conversation but left TANG_TANG's one message unread.
        assertEquals(0, withAJie.getUnreadMsgCount());
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(tangTang.hx()).getUnreadMsgCount());
        find(chat.getWindow().getDecorView(), EditText.class, null).setText("收到");
        find(chat.getWindow().getDecorView(), Button.class, "发送").performClick();
        // A third message in A_JIE's conversation, which as the user's own does not raise the
        // unread total of 1.
        assertEquals(3, withAJie.getAllMsgCount());
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMessageCount());

        EMClient.getInstance().chatManager().markAllConversationsAsRead();
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
    }

    @Test
    public void aLoginOnAnotherDeviceRaisesTheLogoffNotice() throws Exception {
        Activity login = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The screen login must reach the home screen before the chat login is awaited.
        assertEquals(HomeActivity.class, AppHarness.follow(login, 5000).getClass());
        String me = RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE)
                .getString("HXUSERNAME", "");
        assertTrue(AppHarness.waitFor(() -> me.equals(EMClient.getInstance().getCurrentUser()), 5000));

        // the same user logs in on another device: the app's session ends and home is started with the notice
        peer("13800000001");
        // A one-element array holds the found intent, because the lambda cannot assign a local
        // variable.
        Intent[] notice = new Intent[1];
        assertTrue("home is started with the conflict extra", AppHarness.waitFor(() -> {
            Intent intent;
            // Drains every queued start and keeps the one that carries the IM_CONFLICT extra.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getBooleanExtra(AppConstants.IM_CONFLICT, false)) {
                    notice[0] = intent;
                }
            }
            return notice[0] != null;
        }, 5000));
        // Starting home with that intent is what shows the notice dialog.
        AppHarness.start(notice[0]);
        List<String> shown = AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("下线通知") && shown.contains("帐号已在其他设备登录"));
        // After 1.5 s the client has still not logged in again.
        AppHarness.waitFor(() -> false, 1500);
        assertFalse("the app does not log in over the other device", EMClient.getInstance().isLoggedInBefore());
    }

    // ---- the app's client ----

    /** Logs the app's chat client in; 0 on success, else the error code. */
    private static int loginError(String user, String password) throws InterruptedException {
        // Holds 0 on success or the error code, and stays null until a callback runs.
        AtomicReference<Integer> result = new AtomicReference<>();
        EMClient.getInstance().login(user, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                result.set(0);
            }

            @Override
            public void onError(int code, String error) {
                result.set(code);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // Fails the test if neither callback runs within five seconds.
        assertTrue(AppHarness.waitFor(() -> result.get() != null, 5000));
        return result.get();
    }

    /** Conversations of earlier tests stay in the SDK's memory for the user; start each test without them. */
    private static void clearConversations() {
        // Deletes every conversation the client holds for its user, together with its messages.
        for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
    }

    private static EMMessageListener listener(AtomicInteger heard) {
        return new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Counts each received message, so a batch of two adds 2.
                heard.addAndGet(messages.size());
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
    }

    // ---- the other users' clients ----

    /** Logs the user in at the backend (as the app does), then its chat client at the relay; drains its inbox. */
    private static Peer peer(String mobile) throws Exception {
        // Backend login with the MD5 of "123456"; its userInfo holds the chat account and its
        // password.
        JsonObject user = http("GET", "/sso/sw/login?userName=" + mobile + "&password="
                + MD5Util.encryptMD5("123456"), null).getAsJsonObject("info").getAsJsonObject("userInfo");
        String hx = user.get("hxusername").getAsString();
        String hxPassword = user.get("hxpassword").getAsString();
        JsonObject login = new JsonObject();
        login.addProperty("user", hx);
        login.addProperty("password", hxPassword);
        // The relay's login token is what later /im calls use for this user.
        Peer peer = new Peer(user.get("userId").getAsInt(), user.get("nickName").getAsString(), hx, hxPassword,
                relay("/im/login", login).get("token").getAsString());
        // The first poll discards messages queued earlier, so later polls see only new ones.
        poll(peer);
        return peer;
    }

    private static void send(Peer from, String to, String chatType, String text) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("to", to);
        // chatType "Chat" addresses a user, "ChatRoom" a room.
        message.addProperty("chatType", chatType);
        message.addProperty("type", "TXT");
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        message.add("body", body);
        JsonObject attrs = new JsonObject();
        // The nickname and avatar attributes are set as the app expects on incoming messages.
        attrs.addProperty("nickname", from.nick());
        attrs.addProperty("avatarURLPath", "");
        message.add("attrs", attrs);
        // A request holding only the sender's token; the message is added to it.
        JsonObject request = token(from, null, null);
        request.add("message", message);
        relay("/im/send", request);
    }

    private static List<JsonObject> poll(Peer peer) {
        try {
            JsonArray messages = http("GET", "/im/poll?user=" + peer.hx() + "&token=" + peer.token(), null)
                    .getAsJsonArray("messages");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : messages) {
                list.add(element.getAsJsonObject());
            }
            return list;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Polls as the user's client until messages come. */
    private static List<JsonObject> received(Peer peer) throws InterruptedException {
        List<JsonObject> got = new ArrayList<>();
        // addAll returns true only when the poll yielded something, so waiting ends at the first
        // non-empty batch.
        assertTrue(AppHarness.waitFor(() -> got.addAll(poll(peer)), 5000));
        return got;
    }

    private static JsonObject token(Peer peer, String name, String value) {
        JsonObject json = new JsonObject();
        json.addProperty("token", peer.token());
        // With a null name the request carries only the token, as send needs.
        if (name != null) {
            json.addProperty(name, value);
        }
        return json;
    }

    private static JsonObject relay(String path, JsonObject body) throws Exception {
        JsonObject answer = http("POST", path, body.toString());
        // Accepts either the relay's ok flag or the backend's ret code of 0, whichever the answer
        // carries.
        assertTrue(path + " " + answer, answer.has("ok") ? answer.get("ok").getAsBoolean() : answer.get("ret").getAsInt() == 0);
        return answer;
    }

    // ---- views ----

    private static String shown(Activity activity, int id) {
        android.widget.TextView view = activity.findViewById(id);
        // A hidden view counts as showing "", whatever text it still holds.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }
}
