/*
 * Drives the home screen's publish flows end to end under Robolectric, clicking through the app's
 * screens as a user would. Each test begins at the login screen, follows the activities each click
 * opens through AppHarness, and reads results from views, toasts, popups and map markers. A second
 * user's actions can come in two ways: switching users inside the app, or calling the backend
 * directly through the Companion record with its own session key. Requests outlive each test, so
 * every helper that looks a request up matches it by its note and never by its position.
 */
package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.get;
import static com.evnerix.togetherlol.AppHarness.listShowing;
import static com.evnerix.togetherlol.AppHarness.open;
import static com.evnerix.togetherlol.AppHarness.scroll;
import static com.evnerix.togetherlol.AppHarness.texts;
import static com.evnerix.togetherlol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.find.ChooseGodActivity;
import com.evnerix.togetherlol.activity.find.PaymentOrderActivity;
import com.evnerix.togetherlol.activity.find.WantOrderActivity;
import com.evnerix.togetherlol.activity.message.GrabCenterActivity;
import com.evnerix.togetherlol.activity.my.SettingsActivity;
import com.evnerix.togetherlol.activity.publish.CancleOrderActivity;
import com.evnerix.togetherlol.activity.publish.PublishMeetActivity;
import com.evnerix.togetherlol.activity.publish.PublishOrderActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.fragment.BuyFragment;
import com.evnerix.togetherlol.fragment.MeetFragment;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's publish button: the map of nearby companions, a request for a companion that companions grab
 * and the publisher turns into an order by choosing one, and companions' appointments on the meet tab.
 * Seed data: 老王 (13800000004) is no companion and has a balance; 小鹿 (13800000001, woman) offers 线上LOL at
 * 20元/小时 and 线上王者; 阿杰 (13800000002, man) offers 线上王者 only. The backend keeps its data for the whole run,
 * so each test tells its own request apart by a note of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // room for every conversation of the message tab, whatever earlier tests left
public class PublishTest {

    /**
     * Login names of the seed users. Every seed user logs in with the password 123456, both in
     * loginOn and in companion.
     */
    private static final String BOSS = "13800000004";
    private static final String XIAOLU = "13800000001";
    private static final String AJIE = "13800000002";

    @Before
    public void setUp() throws Exception {
        // Runs before the reset below, so the resets act on the backend this run uses.
        AppHarness.backend();
        // screens of earlier tests are never destroyed under Robolectric: drop their event subscriptions
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        // A null default instance makes the next EventBus.getDefault() build a fresh bus, so stale
        // screens no longer receive this test's events.
        bus.setAccessible(true);
        bus.set(null, null);
        // Logs the chat client out, so loginOn's wait for the chat user can only pass once the new
        // login has gone through.
        EMClient.getInstance().logout(true);
        // Clears the "tt" preferences, which hold the chat user name that loginOn reads after each
        // login.
        prefs().edit().clear().commit();
        AppConstants.needLogin = true;
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
    }

    // --- the jobs ---

    @Test
    public void publishButtonShowsNearbyCompanionsOfTheChosenKindOnTheMap() throws Exception {
        Activity home = login(BOSS);
        BuyFragment map = publishTab(home);
        category(map, "线上游戏");
        // Choosing only the category keeps the type that is already selected; the markers load
        // asynchronously, so the test waits for them before it checks the list.
        assertTrue("线上LOL companions marked", waitFor(() -> markers(map).contains("小鹿"), 8000));
        // Exactly one marker: only the XIAOLU seed user offers the type selected by default.
        assertEquals(List.of("小鹿"), markers(map));

        type(map, "线上王者");
        // Both seed companions offer 线上王者, so the marker count rises to two once the map reloads.
        assertTrue(waitFor(() -> markers(map).size() == 2, 8000));
        assertTrue(markers(map).containsAll(List.of("小鹿", "阿杰")));
    }

