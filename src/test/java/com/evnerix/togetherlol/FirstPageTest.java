/*
 * Robolectric tests for the first page's secondary screens. Each test logs in through the app,
 * taps into a screen with AppHarness.open, openBy or startedBy, and waits until the rendered views
 * reach the expected contents. Helpers find views by their text (find, rowOf), gather labels by id
 * with collect, and reach into fragment managers for each tab's or page's list. Some checks call
 * the backend directly with backendGet, using the key stored in the "tt" preferences. Tests that
 * change backend state either undo it in finally or compare against a count read earlier. setUp
 * and tearDown clear the location property, so a location set by one test does not leak into the
 * next.
 */
package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.collect;
import static com.evnerix.togetherlol.AppHarness.find;
import static com.evnerix.togetherlol.AppHarness.open;
import static com.evnerix.togetherlol.AppHarness.openBy;
import static com.evnerix.togetherlol.AppHarness.startedBy;
import static com.evnerix.togetherlol.AppHarness.tapItem;
import static com.evnerix.togetherlol.AppHarness.texts;
import static com.evnerix.togetherlol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.firstpage.AllActivity;
import com.evnerix.togetherlol.activity.firstpage.FirstPageSearchActivity;
import com.evnerix.togetherlol.activity.firstpage.FreeMeetLOLActivity;
import com.evnerix.togetherlol.activity.firstpage.HallOfFameActivity;
import com.evnerix.togetherlol.activity.firstpage.LocationActivity;
import com.evnerix.togetherlol.activity.firstpage.MeetLOLDetailActivity;
import com.evnerix.togetherlol.activity.firstpage.OnlineLOLActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.fragment.FirstPageFragment;
import com.evnerix.togetherlol.fragment.OnlineFragment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first page's other screens, each reached from the home screen as the app joins them: a service cell's companions
 * (filtered and sorted), all services, user search with its history, the hall of fame, free meet with an invitation's
 * detail, and the city switch. Seed data: 小鹿 (girl) and 阿杰 (boy) offer 线上王者, 糖糖 offers 声优聊天 and posted
 * the invitation "周末一起打王者"; 老王 (13800000004) offers nothing and follows 小鹿 and 阿杰.
 * The backend keeps its data for the whole run, so what a test changes there it puts back or compares with before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // room for the comments under an invitation's square picture
public class FirstPageTest {

    /**
     * The seeded account with no services of its own, used by most tests as the viewer.
     */
    private static final String LAOWANG = "13800000004";
    /**
     * The seeded invitation's text, used to find its row on the free-meet list and its detail
     * screen.
     */
    private static final String INVITATION = "周末一起打王者";

    @Before
    public void setUp() throws Exception {
        // backend() is the same call that gives backendGet its base URL; it runs here before any
        // launch.
        AppHarness.backend();
        AppConstants.needLogin = true;
        AppConstants.needStartDefault = false;
        AppConstants.defaultActivityClass = null;
        // Clearing the property means that only a test that sets it, as the city-switch test does,
        // runs with a given location.
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
    }

    @After
    public void tearDown() throws Exception {
        // The property is cleared again after the test, so a location set during the test never
        // reaches the next one.
        System.clearProperty(AMapLocationClient.LOCATION_PROPERTY);
        AppHarness.close();
    }

    // --- the jobs ---

