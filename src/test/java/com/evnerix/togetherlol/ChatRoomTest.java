/*
 * Drives the app's voice chat-room screens under Robolectric while the other seeded members act
 * through direct HTTP calls. Each test logs the app user in through AppHarness and opens the hall
 * from the home screen. From the hall it reaches a room, the radio screen or the create form. The
 * peer helpers log a member in at the backend and at the relay, enter rooms, call the backend's
 * room endpoints and send or poll relay messages. Backend answers and relay messages arrive
 * asynchronously, so every check polls through waitFor with a timeout. Tests that change ranks,
 * mutes, the chat switch or the radio host's presence undo it in finally blocks.
 */
package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.http;
import static com.evnerix.togetherlol.AppHarness.open;
import static com.evnerix.togetherlol.AppHarness.texts;
import static com.evnerix.togetherlol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnerix.togetherlol.activity.chatroom.AddChannelActivity;
import com.evnerix.togetherlol.activity.chatroom.AdminListActivity;
import com.evnerix.togetherlol.activity.chatroom.ChatHallActivity;
import com.evnerix.togetherlol.activity.chatroom.ChatRoomActivity;
import com.evnerix.togetherlol.activity.chatroom.PersonalChatRoomActivity;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.NoDoubleClickListener;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Voice chat rooms: the hall opened from the first page, creating a room, entering one, seats, and room messages
 * relayed between members. Seed: 小鹿 (13800000001) owns 开黑交友厅 (100001), 阿杰 (…02) owns the radio room
 * 阿杰的电台 (2); 糖糖 (…03) and 老王 (…04) own none. The app's user is the one EMClient of the JVM; the other
 * members are plain HTTP clients of the backend and its chat relay. The backend keeps its rooms for the whole run.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    /**
     * Login names of the seeded accounts; peer logs each one in with the MD5 of "123456".
     */
    private static final String XIAO_LU = "13800000001";
    private static final String A_JIE = "13800000002";
    private static final String TANG_TANG = "13800000003";
    private static final String LAO_WANG = "13800000004";

    /** Another member: the backend session and the chat relay session the user's client would hold. */
    private record Peer(int userId, String nick, String hx, String key, String token) {
    }

    /**
     * Runs before each test so that state left in static fields by the previous test cannot leak
     * into it.
     */
    @Before
    public void setUp() throws Exception {
        // Starts every test from a logged-out app; each test then logs in its own user.
        AppHarness.loggedOut();
        // These AppConstants fields are static, so a room entered by an earlier test in the same
        // JVM would otherwise still count as current.
        AppConstants.floatServiceBound = false;
        AppConstants.currentChatRoomId = "";
        AppConstants.inCurrentChatRoom = false;
        // Zeroing the last tap time lets the first tap of a test pass the double-tap guard,
        // whatever the previous test tapped last.
        ReflectionHelpers.setStaticField(NoDoubleClickListener.class, "lastFastClickTime", 0L);
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
    }

    // ---- jobs ----

    @Test
    public void theHallListsTheRoomsTheBackendServes() throws Exception {
        // TANG_TANG owns no room, so only the hall's shared listing matters here.
        Activity hall = hall(login(TANG_TANG));

        List<String> tabs = texts(hall.findViewById(R.id.room_tab_tl));
        // This order fixes the page indexes that rooms(hall, page) uses: 0 is 全部, 1 is 我的, 2 is
        // 交友, and so on up to 5 for 电台.
        assertEquals(List.of("全部", "我的", "交友", "游戏", "情感", "电台"), tabs);
        // containsAll rather than equals, because rooms created by other tests stay listed beside
        // the two seeded ones.
        assertTrue(waitFor(() -> rooms(hall, 0).containsAll(List.of("开黑交友厅", "阿杰的电台")), 5000));
    }

    @Test
    public void aUserCreatesARoomEntersItAsHostAndSpeaks() throws Exception {
        Activity hall = hall(login(LAO_WANG));
        // hall_iv is the create button; LAO_WANG owns no room, so the form opens instead of the
        // refusal toast.
        Activity add = open(hall, hall.findViewById(R.id.hall_iv), AddChannelActivity.class);
        // the room types offered are the hall's own, without 全部 and 我的
        assertEquals(List.of("交友", "游戏", "情感", "电台"), texts(add.findViewById(R.id.channel_type_gv)));

        ((EditText) add.findViewById(R.id.channel_name_et)).setText("老王的厅");
        // The form checks name, icon and agreement in that order (see
        // theCreateFormAsksForNameIconAndAgreement), so all three are filled before submitting.
        chooseIcon(add);
        // is_ok_iv ticks the service agreement.
        add.findViewById(R.id.is_ok_iv).performClick();
        add.findViewById(R.id.add_channel_tv).performClick();
        assertTrue("created", waitFor(() -> popupShows("恭喜您成功创建一间交友聊天室"), 5000));
        // The success popup's second text is read as the new room's id, and the following checks
        // rely on that position.
        String roomId = texts(latestPopup()).get(1);

        // The popup's go_room_tv is what takes the creator into the new room.
        Activity room = open(add, latestPopup().findViewById(R.id.go_room_tv), ChatRoomActivity.class);
        assertTrue("the creator holds the host seat", waitFor(() -> "老王".equals(text(room, R.id.room_owner_name_tv)), 5000));
        assertEquals("老王的厅", text(room, R.id.room_name_tv));
        // The room screen shows the id with an "ID:" prefix, for example "ID:100002" for id
        // 100002.
        assertEquals("ID:" + roomId, text(room, R.id.room_id_tv));

        // another member in the room receives what the host says
        Peer aJie = peer(A_JIE);
        // The backend's enter alone does not put the peer in the relay's fan-out; enter also joins
        // the relay room "room" + id.
        enter(aJie, Integer.parseInt(roomId));
        // say idles the looper for 1.1 s before tapping, so consecutive sends are not swallowed as
        // double taps.
        say(room, "大家好");
        assertTrue(waitFor(() -> chatLines(room).stream().anyMatch(l -> l.endsWith("老王:大家好")), 5000));
        // received drained his inbox when he entered, so exactly one message means nothing else
        // reached him.
        List<JsonObject> got = received(aJie, "大家好");
        assertEquals(1, got.size());
        // The relay addresses a room message to "room" + the backend room id, for example
        // "room100001".
        assertEquals("room" + roomId, got.get(0).get("to").getAsString());
        // Other clients label the line with the sender's nickname attribute, not with the chat
        // account name.
        assertEquals("老王", got.get(0).getAsJsonObject("attrs").get("nickname").getAsString());
    }

    @Test
    public void aMemberTakesASeatAndSeesTheRoomsMessages() throws Exception {
        Activity hall = hall(login(TANG_TANG));
        assertTrue(waitFor(() -> rooms(hall, 0).contains("开黑交友厅"), 5000));
        Activity room = open(hall, roomRow(hall, "开黑交友厅"), ChatRoomActivity.class);
        // 上麦 on the state button means the member is in the room but not seated.
        assertTrue("entered", waitFor(() -> "上麦".equals(text(room, R.id.room_people_state_tv)), 5000));

        // she asks for a seat; the host comes in and lets her up: the room shows her on a seat
        Peer xiaoLu = peer(XIAO_LU);
        enter(xiaoLu, 100001);
        // the room shows how many are in as the host comes in
        String online = onlineNum(xiaoLu, "开黑交友厅") + "人";
        assertTrue(waitFor(() -> online.equals(text(room, R.id.room_people_num_tv)), 5000));
        room.findViewById(R.id.room_people_state_tv).performClick();
        // After she asks for a seat, the state button shows her place in the queue, "1" for the
        // first in line.
        assertTrue("queued", waitFor(() -> "1".equals(text(room, R.id.room_people_state_tv)), 5000));
        // userId in the query is the member being let up, and it must be TANG_TANG's backend id.
        backend(xiaoLu, "/dataapi/chatroom/agreeUpline", "roomId=100001&userId=3");
        // 下麦 replaces the queue number once the seat is hers.
        assertTrue("seated", waitFor(() -> "下麦".equals(text(room, R.id.room_people_state_tv)), 5000));
        assertTrue(texts(room.findViewById(R.id.room_people_gv)).contains("糖糖"));
        // Seating a member leaves the host's seat name unchanged.
        assertEquals("小鹿", text(room, R.id.room_owner_name_tv));

        // a member's room message shows in the room's chat
        send(xiaoLu, "room100001", "欢迎糖糖");
        assertTrue(waitFor(() -> chatLines(room).stream().anyMatch(l -> l.endsWith("小鹿:欢迎糖糖")), 5000));

        // she steps down: the seat is free again
        room.findViewById(R.id.room_people_state_tv).performClick();
        assertTrue("off the seat", waitFor(() -> "上麦".equals(text(room, R.id.room_people_state_tv)), 5000));
        // The seat grid no longer lists her, so the seat was actually freed and not only
        // relabelled.
        assertFalse(texts(room.findViewById(R.id.room_people_gv)).contains("糖糖"));
    }

    @Test
    public void theOwnerTapsAnAdminAndSeesThatAdminsCard() throws Exception {
        Peer xiaoLu = peer(XIAO_LU);
        // The ranks are set before the app logs in, so the admin list it loads already contains
        // both users.
        backend(xiaoLu, "/dataapi/chatroom/updatepRank", "roomId=100001&userId=2&rankType=50");
        backend(xiaoLu, "/dataapi/chatroom/updatepRank", "roomId=100001&userId=3&rankType=20");
        try {
            Activity hall = hall(login(XIAO_LU));
            assertTrue(waitFor(() -> rooms(hall, 0).contains("开黑交友厅"), 5000));
            Activity room = open(hall, roomRow(hall, "开黑交友厅"), ChatRoomActivity.class);
            assertTrue("entered", waitFor(() -> "小鹿".equals(text(room, R.id.room_owner_name_tv)), 5000));
            // room_close_iv opens the room's menu popup, and its admin_list entry starts
            // AdminListActivity.
            room.findViewById(R.id.room_close_iv).performClick();
            Activity admins = open(room, latestPopup().findViewById(R.id.admin_list), AdminListActivity.class);
            ListView list = ((PullToRefreshListView) admins.findViewById(R.id.pl_admin_list)).getRefreshableView();
            AppHarness.tapItem(AppHarness.row(list, "糖糖"));
            // Checking that the other admin's name is absent proves the tap opened the tapped
            // row's card and not another one.
            assertTrue("her card", waitFor(() -> popupShows("糖糖") && !popupShows("阿杰"), 5000));
        } finally {
            // A new peer login is taken because the app logged in as the same user after the first
            // key was issued.
            Peer again = peer(XIAO_LU);
            backend(again, "/dataapi/chatroom/updatepRank", "roomId=100001&userId=2&rankType=0");
            backend(again, "/dataapi/chatroom/updatepRank", "roomId=100001&userId=3&rankType=0");
        }
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void hallPagesAndTheCreateButtonFollowTheUsersRooms() throws Exception {
        Activity hall = hall(login(XIAO_LU));
        // Setting pages on the pager makes it create their fragments; roomList finds nothing until
        // then.
        android.support.v4.view.ViewPager pager = hall.findViewById(R.id.chat_hall_vp);

        // 我的 lists the rooms the user owns or follows; 交友 and 电台 list the rooms of their type
        assertTrue(waitFor(() -> rooms(hall, 1).contains("开黑交友厅"), 5000));
        // 阿杰的电台 belongs to A_JIE, so XIAO_LU's 我的 page must not list it.
        assertFalse(rooms(hall, 1).contains("阿杰的电台"));
        pager.setCurrentItem(2);
        assertTrue(waitFor(() -> rooms(hall, 2).contains("开黑交友厅"), 5000));
        assertFalse(rooms(hall, 2).contains("阿杰的电台"));
        // Page 5 is 电台, where only radio-type rooms appear.
        pager.setCurrentItem(5);
        assertTrue(waitFor(() -> rooms(hall, 5).contains("阿杰的电台"), 5000));
        assertFalse(rooms(hall, 5).contains("开黑交友厅"));

        // a user who has a room is not offered another
        hall.findViewById(R.id.hall_iv).performClick();
        // XIAO_LU already owns 开黑交友厅, so the create button answers with a toast instead of opening
        // the form.
        assertEquals("你已创过建房间，不能再次创建", ShadowToast.getTextOfLatestToast());
        // A bare 500 ms wait, so that a start the tap might have queued has happened before
        // started() checks.
        waitFor(() -> false, 500);
        assertFalse(started(hall, AddChannelActivity.class));
    }

    @Test
    public void theCreateFormAsksForNameIconAndAgreement() throws Exception {
        Activity hall = hall(login(TANG_TANG));
        // a user without a room sees the empty 我的 page's own text
        assertTrue(waitFor(() -> texts(hall.getWindow().getDecorView()).contains("你还没有关注房间哦~"), 5000));
        Activity add = open(hall, hall.findViewById(R.id.hall_iv), AddChannelActivity.class);

        // With every field empty, the name is the first thing the form asks for.
        add.findViewById(R.id.add_channel_tv).performClick();
        assertEquals("请填写房间名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.channel_name_et)).setText("糖糖的厅");
        add.findViewById(R.id.add_channel_tv).performClick();
        assertEquals("请上传频道头像", ShadowToast.getTextOfLatestToast());
        chooseIcon(add);
        add.findViewById(R.id.add_channel_tv).performClick();
        assertEquals("请阅读并同意服务声明", ShadowToast.getTextOfLatestToast());
        // Waits a second so that a wrongly accepted submit would have had time to show the success
        // popup.
        waitFor(() -> false, 1000);
        assertFalse("no room made", popupShows("进入房间"));
    }

    @Test
    public void roomChatRefusesAMutedMemberAndAClosedChat() throws Exception {
        Peer xiaoLu = peer(XIAO_LU);
        Peer aJie = peer(A_JIE);
        // Both members enter before the app user, so both are in the relay room when she speaks.
        enter(xiaoLu, 100001);
        enter(aJie, 100001);
        Activity hall = hall(login(TANG_TANG));
        assertTrue(waitFor(() -> rooms(hall, 0).contains("开黑交友厅"), 5000));
        Activity room = open(hall, roomRow(hall, "开黑交友厅"), ChatRoomActivity.class);
        assertTrue("entered", waitFor(() -> "小鹿".equals(text(room, R.id.room_owner_name_tv)), 5000));
        try {
            // a member nobody muted is heard
            say(room, "大家好");
            // heard returns every text up to the awaited one, so a single element shows nothing
            // else was relayed.
            assertEquals(List.of("大家好"), heard(aJie, "大家好"));

            // the host mutes her: the room says so, and what she types goes nowhere
            backend(xiaoLu, "/dataapi/chatroom/canInput", "roomId=100001&userId=3&canInput=1");
            assertTrue(waitFor(() -> chatLines(room).stream().anyMatch(l -> l.endsWith("糖糖被禁言")), 5000));
            say(room, "我能说话吗");
            // The toast shows the app refused the send locally; the later heard check confirms
            // nothing left.
            assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());

            // lifted, she is heard again
            backend(xiaoLu, "/dataapi/chatroom/canInput", "roomId=100001&userId=3&canInput=0");
            // Waits 1.5 s so that the lift has reached the app before she types again.
            waitFor(() -> false, 1500);
            say(room, "谢谢房主");
            // The two texts are the relayed mute notice and her thanks; the muted "我能说话吗" is
            // absent, so it never reached the relay.
            assertEquals("the other member heard the notice and her thanks only",
                    List.of("被禁言", "谢谢房主"), heard(aJie, "谢谢房主"));

            // the host closes the public chat: the chat is hidden and nobody may type in it
            backend(xiaoLu, "/dataapi/chatroom/updatepInfo", "roomId=100001&stopInput=1");
            assertTrue(waitFor(() -> room.findViewById(R.id.room_chat_lv).getVisibility() == View.GONE, 5000));
            say(room, "还在吗");
            assertEquals("此房间已关闭公聊！", ShadowToast.getTextOfLatestToast());
        } finally {
            // Undoes the mute and the chat closing even when an assertion failed, since later
            // tests reuse room 100001.
            backend(xiaoLu, "/dataapi/chatroom/canInput", "roomId=100001&userId=3&canInput=0");
            backend(xiaoLu, "/dataapi/chatroom/updatepInfo", "roomId=100001&stopInput=0");
        }
    }

    @Test
    public void aRadioRoomOpensThePersonalRoomScreen() throws Exception {
        Peer aJie = peer(A_JIE);
        // The host is entered first because the radio's live ends while its host is away (see
        // theLiveEndsWhenTheHostLeavesUntilTheHostComesBack).
        enter(aJie, 2);
        Activity hall = hall(login(LAO_WANG));
        assertTrue(waitFor(() -> rooms(hall, 0).contains("阿杰的电台"), 5000));
        // A radio room opens PersonalChatRoomActivity rather than ChatRoomActivity.
        Activity radio = open(hall, roomRow(hall, "阿杰的电台"), PersonalChatRoomActivity.class);
        assertTrue("entered", waitFor(() -> "阿杰的电台".equals(text(radio, R.id.room_name_tv)), 5000));

        send(aJie, "room2", "欢迎收听");
        assertTrue(waitFor(() -> personalChatLines(radio).stream().anyMatch(l -> l.endsWith("阿杰:欢迎收听")), 5000));
        // person_chat opens the input row that the send below uses.
        radio.findViewById(R.id.person_chat).performClick();
        ((EditText) radio.findViewById(R.id.et_dyamic_comment)).setText("主播好");
        radio.findViewById(R.id.iv_comment_send).performClick();
        assertEquals(List.of("主播好"), heard(aJie, "主播好"));
    }

    @Test
    public void aGiftSentInTheRoomRunsTheMarqueeForEveryone() throws Exception {
        Peer xiaoLu = peer(XIAO_LU);
        enter(xiaoLu, 100001);
        Activity room = voiceRoom(login(TANG_TANG));

        // The backend records the gift and relays it into room 100001, which both the app and the
        // sender receive.
        backend(xiaoLu, "/dataapi/gift/add/recordNew", "onkey=3&gid=1&num=2&roomId=100001");
        // gift_layout1 is the first marquee slot; its nickname view shows the gift's sender.
        TextView sender = room.findViewById(R.id.gift_layout1).findViewById(R.id.gift_usernickname_tv);
        assertTrue("the room's marquee", waitFor(() -> "小鹿".equals(sender.getText().toString()), 5000));
        // The chat row appears only after the gift's picture has loaded, hence the wait.
        assertTrue("the room chat's row, once the gift's picture is in", waitFor(() -> texts(room.findViewById(
                R.id.room_chat_lv)).stream().anyMatch(l -> l.contains("小鹿送给糖糖2个")), 5000));
        List<JsonObject> got = received(xiaoLu, "小鹿送给糖糖2个棒棒糖");
        // The last received message is taken because the gift notice is what the wait stopped on.
        JsonObject attrs = got.get(got.size() - 1).getAsJsonObject("attrs");
        // Type 4 in the attributes marks the message as a gift, and the sender's own client gets
        // it too.
        assertEquals("the sender sees it too", 4, attrs.get("type").getAsInt());
        assertEquals("糖糖", attrs.get("giftReceiver").getAsString());
    }

    @Test
    public void aMemberHeldUpOntoASeatIsAskedToSpeak() throws Exception {
        Peer xiaoLu = peer(XIAO_LU);
        enter(xiaoLu, 100001);
        Activity room = voiceRoom(login(TANG_TANG));
        try {
            // The host puts user 3 on a seat without her asking, which the app answers with a
            // prompt.
            backend(xiaoLu, "/dataapi/chatroom/upline", "roomId=100001&userId=3&position=-1");
            assertTrue(waitFor(() -> popupShows("您被抱上麦，是否开启语音聊天"), 5000));
            assertTrue(texts(room.findViewById(R.id.room_people_gv)).contains("糖糖"));
        } finally {
            // Takes her off the seat again, so later tests find her unseated.
            backend(xiaoLu, "/dataapi/chatroom/downline", "roomId=100001&userId=3");
        }
    }

    @Test
    public void aMemberMadeDeputyInTheRoomOpensTheAdminMenu() throws Exception {
        Peer xiaoLu = peer(XIAO_LU);
        enter(xiaoLu, 100001);
        Activity room = voiceRoom(login(TANG_TANG));
        try {
            // she opens the room's menu as a member and closes it
            room.findViewById(R.id.room_close_iv).performClick();
            // A plain member's menu also opens a popup; the admin-only entry is checked only after
            // the rank change.
            assertTrue(latestPopup() != null);
            // Dismisses the member's menu so that latestPopup later returns the reopened one.
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
            // the host makes her deputy while she stays: the menu she opens again is the admin's
            backend(xiaoLu, "/dataapi/chatroom/updatepRank", "roomId=100001&userId=3&rankType=50");
            // Reads the activity's private rankType field to know the rank change arrived before
            // the menu is reopened.
            assertTrue(waitFor(() -> ReflectionHelpers.<Integer>getField(room, "rankType") == 50, 5000));
            room.findViewById(R.id.room_close_iv).performClick();
            // 关闭公屏聊天 is an admin-only entry, so its presence shows the menu was built for the new
            // rank.
            assertTrue(popupShows("关闭公屏聊天"));
        } finally {
            backend(xiaoLu, "/dataapi/chatroom/updatepRank", "roomId=100001&userId=3&rankType=0");
        }
    }

    @Test
    public void theHostsNewNoticeReachesTheListeners() throws Exception {
        Peer aJie = peer(A_JIE);
        enter(aJie, 2);
        Activity radio = radio(login(LAO_WANG));
        // Before any notice there is no picture, so the top frame is not visible.
        assertTrue(radio.findViewById(R.id.person_top_fl).getVisibility() != View.VISIBLE);

        // Title and text are URL-encoded because they go in the query; img points at a file served
        // by the test backend.
        backend(aJie, "/dataapi/chatroom/changeNotice", "roomId=2&noticeTitle=" + URLEncoder.encode("今晚", "UTF-8")
                + "&noticeText=" + URLEncoder.encode("八点开播", "UTF-8")
                + "&img=" + AppHarness.backend().url() + "/files/image/n1.png");
        assertTrue("the notice's picture shows",
                waitFor(() -> radio.findViewById(R.id.person_top_fl).getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void theLiveEndsWhenTheHostLeavesUntilTheHostComesBack() throws Exception {
        Peer aJie = peer(A_JIE);
        enter(aJie, 2);
        radio(login(LAO_WANG));
        try {
            backend(aJie, "/dataapi/chatroom/exit", "roomId=2");
            // The host leaving ends the live, and listeners are shown a 直播结束 popup.
            assertTrue(waitFor(() -> popupShows("直播结束"), 5000));
            Peer tangTang = peer(TANG_TANG);
            // Uses http directly because backend() would fail on the expected ret of 500 for
            // entering a room whose host is away.
            assertEquals(500, http("POST", "/dataapi/chatroom/enter?key=" + URLEncoder.encode(tangTang.key(), "UTF-8")
                    + "&roomId=2", null).get("ret").getAsInt());
        } finally {
            // The host re-enters in finally, so later tests find the radio live.
            enter(aJie, 2);
        }
        // A positive online count after the host re-enters shows the room is live again.
        assertTrue("listed again", onlineNum(aJie, "阿杰的电台") > 0);
    }

    @Test
    public void aRingingPhoneMutesTheRoom() throws Exception {
        voiceRoom(login(TANG_TANG));
        Context app = RuntimeEnvironment.getApplication();
        // The RTC engine of the app's worker, whose private allRemoteAudioMuted field shows
        // whether remote audio is muted.
        Object engine = ((MyApplication) app).getRtcWorker().getEngine();

        // Sets the shadow's call state first, so the app reads RINGING when the broadcast arrives.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertTrue("muted", waitFor(() -> ReflectionHelpers.<Boolean>getField(engine, "allRemoteAudioMuted"), 5000));
        // Back to IDLE, the app must unmute remote audio again.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertTrue("heard again", waitFor(() -> !ReflectionHelpers.<Boolean>getField(engine, "allRemoteAudioMuted"), 5000));
    }

    // ---- app steps ----

    private static Activity login(String userName) throws Exception {
        // The app's login finishes before its chat login, so the chat client is awaited
        // separately, for up to 8 s.
        Activity home = AppHarness.logIn(userName);
        assertTrue("chat logged in", waitFor(() -> EMClient.getInstance().getCurrentUser() != null, 8000));
        return home;
    }

    /** The first page's chat-room entry: the hall with its tabs loaded. */
    private static Activity hall(Activity home) throws Exception {
        // chat_room_ll is the home screen's entry into the hall.
        Activity hall = open(home, home.findViewById(R.id.chat_room_ll), ChatHallActivity.class);
        // The tabs arrive from the backend; 全部 being listed shows they have loaded.
        assertTrue("tabs", waitFor(() -> texts(hall.findViewById(R.id.room_tab_tl)).contains("全部"), 5000));
        return hall;
    }

    /** The hall's 开黑交友厅, entered. */
    private static Activity voiceRoom(Activity home) throws Exception {
        Activity hall = hall(home);
        assertTrue(waitFor(() -> rooms(hall, 0).contains("开黑交友厅"), 5000));
        Activity room = open(hall, roomRow(hall, "开黑交友厅"), ChatRoomActivity.class);
        // Waits until the state button reads 上麦, which shows the room screen finished entering.
        assertTrue("entered", waitFor(() -> "上麦".equals(text(room, R.id.room_people_state_tv)), 5000));
        return room;
    }

    /** The hall's 阿杰的电台, entered. */
    private static Activity radio(Activity home) throws Exception {
        Activity hall = hall(home);
        assertTrue(waitFor(() -> rooms(hall, 0).contains("阿杰的电台"), 5000));
        Activity radio = open(hall, roomRow(hall, "阿杰的电台"), PersonalChatRoomActivity.class);
        assertTrue("entered", waitFor(() -> "阿杰的电台".equals(text(radio, R.id.room_name_tv)), 5000));
        return radio;
    }

    /** The room names a hall page lists. */
    private static List<String> rooms(Activity hall, int page) {
        // Returns an empty list while the page's fragment or view does not exist yet, so waitFor
        // callers just try again.
        List<String> names = new ArrayList<>();
        RecyclerView list = roomList(hall, page);
        if (list == null) {
            return names;
        }
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows without a zhubo_name view are skipped.
            TextView name = bound(list, i).findViewById(R.id.zhubo_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The row of the first hall page that lists the room. */
    private static View roomRow(Activity hall, String name) {
        // Only page 0 is searched; callers first wait until rooms(hall, 0) lists the name.
        RecyclerView list = roomList(hall, 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = bound(list, i);
            TextView shown = row.findViewById(R.id.zhubo_name);
            if (shown != null && name.equals(shown.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Builds and binds a holder for each position instead of reading attached children, so
        // rows the RecyclerView has not laid out are reached too.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static RecyclerView roomList(Activity hall, int page) {
        View pager = hall.findViewById(R.id.chat_hall_vp);
        Fragment fragment = ((FragmentActivity) hall).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + page);
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.chat_rv);
    }

    /** The app's picture chooser, where the user picks the device's one image; its answer reaches the form. */
    private static void chooseIcon(Activity add) throws Exception {
        // Resets the fake media store so that the device holds exactly one image, icon.jpg.
        TestMedia.reset();
        TestMedia.DeviceMedia.image(TestMedia.picture("icon.jpg"));
        add.findViewById(R.id.add_channel_iv).performClick();
        // Answers the chooser the form started for a result by picking item 0, which is that
        // image.
        TestMedia.choose(shadowOf(add).getNextStartedActivityForResult(), 0);
    }

    /** Types the text in the room's public chat and sends it (a second after the last send: no double click). */
    private static void say(Activity room, String text) {
        // Advances the main looper's clock by 1.1 s, more than the one-second double-tap window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        room.findViewById(R.id.room_chat_iv).performClick();
        ((EditText) room.findViewById(R.id.et_dyamic_comment)).setText(text);
        room.findViewById(R.id.iv_comment_send).performClick();
    }

    /** The lines the room's public chat shows. */
    private static List<String> chatLines(Activity room) {
        ListView list = room.findViewById(R.id.room_chat_lv);
        List<String> lines = new ArrayList<>();
        // The null check yields no lines while the chat has no adapter; getView with a null
        // convert view builds a fresh row for each message.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            lines.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return lines;
    }

    private static List<String> personalChatLines(Activity radio) {
        ListView list = radio.findViewById(R.id.person_chat_listview);
        List<String> lines = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            lines.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return lines;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.getText().toString();
    }

    private static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dismissed popup counts as none, so popupShows is false once it is closed.
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    private static boolean popupShows(String text) {
        View popup = latestPopup();
        return popup != null && texts(popup).contains(text);
    }

    /** Whether {@code from} has started an activity of the class (the started ones are taken off). */
    private static boolean started(Activity from, Class<? extends Activity> cls) {
        boolean found = false;
        Intent i;
        // Drains every queued start, so a second call sees only starts made after the first one.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            found |= i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName());
        }
        return found;
    }

    // ---- the other members' clients ----

    /** Logs the user in at the backend and at the chat relay; drains its inbox. */
    private static Peer peer(String mobile) throws Exception {
        // The backend login returns both the session key for later backend calls and the chat
        // account's credentials.
        JsonObject info = http("GET", "/sso/sw/login?userName=" + mobile + "&password="
                + MD5Util.encryptMD5("123456"), null).getAsJsonObject("info");
        JsonObject user = info.getAsJsonObject("userInfo");
        JsonObject login = new JsonObject();
        login.addProperty("user", user.get("hxusername").getAsString());
        login.addProperty("password", user.get("hxpassword").getAsString());
        Peer peer = new Peer(user.get("userId").getAsInt(), user.get("nickName").getAsString(),
                user.get("hxusername").getAsString(), info.get("key").getAsString(),
                relay("/im/login", login).get("token").getAsString());
        // The first poll discards messages queued earlier, so received and heard see only new
        // ones.
        poll(peer);
        return peer;
    }

    /** Enters the room as the app does (the backend's enter), and joins its chat room at the relay. */
    private static void enter(Peer peer, int roomId) throws Exception {
        // Enters on the backend first, as the app does, so that online counts and room rules count
        // the member.
        backend(peer, "/dataapi/chatroom/enter", "roomId=" + roomId);
        JsonObject join = new JsonObject();
        join.addProperty("token", peer.token());
        join.addProperty("room", "room" + roomId);
        relay("/im/room/join", join);
        poll(peer);
    }

    private static JsonObject backend(Peer peer, String path, String query) throws Exception {
        // The key is URL-encoded because it goes into the query string; the assertion message
        // carries the path and the whole answer.
        JsonObject answer = http("POST", path + "?key=" + URLEncoder.encode(peer.key(), "UTF-8") + "&" + query, null);
        assertEquals(path + " " + answer, 0, answer.get("ret").getAsInt());
        return answer;
    }

    /** The number of users in the room, as the hall answers the member. */
    private static int onlineNum(Peer peer, String roomName) throws Exception {
        // Reads only hall page 1 of type 0; a room not on that page makes the call throw
        // AssertionError.
        for (JsonElement row : backend(peer, "/dataapi/chatroom/hall", "hallType=0&page=1")
                .getAsJsonObject("info").getAsJsonArray("roomList")) {
            if (roomName.equals(row.getAsJsonObject().get("roomName").getAsString())) {
                return row.getAsJsonObject().get("onlineNum").getAsInt();
            }
        }
        throw new AssertionError("no room " + roomName);
    }

    /** A room message as the app sends one: type 0, the sender's nickname. */
    private static void send(Peer from, String group, String text) throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("to", group);
        message.addProperty("chatType", "ChatRoom");
        message.addProperty("type", "TXT");
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        message.add("body", body);
        JsonObject attrs = new JsonObject();
        // Type 0 in the attributes is what the app sends for a plain room message.
        attrs.addProperty("type", 0);
        attrs.addProperty("nickname", from.nick());
        message.add("attrs", attrs);
        JsonObject request = new JsonObject();
        request.addProperty("token", from.token());
        request.add("message", message);
        relay("/im/send", request);
    }

    /**
     * Returns the messages the relay handed this member since its previous poll.
     */
    private static List<JsonObject> poll(Peer peer) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : http("GET", "/im/poll?user=" + peer.hx() + "&token=" + peer.token(), null)
                .getAsJsonArray("messages")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** The TXT messages that reach the member's client up to the awaited text. */
    private static List<JsonObject> received(Peer peer, String awaited) throws InterruptedException {
        List<JsonObject> got = new ArrayList<>();
        // Accumulates over several polls, because each poll returns only the messages that came
        // since the one before.
        assertTrue("received " + awaited, waitFor(() -> {
            try {
                for (JsonObject m : poll(peer)) {
                    if ("TXT".equals(m.get("type").getAsString())) {
                        got.add(m);
                    }
                }
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a failed poll ends the test as an
                // assertion error.
                throw new AssertionError(e);
            }
            // Stops as soon as any collected message carries the awaited text; a five-second
            // timeout fails the assertion.
            return got.stream().anyMatch(m -> awaited.equals(m.getAsJsonObject("body").get("text").getAsString()));
        }, 5000));
        return got;
    }

    /** The texts of the TXT messages that reach the member's client up to the awaited text. */
    private static List<String> heard(Peer peer, String awaited) throws InterruptedException {
        return received(peer, awaited).stream().map(m -> m.getAsJsonObject("body").get("text").getAsString()).toList();
    }

    private static JsonObject relay(String path, JsonObject body) throws Exception {
        JsonObject answer = http("POST", path, body.toString());
        // The relay's /im answers report success in an ok flag, not in the backend's ret code.
        assertTrue(path + " " + answer, answer.get("ok").getAsBoolean());
        return answer;
    }
}