    @Test
    public void aRequestPublishedFromTheMapWaitsForCompanions() throws Exception {
        Activity home = login(BOSS);
        // A null time chooser keeps the earliest time the picker offers.
        Activity waiting = publishRequest(home, "线上游戏", "打两把排位", null);
        assertEquals("约单已发布，等待达人接单~", text(waiting, R.id.blank_top));
        // The empty view appears only after the list of grabbers has loaded and turned out empty,
        // since nobody has grabbed the request yet.
        assertTrue(waitFor(() -> waiting.findViewById(R.id.no_content_view).getVisibility() == View.VISIBLE, 5000));

        // its summary: the order popup's confirm button
        waiting.findViewById(R.id.choosegod_choose).performClick();
        Activity summary = open(waiting, popup().findViewById(R.id.ok_choose), PublishOrderActivity.class);
        // The condition never holds, so this waits the whole 200 ms to let the summary screen fill
        // its fields.
        waitFor(() -> false, 200);
        assertEquals("线上LOL", text(summary, R.id.publish_order_category_name));
        assertEquals("全部", text(summary, R.id.publish_order_sex));
        assertEquals("1小时", text(summary, R.id.publish_order_count));
        // The earliest offered time may fall today or tomorrow, depending on when the test runs,
        // so both day words are accepted.
        assertTrue(text(summary, R.id.publish_order_time), text(summary, R.id.publish_order_time).matches("(今天|明天)  \\d\\d:\\d\\d"));
    }

