/*
 * Robolectric tests that drive the app's own screens by tapping views and reading their texts,
 * toasts and popups, with AppHarness starting screens and waiting on conditions, and TestMedia
 * filling the media picker. Each test logs a seed user in through login() and reaches a screen
 * through myTab(), billSet(), openService() or grabCenter(); then it checks what a reopened screen
 * shows. setUp() resets process-wide state (the default EventBus, the chat session, the "tt"
 * preferences, AppConstants flags, TestMedia) so no test sees another's subscriptions or session.
 * Some tests also act over HTTP through Client, with a user's key, to create requests or
 * applications that the screens then show.
 */
package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.collect;
import static com.evnerix.togetherlol.AppHarness.find;
import static com.evnerix.togetherlol.AppHarness.listShowing;
import static com.evnerix.togetherlol.AppHarness.open;
import static com.evnerix.togetherlol.AppHarness.openBy;
import static com.evnerix.togetherlol.AppHarness.tapItem;
import static com.evnerix.togetherlol.AppHarness.texts;
import static com.evnerix.togetherlol.AppHarness.waitFor;
import static com.evnerix.togetherlol.TestMedia.clip;
import static com.evnerix.togetherlol.TestMedia.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evnerix.togetherlol.activity.firstpage.LocationActivity;
import com.evnerix.togetherlol.activity.firstpage.OnlineLOLActivity;
import com.evnerix.togetherlol.activity.message.GrabCenterActivity;
import com.evnerix.togetherlol.activity.message.GrabOrderSettingsActivity;
import com.evnerix.togetherlol.activity.my.ApplayProject2Activity;
import com.evnerix.togetherlol.activity.my.AptitudeActivity;
import com.evnerix.togetherlol.activity.my.AptitudeProtocolActivity;
import com.evnerix.togetherlol.activity.my.BillSetActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.fragment.OnlineFragment;
import com.evnerix.togetherlol.TestMedia.DeviceMedia;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMClient;
import com.luck.picture.lib.PictureSelectorActivity;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Becoming a companion and a companion's order settings. From the "my" tab a user applies for a skill (the protocol,
 * the online/offline lists of services, the application screen: a cover from the media picker, a level, a
 * description, submit) and is then listed as a companion of that service; a companion sets prices, the main service
 * and the city (the my tab's order settings) and which requests reach them (the grab center's settings).
 * Seed data: 老王 (13800000004) is no companion; 小鹿 (13800000001) offers 线上LOL at 20元 and 线上王者 at 25元;
 * 阿杰 (13800000002) offers 线上王者; 糖糖 (13800000003) offers 声优聊天. None has an application yet.
 * The backend keeps its data for the whole class, so each test works on users and services of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // room for every row of the lists and the message tab's conversations
public class CompanionTest {

    /**
     * Seed users' mobile numbers, used as login names by login() and as backend user names by
     * client().
     */
    private static final String LAOWANG = "13800000004";
    private static final String XIAOLU = "13800000001";
    private static final String AJIE = "13800000002";
    private static final String TANGTANG = "13800000003";

    @Before
    public void setUp() throws Exception {
        // Touched before the resets below; get() builds its URLs from the same backend().url().
        AppHarness.backend();
        // screens of earlier tests are never destroyed under Robolectric: drop their event subscriptions
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Ends any chat session left by the previous test; login() logs out again so a second
        // login within one test starts clean too.
        EMClient.getInstance().logout(true);
        // These preferences hold the "key" and "HXUSERNAME" read later; commit() writes
        // synchronously, so the clear is done before the app starts.
        prefs().edit().clear().commit();
        // Static fields can keep their values between tests in one run, so these flags are set
        // again before every test.
        AppConstants.needLogin = true;
        AppConstants.needStartDefault = false;
        AppConstants.defaultActivityClass = null;
        // Resets TestMedia before the test queues its own media through DeviceMedia.
        TestMedia.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, whether it passed or failed.
        AppHarness.close();
    }

    // --- the jobs ---

