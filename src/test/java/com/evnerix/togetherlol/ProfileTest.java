/*
 * Robolectric tests that drive the home screen's my tab and the screens it opens by clicking real
 * views, then check the result against direct calls to the backend. The `started` helper clicks a
 * view and returns the intent that was fired, and `AppHarness.start` launches that intent. This
 * chains each screen into the next the same way the app does. Login state is shared through the
 * "tt" preferences, which hold the session key and USER_ID, and helpers such as `post` and `call`
 * reuse that key. Because the backend keeps its data across tests, the expected values come from
 * what the backend answers instead of fixed numbers.
 */
package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.find;
import static com.evnerix.togetherlol.AppHarness.startedBy;
import static com.evnerix.togetherlol.AppHarness.texts;
import static com.evnerix.togetherlol.AppHarness.waitFor;
import static com.evnerix.togetherlol.TestMedia.picture;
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
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evnerix.togetherlol.activity.HobbiesActivity;
import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.LableActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.find.PaymentOrderActivity;
import com.evnerix.togetherlol.activity.my.BalanceActivity;
import com.evnerix.togetherlol.activity.my.BlackListActivity;
import com.evnerix.togetherlol.activity.my.EditNameActivity;
import com.evnerix.togetherlol.activity.my.EditPersonActivity;
import com.evnerix.togetherlol.activity.my.FeedBackActivity;
import com.evnerix.togetherlol.activity.my.MakeMoneyActivity;
import com.evnerix.togetherlol.activity.my.MyEarningsActivity;
import com.evnerix.togetherlol.activity.my.MyGradeActivity;
import com.evnerix.togetherlol.activity.my.ProductHelpActivity;
import com.evnerix.togetherlol.activity.my.SettingsActivity;
import com.evnerix.togetherlol.activity.my.ShareGetSkinActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.activity.my.BasicInformationActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.LoginBean;
import com.evnerix.togetherlol.bean.MyBalanceBean;
import com.evnerix.togetherlol.bean.MyEarningBean;
import com.evnerix.togetherlol.bean.MyselfBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.TestMedia.DeviceMedia;
import com.google.gson.JsonObject;
import com.evredex.rechargesdk.activity.RechargeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen's "my" tab and its screens: editing the profile, settings and logout, the black list, the wallet.
 * Seed users (stubs/backend/seed.json, password 123456): 老王 13800000004 (man), 糖糖 13800000003, 阿杰 13800000002.
 * The backend keeps its data for the whole run, so numbers are compared with what the backend answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Login names of the seed users. TANG_TANG is the user with id 3 on the backend: the list
     * shows that name after `block(home, 3)`, and `giveSkin` finds that name on profile 3.
     */
    private static final String LAO_WANG = "13800000004";
    private static final String TANG_TANG = "13800000003";
    private static final String A_JIE = "13800000002";

    @Before
    public void setUp() throws Exception {
        // Runs before any screen is launched, so every login and direct call in a test goes to the
        // harness's backend.
        AppHarness.backend();
        // The logout test asserts this flag is true again after logging out, so each test sets it
        // here rather than relying on what an earlier test left behind.
        AppConstants.needLogin = true;
        AppConstants.needStartDefault = false;
    }

    @After
    public void tearDown() throws Exception {
        // Paired with `backend()` in setUp, so each test gets its own harness run.
        AppHarness.close();
    }

    // ---- the jobs ----

    /** The nickname typed on the edit screen and the tags picked are saved by the backend and shown again. */
    @Test
    public void editedProfileIsSavedAndShownOnMyTab() throws Exception {
        // `myTab` returns only once the tab's ID line matches the stored USER_ID, so the logged-in
        // user's data is already on screen.
        Activity home = myTab(login(LAO_WANG));
        Activity edit = editProfile(home);
        // The name row fills only after the profile loads; opening the name screen before that
        // would race the load.
        assertTrue(waitFor(() -> text(edit, R.id.tv_name_right).length() > 0, 5000));

        // the nickname, on the name screen; saving closes the edit screen with the new name for the my tab
        String nick = "王哥" + (System.nanoTime() % 100);
        // `started` clicks the row and hands back the fired intent, and `start` then turns it into
        // a live activity.
        Activity name = AppHarness.start(started(edit, edit.findViewById(R.id.ll_edit_name), EditNameActivity.class));
        ((EditText) name.findViewById(R.id.edit_input_content)).setText(nick);
        name.findViewById(R.id.tv_save).performClick();
        // Saving finishes the name screen; the next line shows the new name came back to the edit
        // screen it was started from.
        assertTrue(waitFor(name::isDestroyed, 5000));
        assertEquals(nick, text(edit, R.id.tv_name_right));
        edit.findViewById(R.id.tv_save).performClick();
        assertTrue(waitFor(edit::isDestroyed, 5000));
        // The tab is updated from the edit screen's save before any reload, which the end of this
        // test checks separately.
        assertEquals(nick, text(home, R.id.tv_myself_name));

        // tags: the label screen (the man's list, as this user is a man), then the hobbies screen
        Activity edit2 = editProfile(home);
        // A fresh edit screen loads its values from the backend, so seeing the new name here
        // proves the save reached the backend.
        assertTrue("the backend has the new name", waitFor(() -> nick.equals(text(edit2, R.id.tv_name_right)), 5000));
        Activity labels = AppHarness.start(started(edit2, edit2.findViewById(R.id.edit_tag_ll), LableActivity.class));
        // The label list arrives asynchronously, so the test waits for a tag before tapping any.
        assertTrue(waitFor(() -> find(labels.getWindow().getDecorView(), "稳重") != null, 5000));
        find(labels.getWindow().getDecorView(), "阳光").performClick();
        find(labels.getWindow().getDecorView(), "稳重").performClick();
        Activity hobbies = AppHarness.start(started(labels, labels.findViewById(R.id.lable_sure), HobbiesActivity.class));
        // The label screen writes the picks back to the edit screen joined by "/" in tap order:
        // "阳光" then "稳重" gives "阳光/稳重".
        assertEquals("阳光/稳重", text(edit2, R.id.edit_tag_right));
        hobbies.findViewById(R.id.hobbies_frameLayout2).performClick();
        Activity edit3 = AppHarness.start(started(hobbies, hobbies.findViewById(R.id.hobbies_ok), EditPersonActivity.class));
        // Confirming hobbies finishes the hobbies screen and starts a new edit screen instead of
        // returning to edit2.
        assertTrue(hobbies.isFinishing());
        assertTrue("the backend has the tags", waitFor(() -> "阳光/稳重".equals(text(edit3, R.id.edit_tag_right)), 5000));

        // the my tab shown again reloads the name from the backend
        AppHarness.backTo(home);
        // Switching to another tab first means the click inside `myTab` really shows the my tab
        // again.
        home.findViewById(R.id.firstpage_layout).performClick();
        ((TextView) home.findViewById(R.id.tv_myself_name)).setText("");
        myTab(home);
        assertTrue(waitFor(() -> nick.equals(text(home, R.id.tv_myself_name)), 5000));
    }

    /** Logging out in the settings goes to the login screen; the key is gone and the guest guard is back. */
    @Test
    public void logoutReturnsToLoginAsGuest() throws Exception {
        Activity home = myTab(login(TANG_TANG));
        // Waiting for the chat login first makes the logged-out check below meaningful rather than
        // trivially true.
        assertTrue(waitFor(() -> EMClient.getInstance().isLoggedInBefore(), 5000));
        Activity settings = AppHarness.start(started(home, home.findViewById(R.id.myself_setings_rl), SettingsActivity.class));
        // The login intent is only captured and never launched; its presence is what proves logout
        // went there.
        Intent login = started(settings, settings.findViewById(R.id.settings_loginout), LoginActivity.class);
        assertNotNull(login);

        // The null default shows the key is stored as an empty string rather than removed.
        assertEquals("", prefs().getString("key", null));
        assertTrue(AppConstants.needLogin);
        assertTrue("every open screen is closed", home.isFinishing() && settings.isFinishing());
        assertFalse("the chat account is logged out", EMClient.getInstance().isLoggedInBefore());

        // the next start is a guest's: the my tab asks for a login
        Activity splash = AppHarness.launch();
        Activity guestHome = AppHarness.start(started(splash, null, HomeActivity.class));
        // As a guest, tapping the my tab starts the login screen instead of showing the tab.
        assertNotNull(started(guestHome, guestHome.findViewById(R.id.my_layout), LoginActivity.class));
    }

    /** A user blocked on a profile page is listed in the settings' black list; unblocking removes the row. */
    @Test
    public void blockedUserIsListedAndUnblocked() throws Exception {
        Activity home = myTab(login(LAO_WANG));
        block(home, 3);

        Activity list = blackList(home);
        // Rows come from the backend asynchronously, so the count is awaited rather than read
        // once.
        assertTrue(waitFor(() -> rows(list) == 1, 5000));
        assertTrue(texts(list.getWindow().getDecorView()).contains("糖糖"));
        // The pull-to-refresh list has header views, so the first data row is the child at index
        // `getHeaderViewsCount()`.
        listView(list).getChildAt(listView(list).getHeaderViewsCount()).findViewById(R.id.iv_remove_blacklist).performClick();
        assertTrue(waitFor(() -> rows(list) == 0, 5000));

        Activity reopened = blackList(home);
        // The result is ignored on purpose. Success means no row ever arrives, so the test gives
        // the list 1.5 s to fill and then asserts zero.
        waitFor(() -> rows(reopened) > 0, 1500);
        assertEquals("the backend no longer lists the user", 0, rows(reopened));
    }

    /** The my tab and the wallet screen show the wallet as the backend has it; the earnings list its rows. */
    @Test
    public void walletScreensShowTheBackendsNumbers() throws Exception {
        Activity home = myTab(login(A_JIE));
        // Read with the same key the app uses, so both sides see the same wallet.
        MyselfBean.InfoBean.WalletBean mine = post("/dataapi/cg/user/info", MyselfBean.class).getInfo().getUserWallet();
        // Compared as Java's string form of each getter's value, so the screen must print the
        // number exactly as the concatenation `+ ""` renders it.
        assertTrue(waitFor(() -> text(home, R.id.myself_balance_tv).equals(mine.getTotalMoney() + ""), 5000));
        assertEquals(mine.getBalance() + "", text(home, R.id.tv_recharge));
        assertEquals(mine.getCoin() + "", text(home, R.id.tv_recharge_play));
        assertEquals(mine.getTotalIncome() + "", text(home, R.id.tv_withdraw));

        // This is a separate wallet call from the one above; the balance screen is checked against
        // this answer.
        MyBalanceBean.InfoBean wallet = post("/dataapi/cg/user/getWallet", MyBalanceBean.class).getInfo();
        Activity balance = AppHarness.start(started(home, home.findViewById(R.id.myself_balances_rl), BalanceActivity.class));
        assertTrue(waitFor(() -> text(balance, R.id.recharge_money_tv).length() > 0, 5000));
        assertEquals(wallet.getUserWallet().getBalance() + "", text(balance, R.id.recharge_money_tv));
        assertEquals(wallet.getUserWallet().getTotalIncome() + "", text(balance, R.id.earning_money_tv));
        assertEquals(wallet.getUserWallet().getCoin() + "", text(balance, R.id.balance_money_tv));
        assertEquals(wallet.getUserWallet().getCoinBack() + "", text(balance, R.id.earning_play_money_tv));
        assertEquals(wallet.getUserWallet().getGold() + "", text(balance, R.id.earning_order_money_tv));

        // the earnings: reached from the invite screen, one row per row the backend answers
        AppHarness.backTo(home);
        Activity invite = AppHarness.start(started(home, home.findViewById(R.id.myself_makecash_rl), MakeMoneyActivity.class));
        Activity earnings = AppHarness.start(started(invite, invite.findViewById(R.id.iv_my_salary), MyEarningsActivity.class));
        // The expected count is the number of rows in the backend's list.
        int income = post("/dataapi/wallet/agent/income", MyEarningBean.class).getInfo().getList().size();
        ListView incomes = ((PullToRefreshListView) earnings.findViewById(R.id.my_earnings_lv)).getRefreshableView();
        // The result is ignored, and the assertion below reports any mismatch. When income is 0
        // the condition never holds, so this runs the full 1.5 s before checking that the list is
        // still empty.
        waitFor(() -> rows(incomes) == income && income > 0, 1500);
        assertEquals(income, rows(incomes));
        // Only the suffix is fixed; the month in front of it varies.
        assertTrue(text(earnings, R.id.tv_month).endsWith("月收益（元）"));
    }

    /** A picture picked for the avatar on the edit screen becomes the user's head icon at the backend. */
    @Test
    public void pickedAvatarBecomesTheHeadIcon() throws Exception {
        // Clears the device's media and then puts exactly one picture on it, so the picker's item
        // 0 is face.jpg.
        TestMedia.reset();
        DeviceMedia.image(picture("face.jpg"));
        Activity home = myTab(login(LAO_WANG));
        Activity edit = editProfile(home);
        // Removing the stored head URL makes the wait below pass only once the upload writes a new
        // one.
        prefs().edit().remove(AppConstants.KEY_HX_HEAD).commit();
        edit.findViewById(R.id.iv_edit_headicon).performClick();
        // The avatar click starts the picker for a result, and `choose` answers that intent with
        // item 0.
        TestMedia.choose(shadowOf(edit).getNextStartedActivityForResult(), 0);
        assertTrue("uploaded", waitFor(() -> prefs().getString(AppConstants.KEY_HX_HEAD, "").startsWith("http"), 5000));
        // The URL the app stored must be the one the backend now holds as the head icon.
        assertEquals(prefs().getString(AppConstants.KEY_HX_HEAD, ""),
                post("/dataapi/cg/user/info", MyselfBean.class).getInfo().getHeadIcon());
    }

    /** The hobbies screen starts with only the saved hobbies ticked and saves just the tapped one. */
    @Test
    public void hobbiesSaveOnlyTheTappedOnes() throws Exception {
        Activity home = myTab(login(TANG_TANG));
        Activity edit = editProfile(home);
        Activity labels = AppHarness.start(started(edit, edit.findViewById(R.id.edit_tag_ll), LableActivity.class));
        assertTrue(waitFor(() -> find(labels.getWindow().getDecorView(), "温柔") != null, 5000));
        find(labels.getWindow().getDecorView(), "温柔").performClick();
        Activity hobbies = AppHarness.start(started(labels, labels.findViewById(R.id.lable_sure), HobbiesActivity.class));
        // The tick image is invisible while a hobby is unticked; a saved hobby would show it here.
        assertEquals("none ticked", View.INVISIBLE, hobbies.findViewById(R.id.hobbies1_image).getVisibility());
        // Taps the first hobby, which the woman's test shows is "暖男".
        hobbies.findViewById(R.id.hobbies_frameLayout1).performClick();
        started(hobbies, hobbies.findViewById(R.id.hobbies_ok), EditPersonActivity.class);
        // The backend's list, rendered as JSON text, must contain only the tapped hobby.
        assertEquals("[\"暖男\"]", post("/dataapi/cg/user/tag/systemTag", JsonObject.class)
                .getAsJsonObject("info").get("userTasteList").toString());
    }

    /** A picked interest cell keeps the interest's name (not the platform's ON). */
    @Test
    public void pickedInterestKeepsItsName() throws Exception {
        Activity home = myTab(login(A_JIE));
        Activity edit = editProfile(home);
        Activity interests = AppHarness.start(started(edit, edit.findViewById(R.id.edit_interest_ll), EditNameActivity.class));
        // The grid gets its children only after its adapter loads, which the wait below covers.
        GridView grid = interests.findViewById(R.id.gv_interest);
        assertTrue(waitFor(() -> grid.getChildCount() > 0, 5000));
        ((ToggleButton) grid.getChildAt(0).findViewById(R.id.tb_edit_interest)).performClick();
        // Runs the main-thread work posted by the click, so the grid has rebound before the cell
        // is read again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The cell is looked up again because the grid may have rebuilt its children during the
        // idle.
        ToggleButton cell = grid.getChildAt(0).findViewById(R.id.tb_edit_interest);
        assertTrue(cell.isChecked());
        // Checking a ToggleButton switches its text to its on-text unless the app keeps the name;
        // the first cell's name is `HOT_TAG_NAMES[0]`.
        assertEquals(AppConstants.HOT_TAG_NAMES[0], cell.getText().toString());
    }

    /** Help → feedback: the picture picked is previewed from the upload's small URL. */
    @Test
    public void feedbackPictureIsPreviewed() throws Exception {
        Activity feedback = feedbackWithAPictureOnTheDevice();
        ImageView preview = feedback.findViewById(R.id.iv_feedback_img1);
        // Tapping the preview slot opens the picker, and the next line answers it with the one
        // device picture.
        preview.performClick();
        TestMedia.choose(shadowOf(feedback).getNextStartedActivityForResult(), 0);
        // The tag is set only when an image load starts, so a non-null tag means the upload's
        // answer was used.
        assertTrue("the upload's answer is loaded", waitFor(() -> preview.getTag() != null, 5000));
        // Glide keeps the load's request on the view, the request its model (the URL loaded)
        Field model = preview.getTag().getClass().getDeclaredField("model");
        // The field is not public, so reflection needs access opened before reading it.
        model.setAccessible(true);
        assertTrue(String.valueOf(model.get(preview.getTag())).startsWith("http"));
    }

    /** Help → feedback: an upload answered with no data, or with a page, is ignored; leaving asks for nothing. */
    @Test
    public void feedbackIgnoresAnUploadAnswerThatIsNotTheResultAndLeavesWithoutAsking() throws Exception {
        Activity feedback = feedbackWithAPictureOnTheDevice();
        ImageView preview = feedback.findViewById(R.id.iv_feedback_img1);
        // One answer per upload, in order: an empty body first, then an HTML error page.
        String[] answers = {"", "<html><body>502 Bad Gateway</body></html>"};
        AtomicInteger served = new AtomicInteger();
        // Port 0 lets the system pick a free port; the chosen one is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/uploadapi/servlet/upload/vi", exchange -> {
            // `served` indexes the answer for this upload. It is incremented only after the
            // exchange is closed, so the wait below sees the count once the whole answer is sent.
            byte[] body = answers[served.get()].getBytes("UTF-8");
            // In `sendResponseHeaders`, -1 means no body, while 0 would mean a chunked body of
            // unknown length; that is why the empty answer uses -1.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served.incrementAndGet();
        });
        server.start();
        // Saves the current backend address so the finally block can put it back for later tests.
        String backend = System.getProperty(HttpClient.BACKEND_PROPERTY);
        // Points the app's HttpClient at the local server, so the upload reaches it.
        System.setProperty(HttpClient.BACKEND_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            for (int i = 0; i < answers.length; i++) {
                int upload = i + 1;
                preview.performClick();
                TestMedia.choose(shadowOf(feedback).getNextStartedActivityForResult(), 0);
                assertTrue("uploaded", waitFor(() -> served.get() == upload, 5000));
                // An always-false wait used as a 500 ms pause, giving the app time to handle the
                // answer before the next upload.
                waitFor(() -> false, 500);
            }
        } finally {
            System.setProperty(HttpClient.BACKEND_PROPERTY, backend);
            server.stop(0);
        }
        // A null tag means no image load was ever started for either answer.
        assertNull("nothing is previewed", preview.getTag());

        // Leaving with the back key must finish the screen without showing the picture-permission
        // toast afterwards.
        feedback.onBackPressed();
        assertTrue(waitFor(feedback::isDestroyed, 5000));
        assertFalse("no permission is asked for once the screen is gone",
                ShadowToast.showedToast(feedback.getString(R.string.picture_jurisdiction)));
    }

    /** Help → feedback, with one picture on the device for the picker. */
    private static Activity feedbackWithAPictureOnTheDevice() throws Exception {
        // Same setup as the avatar test: one picture on the device, which is item 0 for the
        // picker.
        TestMedia.reset();
        DeviceMedia.image(picture("bug.jpg"));
        Activity home = myTab(login(A_JIE));
        Activity help = AppHarness.start(started(home, home.findViewById(R.id.myself_help_rl), ProductHelpActivity.class));
        return AppHarness.start(started(help, help.findViewById(R.id.rl_feedback), FeedBackActivity.class));
    }

    /** The my tab's level page: fetched over https; a link to another site opens in the browser, not in the page. */
    @Test
    public void theLevelPageIsFetchedOverHttpsAndOtherSitesOpenInTheBrowser() throws Exception {
        Activity home = myTab(login(A_JIE));
        Activity level = AppHarness.start(started(home, home.findViewById(R.id.myself_mylevel_rl), MyGradeActivity.class));
        WebView page = level.findViewById(R.id.grade_webview);
        // The URL the level WebView was first told to load.
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL must be https and carry the stored session key as its key parameter.
        assertTrue(url, url.startsWith("https://") && url.contains("key=" + prefs().getString("key", "")));

        WebViewClient client = shadowOf(page).getWebViewClient();
        // True means the app handled the link itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/page.html"));
        assertEquals("not loaded beside the app's bridge", url, shadowOf(page).getLastLoadedUrl());
        Intent browser = shadowOf(level).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/page.html", browser.getDataString());
        // Assumes the page URL contains "/wan/"; otherwise `indexOf` gives -1 and `substring`
        // throws. The result is a page on the same site and path as the level page.
        String sameSite = url.substring(0, url.indexOf("/wan/")) + "/wan/rank1.html";
        client.shouldOverrideUrlLoading(page, sameSite);
        // A same-site link is loaded in the page itself, not sent to the browser.
        assertEquals(sameSite, shadowOf(page).getLastLoadedUrl());
    }

    // ---- editing the profile: the name screen's rules, the lists picked by the user's sex ----

    @Test
    public void nameScreenRefusesBlankTextAndCutsLongNames() throws Exception {
        Activity home = myTab(login(A_JIE));
        Activity edit = editProfile(home);
        assertTrue(waitFor(() -> text(edit, R.id.tv_name_right).length() > 0, 5000));

        Activity name = AppHarness.start(started(edit, edit.findViewById(R.id.ll_edit_name), EditNameActivity.class));
        EditText input = name.findViewById(R.id.edit_input_content);
        input.setText("  ");
        name.findViewById(R.id.tv_save).performClick();
        // Whitespace-only input counts as blank: a toast is shown and the screen stays open.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        input.setText("一二三四五六七八九十");
        // The input is capped at 8 characters, so ten typed characters keep only the first eight.
        assertEquals("at most 8 characters", "一二三四五六七八", input.getText().toString());

        // The same name screen class serves the signature row, with its own blank-text message.
        AppHarness.backTo(edit);
        Activity sign = AppHarness.start(started(edit, edit.findViewById(R.id.ll_edit_sign), EditNameActivity.class));
        ((EditText) sign.findViewById(R.id.edit_input_content)).setText(" ");
        sign.findViewById(R.id.tv_save).performClick();
        assertEquals("个性签名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void aWomanIsOfferedTheWomansTagsAndHobbies() throws Exception {
        Activity home = myTab(login(TANG_TANG));
        Activity edit = editProfile(home);
        Activity labels = AppHarness.start(started(edit, edit.findViewById(R.id.edit_tag_ll), LableActivity.class));
        View shown = labels.getWindow().getDecorView();
        assertTrue(waitFor(() -> find(shown, "温柔") != null, 5000));
        // The man's tag is absent, so the list was chosen by the user's sex.
        assertNull("not the man's list", find(shown, "阳光"));

        find(shown, "可爱").performClick();
        Activity hobbies = AppHarness.start(started(labels, labels.findViewById(R.id.lable_sure), HobbiesActivity.class));
        // A single tag is shown without any "/" separator.
        assertEquals("可爱", text(edit, R.id.edit_tag_right));
        assertEquals("暖男", text(hobbies, R.id.hobbies1));
        // The seventh hobby slot is hidden, leaving six for a woman.
        assertEquals("six hobbies for a woman", View.GONE, hobbies.findViewById(R.id.hobbies_frameLayout7).getVisibility());
    }

    // ---- the black list: one entry per user, the blocked user kept out, unblocking undone everywhere ----

    @Test
    public void blockingKeepsTheUserOutUntilUnblocked() throws Exception {
        Activity home = myTab(login(LAO_WANG));
        // Blocks the TANG_TANG user (id 3) as LAO_WANG.
        block(home, 3);
        // A separate direct login as the blocked user, independent of the app's own session.
        String tangTang = sessionOf(TANG_TANG);
        // The backend answers ret 3001 to the blocked user for both the page and the follow call.
        assertEquals("the blocked user cannot see the page", 3001, call("/dataapi/web/personal/space", tangTang, "onkey", "4"));
        assertEquals("nor follow", 3001, call("/dataapi/follow/add", tangTang, "onkey", "4"));

        // blocking again is refused on the page; the list keeps one row
        Activity player = AppHarness.start(new Intent(home, PlayerInfoActivity.class).putExtra("userId", 3));
        assertTrue(waitFor(() -> text(player, R.id.tv_info_name).length() > 0, 5000));
        player.findViewById(R.id.play_info1_save_tv).performClick();
        // The profile menu's shield entry opens a confirm popup, and the next line confirms it.
        popup().getContentView().findViewById(R.id.ll_playinfo_shield).performClick();
        popup().getContentView().findViewById(R.id.tv_addtoblack_sure).performClick();
        // A second block is refused with a toast, and the list below still has a single row.
        assertEquals("已在黑名单", ShadowToast.getTextOfLatestToast());
        Activity list = blackList(home);
        assertTrue(waitFor(() -> rows(list) == 1, 5000));

        // unblocking frees the user on the backend and in the chat account, so a later block goes through again
        listView(list).getChildAt(listView(list).getHeaderViewsCount()).findViewById(R.id.iv_remove_blacklist).performClick();
        assertTrue(waitFor(() -> rows(list) == 0, 5000));
        // The result is ignored; this only gives the chat account up to 2 s to drop user 3 before
        // the backend is checked and the user is blocked again.
        waitFor(() -> !EMClient.getInstance().contactManager().getBlackListUsernames().contains("3"), 2000);
        // Ret 0 means the blocked user can see the page again.
        assertEquals(0, call("/dataapi/web/personal/space", tangTang, "onkey", "4"));
        // This block must go through again, showing that unblocking undid the block on the backend
        // as well.
        block(home, 3);
        Activity again = blackList(home);
        assertTrue("blocked again", waitFor(() -> rows(again) == 1, 5000));
        listView(again).getChildAt(listView(again).getHeaderViewsCount()).findViewById(R.id.iv_remove_blacklist).performClick();
        assertTrue(waitFor(() -> rows(again) == 0, 5000));
    }

    @Test
    public void twoRowsUnblockedBeforeTheFirstAnswerAreBothRemoved() throws Exception {
        Activity home = myTab(login(LAO_WANG));
        block(home, 3);
        block(home, 2);
        Activity list = blackList(home);
        // Both blocked users must be listed before any row is removed.
        assertTrue(waitFor(() -> rows(list) == 2, 5000));

        ListView view = listView(list);
        view.getChildAt(view.getHeaderViewsCount()).findViewById(R.id.iv_remove_blacklist).performClick();
        // `Thread.sleep` does not run the main looper, so the first answer stays queued while the
        // second row is tapped.
        Thread.sleep(500); // the first answer is back, not yet handled, when the second row is tapped
        // The second data row sits one past the headers.
        view.getChildAt(view.getHeaderViewsCount() + 1).findViewById(R.id.iv_remove_blacklist).performClick();
        assertTrue(waitFor(() -> rows(list) == 0, 5000));
        // Reopening reloads from the backend, so the empty list below reflects server state, not
        // the adapter.
        Activity reopened = blackList(home);
        waitFor(() -> rows(reopened) > 0, 1500);
        assertEquals("the backend no longer lists them", 0, rows(reopened));
    }

    // ---- the wallet: withdrawing needs the real name ----

    @Test
    public void withdrawingAsksForTheRealNameFirst() throws Exception {
        Activity home = myTab(login(A_JIE));
        Activity balance = AppHarness.start(started(home, home.findViewById(R.id.myself_balances_rl), BalanceActivity.class));
        assertTrue(waitFor(() -> text(balance, R.id.recharge_money_tv).length() > 0, 5000));
        balance.findViewById(R.id.iv_withdraw).performClick();
        PopupWindow ask = popup();
        // Withdrawing is refused with a popup that asks for real-name verification first.
        assertTrue(texts(ask.getContentView()).contains("请先进行实名认证"));
        // The popup's button leads to the basic-information screen.
        assertNotNull(started(balance, ask.getContentView().findViewById(R.id.tv_receive), BasicInformationActivity.class));

        // A direct checkout of 100 gets ret 1011, so the rule holds on the backend too.
        assertEquals("the backend refuses too", 1011, call("/dataapi/wallet/checkout", prefs().getString("key", ""), "money", "100"));
    }

    // ---- skins: asked for on the my tab, given from the asker's profile ----

    @Test
    public void aSkinAskIsStoredAndOffersTheShare() throws Exception {
        // The ask is made by TANG_TANG in the app.
        askSkin("凤求凰", "30");
        assertNotNull("share popup", popup().getContentView().findViewById(R.id.ll_playinfo_weixin));
        // LAO_WANG is logged in directly to query TANG_TANG's (id 3) ask; ret 0 means it is open.
        assertEquals("the ask is open", 0, call("/dataapi/askskin/getSendSkin", sessionOf(LAO_WANG), "userId", "3"));
    }

    @Test
    public void aSkinIsGivenFromTheBalance() throws Exception {
        askSkin("凤求凰", "30");
        Activity pay = giveSkin(LAO_WANG);
        // Balance text in the form "(余额:…)", read before paying.
        String before = text(pay, R.id.tv_payment_order_togetherlol);
        pay.findViewById(R.id.payment_order_commit).performClick();
        assertTrue("paid", waitFor(pay::isFinishing, 5000));
        assertEquals("皮肤赠送成功", ShadowToast.getTextOfLatestToast());
        // After payment, the same query answers ret 6002, meaning the ask is closed.
        assertEquals("the ask is closed", 6002, call("/dataapi/askskin/getSendSkin", prefs().getString("key", ""), "userId", "3"));
        // A new ask is made only so that a payment screen opens again and shows the new balance.
        askSkin("凤求凰", "30");
        Activity again = giveSkin(LAO_WANG);
        // Strips everything but digits and dots. For example, "(余额:100.0)" gives 100.0, so the
        // expected text is "(余额:70.0)".
        double was = Double.parseDouble(before.replaceAll("[^0-9.]", ""));
        assertEquals("(余额:" + (was - 30) + ")", text(again, R.id.tv_payment_order_togetherlol));
    }

    @Test
    public void aSkinGivenThroughAPayChannelStaysUnpaid() throws Exception {
        askSkin("凤求凰", "30");
        Activity pay = giveSkin(LAO_WANG);
        String balance = text(pay, R.id.tv_payment_order_togetherlol);
        // Chooses a payment channel instead of the balance, so committing starts the recharge
        // screen.
        pay.findViewById(R.id.rl_payment_order_alipay).performClick();
        Activity sheet = AppHarness.start(started(pay, pay.findViewById(R.id.payment_order_commit), RechargeActivity.class));
        // The pay sheet is a popup shown by the recharge screen; the wait lasts until it holds its
        // pay button.
        assertTrue("pay sheet shows", waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "立即支付") != null, 8000));
        find(popup().getContentView(), "立即支付").performClick();
        // The cancelled-payment toast marks the order as made but not paid.
        assertTrue("the order is made, and left unpaid", waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 8000));
        // The back key closes the sheet, and the pause lets the app react before the checks.
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> false, 1000);
        assertFalse(pay.isFinishing());
        assertFalse("no gift is told before it is paid", ShadowToast.showedToast("皮肤赠送成功"));
        assertEquals("the ask is still open", 0, call("/dataapi/askskin/getSendSkin", prefs().getString("key", ""), "userId", "3"));
        // A fresh payment screen shows the same balance text as before, so nothing was charged.
        assertEquals(balance, text(giveSkin(LAO_WANG), R.id.tv_payment_order_togetherlol));
    }

    @Test
    public void aBalanceTooSmallCannotGiveTheSkin() throws Exception {
        // The price 900 is meant to exceed A_JIE's balance, as the refusals below assert.
        askSkin("天鹅之梦", "900");
        Activity pay = giveSkin(A_JIE);
        // Picks the balance as the payment channel before committing.
        pay.findViewById(R.id.rl_payment_order_togetherlol).performClick();
        pay.findViewById(R.id.payment_order_commit).performClick();
        assertEquals("余额不足，请选用其他支付方式", ShadowToast.getTextOfLatestToast());
        // A direct pay call is refused with ret 5006, and the ask stays open.
        assertEquals("the backend refuses too", 5006, call("/dataapi/askskin/paySkin", prefs().getString("key", ""), "userId", "3"));
        assertEquals("the ask is still open", 0, call("/dataapi/askskin/getSendSkin", prefs().getString("key", ""), "userId", "3"));
    }

    // ---- the app's screens, joined as the app joins them ----

    /** 糖糖 asks for a skin on the my tab's skin screen; the share popup it opens once the backend has it. */
    private static void askSkin(String name, String price) throws Exception {
        // Logs in as TANG_TANG each time, so every ask comes from user 3.
        Activity home = myTab(login(TANG_TANG));
        Activity ask = AppHarness.start(started(home, home.findViewById(R.id.myself_skin_rl), ShareGetSkinActivity.class));
        ((EditText) ask.findViewById(R.id.add_skin_style)).setText(name);
        ((EditText) ask.findViewById(R.id.add_skin_price)).setText(price);
        ask.findViewById(R.id.skin_share).performClick();
        // The share popup appears only once the ask is stored, so it is the signal that the
        // backend has the ask.
        assertTrue("share offered", waitFor(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.ll_playinfo_weixin) != null;
        }, 5000));
    }

    /** The user opens 糖糖's profile and taps the give-skin icon; the payment screen with the ask loaded. */
    private static Activity giveSkin(String userName) throws Exception {
        // The home screen's tab is not needed here; the profile is opened straight from it.
        Activity home = login(userName);
        Activity player = AppHarness.start(new Intent(home, PlayerInfoActivity.class).putExtra("userId", 3));
        View give = player.findViewById(R.id.give_skin_iv);
        // Both the icon and the loaded name are awaited, so the click below acts on profile 3's
        // data.
        assertTrue("give-skin icon of the loaded profile", waitFor(() -> give.getVisibility() == View.VISIBLE
                && "糖糖".equals(text(player, R.id.tv_info_name)), 5000));
        Intent intent = started(player, give, PaymentOrderActivity.class);
        // The give-skin flow passes flag 1 to the payment screen.
        assertEquals(1, intent.getIntExtra("flag", 0));
        Activity pay = AppHarness.start(intent);
        // The screen is ready once it shows the asker's name and the balance line.
        assertTrue("ask loaded", waitFor(() -> "糖糖".equals(text(pay, R.id.payment_order_nickname))
                && text(pay, R.id.tv_payment_order_togetherlol).startsWith("(余额:"), 5000));
        return pay;
    }

    private static SharedPreferences prefs() {
        // The "tt" preferences hold what the app stores at login: the key, USER_ID and the head
        // URL.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE);
    }

    /** Logs in on the app's login screen; the home screen it opens. */
    private static Activity login(String userName) throws Exception {
        return AppHarness.logIn(userName);
    }

    /** Shows the my tab; its user's data loaded. */
    private static Activity myTab(Activity home) throws Exception {
        home.findViewById(R.id.my_layout).performClick();
        // A missing USER_ID reads as 0, giving "ID:0".
        String id = "ID:" + prefs().getInt("USER_ID", 0);
        assertTrue("my tab shows the user", waitFor(() -> text(home, R.id.tv_myself_id).equals(id), 5000));
        return home;
    }

    /** Blocks the user on the user's profile page: its menu, "shield", confirm. */
    private static void block(Activity home, int userId) throws Exception {
        Activity player = AppHarness.start(new Intent(home, PlayerInfoActivity.class).putExtra("userId", userId));
        assertTrue(waitFor(() -> text(player, R.id.tv_info_name).length() > 0, 5000));
        player.findViewById(R.id.play_info1_save_tv).performClick();
        popup().getContentView().findViewById(R.id.ll_playinfo_shield).performClick();
        PopupWindow confirm = popup();
        confirm.getContentView().findViewById(R.id.tv_addtoblack_sure).performClick();
        // The confirm popup stays open until the backend answers, so waiting for it to close means
        // the block was stored.
        assertTrue("the confirm closes once the backend has it", waitFor(() -> !confirm.isShowing(), 5000));
    }

    /** The my tab's edit button: the edit-profile screen. */
    private static Activity editProfile(Activity home) throws Exception {
        return AppHarness.start(started(home, home.findViewById(R.id.save_tv), EditPersonActivity.class));
    }

    private static Activity blackList(Activity home) throws Exception {
        // Goes back to home first, so the settings row is clicked on the screen that is actually
        // showing.
        AppHarness.backTo(home);
        Activity settings = AppHarness.start(started(home, home.findViewById(R.id.myself_setings_rl), SettingsActivity.class));
        return AppHarness.start(started(settings, settings.findViewById(R.id.setting_blacklist_rl), BlackListActivity.class));
    }

    private static ListView listView(Activity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.my_blacklist_listview)).getRefreshableView();
    }

    private static int rows(Activity list) {
        return rows(listView(list));
    }

    private static int rows(ListView view) {
        // A null adapter means nothing is loaded yet, which counts as 0. With header views, the
        // adapter's count includes headers and footers. For example, a count of 3 with one header
        // and no footer gives 2 rows.
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    private static PopupWindow popup() {
        // The most recent popup the application showed; the asserts make a closed or missing popup
        // fail right here.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Clicks the view (if any) and returns the intent of the activity of the class that {@code from} starts. */
    private static Intent started(Activity from, View click, Class<? extends Activity> expected) throws Exception {
        // With a null click, the intent must come from the activity's own start-up, as in the
        // splash case.
        return startedBy(from, () -> {
            if (click != null) {
                click.performClick();
            }
        }, expected);
    }

    /** Logs the user in straight at the backend (another device): the session key. */
    private static String sessionOf(String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        // A fixed hex string, sent as the password field exactly as written.
        params.put("password", "e14fcd72fc01736928c70c08a0328de5");
        // The login goes to a different host from the one `call` and `post` use, and only the
        // session key is kept from the answer.
        return HttpClient.getInstance().post("https://api.app.example/sso/sw/login", params, LoginBean.class).getInfo().getKey();
    }

    /** A call straight to the backend with the key: its ret. */
    private static int call(String path, String key, String name, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put(name, value);
        // Whatever the endpoint, only its ret field is read, through AttentionBean.
        return HttpClient.getInstance().post("https://api.service.example" + path, params, AttentionBean.class).getRet();
    }

    /** A request made with the logged-in user's key, straight to the backend. */
    private static <T> T post(String path, Class<T> cls) {
        Map<String, String> params = new HashMap<>();
        // Uses the app's stored key, or an empty one when nobody is logged in.
        params.put("key", prefs().getString("key", ""));
        return HttpClient.getInstance().post("https://api.service.example" + path, params, cls);
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
