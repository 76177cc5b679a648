package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.texts;
import static com.evnerix.togetherlol.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.Store;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.evnerix.togetherlol.a.DiskCache;
import com.evnerix.togetherlol.activity.firstpage.CityBarActivity;
import com.evnerix.togetherlol.activity.firstpage.CityBarItemActivity;
import com.evnerix.togetherlol.activity.find.DynamicDetailsActivity;
import com.evnerix.togetherlol.activity.my.MakeMoneyActivity;
import com.evnerix.togetherlol.activity.my.MyTidingsActivity;
import com.evnerix.togetherlol.activity.my.NotifyActivity;
import com.evnerix.togetherlol.activity.my.ProductHelpActivity;
import com.evnerix.togetherlol.activity.my.ShareGetMoneyActivity;
import com.evnerix.togetherlol.activity.publish.MapOrderActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.event.MyTidMsgEvent;
import com.evnerix.togetherlol.fragment.BuyFragment;
import com.evnerix.togetherlol.util.HttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The remaining screens reached from home: the city bars, the map's order list, sharing for cash, the app update
 * check and the notifications on one's posts. Seed users (stubs/backend/seed.json, password 123456): 小鹿
 * 13800000001 (上海, companion for 线上LOL and 线上王者, post 1), 阿杰 13800000002 (上海, 线上王者, post 2),
 * 糖糖 13800000003 (北京), 老王 13800000004 (上海, no companion). The app is version 1; the backend's release too,
 * unless a test publishes a newer one. A recorder between the app and the backend notes the requests sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp") // room for the map's order list, whose rows are tall
public class MoreScreensTest {