    @Test
    public void aUserAppliesForASkillFromTheMyTabAndIsListedAsItsCompanion() throws Exception {
        // The picture the picker offers as its first item, which pickCover() chooses.
        DeviceMedia.image(picture("rank.jpg"));
        // the user lets the app at the photos: the screen clears the picker's files as it closes, else warns of it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 老王 is no companion yet, so the skill entry goes through the protocol screen first.
        Activity home = login(LAOWANG);
        Activity protocol = open(home, myTab(home, R.id.god_skill), AptitudeProtocolActivity.class);
        TextView agree = protocol.findViewById(R.id.agree_protocol_tv);
        // The agree text is polled for up to 3 seconds, because it only becomes clickable after a
        // delay.
        assertTrue("agreeing unlocks once the protocol is read", waitFor(agree::isClickable, 3000));
        Activity apply = open(protocol, agree, ApplayProject2Activity.class);

        // The apply list opens on its online tab, so the online service is found without switching
        // tabs.
        Activity aptitude = openService(apply, "线上LOL");
        assertEquals("线上LOL", text(aptitude, R.id.tv_title));
        // A first application shows "提交"; a screen reopened for an existing application shows
        // "提交修改", as the reopen test checks.
        assertEquals("a first-time applicant's submit button has its word", "提交", text(aptitude, R.id.iv_submit));
        pickCover(aptitude);
        chooseLevel(aptitude, "黄金");
        describe(aptitude, "擅长打野，带你上分");
        aptitude.findViewById(R.id.iv_submit).performClick();
        // Submission counts as done only when the screen finishes; the success toast is checked
        // afterwards.
        assertTrue("submitted", waitFor(aptitude::isFinishing, 5000));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // A second user views the list; login() logs the chat out first, so the new session
        // replaces 老王's.
        Activity other = login(XIAOLU);
        Activity online = open(other, serviceCell(other, "线上LOL"), OnlineLOLActivity.class);
        // Polled, because companions() returns an empty list until the first tab's fragment has a
        // view.
        assertTrue("listed among 线上LOL's companions", waitFor(() -> companions(online).contains("老王"), 5000));
    }

    @Test
    public void aCompanionsPricesAndMainServiceAreSavedAndShownAgain() throws Exception {
        // 小鹿 offers both 线上LOL and 线上王者, so both rows and both radio choices exist.
        Activity home = login(XIAOLU);
        Activity bill = billSet(home);
        assertEquals("20元", price(bill, "线上LOL"));
        RadioGroup main = bill.findViewById(R.id.rg_billset);
        assertEquals("both services offered as the main one", List.of("线上LOL", "线上王者"), texts(main));

        // The main service is changed before the price, and the reopen checks that both changes
        // persist.
        radio(main, "线上王者").performClick();
        row(bill, "线上LOL").findViewById(R.id.rl_billset_type1).performClick();
        latestPopup().getContentView().findViewById(R.id.billset_ok).performClick();   // the picker's middle price
        // The price moves from the seeded 20元 to 40元, which proves the picker's confirm wrote the
        // row.
        assertEquals("40元", price(bill, "线上LOL"));
        bill.findViewById(R.id.tv_save).performClick();
        assertTrue("saved", waitFor(bill::isFinishing, 5000));
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // A fresh screen from the home's my tab, so the values come from the backend rather than
        // the finished screen.
        Activity again = billSet(home);
        assertEquals("40元", price(again, "线上LOL"));
        assertTrue(radio(again.findViewById(R.id.rg_billset), "线上王者").isChecked());
    }