    @Test
    public void aServiceCellListsItsCompanionsSortedAndFiltered() throws Exception {
        Activity home = login(LAOWANG);
        Activity online = open(home, serviceCell(home, "线上王者"), OnlineLOLActivity.class);
        assertEquals("线上王者", text(online, R.id.tv_offline));
        // Tab 0 is asserted to order by nearness and tab 2 by newness, and the list equality also
        // checks that nobody else is listed.
        assertTrue("nearest first", waitFor(() -> List.of("小鹿", "阿杰").equals(companions(online, 0)), 5000));
        online.findViewById(R.id.online_lol_new_tv).performClick();
        assertTrue("newest first", waitFor(() -> List.of("阿杰", "小鹿").equals(companions(online, 2)), 5000));

        online.findViewById(R.id.online_lol_filter_iv).performClick();
        // The filter opens as a PopupWindow, so its buttons are reached through the shadow's
        // latest popup.
        View filter = latestPopup().getContentView();
        filter.findViewById(R.id.filter_sex_boy).performClick();
        filter.findViewById(R.id.game_send).performClick();
        // Both tabs 0 and 2 are checked, so the filter must reach tabs other than the one shown.
        assertTrue("boys only, on every tab", waitFor(() -> List.of("阿杰").equals(companions(online, 0))
                && List.of("阿杰").equals(companions(online, 2)), 5000));
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void allServicesListsTheGroupsAndOpensATypesCompanions() throws Exception {
        Activity home = login(LAOWANG);
        Activity all = open(home, serviceCell(home, "全部"), AllActivity.class);
        // Waiting on a group heading means the grouped list has arrived from the backend before
        // the type names are checked.
        assertTrue(waitFor(() -> find(all.getWindow().getDecorView(), "线上娱乐") != null, 5000));
        assertTrue(texts(all.getWindow().getDecorView()).containsAll(List.of("线上游戏", "线上王者", "声优聊天")));

        // openBy runs the tap on the type's row and returns the OnlineLOLActivity it started.
        Activity online = openBy(all, () -> tapItem(find(all.getWindow().getDecorView(), "声优聊天")), OnlineLOLActivity.class);
        // The type's id travels as the "typeId" extra; 0 is only the fallback when the extra is
        // missing.
        assertEquals(300, online.getIntent().getIntExtra("typeId", 0));
        assertTrue(waitFor(() -> List.of("糖糖").equals(companions(online, 0)), 5000));
    }

    @Test
    public void searchFindsUsersByNameOrIdAndKeepsTheHistory() throws Exception {
        Activity home = login(LAOWANG);
        Activity search = open(home, home.findViewById(R.id.firstpage_search_iv), FirstPageSearchActivity.class);
        search.findViewById(R.id.rl_search2).performClick();
        // One search is by nickname and one by the numeric id 3, and each must list exactly one
        // user.
        assertEquals(List.of("阿杰"), search(search, "阿杰"));
        assertEquals(List.of("糖糖"), search(search, "3"));

        Intent profile = startedBy(search, () -> tapItem(find(search.findViewById(R.id.lv_search_result), "糖糖")), PlayerInfoActivity.class);
        // The profile intent carries id 3, the same id that the second search used.
        assertEquals(3, profile.getIntExtra("userId", 0));

        ((EditText) search.findViewById(R.id.et_search)).setText("");
        // The most recent word comes first: "3" was searched after the name.
        assertEquals(List.of("3", "阿杰"), history(search));
        ListView historyList = search.findViewById(R.id.lv_search_history);
        // The row's delete icon removes only that entry from the history.
        rowOf(historyList, "阿杰").findViewById(R.id.iv_history_search).performClick();
        assertEquals(List.of("3"), history(search));
        // Clearing removes every entry, so the history list then shows no words.
        search.findViewById(R.id.tv_clear_history).performClick();
        assertEquals(List.of(), history(search));
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void hallOfFameRanksUsersAndFollowsOne() throws Exception {
        Activity home = login(LAOWANG);
        Activity hall = open(home, home.findViewById(R.id.famous_people_ll), HallOfFameActivity.class);
        List<String> seeded = List.of("老王", "阿杰", "小鹿", "糖糖");
        // This waits until all three pages have loaded. The popularity page needs at least four
        // fan counts, one for each seeded user.
        assertTrue(waitFor(() -> names(ranking(hall, 0)).containsAll(seeded)
                && names(ranking(hall, 1)).containsAll(List.of("阿杰", "小鹿", "糖糖")) && fans(ranking(hall, 2)).size() >= 4, 5000));
        // The contribution page is led by the viewer, whom the seed data makes the biggest
        // spender.
        assertEquals("the biggest spender leads", "老王", names(ranking(hall, 0)).get(0));
        assertFalse("companions only", names(ranking(hall, 1)).contains("老王"));
        List<Integer> fans = fans(ranking(hall, 2));
        // Each adjacent pair must not increase. For example, [5, 3, 3, 1] passes and [3, 5] fails.
        for (int i = 1; i < fans.size(); i++) {
            assertTrue("most followed first: " + fans, fans.get(i - 1) >= fans.get(i));
        }

        // The button is fetched before the tap, because after a successful follow the row hides
        // it.
        View follow = rowOf(ranking(hall, 0), "糖糖").findViewById(R.id.iv_halloffame_attention);
        // shown returns null when the view is missing or not VISIBLE, so both cases count as no
        // button.
        assertNull("no follow button on his own row", shown(rowOf(ranking(hall, 0), "老王"), R.id.iv_halloffame_attention));
        assertNull("小鹿 is followed already", shown(rowOf(ranking(hall, 0), "小鹿"), R.id.iv_halloffame_attention));
        try {
            follow.performClick();
            // The button turning GONE shows that the app accepted the follow.
            assertTrue(waitFor(() -> follow.getVisibility() == View.GONE, 5000));
            AppHarness.backTo(home);
            // Reopening the screen makes the row reflect the backend's data, not the hide done on
            // the old screen.
            Activity again = open(home, home.findViewById(R.id.famous_people_ll), HallOfFameActivity.class);
            assertTrue(waitFor(() -> names(ranking(again, 0)).containsAll(seeded), 5000));
            assertNull("followed on the backend", shown(rowOf(ranking(again, 0), "糖糖"), R.id.iv_halloffame_attention));
        } finally {
            // The follow of user 3 is undone with the viewer's stored key, so later tests see the
            // seeded follow state.
            backendGet("/dataapi/follow/del?onkey=3&key=" + key());
        }
    }

    @Test
    @Config(qualifiers = "h2400dp")
    public void aGuestTappingFollowOnARowBelowTheTopThreeIsSentToLogin() throws Exception {
        Activity home = AppHarness.follow(AppHarness.launch(), 6000);
        // The wait for a service cell ensures the guest's first page has loaded before the hall of
        // fame is opened.
        assertTrue("service cells shown", waitFor(() -> serviceCell(home, "线上王者") != null, 8000));
        Activity hall = open(home, home.findViewById(R.id.famous_people_ll), HallOfFameActivity.class);
        assertTrue(waitFor(() -> names(ranking(hall, 0)).size() >= 4, 5000));
        // Index 3 is the fourth name, since indexes start at zero; its row is taken from the
        // contribution page.
        View fourth = rowOf(ranking(hall, 0), names(ranking(hall, 0)).get(3));
        // startedBy performs the tap and expects it to start LoginActivity for the guest.
        startedBy(hall, () -> fourth.findViewById(R.id.iv_halloffame_attention).performClick(), LoginActivity.class);
    }

    @Test
    public void freeMeetListsInvitationsAndTheDetailTakesAComment() throws Exception {
        Activity home = login(LAOWANG);
        Activity meet = open(home, home.findViewById(R.id.free_meet_play_ll), FreeMeetLOLActivity.class);
        assertTrue("invitation listed", waitFor(() -> find(meet.getWindow().getDecorView(), INVITATION) != null, 5000));

        // The row is opened through its comment area, which leads to MeetLOLDetailActivity.
        Activity detail = open(meet, rowOf(list(meet), INVITATION).findViewById(R.id.free_meet_lol_item_comment_layout),
                MeetLOLDetailActivity.class);
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).contains(INVITATION), 5000));
        // The remainder keeps the comment short while still making it differ from comments left by
        // earlier runs.
        String comment = "带我一个" + System.nanoTime() % 100000;
        comment(detail, comment);
        assertTrue("comment listed", waitFor(() -> find(detail.findViewById(R.id.free_meet_lol_details_listview), comment) != null, 5000));
    }

    @Test
    public void aNewCityIsOfferedStoredAndUploadedAndThePickerSwitchesBack() throws Exception {
        // The location set here is in a city other than the stored one, so the first page offers
        // to switch to it.
        System.setProperty(AMapLocationClient.LOCATION_PROPERTY, "39.9042,116.4074,北京市");
        Activity home = login(LAOWANG);
        assertTrue("switch offered", waitFor(() -> latestPopup() != null && latestPopup().isShowing()
                && text(latestPopup().getContentView(), R.id.msg_tv).contains("北京"), 5000));
        latestPopup().getContentView().findViewById(R.id.ok_tv).performClick();
        assertTrue(waitFor(() -> "北京".equals(text(home, R.id.first_page_local_city_tv)), 5000));
        // The chosen city must reach the "tt" preferences under KEY_MY_LOCATION as well as the
        // label.
        assertEquals("北京", prefs().getString(AppConstants.KEY_MY_LOCATION, ""));
        // The user-info response must carry the new region, which shows the switch was uploaded.
        assertTrue("uploaded", backendGet("/dataapi/cg/user/info?key=" + key()).contains("\"region\":\"北京\""));

        Activity picker = open(home, home.findViewById(R.id.first_page_local_city_tv), LocationActivity.class);
        // The find row opens the picker's text field, and the typed name then filters the city
        // list.
        picker.findViewById(R.id.ll_find).performClick();
        ((EditText) picker.findViewById(R.id.et_find)).setText("上海");
        // Idling runs the filtering posted by the text change before the city is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tapItem(find(picker.findViewById(R.id.lv_location), "上海"));
        // Picking a city finishes the picker, so the home label and the stored value can be
        // checked right after.
        assertTrue("picker closes", waitFor(picker::isDestroyed, 5000));
        assertEquals("上海", text(home, R.id.first_page_local_city_tv));
        assertEquals("上海", prefs().getString(AppConstants.KEY_MY_LOCATION, ""));
        assertTrue("uploaded", backendGet("/dataapi/cg/user/info?key=" + key()).contains("\"region\":\"上海\""));
    }

    // --- the first page itself: a stale key and the nearby CP filter ---

    @Test
    public void aKeyReplacedByALoginElsewhereShowsTheExpiredPopup() throws Exception {
        Activity home = login(LAOWANG);
        // A new login for the same user outside the app replaces its key, which leaves the app
        // holding a stale one.
        backendGet("/sso/sw/login?userName=" + LAOWANG + "&password=e14fcd72fc01736928c70c08a0328de5");
        // the user pulls the first page down to refresh it (the page is the pull's listener)
        firstPage(home).onRefresh();
        // The popup shows only when the refresh's answer reports the stale key, so the wait covers
        // the request's round trip.
        assertTrue("expired popup", waitFor(() -> latestPopup() != null && latestPopup().isShowing()
                && "账号已过期，请重新登录".equals(text(latestPopup().getContentView(), R.id.tv_hint)), 5000));
    }

    @Test
    public void theExpiredPopupClosedByATouchOutsideComesBackOnTheNextRefresh() throws Exception {
        Activity home = login(LAOWANG);
        backendGet("/sso/sw/login?userName=" + LAOWANG + "&password=e14fcd72fc01736928c70c08a0328de5");
        FirstPageFragment page = firstPage(home);
        page.onRefresh();
        assertTrue("expired popup", waitFor(() -> latestPopup() != null && latestPopup().isShowing(), 5000));
        PopupWindow expired = latestPopup();
        expired.dismiss(); // what a touch outside it does
        // A second refresh must show the same popup object again after it was dismissed.
        page.onRefresh();
        assertTrue("shown again, so the user can still reach the login", waitFor(expired::isShowing, 5000));
    }

    @Test
    @Config(qualifiers = "h4000dp")
    public void theCpFilterKeepsNearbyUsersAtOrAboveTheScore() throws Exception {
        Activity home = login(LAOWANG);
        // Scores are compared as shown text. The map equality also checks that no other nearby
        // user is listed.
        assertTrue("every CP shown", waitFor(() -> Map.of("小鹿", "75", "阿杰", "70", "糖糖", "65").equals(nearby(home)), 5000));
        home.findViewById(R.id.iv_filter_first).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // The chosen option must keep 75 and 70 and drop 65, so the bound is inclusive at 70.
        filter.findViewById(R.id.rb_cp2).performClick();
        filter.findViewById(R.id.cp_send).performClick();
        assertTrue("70 and above", waitFor(() -> Map.of("小鹿", "75", "阿杰", "70").equals(nearby(home)), 5000));
    }

    // --- free meet: the list's counts follow the detail, whatever opens on top of it ---

    @Test
    public void aCommentCountsOnceInTheListWhenTheDetailIsCoveredOnTheWayBack() throws Exception {
        Activity home = login(LAOWANG);
        Activity meet = open(home, home.findViewById(R.id.free_meet_play_ll), FreeMeetLOLActivity.class);
        assertTrue(waitFor(() -> find(meet.getWindow().getDecorView(), INVITATION) != null, 5000));
        // The baseline is read from the list before commenting; the detail and the profile opened
        // later must not add to it twice.
        int before = commentsShown(meet);

        Activity detail = open(meet, rowOf(list(meet), INVITATION).findViewById(R.id.free_meet_lol_item_comment_layout),
                MeetLOLDetailActivity.class);
        assertTrue(waitFor(() -> texts(detail.getWindow().getDecorView()).contains(INVITATION), 5000));
        String comment = "我也去" + System.nanoTime() % 100000;
        comment(detail, comment);
        assertTrue(waitFor(() -> find(detail.findViewById(R.id.free_meet_lol_details_listview), comment) != null, 5000));

        // the owner's profile opens on top, then back to the list
        Activity profile = open(detail, detail.findViewById(R.id.meet_lol_top_item_head), PlayerInfoActivity.class);
        // Waiting for the owner's name means the profile screen has loaded before the back
        // navigation runs.
        assertTrue(waitFor(() -> texts(profile.getWindow().getDecorView()).contains("糖糖"), 5000));
        // backTo goes back past the profile and the detail to the list.
        AppHarness.backTo(meet);
        // The condition is never true, so this only waits 300 ms to let late updates land before
        // the count is read. The result is ignored.
        waitFor(() -> false, 300);
        // The row must show exactly one more comment than before.
        assertEquals(before + 1, commentsShown(meet));
    }

    // --- search: the input rules and the shown results ---

    @Test
    public void searchRefusesEmojiAndCutsNamesToEight() throws Exception {
        Activity home = login(LAOWANG);
        Activity search = open(home, home.findViewById(R.id.firstpage_search_iv), FirstPageSearchActivity.class);
        EditText input = search.findViewById(R.id.et_search);
        input.setText("一二三四五六七八九");
        // Nine characters are cut to the first eight.
        assertEquals("一二三四五六七八", input.getText().toString());
        input.setText("阿杰\uD83D\uDE00");
        // A name followed by an emoji (a surrogate pair) is cleared entirely, not trimmed, and a
        // toast explains why.
        assertEquals("", input.getText().toString());
        assertEquals("暂不支持输入表情", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aKeyPressLeavesTheShownResultsOpenable() throws Exception {
        Activity home = login(LAOWANG);
        Activity search = open(home, home.findViewById(R.id.firstpage_search_iv), FirstPageSearchActivity.class);
        search.findViewById(R.id.rl_search2).performClick();
        assertEquals(List.of("阿杰"), search(search, "阿杰"));
        // A key press in the input must not hide or rebuild the results in a way that stops the
        // tap from opening the profile.
        search.findViewById(R.id.et_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
        Intent profile = startedBy(search, () -> tapItem(find(search.findViewById(R.id.lv_search_result), "阿杰")), PlayerInfoActivity.class);
        // The tapped result's profile intent carries user id 2.
        assertEquals(2, profile.getIntExtra("userId", 0));
    }

    // --- helpers: the app's own screens and views ---

    /** Logs in on the app's login screen and follows it to the home screen's first page with its service cells. */
    private static Activity login(String userName) throws Exception {
        // AppHarness.logIn goes through the login screen; the extra wait means the first page's
        // data has arrived, not just its layout.
        Activity home = AppHarness.logIn(userName);
        assertTrue("service cells shown", waitFor(() -> serviceCell(home, "线上王者") != null, 8000));
        return home;
    }

    /** The first page's service cell that shows the name. */
    private static View serviceCell(Activity home, String name) {
        // A null grid, for example while another tab is shown, makes the lookup return null, so
        // waitFor keeps polling.
        View grid = home.findViewById(R.id.ten_service_grid);
        TextView title = grid == null ? null : find(grid, name);
        // The loop climbs from the title to the ancestor whose parent is the grid, which is the
        // grid's cell for that name.
        for (View v = title; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() == grid) {
                return v.findViewById(R.id.ll_ten_service);
            }
        }
        // Null when the name is not in the grid, or when the climb reaches the root without
        // meeting the grid.
        return null;
    }

    /** Home's first page. */
    private static FirstPageFragment firstPage(Activity home) {
        FirstPageFragment page = null;
        // Every fragment is checked and the last FirstPageFragment found wins; the result is null
        // when there is none.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstPageFragment) {
                page = (FirstPageFragment) f;
            }
        }
        return page;
    }

    /** The companions that a tab of OnlineLOLActivity shows: its header first, then its grid. */
    private static List<String> companions(Activity online, int tab) {
        for (Fragment f : ((FragmentActivity) online).getSupportFragmentManager().getFragments()) {
            // The "position" argument picks the tab, and fragments without a view yet are skipped.
            if (f instanceof OnlineFragment && f.getArguments().getInt("position") == tab && f.getView() != null) {
                List<String> names = new ArrayList<>();
                // collect gathers both name ids in view order, so the header's names come before
                // the grid's.
                collect(f.getView(), names, R.id.online_lol_type0_name_tv, R.id.online_lol_type1_name_tv);
                return names;
            }
        }
        // An empty list while the tab is not built makes the callers' waitFor keep polling.
        return List.of();
    }

    /** The first page's nearby rows: each name with the CP score it shows. */
    private static Map<String, String> nearby(Activity home) {
        List<String> shown = new ArrayList<>();
        // The names and scores come back interleaved in view order, name first, then score.
        collect(home.findViewById(R.id.swipe_refresh), shown, R.id.cp_item_name, R.id.tv_cp);
        Map<String, String> rows = new HashMap<>();
        // The values are paired two at a time, and an odd trailing element is dropped. For
        // example, ["A", "75", "B", "70"] gives {A=75, B=70}, and a repeated name keeps its last
        // score.
        for (int i = 0; i + 1 < shown.size(); i += 2) {
            rows.put(shown.get(i), shown.get(i + 1));
        }
        return rows;
    }

    /** Types the word, runs the search and returns the names listed once the answer is shown. */
    private static List<String> search(Activity search, String word) throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText(word);
        search.findViewById(R.id.iv_search).performClick();
        View results = search.findViewById(R.id.lv_search_result);
        // names also matches tv_firstsearch_name, so the wait ends once at least one result row is
        // drawn.
        assertTrue("results for " + word, waitFor(() -> results.getVisibility() == View.VISIBLE
                && !names(results).isEmpty(), 5000));
        List<String> names = new ArrayList<>();
        collect(results, names, R.id.tv_firstsearch_name);
        return names;
    }

    /**
     * Reads the history words in the order the list shows them.
     */
    private static List<String> history(Activity search) throws Exception {
        waitFor(() -> true, 100);
        List<String> words = new ArrayList<>();
        collect(search.findViewById(R.id.lv_search_history), words, R.id.tv_history_search);
        return words;
    }

    /** The ranking list of a hall-of-fame page (0 contribution, 1 companions, 2 popularity). */
    private static ListView ranking(Activity hall, int page) {
        // The page index is used directly as the fragment's position in the fragment manager's
        // list.
        Fragment f = ((FragmentActivity) hall).getSupportFragmentManager().getFragments().get(page);
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                f.getView().findViewById(R.id.halloffame_listview_monito)).getRefreshableView();
    }

    private static List<String> names(View list) {
        List<String> names = new ArrayList<>();
        // Both the hall-of-fame and the search name ids are gathered, so this works on either kind
        // of list.
        collect(list, names, R.id.tv_halloffame_nickname, R.id.tv_firstsearch_name);
        return names;
    }

    private static List<Integer> fans(View list) {
        List<String> shown = new ArrayList<>();
        collect(list, shown, R.id.tv_halloffame_fans);
        List<Integer> fans = new ArrayList<>();
        for (String s : shown) {
            // The number after the full-width colon is parsed. For example, "label：12" gives 12;
            // without the colon, indexOf gives -1 and the whole text is parsed.
            fans.add(Integer.parseInt(s.substring(s.indexOf('：') + 1)));
        }
        return fans;
    }

    private static ListView list(Activity meet) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                meet.findViewById(R.id.free_meet_lol_girl_lv)).getRefreshableView();
    }

    /** The comment count that the free-meet row of the invitation shows ("评论" for none). */
    private static int commentsShown(Activity meet) {
        String shown = text(rowOf(list(meet), INVITATION), R.id.free_meet_lol_item_comment_num);
        // The word shown for none counts as 0, and any other text must be a plain number.
        return "评论".equals(shown) ? 0 : Integer.parseInt(shown);
    }

    private static void comment(Activity detail, String comment) {
        ((EditText) detail.findViewById(R.id.free_meet_lol_details_comment_et)).setText(comment);
        detail.findViewById(R.id.free_meet_lol_details_comment_send_iv).performClick();
    }

    /** The row of the list that shows the text. */
    private static View rowOf(ListView list, String text) {
        View v = find(list, text);
        // The view climbs until its parent is the list itself, which makes it the list's row.
        while (v != null && v.getParent() != list) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        // The assertion fails the test with the text named when no row shows it.
        assertNotNull("row " + text, v);
        return v;
    }

    private static View shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE ? v : null;
    }

    private static PopupWindow latestPopup() {
        // This is the last popup window recorded for the application; it is null when none has
        // been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static android.content.SharedPreferences prefs() {
        // The "tt" preferences hold the login key and the stored city that the tests read back.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE);
    }

    private static String key() {
        // An empty string when no key is stored.
        return prefs().getString("key", "");
    }

    private static String backendGet(String path) throws Exception {
        // A plain GET against the backend's base URL that returns the whole body decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.backend().url() + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String text(Activity activity, int id) {
        // The view with the id must be a TextView; its text is returned as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