    private static final String XIAOLU = "13800000001";
    private static final String AJIE = "13800000002";
    private static final String TANG_TANG = "13800000003";
    private static final String LAO_WANG = "13800000004";

    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static HttpServer recorder;
    /** The release the backend was started with (the app's own). */
    private static JsonObject shipped;
    /** Answers the recorder holds back: a text in the request's path or query, and for how long. */
    private static final Map<String, Long> delays = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        recordRequests();
        delays.clear();
        if (shipped == null) {
            shipped = release().deepCopy();
        }
        // screens of earlier tests are never destroyed under Robolectric: drop their event subscriptions
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EMClient.getInstance().logout(true);
        prefs().edit().clear().commit();
        AppConstants.needLogin = true;
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
        backendData().add("version", shipped.deepCopy());
    }

    // ---- the jobs ----

    /** The city bars list the backend's regions, the one asked for (上海) first; a row opens its bar. */
    @Test
    public void cityBarsListTheRegionsAndARowOpensItsBar() throws Exception {
        Activity home = login(LAO_WANG);
        delays.put("/dataapi/crowd/region/all", 1000L); // answered once the screen is shown, as over a phone's network
        // nothing in the app starts the city bars (the manifest lists the screen): opened from the home screen here
        Activity bars = AppHarness.start(new Intent(home, CityBarActivity.class));
        ListView list = bars.findViewById(R.id.lv_city_bar);
        assertTrue("the bars are listed", waitFor(() -> list.getChildCount() == 2, 5000));
        assertEquals(List.of("上海吧", "上海"), texts(list.getChildAt(0)).subList(0, 2));
        assertTrue(text(list.getChildAt(0), R.id.tv_distance).matches("\\d+\\.\\dkm"));
        assertEquals(List.of("北京吧", "北京"), texts(list.getChildAt(1)).subList(0, 2));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity bar = AppHarness.start(started(bars, CityBarItemActivity.class));
        assertEquals("小雨网吧(354)", text(bar, R.id.tv_title));
        bar.findViewById(R.id.tv_all_number).performClick();
        assertEquals("聊天成员(354)", text(bar, R.id.tv_title));
        assertEquals(View.GONE, bar.findViewById(R.id.ll_all_page).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.LL_gridview).getVisibility());
        GridView members = bar.findViewById(R.id.gv_member);
        assertEquals(100, members.getAdapter().getCount());
        assertEquals("王老0", texts(members.getAdapter().getView(0, null, members)).get(0));
    }

    /** Companions standing close together share one marker once zoomed out; tapping it lists them. */
    @Test
    public void aGroupMarkerOnTheMapListsItsCompanions() throws Exception {
        Activity home = login(LAO_WANG);
        BuyFragment map = companionsOnMap(home, "线上王者");
        AMap aMap = mapView(map).getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(11f));
        assertTrue("one marker for both", waitFor(() -> aMap.getMapScreenMarkers().size() == 1, 8000));

        tap(aMap, aMap.getMapScreenMarkers().get(0));
        Activity orders = AppHarness.start(started(home, MapOrderActivity.class));
        assertEquals("线上王者", text(orders, R.id.tv_title));
        RecyclerView rows = orders.findViewById(R.id.recy_map);
        assertTrue(waitFor(() -> rows.getChildCount() == 2, 5000));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(text(rows.getChildAt(i), R.id.online_lol_type1_name_tv));
            assertTrue(text(rows.getChildAt(i), R.id.online_lol_type1_price_tv).matches("\\d+元/.+"));
            assertTrue(text(rows.getChildAt(i), R.id.tv_distance1).endsWith("km"));
        }
        assertTrue(names.containsAll(List.of("小鹿", "阿杰")));

        rows.getChildAt(names.indexOf("阿杰")).findViewById(R.id.online_lol_type1_rl).performClick();
        assertEquals(2, started(orders, PlayerInfoActivity.class).getIntExtra("userId", -1));
    }

    /** Inviting friends for cash: the share sheet's WeChat row shares, closes the sheet and reports the share. */
    @Test
    public void aShareForCashIsReportedToTheBackend() throws Exception {
        Activity home = myTab(login(AJIE));
        Activity invite = AppHarness.start(started(home, home.findViewById(R.id.myself_makecash_rl), MakeMoneyActivity.class));
        invite.findViewById(R.id.iv_invate_friend).performClick();
        PopupWindow sheet = popup();
        requests.clear();
        sheet.getContentView().findViewById(R.id.ll_playinfo_weixin).performClick();

        assertTrue("reported", waitFor(() -> sent("/dataapi/rednet/shareCount") != null, 5000));
        assertFalse(sheet.isShowing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("/dataapi/rednet/shareCount?key=" + prefs().getString("key", "") + "&earnCash=1&type=1",
                sent("/dataapi/rednet/shareCount"));
    }

    /** A newer release on the backend is offered on the home screen; "update now" downloads its package. */
    @Test
    public void aNewerReleaseIsOfferedAndItsPackageDownloaded() throws Exception {
        publish(2, 0);
        Activity home = login(LAO_WANG);
        PopupWindow offer = updateOffer();
        assertEquals(List.of("1.1更新内容：", "立即更新", "以后再说", "1、修复已知问题", "2、新增城市吧"), texts(offer.getContentView()));

        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "togetherlol.apk");
        offer.getContentView().findViewById(R.id.update_down).performClick();
        assertFalse(offer.isShowing());
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        Intent installer = startedMatching(i -> Intent.ACTION_VIEW.equals(i.getAction()), 8000);
        assertNotNull("the installer is opened", installer);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
        assertEquals("togetherlol release package", Files.readString(apk.toPath()));
        assertFalse("an optional update leaves the app open", home.isFinishing());
    }

    /** Likes, comments and gifts of others on one's post are listed on the notifications screen, newest first. */
    @Test
    public void notificationsListWhatOthersDidOnMyPost() throws Exception {
        peer(TANG_TANG).get("/dataapi/cg/dynamic/add/click?dynamicId=1&status=0");
        Peer aJie = peer(AJIE);
        aJie.get("/dataapi/cg/dynamic/add/comment?dynamicId=1&fid=0&comment=" + URLEncoder.encode("好耶", "UTF-8"));
        aJie.get("/dataapi/gift/add/recordNew?onkey=1&gid=2&num=1&dynamicId=1");

        Activity home = myTab(login(XIAOLU));
        Activity mine = AppHarness.start(started(home, home.findViewById(R.id.myself_mytidings_rl), MyTidingsActivity.class));
        mine.findViewById(R.id.layout_publish_tid).performClick();
        Activity notices = AppHarness.start(started(mine, popup().getContentView().findViewById(R.id.message_ll), NotifyActivity.class));
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.my_notify_listview)).getRefreshableView();
        int h = list.getHeaderViewsCount();
        assertTrue(waitFor(() -> list.getChildCount() == h + 3, 5000));
        assertEquals("阿杰", text(list.getChildAt(h), R.id.my_notify_gift_name));
        assertEquals("送了1朵", text(list.getChildAt(h), R.id.my_notify_gift_content));
        assertEquals("好耶", text(list.getChildAt(h + 1), R.id.my_notify_comment_content));
        assertEquals("糖糖", text(list.getChildAt(h + 2), R.id.my_notify_praise_name));
        assertEquals(0, AppConstants.unreadMsgCount);

        list.getChildAt(h + 1).findViewById(R.id.my_notify_comment_right_img).performClick();
        assertEquals(1, started(notices, DynamicDetailsActivity.class).getIntExtra("dynamicId", -1));
    }

    // ---- the update check: offered only when newer; a forced one can't be put off; a failed download is told ----

    @Test
    public void noUpdateIsOfferedWhileTheAppIsTheLatestRelease() throws Exception {
        Activity home = myTab(login(LAO_WANG));
        assertFalse("no offer on the home screen", waitFor(() -> showingOffer() != null, 3500));
        Activity help = AppHarness.start(started(home, home.findViewById(R.id.myself_help_rl), ProductHelpActivity.class));
        help.findViewById(R.id.rl_version).performClick();
        assertTrue(waitFor(() -> "暂无版本更新".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(showingOffer());
    }

    @Test
    public void aForcedUpdateCannotBePutOff() throws Exception {
        publish(2, 1);
        Activity home = login(LAO_WANG);
        PopupWindow offer = updateOffer();

        myTab(home);
        Activity help = AppHarness.start(started(home, home.findViewById(R.id.myself_help_rl), ProductHelpActivity.class));
        help.findViewById(R.id.rl_version).performClick();
        assertTrue(waitFor(() -> showingOffer() != null && showingOffer() != offer, 5000));
        assertEquals("the help screen offers no \"later\"", View.GONE,
                showingOffer().getContentView().findViewById(R.id.update_again).getVisibility());

        AppHarness.backTo(home);
        offer.getContentView().findViewById(R.id.update_again).performClick();
        assertTrue("\"later\" on the home screen closes the app", home.isFinishing());
    }

    @Test
    public void aPackageTheBackendCannotServeIsReportedNotDownloaded() throws Exception {
        publish(2, 0);
        release().addProperty("url", "https://api.service.example/download/missing.apk");
        login(LAO_WANG);
        updateOffer().getContentView().findViewById(R.id.update_down).performClick();
        assertTrue(waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertNull("no installer", startedMatching(i -> Intent.ACTION_VIEW.equals(i.getAction()), 500));
    }

    // ---- sharing: the share-for-cash prompt comes back until the user has shared ----

    @Test
    public void theShareForCashPromptOpensUntilTheUserHasShared() throws Exception {
        myTab(login(XIAOLU)); // the my tab's data kept on the device
        Activity home = login(XIAOLU);
        home.findViewById(R.id.my_layout).performClick();
        Activity prompt = AppHarness.start(started(home, ShareGetMoneyActivity.class));
        prompt.findViewById(R.id.tv_share_money).performClick();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ll_share).getVisibility());
        prompt.findViewById(R.id.ll_playinfo_friend).performClick();
        assertTrue(waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(prompt.isFinishing());
        assertTrue("the backend knows", waitFor(() -> info(prefs().getString("key", "")).get("isShareEarnMoney").getAsInt() == 1, 5000));

        // the my tab reloads on the share; its data is kept on the device for the next start
        assertTrue("the my tab has reloaded", waitFor(() -> String.valueOf(DiskCache.getInstance()
                .getCache("https://api.service.example/dataapi/cg/user/info?myselfString")).contains("\"isShareEarnMoney\":1"), 5000));
        startedMatching(i -> false, 0); // passes over what was started so far
        Activity next = login(XIAOLU);
        next.findViewById(R.id.my_layout).performClick();
        assertNull("no prompt once shared", startedMatching(
                i -> i.getComponent() != null && i.getComponent().getClassName().equals(ShareGetMoneyActivity.class.getName()), 3000));
    }

    // ---- notifications: twenty a page; the end is told ----

    @Test
    public void notificationsComeTwentyAPageAndTheEndIsTold() throws Exception {
        Peer laoWang = peer(LAO_WANG);
        for (int i = 0; i < 21; i++) {
            laoWang.get("/dataapi/cg/dynamic/add/comment?dynamicId=2&fid=0&comment=c" + i);
        }
        login(AJIE);
        Activity notices = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), NotifyActivity.class));
        PullToRefreshListView refresh = notices.findViewById(R.id.my_notify_listview);
        ListView list = refresh.getRefreshableView();
        assertTrue(waitFor(() -> count(list) >= 20, 5000));
        assertEquals(20, count(list));

        assertTrue(refresh.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
        assertTrue("the second page", waitFor(() -> count(list) == 21, 5000));
        assertEquals("the oldest last", "c0", ((MyTidMsgEvent) list.getAdapter().getItem(list.getHeaderViewsCount() + 20)).getComment());
        waitFor(() -> !refresh.isRefreshing(), 2000);
        assertTrue(refresh.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
        assertEquals("已经到底啦~", ShadowToast.getTextOfLatestToast());
        waitFor(() -> false, 1000);
        assertEquals(21, count(list));
    }

    // ---- the map: a lone companion's marker opens their page; an answer for the kind left is dropped ----

    @Test
    public void aLoneCompanionsMarkerOpensTheirPage() throws Exception {
        Activity home = login(LAO_WANG);
        BuyFragment map = companionsOnMap(home, "线上王者");
        AMap aMap = mapView(map).getMap();
        Marker aJie = null;
        for (Marker marker : aMap.getMapScreenMarkers()) {
            if ("阿杰".equals(marker.getTitle())) {
                aJie = marker;
            }
        }
        assertNotNull(aJie);
        tap(aMap, aJie);
        assertEquals(2, started(home, PlayerInfoActivity.class).getIntExtra("userId", -1));
    }

    /** Choosing another kind cancels the request for the kind left: its late answer must not replace the markers. */
    @Test
    public void aLateAnswerForTheKindLeftIsNotShown() throws Exception {
        Activity home = login(LAO_WANG);
        BuyFragment map = publishTab(home);
        MapView view = mapView(map);
        delays.put("serverId=100", 2000L);
        check(map.getView().findViewById(R.id.rg_publish_group), "线上游戏"); // asks for 线上LOL's companions
        check(map.getView().findViewById(R.id.rg_publish_type), "线上王者"); // before they are answered
        assertTrue(waitFor(() -> titles(view).size() == 2, 8000));
        waitFor(() -> false, 3000); // the answer for 线上LOL arrives meanwhile
        assertEquals("still 线上王者's companions", 2, titles(view).size());
        assertTrue(titles(view).contains("阿杰"));
    }

    // ---- the app's screens, joined as the app joins them ----

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE);
    }

    /** Logs in on the app's login screen; the home screen it opens. */
    private static Activity login(String userName) throws Exception {
        return AppHarness.logIn(userName);
    }

    /** Shows the my tab; its user's data loaded. */
    private static Activity myTab(Activity home) throws Exception {
        home.findViewById(R.id.my_layout).performClick();
        String id = "ID:" + prefs().getInt("USER_ID", 0);
        assertTrue("my tab shows the user", waitFor(() -> id.contentEquals(((TextView) home.findViewById(R.id.tv_myself_id)).getText()), 5000));
        return home;
    }

    /** The publish button's map, the category 线上游戏 and the type chosen; waits for both companions' markers. */
    private static BuyFragment companionsOnMap(Activity home, String type) throws Exception {
        BuyFragment map = publishTab(home);
        MapView view = mapView(map);
        check(map.getView().findViewById(R.id.rg_publish_group), "线上游戏");
        assertTrue("线上LOL: 小鹿", waitFor(() -> titles(view).equals(List.of("小鹿")), 8000));
        check(map.getView().findViewById(R.id.rg_publish_type), type);
        assertTrue("both companions", waitFor(() -> titles(view).size() == 2, 8000));
        return map;
    }

    /** The publish button: the map, located. */
    private static BuyFragment publishTab(Activity home) throws Exception {
        home.findViewById(R.id.publish_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BuyFragment map = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof BuyFragment) {
                map = (BuyFragment) f;
            }
        }
        assertNotNull(map);
        MapView view = mapView(map);
        assertTrue("located", waitFor(() -> view.getMap().getMyLocation() != null, 5000));
        waitFor(() -> false, 500); // the first kind's (nobody's) answer
        return map;
    }

    /** The titles of the markers on the map. */
    private static List<String> titles(MapView view) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : view.getMap().getMapScreenMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private static MapView mapView(BuyFragment map) {
        return map.getView().findViewById(R.id.map);
    }

    private static void check(RadioGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (name.contentEquals(((TextView) group.getChildAt(i)).getText())) {
                group.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** A tap on the marker: the map hands it to its marker click listener, as the map SDK does. */
    private static void tap(AMap map, Marker marker) throws Exception {
        Field listener = AMap.class.getDeclaredField("markerClickListener");
        listener.setAccessible(true);
        ((AMap.OnMarkerClickListener) listener.get(map)).onMarkerClick(marker);
    }

    /** The home screen's update offer, shown some seconds after the home screen opens. */
    private static PopupWindow updateOffer() throws Exception {
        assertTrue("the update is offered", waitFor(() -> showingOffer() != null, 8000));
        return showingOffer();
    }

    private static PopupWindow showingOffer() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.update_down) != null ? popup : null;
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Clicks the view, then the intent of the activity of the class that {@code from} starts. */
    private static Intent started(Activity from, View click, Class<? extends Activity> expected) throws Exception {
        click.performClick();
        return started(from, expected);
    }

    private static Intent started(Activity from, Class<? extends Activity> expected) throws Exception {
        Intent intent = startedMatching(i -> i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName()), 8000);
        assertNotNull("starts " + expected.getSimpleName(), intent);
        return intent;
    }

    /** The next started activity's intent that matches, waiting up to the time (the others are passed over). */
    private static Intent startedMatching(Predicate<Intent> matches, long millis) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (matches.test(i)) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        }, millis);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    // ---- the backend: another user's client, its release, and the requests the app sent ----

    /** The backend's data (seed.json) as it now stands. */
    private static JsonObject backendData() throws Exception {
        Field seed = Store.class.getDeclaredField("seed");
        seed.setAccessible(true);
        return (JsonObject) seed.get(AppHarness.backend().store());
    }

    /** The release the backend's version answer tells of (its package link as the backend has it). */
    private static JsonObject release() throws Exception {
        return backendData().getAsJsonObject("version");
    }

    /** Publishes a newer release on the backend: its number, whether it is forced, its name and notes. */
    private static void publish(int version, int type) throws Exception {
        JsonObject release = release();
        release.addProperty("version", version);
        release.addProperty("type", type);
        release.addProperty("versionStr", "1.1");
        JsonArray description = new JsonArray();
        description.add("修复已知问题");
        description.add("新增城市吧");
        release.add("description", description);
    }

    /** Puts a recorder between the app and the backend stand-in: it notes each request's path and query. */
    private static synchronized void recordRequests() throws Exception {
        if (recorder != null) {
            return;
        }
        String backend = AppHarness.backend().url();
        recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.setExecutor(Executors.newCachedThreadPool());
        recorder.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String target = exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query);
            requests.add(URLDecoder.decode(target, StandardCharsets.UTF_8));
            delays.forEach((text, millis) -> {
                if (target.contains(text)) {
                    try {
                        Thread.sleep(millis);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
            HttpURLConnection connection = (HttpURLConnection) new URL(backend + target).openConnection();
            connection.setRequestMethod(exchange.getRequestMethod());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null) {
                connection.setRequestProperty("Content-Type", type);
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 0) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(body);
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = in == null ? new byte[0] : in.readAllBytes();
            if (connection.getContentType() != null) {
                exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
            }
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        recorder.start();
        System.setProperty(HttpClient.BACKEND_PROPERTY, "http://127.0.0.1:" + recorder.getAddress().getPort());
    }

    /** The last request sent to the path (with its query), or null. */
    private static String sent(String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).startsWith(path + "?") || requests.get(i).equals(path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    private static JsonObject info(String key) {
        try {
            return get("/dataapi/cg/user/info?key=" + key).getAsJsonObject("info");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Another user's client, logged in at the backend as the app does. */
    private record Peer(String key) {
        JsonObject get(String pathAndQuery) throws Exception {
            JsonObject answer = MoreScreensTest.get(pathAndQuery + "&key=" + key);
            assertEquals(answer.toString(), 0, answer.get("ret").getAsInt());
            return answer;
        }
    }

    private static Peer peer(String mobile) throws Exception {
        return new Peer(get("/sso/sw/login?userName=" + mobile + "&password=" + MD5Util.encryptMD5("123456"))
                .getAsJsonObject("info").get("key").getAsString());
    }

    private static JsonObject get(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHarness.backend().url() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }
}