    @Test
    public void grabSettingsAreSavedAndShownAgain() throws Exception {
        // 老王 publishes over HTTP; the request's notice reaches 阿杰's message tab, which
        // grabCenter() looks for.
        client(LAOWANG).publishRequest(101, "来个王者大神");
        Activity home = login(AJIE);
        Activity grab = grabCenter(home, "老王发布了一个新订单，快去抢单吧");
        Activity settings = open(grab, grab.findViewById(R.id.grab_center_settings_img), GrabOrderSettingsActivity.class);
        // The switches load asynchronously; toggle() returns null until the row is laid out.
        assertTrue(waitFor(() -> toggle(settings, "线上王者") != null, 5000));
        // The starting states are recorded, not assumed, because the backend keeps data for the
        // whole class, so the checks compare against flipped values.
        boolean kind = toggle(settings, "线上王者").isChecked();
        ToggleButton shield = settings.findViewById(R.id.tb_shield_user);
        boolean shielded = shield.isChecked();

        toggle(settings, "线上王者").performClick();
        shield.performClick();
        // The condition is never true, so this is a plain one-second pause that gives the
        // switches' changes time to take effect; the screen has no save button.
        waitFor(() -> false, 1000);

        // Going back and reopening reloads the settings, so the checks see what was kept, not the
        // switches' in-memory state.
        AppHarness.backTo(grab);
        Activity again = open(grab, grab.findViewById(R.id.grab_center_settings_img), GrabOrderSettingsActivity.class);
        assertTrue(waitFor(() -> toggle(again, "线上王者") != null, 5000));
        assertEquals(!kind, toggle(again, "线上王者").isChecked());
        assertEquals(!shielded, ((ToggleButton) again.findViewById(R.id.tb_shield_user)).isChecked());
    }

    // --- applying: what an application needs, what it keeps, how many a user may have ---

    @Test
    public void anApplicationNeedsACoverALevelOfTheServiceAndADescription() throws Exception {
        DeviceMedia.image(picture("rank.jpg"));
        Activity home = login(TANGTANG);
        // Unlike 老王 in the first test, no protocol screen comes first.
        Activity apply = open(home, myTab(home, R.id.god_skill), ApplayProject2Activity.class);  // already a companion
        Activity aptitude = openService(apply, "线上守望");

        // Each submit reports only the first missing part, in order: picture, level, description.
        aptitude.findViewById(R.id.iv_submit).performClick();
        assertEquals("缺少图片", ShadowToast.getTextOfLatestToast());
        pickCover(aptitude);
        aptitude.findViewById(R.id.iv_submit).performClick();
        assertEquals("缺少等级", ShadowToast.getTextOfLatestToast());

        aptitude.findViewById(R.id.rl_godcenter_level).performClick();
        // The level popup lists the levels and then "取消", so its texts are compared as one ordered
        // list.
        assertEquals("the service's levels", List.of("青铜", "白银", "黄金", "白金", "钻石", "大师", "宗师", "取消"),
                texts(latestPopup().getContentView()));
        find(latestPopup().getContentView(), "宗师").performClick();
        aptitude.findViewById(R.id.iv_submit).performClick();
        assertEquals("缺少说明", ShadowToast.getTextOfLatestToast());
        // Half a second's pause, after which the screen must still be open: nothing incomplete was
        // sent.
        waitFor(() -> false, 500);
        assertFalse(aptitude.isFinishing());
    }