    @Test
    public void aCompanionGrabsAPublishedRequestInTheGrabCenter() throws Exception {
        Activity home = login(BOSS);
        Activity waiting = publishRequest(home, "线上游戏", "来个会玩的", null);

        // Back from the waiting screen returns home, and the other user then logs in through
        // settings.
        home = switchUser(back(waiting), XIAOLU);
        Activity grab = grabCenter(home, "老王发布了一个新订单，快去抢单吧");
        View row = rowOf(grab, "描述：来个会玩的");
        assertNotNull("the request is listed", row);
        assertTrue(texts(row).containsAll(List.of("线上LOL", "20元", "抢")));
        // The row's header and its grab time are two separate views that must agree about the time
        // asked for.
        String header = text(row, R.id.meet_apply_item_time_tv), asked = text(row, R.id.grab_time);
        assertTrue("the header " + header + " tells the time asked, " + asked,
                asked.startsWith(header) || header.equals("今天 " + asked.substring(6, 11)));
        row.findViewById(R.id.grab_state_ff).performClick();
        assertTrue(waitFor(() -> "抢单成功，等待对方响应".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The row is looked up again because the list redraws after the grab, and the grab button
        // is replaced by the waiting label.
        assertTrue(texts(rowOf(grab, "描述：来个会玩的")).contains("等待  "));
    }

    @Test
    public void thePublisherChoosesACompanionWhoGrabbedAndGetsAnOrderToPay() throws Exception {
        Activity home = login(BOSS);
        Activity waiting = publishRequest(home, "线上游戏", "选我选我", null);
        Companion xiaoLu = companion(XIAOLU);
        // The grab goes straight to the backend under the XIAOLU seed user's session; ret 0 means
        // it was accepted.
        assertEquals(0, xiaoLu.grab("选我选我").get("ret").getAsInt());

        ((SwipeRefreshLayout.OnRefreshListener) waiting).onRefresh();
        ListView gods = waiting.findViewById(R.id.choosegod_viewlist);
        assertTrue("the companion who grabbed is listed", waitFor(() -> gods.getChildCount() == 1, 5000));
        assertTrue(texts(gods.getChildAt(0)).contains("小鹿"));
        gods.performItemClick(gods.getChildAt(0), 0, 0);
        View info = popup();
        assertEquals("小鹿", text(info, R.id.choosegod_info_name));
        // One hour at 20元 per hour, so the total shown in the info popup is 20元.
        assertEquals("20元", text(info, R.id.choosegod_info_allcount));

        Activity pay = open(waiting, info.findViewById(R.id.choosegod_info_commit_order), PaymentOrderActivity.class);
        // Committing the order closes the waiting screen, so the publish button will no longer
        // lead back to it.
        assertTrue(waiting.isFinishing());
        assertTrue(waitFor(() -> text(pay, R.id.payment_order_totalprice).equals("20.0元"), 5000));
    }

    @Test
    public void thePaymentScreenAfterChoosingACompanionShowsThePricePerHour() throws Exception {
        Activity waiting = publishRequest(login(BOSS), "线上游戏", "按小时算", null);
        assertEquals(0, companion(XIAOLU).grab("按小时算").get("ret").getAsInt());
        ((SwipeRefreshLayout.OnRefreshListener) waiting).onRefresh();
        ListView gods = waiting.findViewById(R.id.choosegod_viewlist);
        assertTrue(waitFor(() -> gods.getChildCount() == 1, 5000));
        gods.performItemClick(gods.getChildAt(0), 0, 0);
        Activity pay = open(waiting, popup().findViewById(R.id.choosegod_info_commit_order), PaymentOrderActivity.class);
        // The price field starts empty and is filled when the order loads; the wait covers that
        // gap.
        assertTrue(waitFor(() -> !text(pay, R.id.payment_order_price).isEmpty(), 5000));
        // The price is shown as the hourly rate times the hours: 20元 per hour for 1 hour.
        assertEquals("20元/小时*1", text(pay, R.id.payment_order_price));
    }

    @Test
    public void aCompanionsAppointmentFromTheMeetTabIsBookedByAnotherUser() throws Exception {
        Activity home = login(XIAOLU);
        MeetFragment meet = meetTab(home);
        Activity publish = open(home, meet.getView().findViewById(R.id.find_fab), PublishMeetActivity.class);
        // The service grid fills from the network; choosing a time before it loads would leave no
        // price to show.
        assertTrue("my services load", waitFor(() -> ((GridView) publish.findViewById(R.id.gv_meet_category)).getChildCount() > 0, 5000));
        publish.findViewById(R.id.rl_choose_time).performClick();
        popup().findViewById(R.id.choose_wantorder_ok).performClick();
        // Confirming the earliest time fills in the price of the first service, 20元 per hour.
        assertEquals("20元", text(publish, R.id.tv_choose_price));
        ((EditText) publish.findViewById(R.id.et_publishmeet_other)).setText("今晚双排");
        publish.findViewById(R.id.btn_publish).performClick();
        // The publish screen closes itself once the backend accepts the appointment.
        assertTrue("published", waitFor(publish::isFinishing, 5000));

        home = switchUser(home, BOSS);
        // row() builds every row through the adapter, so the appointment is found even when it
        // lies below the visible part of the list.
        View row = row(meetList(meetTab(home)), "今晚双排");
        assertNotNull(row);
        assertTrue(texts(row).containsAll(List.of("小鹿", "线上LOL", "20.0", "约Ta")));
        // The status image carries the 约Ta button; booking opens the payment screen for one hour
        // at 20.0元.
        Activity pay = open(home, row.findViewById(R.id.iv_status), PaymentOrderActivity.class);
        assertTrue(waitFor(() -> text(pay, R.id.payment_order_totalprice).equals("20.0元"), 5000));
    }

    // --- the grab center shows each companion what they did with a request ---

    @Test
    public void aRequestTheCompanionGrabbedShowsAsWaitingWhenTheGrabCenterOpensAgain() throws Exception {
        Activity home = login(BOSS);
        Activity waiting = publishRequest(home, "线上游戏", "抢过的单", null);
        // The grab is made through the backend before the companion ever opens the grab center, so
        // the row must come up already waiting.
        assertEquals(0, companion(XIAOLU).grab("抢过的单").get("ret").getAsInt());

        home = switchUser(back(waiting), XIAOLU);
        Activity grab = grabCenter(home, "老王发布了一个新订单，快去抢单吧");
        View row = rowOf(grab, "描述：抢过的单");
        assertNotNull(row);
        assertTrue(texts(row).toString(), texts(row).contains("等待  "));
        // Any row still offering 抢 would mean the grab center ignored the earlier grab.
        assertFalse(texts(row).contains("抢"));
    }

    // --- the waiting request: the publish button brings it back until it is cancelled ---

    @Test
    public void thePublishButtonBringsBackTheWaitingRequestUntilItIsCancelled() throws Exception {
        Activity home = login(BOSS);
        Activity waiting = publishRequest(home, "线上游戏", "等等我", null);
        // The request id passed to the waiting screen; -1 means the extra is missing.
        int proid = waiting.getIntent().getIntExtra("proid", -1);

        home = back(waiting);
        // While a request is waiting, the publish button opens the waiting screen instead of the
        // map.
        Activity again = open(home, home.findViewById(R.id.publish_btn), ChooseGodActivity.class);
        assertEquals(proid, again.getIntent().getIntExtra("proid", -1));

        again.findViewById(R.id.choosegod_choose).performClick();
        Activity cancel = open(again, popup().findViewById(R.id.cancle_choose_up), CancleOrderActivity.class);
        home = open(cancel, cancel.findViewById(R.id.iv_cancel_order_submit), HomeActivity.class);
        assertTrue(cancel.isFinishing());
        assertNotNull(home);
        // Checked through the backend, because the cancel screen only shows the home screen again.
        assertFalse("companions no longer see it", companion(XIAOLU).listed("等等我"));

        home.findViewById(R.id.publish_btn).performClick();
        // Runs the click's posted work before the tab's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(home, BuyFragment.class).isVisible());
        Intent next;
        // getNextStartedActivity takes intents off the queue one at a time; the loop ends at null
        // after checking every start the click caused.
        while ((next = shadowOf(home).getNextStartedActivity()) != null) {
            assertFalse(next.getComponent() != null && ChooseGodActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void aRequestForTheDayAfterTomorrowIsSummarisedAsSuch() throws Exception {
        Activity home = login(BOSS);
        Activity waiting = publishRequest(home, "线上游戏", "后天再玩", () -> {
            NumberPicker day = popup().findViewById(R.id.wantorder_time_day);
            // Only the day picker moves, to its last value, which the summary expects to show as
            // 后天; the hour and minute stay as the popup left them.
            scroll(day, day.getMaxValue());
        });
        assertTrue(waitFor(() -> waiting.findViewById(R.id.no_content_view).getVisibility() == View.VISIBLE, 5000));
        waiting.findViewById(R.id.choosegod_choose).performClick();
        Activity summary = open(waiting, popup().findViewById(R.id.ok_choose), PublishOrderActivity.class);
        // A pause the full 200 ms long, as in the earlier summary test, so the fields are filled
        // before they are read.
        waitFor(() -> false, 200);
        assertEquals("后天  00:00", text(summary, R.id.publish_order_time));
    }

    // --- the app's screens, joined as the app joins them ---

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        // The preferences file that setUp clears and that holds the chat user name.
        return app().getSharedPreferences("tt", Context.MODE_PRIVATE);
    }

    /** Logs in on the login screen and follows it to the home screen. */
    private static Activity login(String userName) throws Exception {
        // AppHarness.start launches the login screen fresh; loginOn does the rest.
        Activity login = AppHarness.start(new Intent(app(), LoginActivity.class));
        return loginOn(login, userName);
    }

    private static Activity loginOn(Activity login, String userName) throws Exception {
        ((EditText) login.findViewById(R.id.et_login_name)).setText(userName);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        Activity home = open(login, login.findViewById(R.id.tv_login), HomeActivity.class);
        // Read after the home screen opens, since logging in is what stores the chat user name.
        String hx = prefs().getString("HXUSERNAME", "");
        // The home screen can open before the chat login ends; the test waits up to 8 s for the
        // chat client to report the stored user.
        assertTrue("chat logged in", waitFor(() -> hx.equals(EMClient.getInstance().getCurrentUser()), 8000));
        return home;
    }

    /** Logs out from the "my" tab's settings and logs in as another user on the login screen that follows. */
    private static Activity switchUser(Activity home, String userName) throws Exception {
        // Opens the "my" tab, whose settings row only exists once the tab is shown.
        home.findViewById(R.id.my_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity settings = open(home, home.findViewById(R.id.myself_setings_rl), SettingsActivity.class);
        Activity login = open(settings, settings.findViewById(R.id.settings_loginout), LoginActivity.class);
        return loginOn(login, userName);
    }

    /** The publish button: the publish tab with the map on top. */
    private static BuyFragment publishTab(Activity home) throws Exception {
        home.findViewById(R.id.publish_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BuyFragment map = fragment(home, BuyFragment.class);
        assertNotNull(map);
        assertTrue(map.isVisible());
        // The map must have a location before it can place nearby companions.
        assertTrue("located", waitFor(() -> mapView(map).getMap().getMyLocation() != null, 5000));
        return map;
    }

    /** The publish tab's meet page, its list loaded. */
    private static MeetFragment meetTab(Activity home) throws Exception {
        publishTab(home);
        // The meet page is a second page of the publish tab, reached through its radio button.
        home.findViewById(R.id.rb_pact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MeetFragment meet = fragment(home, MeetFragment.class);
        assertTrue(meet.isVisible());
        // The wait's result is ignored, so an empty meet list does not fail here; callers check
        // the rows themselves.
        waitFor(() -> !meetList(meet).getAdapter().isEmpty(), 5000);
        return meet;
    }

    private static ListView meetList(MeetFragment meet) {
        // The pull-to-refresh view wraps the real ListView, which holds the adapter.
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                meet.getView().findViewById(R.id.find_meet_listview)).getRefreshableView();
    }

    /** The list's row (as its adapter makes it) that shows the text. */
    private static View row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes the adapter inflate a new row, so rows that are not laid
            // out are covered as well.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** From the map: the kind, the want-order screen, a time (the earliest offered), a note, published. */
    private static Activity publishRequest(Activity home, String category, String note, Runnable choose) throws Exception {
        BuyFragment map = publishTab(home);
        category(map, category);
        // The buy image on the map opens the want-order screen for the chosen category.
        Activity want = open(home, map.getView().findViewById(R.id.press_buy_img), WantOrderActivity.class);
        want.findViewById(R.id.wantorder_time_rl).performClick();
        if (choose != null) {
            // Runs while the time popup is open and before it is confirmed, so the chooser can
            // move its pickers.
            choose.run();
        }
        popup().findViewById(R.id.choose_wantorder_ok).performClick();
        ((EditText) want.findViewById(R.id.et_other)).setText(note);
        Activity waiting = open(want, want.findViewById(R.id.wantorder_commit), ChooseGodActivity.class);
        // Submitting replaces the want-order screen with the waiting screen rather than stacking
        // the two.
        assertTrue(want.isFinishing());
        return waiting;
    }

    /** Back on the waiting request's screen opens the home screen, which comes back and closes the screens above it. */
    private static Activity back(Activity waiting) throws Exception {
        // openBy performs the back press and returns the HomeActivity it leads to.
        return AppHarness.openBy(waiting, waiting::onBackPressed, HomeActivity.class);
    }

    /** The message tab's grab-center conversation (its last message names the request) opens the grab center. */
    private static Activity grabCenter(Activity home, String notice) throws Exception {
        home.findViewById(R.id.message_layout).performClick();
        // A one-slot array, because the lambda below can only assign through an effectively final
        // variable.
        ListView[] conversations = new ListView[1];
        assertTrue("the grab center conversation is listed", waitFor(() -> {
            conversations[0] = listShowing(home.getWindow().getDecorView(), notice);
            return conversations[0] != null;
        }, 8000));
        ListView list = conversations[0];
        int position = -1;
        // No break, so position ends at the last row that shows the notice; it stays -1 only if no
        // row does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(notice)) {
                position = i;
            }
        }
        // Child index equals adapter position only while the list is not scrolled, which the tall
        // screen qualifier keeps true.
        list.performItemClick(list.getChildAt(position), position, position);
        Activity grab = AppHarness.follow(home, 2000);
        assertEquals(GrabCenterActivity.class, grab.getClass());
        // A full 1.5 s pause, as the condition never holds, so the grab center's list has loaded
        // before rows are searched.
        waitFor(() -> false, 1500);
        return grab;
    }

    private static void category(BuyFragment map, String name) {
        check(map.getView().findViewById(R.id.rg_publish_group), name);
    }

    private static void type(BuyFragment map, String name) {
        check(map.getView().findViewById(R.id.rg_publish_type), name);
    }

    private static void check(RadioGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // contentEquals compares the button's CharSequence text without turning it into a
            // String first.
            if (name.contentEquals(((TextView) group.getChildAt(i)).getText())) {
                group.getChildAt(i).performClick();
                // Idling the main looper lets the checked change reach the fragment's listeners
                // before the caller reads the map.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Failing here names the missing button, rather than letting the test go on with the old
        // selection.
        throw new AssertionError("no " + name);
    }

    private static MapView mapView(BuyFragment map) {
        return map.getView().findViewById(R.id.map);
    }

    /** The titles of the markers on the map (one per companion, as none stand close together). */
    private static List<String> markers(BuyFragment map) {
        List<String> titles = new ArrayList<>();
        // Only markers on the visible part of the map are counted.
        for (Marker marker : mapView(map).getMap().getMapScreenMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        // Returns the first added fragment of the type, or null; the cast needs a support-library
        // host activity.
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The content of the popup shown last. */
    private static View popup() {
        // The shadow application keeps the most recently created popup, even after it has been
        // dismissed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        // A dismissed popup fails here, rather than returning buttons that no longer respond.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so views inside fragments are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // A missing id or a view that is not a TextView throws, failing the test at the lookup.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View rowOf(Activity activity, String text) {
        return rowOf(activity.getWindow().getDecorView(), text);
    }

    /** The list row under the root that shows the text. */
    private static View rowOf(View root, String text) {
        // Hidden subtrees are skipped, so rows on screens that are not showing are never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A row is a direct child of a ListView whose texts include the text; the walk is
        // depth-first and returns the first match.
        if (root.getParent() instanceof ListView && texts(root).contains(text)) {
            return root;
        }
        // Unlike row(), only rows that are laid out as children are reached.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowOf(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // --- another user's client, talking to the backend as the app does ---

    private record Companion(String key) {
        /** Grabs the open request with the note, as the grab center's button does. */
        JsonObject grab(String note) throws Exception {
            // Scans only the first page of all groups and types; a request beyond that page ends
            // in the AssertionError below.
            for (var row : get("/dataapi/release/order/publishList?key=" + key + "&groupId=0&typeId=0&page=1")
                    .getAsJsonObject("info").getAsJsonArray("list")) {
                if (note.equals(row.getAsJsonObject().get("other").getAsString())) {
                    // Returns the backend's answer unchanged, so callers check its ret value; 0
                    // means the grab was accepted.
                    return get("/dataapi/release/order/grep?key=" + key + "&proid=" + row.getAsJsonObject().get("proid").getAsInt());
                }
            }
            throw new AssertionError("not listed: " + note);
        }

        /** Publishes an appointment for tomorrow evening, one hour, as the meet tab's publish screen does. */
        void appoint(int type, String note) throws Exception {
            java.util.Calendar tomorrow = java.util.Calendar.getInstance();
            tomorrow.add(java.util.Calendar.DATE, 1);
            String day = tomorrow.get(java.util.Calendar.YEAR) + "-" + (tomorrow.get(java.util.Calendar.MONTH) + 1) + "-"
                    + tomorrow.get(java.util.Calendar.DATE);
            JsonObject answer = get("/dataapi/release/add/ask?key=" + key + "&type=" + type + "&time=1&asktime="
                    + java.net.URLEncoder.encode(day + "  20:00", "UTF-8") + "&other=" + java.net.URLEncoder.encode(note, "UTF-8"));
            assertEquals(answer.toString(), 0, answer.get("ret").getAsInt());
        }

        boolean listed(String note) throws Exception {
            // The same first-page scan as grab, reporting whether the note is among the open
            // requests rather than grabbing it.
            for (var row : get("/dataapi/release/order/publishList?key=" + key + "&groupId=0&typeId=0&page=1")
                    .getAsJsonObject("info").getAsJsonArray("list")) {
                if (note.equals(row.getAsJsonObject().get("other").getAsString())) {
                    return true;
                }
            }
            return false;
        }
    }

    private static Companion companion(String mobile) throws Exception {
        // Logs in over SSO with the MD5 of the shared password; the returned info.key
        // authenticates the Companion's later calls.
        return new Companion(get("/sso/sw/login?userName=" + mobile + "&password=" + MD5Util.encryptMD5("123456"))
                .getAsJsonObject("info").get("key").getAsString());
    }
}
