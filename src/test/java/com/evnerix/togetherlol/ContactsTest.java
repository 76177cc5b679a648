/*
 * Drives the app's message tab, contacts, new friends, player pages and system-account
 * conversations under Robolectric, checking each result both on screen and at the backend. Each
 * test starts logged out, logs in through AppHarness, and clicks through screens, using openBy to
 * catch each new activity and waitFor to poll until the async work shows. Other users act through
 * plain HTTP calls: get sends them, key logs a user in for a session key, and appKey reads the app
 * user's own key. The backend and the chat SDK keep state across tests, so tests put back the
 * follows and blocks they change in finally blocks, and tearDown clears chat conversations. Row
 * helpers either read laid-out children (rowShown, click) or build every adapter row fresh (names,
 * newestOrderRow), and which one a check uses decides whether scrolled-off rows count.
 */
package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.loggedOut;
import static com.evnerix.togetherlol.AppHarness.openBy;
import static com.evnerix.togetherlol.AppHarness.texts;
import static com.evnerix.togetherlol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evnerix.togetherlol.activity.message.GiftsRecordActivity;
import com.evnerix.togetherlol.activity.message.HxChatActivity;
import com.evnerix.togetherlol.activity.message.MeetApplyActivity;
import com.evnerix.togetherlol.activity.message.NewFriendActivity;
import com.evnerix.togetherlol.activity.message.OrderMessageActivity;
import com.evnerix.togetherlol.activity.message.ReceiveOrderActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.view.ContactListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.zaltedex.smc.sdk.utils.MD5Util;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The message tab's contacts and new friends, following from a player's page, and the system accounts' rows.
 * Seed follows: 小鹿(1)→阿杰(2),糖糖(3); 阿杰→小鹿; 糖糖→小鹿; 老王(4)→小鹿,阿杰. So 小鹿's contacts are 阿杰 and
 * 糖糖, and 老王 is 小鹿's new friend. The backend keeps its data for the whole run: each test puts back the
 * follows it changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Mobile numbers are used as login names, both by AppHarness.logIn and by key() for the
     * backend login.
     */
    private static final String XIAO_LU = "13800000001";
    private static final String A_JIE = "13800000002";
    private static final String LAO_WANG = "13800000004";

    @Before
    public void setUp() throws Exception {
        // Every test begins with no session and logs in as the user it needs.
        loggedOut();
    }

    @After
    public void tearDown() throws Exception {
        // Conversations are cleared while the harness is still up, before close() tears it down.
        clearConversations();
        AppHarness.close();
    }

    @Test
    public void contactsTabListsFriendsAndARowLeadsToAChat() throws Exception {
        Activity home = login(XIAO_LU);
        ListView contacts = contactsTab(home);
        // Compared against adapter order, so this checks both which rows are there and the order
        // they appear in.
        assertEquals(List.of("阿杰", "糖糖"), names(contacts));
        // The badge counts new friends, and the seed gives this user exactly one.
        assertEquals("1", text(home, R.id.tv_newfriend_count));

        // a contact's row opens the contact's page, whose chat button opens the chat with that user
        scrollTo(contacts, "糖糖");
        Activity player = openBy(home, () -> click(contacts, "糖糖"), PlayerInfoActivity.class);
        assertTrue(waitFor(() -> texts(player.getWindow().getDecorView()).contains("糖糖"), 5000));
        Activity chat = openBy(player, () -> player.findViewById(R.id.play_info_chat_ll).performClick(), HxChatActivity.class);
        // The chat gets the user id as "userId" and the display name under a key built from the id
        // plus "name".
        assertEquals("3", chat.getIntent().getStringExtra("userId"));
        assertEquals("糖糖", chat.getIntent().getStringExtra("3name"));
    }

    @Test
    public void aNewFriendFollowedBackBecomesAContact() throws Exception {
        Activity home = login(XIAO_LU);
        ListView contacts = contactsTab(home);
        // The finally undoes the follow-back with the app user's key, so the seed follows hold for
        // later tests even if an assertion fails.
        try {
            Activity newFriends = openBy(home, () -> home.findViewById(R.id.ll_newfriend).performClick(), NewFriendActivity.class);
            ListView list = newFriendList(newFriends);
            assertTrue(waitFor(() -> rowShown(list, "老王") != null, 5000));

            // The row is looked up again rather than reused from the waitFor, because the list may
            // have re-laid out its children.
            rowShown(list, "老王").findViewById(R.id.new_friend_attention_img).performClick();
            assertTrue(waitFor(() -> "已成功关注".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // Only one new friend was seeded, so following him back leaves the list empty.
            assertTrue("no longer a new friend", waitFor(() -> list.getAdapter().isEmpty(), 5000));
            // The contacts list must refresh on its own, since the new-friends screen is still on
            // top of it.
            assertTrue("now a contact", waitFor(() -> names(contacts).equals(List.of("阿杰", "老王", "糖糖")), 5000));
            assertTrue(waitFor(() -> "0".equals(text(home, R.id.tv_newfriend_count)), 5000));
        } finally {
            get("/dataapi/follow/del?key=" + appKey() + "&onkey=4");
        }
    }

    @Test
    public void followingAndUnfollowingFromAPlayersPage() throws Exception {
        // Seed user 4 follows this user without being followed back, so he shows up in this user's
        // new friends.
        Activity home = login(A_JIE);
        contactsTab(home);
        Activity newFriends = openBy(home, () -> home.findViewById(R.id.ll_newfriend).performClick(), NewFriendActivity.class);
        ListView list = newFriendList(newFriends);
        assertTrue(waitFor(() -> rowShown(list, "老王") != null, 5000));
        try {
            Activity player = openBy(newFriends, () -> click(list, "老王"), PlayerInfoActivity.class);
            assertTrue(waitFor(() -> texts(player.getWindow().getDecorView()).contains("老王"), 5000));
            ImageView follow = player.findViewById(R.id.play_info_attention_iv);
            // The drawable's source resource id shows which icon the follow button has: the
            // not-followed one here.
            assertEquals(R.mipmap.play_addessattention, shadowOf(follow.getDrawable()).getCreatedFromResId());

            follow.performClick();
            assertTrue(waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.mipmap.play_had_attention, 5000));
            // The new-friends screen below must refresh too, not just the player page.
            assertTrue("the new-friends list drops him", waitFor(() -> rowShown(list, "老王") == null, 5000));
            // The backend check makes sure the change reached the server, not only the icon.
            assertTrue(friends("directories").contains(4));

            // unfollowing asks first, then takes him out of the contacts
            follow.performClick();
            // Unfollowing opens a confirmation popup instead of acting at once; tv_receive is the
            // button in it that goes on.
            PopupWindow ask = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ask.getContentView().findViewById(R.id.tv_receive).performClick();
            assertTrue(waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.mipmap.play_addessattention, 5000));
            assertFalse(friends("directories").contains(4));
            // His own follow of this user was never removed, so he goes back to being a new
            // friend.
            assertTrue(friends("new").contains(4));
        } finally {
            get("/dataapi/follow/del?key=" + appKey() + "&onkey=4");
        }
    }

    @Test
    public void systemRowsOpenTheirOwnScreens() throws Exception {
        Activity home = login(XIAO_LU);
        // The chat-SDK user name is kept in the app's prefs. Waiting until the SDK is logged in as
        // that user makes clearConversations act on this user's conversations.
        String me = prefs().getString("HXUSERNAME", "");
        assertTrue(waitFor(() -> me.equals(EMClient.getInstance().getCurrentUser()), 5000));
        clearConversations();
        // The message tab is opened so the conversation list gets laid out before the system
        // messages arrive.
        home.findViewById(R.id.message_layout).performClick();

        // 老王 sends 小鹿 a gift: the gift account's row opens the received gifts
        assertEquals(0, get("/dataapi/gift/add/recordNew?key=" + key(LAO_WANG) + "&onkey=1&gid=1&num=1").get("ret").getAsInt());
        ListView conversations = conversationList(home, "老王送给你1个棒棒糖");
        // The row shows the account under the app's own name, not its raw id.
        assertTrue("the row is named as the app names the account",
                texts(rowShown(conversations, "老王送给你1个棒棒糖")).contains("收礼记录"));
        Activity gifts = openBy(home, () -> click(conversations, "老王送给你1个棒棒糖"), GiftsRecordActivity.class);
        assertTrue(waitFor(() -> texts(gifts.getWindow().getDecorView()).contains("老王"), 5000));
        // Opening the account's screen marks that conversation read.
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("evnerix2").getUnreadMsgCount());

        // 阿杰 orders and pays 小鹿's service: the order account's row opens the order messages
        String aJie = key(A_JIE);
        // onkey=1 makes the app user the seller; the returned order id is needed to pay.
        int indentid = get("/dataapi/user/indent/add?key=" + aJie + "&onkey=1&typeId=100&time=1&date=2030-1-1%2020:00")
                .getAsJsonObject("info").get("indentid").getAsInt();
        // Paying is what sends the order message to the app user, so this step must run before the
        // row is waited for.
        assertEquals(0, get("/pay/servlet/lol/paymentOrder?key=" + aJie + "&indentId=" + indentid + "&payMode=800501")
                .get("ret").getAsInt());
        // Called only to wait for the text: the list found earlier is reused, so it must still be
        // the same ListView.
        conversationList(home, "阿杰向你下了一个订单，请尽快确认");
        Activity orders = openBy(home, () -> click(conversations, "阿杰向你下了一个订单，请尽快确认"), OrderMessageActivity.class);
        assertTrue(waitFor(() -> texts(orders.getWindow().getDecorView()).contains("接单：您收到一个新订单"), 5000));
        assertTrue(texts(orders.getWindow().getDecorView()).contains("20.0元"));
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("evnerix3").getUnreadMsgCount());

        // 阿杰 books and pays an appointment 小鹿 published: the meet-request account's row opens the requests
        int proid = get("/dataapi/release/add/ask?key=" + appKey() + "&type=100&time=1&asktime=2030-1-2%2020:00")
                .getAsJsonObject("info").get("proid").getAsInt();
        // Booking returns an order id that is paid the same way as a plain order.
        int booking = get("/dataapi/release/ask/yue?key=" + aJie + "&proid=" + proid).getAsJsonObject("info").get("indentid").getAsInt();
        assertEquals(0, get("/pay/servlet/lol/paymentOrder?key=" + aJie + "&indentId=" + booking + "&payMode=800501")
                .get("ret").getAsInt());
        conversationList(home, "阿杰申请了你的约单");
        Activity requests = openBy(home, () -> click(conversations, "阿杰申请了你的约单"), MeetApplyActivity.class);
        assertTrue(waitFor(() -> texts(requests.getWindow().getDecorView()).contains("阿杰"), 5000));
        assertEquals(0, EMClient.getInstance().chatManager().getConversation("evnerix6").getUnreadMsgCount());
    }

    @Test
    public void anAgreedMeetRequestNoLongerOffersToAgree() throws Exception {
        Activity home = login(XIAO_LU);
        home.findViewById(R.id.message_layout).performClick();
        String laoWang = key(LAO_WANG);
        int proid = get("/dataapi/release/add/ask?key=" + appKey() + "&type=100&time=1&asktime=2030-1-3%2020:00")
                .getAsJsonObject("info").get("proid").getAsInt();
        int booking = get("/dataapi/release/ask/yue?key=" + laoWang + "&proid=" + proid).getAsJsonObject("info").get("indentid").getAsInt();
        get("/pay/servlet/lol/paymentOrder?key=" + laoWang + "&indentId=" + booking + "&payMode=800501");
        ListView conversations = conversationList(home, "老王申请了你的约单");
        Activity requests = openBy(home, () -> click(conversations, "老王申请了你的约单"), MeetApplyActivity.class);
        StickyListHeadersListView list = requests.findViewById(R.id.meet_apply_list_view);
        // Row 0 is built fresh from the adapter on every call, so later checks read current data
        // instead of a stale laid-out row. It is null while the adapter is empty.
        Supplier<TextView> newest = () -> list.getAdapter().getCount() == 0 ? null
                : list.getAdapter().getView(0, null, list.getWrappedList()).findViewById(R.id.meet_apply_stated_tv);
        assertTrue(waitFor(() -> newest.get() != null && "同意".contentEquals(newest.get().getText()), 5000));
        newest.get().performClick();
        // The same view lookup now has to read the agreed state, so the list must reload after the
        // click.
        assertTrue("the agreed request reads so", waitFor(() -> "已同意".contentEquals(newest.get().getText()), 5000));
    }

    @Test
    public void theAcceptPopupOfAnOrderMessageHasWords() throws Exception {
        Activity home = login(XIAO_LU);
        home.findViewById(R.id.message_layout).performClick();
        // The message tab was opened first so the order account's row can show once payment sends
        // the message.
        paidOrderOfLaoWang();
        Activity orders = orderMessages(home, "老王向你下了一个订单，请尽快确认");
        newestOrderRow(orders).findViewById(R.id.order_message_item_evaluate_tv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // texts returns the popup's strings in view order, so this checks both the wording and its
        // order.
        assertEquals(List.of("确定", "取消", "确认接单吗？"), texts(popup.getContentView()));
    }

    @Test
    public void aRefundRequestShowsItsDecisionOnTheOrder() throws Exception {
        Activity home = login(XIAO_LU);
        home.findViewById(R.id.message_layout).performClick();
        int indentid = paidOrderOfLaoWang();
        get("/dataapi/user/indent/up/cancel?key=" + appKey() + "&status=1&indentid=" + indentid);
        get("/dataapi/user/indent/applyRefund?key=" + key(LAO_WANG) + "&indentid=" + indentid + "&reason=" + URLEncoder.encode("不想玩了", StandardCharsets.UTF_8));
        Activity orders = orderMessages(home, "老王申请退款");
        // Clicking the order row opens its detail screen, which shows the refund decision in a
        // dialog.
        openBy(orders, () -> newestOrderRow(orders).findViewById(R.id.order_item_rl).performClick(), ReceiveOrderActivity.class);
        // The dialog has to be showing, not just created, and must carry the buyer's reason.
        assertTrue("the refund dialog shows", waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("原因：不想玩了"), 5000));
    }

    // --- the rules the jobs rest on ---

    @Test
    public void blockingAUserFromTheirPageEndsFollowsBothWaysAndStopsNewOnes() throws Exception {
        Activity home = login(XIAO_LU);
        contactsTab(home);
        Activity newFriends = openBy(home, () -> home.findViewById(R.id.ll_newfriend).performClick(), NewFriendActivity.class);
        ListView list = newFriendList(newFriends);
        assertTrue(waitFor(() -> rowShown(list, "老王") != null, 5000));
        Activity player = openBy(newFriends, () -> click(list, "老王"), PlayerInfoActivity.class);
        assertTrue(waitFor(() -> texts(player.getWindow().getDecorView()).contains("老王"), 5000));
        try {
            // The save view opens a menu popup; its shield row opens a second, confirming popup.
            // Each lookup takes the latest popup, so the two clicks must stay in this order.
            player.findViewById(R.id.play_info1_save_tv).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.ll_playinfo_shield).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.tv_addtoblack_sure).performClick();
            // blackList is called inside a lambda, which is why it wraps checked failures itself.
            assertTrue("blocked at the backend", waitFor(() -> blackList().contains(4), 5000));
            assertTrue("and in the chat SDK", waitFor(() ->
                    EMClient.getInstance().contactManager().getBlackListUsernames().contains("4"), 5000));

            // his follow is gone: no longer a new friend; and neither side can follow the other now
            assertFalse(friends("new").contains(4));
            ImageView follow = player.findViewById(R.id.play_info_attention_iv);
            follow.performClick();
            // The condition is never true, so this waits the full 1.5 s, giving a follow click
            // time to reach the backend before the test asserts nothing changed.
            waitFor(() -> false, 1500);
            assertEquals(R.mipmap.play_addessattention, shadowOf(follow.getDrawable()).getCreatedFromResId());
            assertFalse(friends("directories").contains(4));
            // The blocked user's own follow attempt is refused with the ret code asserted here,
            // not 0.
            assertEquals(3001, get("/dataapi/follow/add?key=" + key(LAO_WANG) + "&onkey=1").get("ret").getAsInt());
        } finally {
            get("/dataapi/cg/user/del/black?key=" + appKey() + "&onkey=4");
            EMClient.getInstance().contactManager().removeUserFromBlackList("4");
            get("/dataapi/follow/add?key=" + key(LAO_WANG) + "&onkey=1");
        }
    }

    @Test
    public void aUserWhoBlocksTheAppUserIsRemovedAndHisOpenChatCloses() throws Exception {
        login(XIAO_LU);
        // The chat screen only reacts to SDK events once the SDK is logged in, so the wait comes
        // before the chat opens.
        assertTrue(waitFor(() -> EMClient.getInstance().isLoggedInBefore(), 5000));
        // The extras match the ones a contact's chat button passes: "userId", plus the name under
        // id + "name".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HxChatActivity.class);
        intent.putExtra("userId", "4");
        intent.putExtra("4name", "老王");
        Activity chat = AppHarness.start(intent);
        String laoWang = key(LAO_WANG);
        try {
            get("/dataapi/cg/user/add/black?key=" + laoWang + "&onkey=1");
            assertTrue("the chat with him closes", waitFor(chat::isFinishing, 5000));
            // The toast text starts with the user id the chat was opened with.
            assertEquals("4你已被移除", ShadowToast.getTextOfLatestToast());
        } finally {
            get("/dataapi/cg/user/del/black?key=" + laoWang + "&onkey=1");
            get("/dataapi/follow/add?key=" + laoWang + "&onkey=1");
        }
    }

    @Test
    public void searchesFindContactsAndNewFriendsByNickOrId() throws Exception {
        Activity home = login(XIAO_LU);
        contactsTab(home);
        EditText search = home.findViewById(R.id.et_contact_search);
        ListView results = home.findViewById(R.id.lv_search_contact);
        // Contact search runs locally as the text changes, matching part of the nick name.
        search.setText("糖");
        assertEquals(List.of("糖糖"), names(results));
        // A digit string matches the contact's user id.
        search.setText("2");
        assertEquals(List.of("阿杰"), names(results));
        // A user who is not a contact gives no result: the empty-state view shows and the result
        // list hides.
        search.setText("老王");
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_search_no).getVisibility());
        assertEquals(View.GONE, results.getVisibility());

        // new friends are searched at the backend, by nick name or (all digits) by user id
        Activity newFriends = openBy(home, () -> home.findViewById(R.id.ll_newfriend).performClick(), NewFriendActivity.class);
        ListView list = newFriendList(newFriends);
        EditText box = newFriends.findViewById(R.id.et_newfriend_search);
        // Each term is searched at the backend, once as part of the nick name and once as the user
        // id.
        for (String word : new String[]{"老", "4"}) {
            box.setText(word);
            newFriends.findViewById(R.id.iv_newfriend_search).performClick();
            // the adapter's rows, not the rows still laid out from the search before
            assertTrue(word, waitFor(() -> AppHarness.listShowing(list, "老王") == list, 5000));
        }
        // A user who is already a contact is not a new friend, so his search finds nothing.
        box.setText("阿杰");
        newFriends.findViewById(R.id.iv_newfriend_search).performClick();
        assertTrue("a contact is no new friend",
                waitFor(() -> newFriends.findViewById(R.id.search_new_friend_no_tv).getVisibility() == View.VISIBLE, 5000));
    }

    // --- the app's own screens ---

    private static Activity login(String userName) throws Exception {
        // The logged-in home activity is returned.
        return AppHarness.logIn(userName);
    }

    /** The message tab, its contacts button checked: the contact list once loaded. */
    private static ListView contactsTab(Activity home) throws Exception {
        // The main looper is idled after each click so the tab switch and the contacts button run
        // before the next step.
        home.findViewById(R.id.message_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        home.findViewById(R.id.contact_rbtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // ContactListView wraps the real ListView, and the rows are read from the one it wraps.
        ListView list = ((ContactListView) home.findViewById(R.id.contact_listview)).getRefreshableView();
        // An empty list counts as not yet loaded, so this helper only suits a user who has
        // contacts.
        assertTrue("contacts load", waitFor(() -> !names(list).isEmpty(), 5000));
        return list;
    }

    /**
     * Every adapter row is built with no view to reuse, so rows scrolled off screen are counted
     * too. Rows without a contact name view are skipped, and the result is empty while no adapter
     * is set.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() == null) {
            return names;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.contact_name_tv);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static SharedPreferences prefs() {
        // The app's own prefs file, where it keeps the session and chat login.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE);
    }

    /** The session key the app keeps for the logged-in user. */
    private static String appKey() {
        // An empty string comes back when no user is logged in.
        return prefs().getString("key", "");
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView newFriendList(Activity newFriends) {
        return ((PullToRefreshListView) newFriends.findViewById(R.id.contact_new_friend_listview)).getRefreshableView();
    }

    /** The shown row of the list that shows the text. */
    private static View rowShown(ListView list, String text) {
        // Only rows laid out on screen are searched, so a row scrolled off returns null. That is
        // why scrollTo and conversationList exist.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The home screen's conversation list once it shows the text. */
    private static ListView conversationList(Activity home, String text) throws InterruptedException {
        // A one-slot array carries the found list out of the lambda, because locals a lambda reads
        // must be final.
        ListView[] found = new ListView[1];
        assertTrue("conversation list shows " + text, waitFor(() -> {
            // The whole window is searched, since the conversation list's place in the layout is
            // not fixed.
            found[0] = listShowing(home.getWindow().getDecorView(), text);
            // A list counts only once a laid-out row shows the text, so a row that is only in the
            // adapter does not end the wait.
            return found[0] != null && rowShown(found[0], text) != null;
        }, 8000));
        return found[0];
    }

    private static ListView listShowing(View view, String text) {
        // A hidden view ends the search of its whole subtree, so lists on tabs that are not
        // showing are never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A ListView is checked for the text before any of its children are searched.
        if (view instanceof ListView && rowShown((ListView) view, text) != null) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list to the row that shows the text, as a user would. */
    private static void scrollTo(ListView list, String text) throws InterruptedException {
        // The first adapter row whose fresh view shows the text is selected. If none matches,
        // nothing scrolls and the assertion below fails unless the row is already on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.setSelection(i);
                break;
            }
        }
        assertTrue("shows " + text, waitFor(() -> rowShown(list, text) != null, 5000));
    }

    private static void click(ListView list, String text) {
        View row = rowShown(list, text);
        // Child indexes count from the first visible row. With first visible position 3 and the
        // row as child 2, the item position is 5.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        // performItemClick calls the list's item click listener the way a tap on the row would.
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Conversations of earlier tests stay in the chat SDK's memory for the user; start without them. */
    private static void clearConversations() {
        // The keys are copied first, so deleting conversations does not change the map being
        // iterated.
        for (String id : new ArrayList<>(EMClient.getInstance().chatManager().getAllConversations().keySet())) {
            // The true argument also deletes the conversation's messages.
            EMClient.getInstance().chatManager().deleteConversation(id, true);
        }
    }

    private static List<Integer> blackList() {
        List<Integer> ids = new ArrayList<>();
        try {
            // The black list's "info" array holds one object per blocked user with a numeric
            // userId.
            for (JsonElement row : get("/dataapi/cg/user/black?key=" + appKey()).getAsJsonArray("info")) {
                ids.add(row.getAsJsonObject().get("userId").getAsInt());
            }
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked so this can run inside waitFor lambdas.
            throw new AssertionError(e);
        }
        return ids;
    }

    /** The user ids of the logged-in user's contacts ("directories") or new friends ("new"), as the backend has them. */
    private static List<Integer> friends(String which) throws Exception {
        List<Integer> ids = new ArrayList<>();
        // The path picks which backend list is read, and its rows have the same userId shape as
        // the black list.
        for (JsonElement row : get("/dataapi/friend/" + which + "?key=" + appKey()).getAsJsonArray("info")) {
            ids.add(row.getAsJsonObject().get("userId").getAsInt());
        }
        return ids;
    }

    /** The order account's row, once it shows the latest text, opened: the order messages, loaded. */
    private static Activity orderMessages(Activity home, String latest) throws Exception {
        // The conversation row is only clicked once it shows the latest message, so the screen
        // opens after that message has arrived.
        ListView conversations = conversationList(home, latest);
        Activity orders = openBy(home, () -> click(conversations, latest), OrderMessageActivity.class);
        // Waiting for a first row makes sure the screen has loaded its messages before callers
        // read them.
        assertTrue(waitFor(() -> newestOrderRow(orders) != null, 5000));
        return orders;
    }

    private static View newestOrderRow(Activity orders) {
        // The adapter's rows are indexed through the list the sticky-header view wraps.
        StickyListHeadersListView list = orders.findViewById(R.id.order_message_list_view);
        // Row 0 is taken as the newest. It is built fresh each call, and null is returned while
        // there is no adapter or no rows.
        return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null
                : list.getAdapter().getView(0, null, list.getWrappedList());
    }

    // --- other users, as plain calls to the backend ---

    /** 老王 orders 小鹿's 线上LOL and pays it: its id. */
    private static int paidOrderOfLaoWang() throws Exception {
        String laoWang = key(LAO_WANG);
        // onkey=1 sets the app user as seller, the same call shape the order-account test uses.
        int indentid = get("/dataapi/user/indent/add?key=" + laoWang + "&onkey=1&typeId=100&time=1&date=2030-1-1%2020:00")
                .getAsJsonObject("info").get("indentid").getAsInt();
        // Paying is what sends the order message, so callers must have the message tab open before
        // this runs.
        assertEquals(0, get("/pay/servlet/lol/paymentOrder?key=" + laoWang + "&indentId=" + indentid + "&payMode=800501")
                .get("ret").getAsInt());
        return indentid;
    }

    /** Logs the user in at the backend; its session key. */
    private static String key(String mobile) throws Exception {
        // The backend expects the password already MD5-hashed. The session key comes from info.key
        // in the reply.
        return get("/sso/sw/login?userName=" + mobile + "&password=" + MD5Util.encryptMD5("123456"))
                .getAsJsonObject("info").get("key").getAsString();
    }

    private static JsonObject get(String pathAndQuery) throws Exception {
        // The base URL comes from the backend the harness runs.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.backend().url() + pathAndQuery).openConnection();
        // Reading the status code sends the request. Bodies with status 400 and up come from the
        // error stream, so JSON error replies still parse and their ret can be checked.
        try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The body is decoded as UTF-8 and must be a JSON object; anything else makes
            // getAsJsonObject throw.
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            // The connection is released even when reading or parsing fails.
            connection.disconnect();
        }
    }
}