    @Test
    public void anApplicationOpensAgainWithWhatWasSent() throws Exception {
        DeviceMedia.image(picture("rank.jpg"));
        // A clip is queued as well, for the video slot that pick() fills below.
        DeviceMedia.video(clip("selfie.mp4"), 8000);
        Activity home = login(TANGTANG);
        Activity apply = open(home, myTab(home, R.id.god_skill), ApplayProject2Activity.class);
        // Offline services sit on the second tab, which must be selected before the cell can be
        // found.
        apply.findViewById(R.id.rb_offline_type2).performClick();
        Activity aptitude = openService(apply, "线下LOL");
        pickCover(aptitude);
        pick(aptitude, R.id.iv_skill_video);
        chooseLevel(aptitude, "白金");
        describe(aptitude, "周末线下开黑");
        aptitude.findViewById(R.id.iv_submit).performClick();
        assertTrue("submitted", waitFor(aptitude::isFinishing, 5000));

        // Returning home and opening the list again loads the application from the backend.
        AppHarness.backTo(home);
        Activity list = open(home, myTab(home, R.id.god_skill), ApplayProject2Activity.class);
        list.findViewById(R.id.rb_offline_type2).performClick();
        Activity edit = openService(list, "线下LOL");
        assertEquals("提交修改", text(edit, R.id.iv_submit));
        // The level fills in after the application loads, so it is polled while the description is
        // read directly.
        assertTrue(waitFor(() -> text(edit, R.id.post_level_tv).equals("白金"), 5000));
        assertEquals("周末线下开黑", text(edit, R.id.post_instructions_tv));
        edit.findViewById(R.id.iv_skill_video).performClick();
        // Drains every started-for-result intent, so no picker launch can hide behind another
        // intent.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(edit).getNextStartedActivityForResult()) != null; ) {
            assertFalse("the video is kept: no picker for a new one", i.intent.getComponent() != null
                    && PictureSelectorActivity.class.getName().equals(i.intent.getComponent().getClassName()));
        }
        // With a video already kept, the tap shows a menu popup instead of opening the picker.
        assertNotNull("the video's re-shoot/delete menu", latestPopup().getContentView().findViewById(R.id.tv_delete_video));
        assertTrue(latestPopup().isShowing());
    }

    @Test
    public void aSixthSkillIsRefusedWhileAnAppliedOneStillOpens() throws Exception {
        Activity home = login(AJIE);
        // The login stored this user's key, so Client acts over HTTP as the same user the screens
        // show.
        Client ajie = new Client(prefs().getString("key", ""));
        // Five applications over HTTP, one per type code, bring the user to the limit the toast
        // reports.
        for (int type : new int[]{100, 102, 300, 301, 303}) {
            ajie.applyFor(type);
        }
        Activity apply = open(home, myTab(home, R.id.god_skill), ApplayProject2Activity.class);
        View wolf = waitForText(apply, "线上狼人杀");
        // No "未通过" status on the list, so the refusal below comes from the count, not from a
        // refused application.
        assertFalse("no service here was refused", texts(apply.getWindow().getDecorView()).contains("未通过"));
        tapItem(wolf);
        // A short pause lets the refusal's toast appear before it is read.
        waitFor(() -> false, 300);
        assertEquals("您申请的项目已达上限", ShadowToast.getTextOfLatestToast());
        // getComponent() can be null for implicit intents; String.valueOf turns that into "null"
        // so the comparison never throws.
        for (Intent i; (i = shadowOf(apply).getNextStartedActivity()) != null; ) {
            assertFalse("no application screen", AptitudeActivity.class.getName().equals(String.valueOf(
                    i.getComponent() == null ? null : i.getComponent().getClassName())));
        }

        // A service already applied for still opens its screen past the limit.
        Activity edit = openService(apply, "线上守望");
        // Defaulting to 0 means a missing extra fails the check instead of passing.
        assertEquals(1, edit.getIntent().getIntExtra("flag", 0));
    }

    // --- order settings: the city ---

    @Test
    public void thePickedOrderCityIsSavedAndShownAgain() throws Exception {
        Activity home = login(XIAOLU);
        Activity bill = billSet(home);

        bill.findViewById(R.id.rl_order_city).performClick();
        // Robolectric records started activities instead of launching them, so the picker is
        // started by hand from the recorded intent.
        ShadowActivity.IntentForResult toPicker = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        Activity picker2 = AppHarness.start(toPicker.intent);
        picker2.findViewById(R.id.ll_find).performClick();
        ((EditText) picker2.findViewById(R.id.et_find)).setText("杭州");
        // Runs posted main-thread work so the list reflects the typed text before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        tapItem(find(picker2.findViewById(R.id.lv_location), "杭州"));
        // The picker closing after the tap hands the city back to the order settings, whose city
        // text is checked next.
        assertTrue("picker closes", waitFor(picker2::isDestroyed, 5000));
        assertEquals("杭州", text(bill, R.id.tv_billset_city));
        bill.findViewById(R.id.tv_save).performClick();
        assertTrue("saved", waitFor(bill::isFinishing, 5000));

        // A fresh order-settings screen must show the saved city, not just the value set in
        // memory.
        assertEquals("杭州", text(billSet(home), R.id.tv_billset_city));
    }

    @Test
    public void leavingTheCityPickerWithBackKeepsTheCity() throws Exception {
        Activity bill = billSet(login(XIAOLU));
        // Whatever city the settings show at the start is the expected value, so earlier tests'
        // choices do not matter.
        String city = text(bill, R.id.tv_billset_city);
        bill.findViewById(R.id.rl_order_city).performClick();
        Activity picker = AppHarness.start(shadowOf(bill).getNextStartedActivityForResult().intent);
        picker.findViewById(R.id.iv_back).performClick();
        assertTrue("picker closes", waitFor(picker::isDestroyed, 5000));
        assertEquals(city, text(bill, R.id.tv_billset_city));
        // Backing out of the picker must not close the order settings.
        assertFalse(bill.isFinishing());
    }

    // --- the app's own screens, joined as the app joins them ---

    /** Logs in on the app's login screen and follows it to the home screen, the chat logged in. */
    private static Activity login(String userName) throws Exception {
        // Logging out first makes the wait below see the new user's chat login, not the previous
        // user's.
        EMClient.getInstance().logout(true);
        Activity home = AppHarness.logIn(userName);
        // Read after AppHarness.logIn, which leaves the chat user name in the preferences.
        String hx = prefs().getString("HXUSERNAME", "");
        assertTrue("chat logged in", waitFor(() -> hx.equals(EMClient.getInstance().getCurrentUser()), 8000));
        // Up to 8 seconds for the first page's grid to show 线上LOL, the sign that the home screen
        // has loaded.
        assertTrue("first page shown", waitFor(() -> serviceCell(home, "线上LOL") != null, 8000));
        return home;
    }

    /** The "my" tab, loaded: the view with the id on it. */
    private static View myTab(Activity home, int id) throws Exception {
        home.findViewById(R.id.my_layout).performClick();
        // A non-empty balance is taken as the sign that the page's data has arrived; the returned
        // view can be null if the id is not on the page.
        assertTrue("my page loaded", waitFor(() -> home.findViewById(R.id.myself_balance_tv) != null
                && text(home, R.id.myself_balance_tv).length() > 0, 5000));
        return home.findViewById(id);
    }

    /** The my tab's order settings, their prices listed. */
    private static Activity billSet(Activity home) throws Exception {
        // Waits on the 线上LOL row, so every user passed here must offer 线上LOL, as 小鹿 does.
        Activity bill = open(home, myTab(home, R.id.god_receive_set), BillSetActivity.class);
        assertTrue("prices listed", waitFor(() -> row(bill, "线上LOL") != null, 5000));
        return bill;
    }

    /** The grid cell of the service in the apply list's shown tab: the application screen it opens. */
    private static Activity openService(Activity apply, String service) throws Exception {
        // Polled, because the list's cells fill in after the screen opens.
        View cell = waitForText(apply, service);
        Activity aptitude = openBy(apply, () -> tapItem(cell), AptitudeActivity.class);
        // The condition is never true, so this is a 1.2-second pause.
        waitFor(() -> false, 1200);   // the screen readies its loading popup a second after it opens
        return aptitude;
    }

    private static View waitForText(Activity activity, String text) throws Exception {
        // Polls up to 5 seconds, then searches again to return the view, because the lambda cannot
        // hand back what it found.
        assertTrue(text + " shown", waitFor(() -> find(activity.getWindow().getDecorView(), text) != null, 5000));
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The cover: the media picker's first picture, uploaded. */
    private static void pickCover(Activity aptitude) throws Exception {
        pick(aptitude, R.id.iv_skill_cover);
    }

    /** Taps the view that opens the media picker, picks its first item and waits for the upload. */
    private static void pick(Activity aptitude, int view) throws Exception {
        aptitude.findViewById(view).performClick();
        // The click must start the picker for a result; a null here means it did not.
        ShadowActivity.IntentForResult toPicker = shadowOf(aptitude).getNextStartedActivityForResult();
        assertNotNull("picker opens", toPicker);
        TestMedia.choose(toPicker, 0);
        // The popup shown after the choice is taken as the upload's loading popup; its R.id.text
        // view confirms which popup it is.
        PopupWindow loading = latestPopup();
        assertNotNull("uploading", loading.getContentView().findViewById(R.id.text));
        // The upload counts as done when the loading popup hides, within 8 seconds.
        assertTrue("uploaded", waitFor(() -> !loading.isShowing(), 8000));
    }

    private static void chooseLevel(Activity aptitude, String level) {
        aptitude.findViewById(R.id.rl_godcenter_level).performClick();
        // The newest popup is the level list the click just opened.
        TextView choice = find(latestPopup().getContentView(), level);
        assertNotNull("level " + level + " offered", choice);
        choice.performClick();
        // The choice must show at once on the application screen; no wait is needed.
        assertEquals(level, text(aptitude, R.id.post_level_tv));
    }

    /** The description screen: the text typed and handed back. */
    private static void describe(Activity aptitude, String description) throws Exception {
        aptitude.findViewById(R.id.rl_explain).performClick();
        ShadowActivity.IntentForResult toExplain = shadowOf(aptitude).getNextStartedActivityForResult();
        // Started by hand, as Robolectric only records the intent; the text comes back to the
        // application screen when this screen finishes.
        Activity explain = AppHarness.start(toExplain.intent);
        ((EditText) explain.findViewById(R.id.god_explain_et)).setText(description);
        explain.findViewById(R.id.god_explain_submit_bar).performClick();
        assertTrue(waitFor(explain::isDestroyed, 3000));
        assertEquals(description, text(aptitude, R.id.post_instructions_tv));
    }

    /** The first page's service cell that shows the name. */
    private static View serviceCell(Activity home, String name) {
        // Returns null while the grid is absent or lacks the name, which is what login()'s wait
        // polls on.
        View grid = home.findViewById(R.id.ten_service_grid);
        TextView title = grid == null ? null : find(grid, name);
        // Walks up from the title until it reaches the view whose parent is the grid, the cell
        // itself; for a title inside a layout inside a cell, that takes two steps.
        for (View v = title; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() == grid) {
                return v.findViewById(R.id.ll_ten_service);
            }
        }
        return null;
    }

    /** The companions that the service's first tab (nearest first) shows. */
    private static List<String> companions(Activity online) {
        for (Fragment f : ((FragmentActivity) online).getSupportFragmentManager().getFragments()) {
            // Only the fragment for tab 0 that already has a view counts; otherwise the loop falls
            // through to an empty list and the caller keeps polling.
            if (f instanceof OnlineFragment && f.getArguments().getInt("position") == 0 && f.getView() != null) {
                List<String> names = new ArrayList<>();
                // Names are gathered from both row kinds' name views, so a companion counts
                // whichever row layout lists them.
                collect(f.getView(), names, R.id.online_lol_type0_name_tv, R.id.online_lol_type1_name_tv);
                return names;
            }
        }
        return List.of();
    }

    /** The message tab's grab-center conversation (its last message names the request) opens the grab center. */
    private static Activity grabCenter(Activity home, String notice) throws Exception {
        home.findViewById(R.id.message_layout).performClick();
        // A one-element array lets the lambda pass the found list out, since a lambda cannot
        // assign a local.
        ListView[] conversations = new ListView[1];
        assertTrue("the grab center conversation is listed", waitFor(() -> {
            conversations[0] = listShowing(home.getWindow().getDecorView(), notice);
            return conversations[0] != null;
        }, 8000));
        ListView list = conversations[0];
        int position = -1;
        // The adapter is scanned rather than the laid-out rows; if several rows show the notice,
        // the last one wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(notice)) {
                position = i;
            }
        }
        // A final copy for the lambda; getChildAt(at) treats the adapter position as a child
        // index, which holds while every row is laid out from the top, as the tall screen allows.
        int at = position;
        return openBy(home, () -> list.performItemClick(list.getChildAt(at), at, at), GrabCenterActivity.class);
    }

    /** The order settings' price row of the service. */
    private static View row(Activity bill, String service) {
        // Only laid-out rows are searched, so this returns null until the list has drawn, which
        // billSet() polls on.
        ListView list = bill.findViewById(R.id.lv_bill_category);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(service)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String price(Activity bill, String service) {
        // Callers rely on billSet() having waited for the rows, since a missing row would fail
        // here with no message.
        return ((TextView) row(bill, service).findViewById(R.id.tv_billset_price)).getText().toString();
    }

    private static RadioButton radio(RadioGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the group is cast to RadioButton, so the group must hold only the
            // choices.
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (name.contentEquals(button.getText())) {
                return button;
            }
        }
        // Failing with the choice's name, rather than returning null, makes a missing service
        // plain in the report.
        throw new AssertionError("no choice " + name);
    }

    /** The grab switch of the service in the grab settings' list. */
    private static ToggleButton toggle(Activity settings, String service) {
        // Like row(), this looks at laid-out rows only and returns null until they are drawn.
        ListView list = settings.findViewById(R.id.lv_grab_category);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(service)) {
                return list.getChildAt(i).findViewById(R.id.tb_billset_online3);
            }
        }
        return null;
    }

    private static PopupWindow latestPopup() {
        // The most recent popup anywhere in the application, so callers read it right after the
        // click that shows it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static android.content.SharedPreferences prefs() {
        // The app's "tt" preferences, from which the tests read "key" and "HXUSERNAME".
        return app().getSharedPreferences("tt", Context.MODE_PRIVATE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // --- another user's client, talking to the backend as the app does ---

    private static Client client(String mobile) throws Exception {
        // Logs in over HTTP with the MD5 of the password and keeps only the session key from the
        // answer's info object.
        return new Client(get("/sso/sw/login?userName=" + mobile + "&password=" + MD5Util.encryptMD5("123456"))
                .getAsJsonObject("info").get("key").getAsString());
    }

    /**
     * Each method sends one GET with the key and asserts ret 0, with the whole answer as the
     * failure message.
     */
    private record Client(String key) {
        /** Publishes a request for a companion, tomorrow evening, one hour, as the want-order screen does. */
        void publishRequest(int type, String note) throws Exception {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            // Calendar months start at 0, hence the +1; parts are not zero-padded, so month index
            // 0 becomes "1".
            String day = tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-"
                    + tomorrow.get(Calendar.DATE);
            // The date and time are joined by two spaces and URL-encoded; time=1 asks for one
            // hour.
            JsonObject answer = get("/dataapi/release/add/order?key=" + key + "&type=" + type + "&time=1&asktime="
                    + URLEncoder.encode(day + "  20:00", "UTF-8") + "&other=" + URLEncoder.encode(note, "UTF-8"));
            assertEquals(answer.toString(), 0, answer.get("ret").getAsInt());
        }

        /** Applies for the service with a cover and a level, as the application screen's submit does. */
        void applyFor(int type) throws Exception {
            // Sends the same fields the application screen sends: cover URL, level and
            // instructions.
            JsonObject answer = get("/uploadapi/servlet/cer/addCertification?key=" + key + "&type=" + type
                    + "&img=" + URLEncoder.encode("http://img.example/" + type + ".jpg", "UTF-8")
                    + "&level=" + URLEncoder.encode("黄金", "UTF-8") + "&instructions=" + URLEncoder.encode("来吧", "UTF-8"));
            assertEquals(answer.toString(), 0, answer.get("ret").getAsInt());
        }
    }

    private static JsonObject get(String path) throws Exception {
        // Every request goes to the backend that AppHarness runs, with the path and query appended
        // unchanged.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.backend().url() + path).openConnection();
        // For HTTP error codes, getInputStream() throws, so a failed call ends the test instead of
        // returning a parsed body.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            // Runs whether reading or parsing failed or not, so no connection is left open.
            connection.disconnect();
        }
    }
}
