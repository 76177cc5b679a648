package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.find;
import static com.evnerix.togetherlol.AppHarness.startedBy;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnerix.togetherlol.activity.HobbiesActivity;
import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.LableActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.my.BalanceActivity;
import com.evnerix.togetherlol.activity.my.BlackListActivity;
import com.evnerix.togetherlol.activity.my.EditNameActivity;
import com.evnerix.togetherlol.activity.my.EditPersonActivity;
import com.evnerix.togetherlol.activity.my.MakeMoneyActivity;
import com.evnerix.togetherlol.activity.my.MyEarningsActivity;
import com.evnerix.togetherlol.activity.my.SettingsActivity;
import com.evnerix.togetherlol.activity.publish.PlayerInfoActivity;
import com.evnerix.togetherlol.activity.my.BasicInformationActivity;
import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.LoginBean;
import com.evnerix.togetherlol.bean.MyBalanceBean;
import com.evnerix.togetherlol.bean.MyEarningBean;
import com.evnerix.togetherlol.bean.MyselfBean;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.HttpClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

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

    private static final String LAO_WANG = "13800000004";
    private static final String TANG_TANG = "13800000003";
    private static final String A_JIE = "13800000002";

    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        AppConstants.needLogin = true;
        AppConstants.needStartDefault = false;
    }

    // ---- the jobs ----

    /** The nickname typed on the edit screen and the tags picked are saved by the backend and shown again. */
    @Test
    public void editedProfileIsSavedAndShownOnMyTab() throws Exception {
        Activity home = myTab(login(LAO_WANG));
        Intent editIntent = started(home, home.findViewById(R.id.save_tv), EditPersonActivity.class);
        Activity edit = AppHarness.start(editIntent);
        assertTrue(waitFor(() -> text(edit, R.id.tv_name_right).length() > 0, 5000));

        // the nickname, on the name screen; saving closes the edit screen with the new name for the my tab
        String nick = "王哥" + (System.nanoTime() % 100);
        Intent nameIntent = started(edit, edit.findViewById(R.id.ll_edit_name), EditNameActivity.class);
        Activity name = AppHarness.start(nameIntent);
        ((EditText) name.findViewById(R.id.edit_input_content)).setText(nick);
        name.findViewById(R.id.tv_save).performClick();
        deliver(edit, nameIntent, name);
        assertEquals(nick, text(edit, R.id.tv_name_right));
        edit.findViewById(R.id.tv_save).performClick();
        assertTrue(waitFor(edit::isFinishing, 5000));
        deliver(home, editIntent, edit);
        assertEquals(nick, text(home, R.id.tv_myself_name));

        // tags: the label screen (the man's list, as this user is a man), then the hobbies screen
        Activity edit2 = AppHarness.start(started(home, home.findViewById(R.id.save_tv), EditPersonActivity.class));
        assertTrue("the backend has the new name", waitFor(() -> nick.equals(text(edit2, R.id.tv_name_right)), 5000));
        Activity labels = AppHarness.start(started(edit2, edit2.findViewById(R.id.edit_tag_ll), LableActivity.class));
        assertTrue(waitFor(() -> find(labels.getWindow().getDecorView(), "稳重") != null, 5000));
        find(labels.getWindow().getDecorView(), "阳光").performClick();
        find(labels.getWindow().getDecorView(), "稳重").performClick();
        Activity hobbies = AppHarness.start(started(labels, labels.findViewById(R.id.lable_sure), HobbiesActivity.class));
        assertEquals("阳光/稳重", text(edit2, R.id.edit_tag_right));
        hobbies.findViewById(R.id.hobbies_frameLayout2).performClick();
        Activity edit3 = AppHarness.start(started(hobbies, hobbies.findViewById(R.id.hobbies_ok), EditPersonActivity.class));
        assertTrue(hobbies.isFinishing());
        assertTrue("the backend has the tags", waitFor(() -> "阳光/稳重".equals(text(edit3, R.id.edit_tag_right)), 5000));

        // the my tab shown again reloads the name from the backend
        home.findViewById(R.id.firstpage_layout).performClick();
        ((TextView) home.findViewById(R.id.tv_myself_name)).setText("");
        myTab(home);
        assertTrue(waitFor(() -> nick.equals(text(home, R.id.tv_myself_name)), 5000));
    }

    /** Logging out in the settings goes to the login screen; the key is gone and the guest guard is back. */
    @Test
    public void logoutReturnsToLoginAsGuest() throws Exception {
        Activity home = myTab(login(TANG_TANG));
        assertTrue(waitFor(() -> EMClient.getInstance().isLoggedInBefore(), 5000));
        Activity settings = AppHarness.start(started(home, home.findViewById(R.id.myself_setings_rl), SettingsActivity.class));
        Intent login = started(settings, settings.findViewById(R.id.settings_loginout), LoginActivity.class);
        assertNotNull(login);

        assertEquals("", prefs().getString("key", null));
        assertTrue(AppConstants.needLogin);
        assertTrue("every open screen is closed", home.isFinishing() && settings.isFinishing());
        assertFalse("the chat account is logged out", EMClient.getInstance().isLoggedInBefore());

        // the next start is a guest's: the my tab asks for a login
        Activity splash = AppHarness.launch();
        Activity guestHome = AppHarness.start(started(splash, null, HomeActivity.class));
        assertNotNull(started(guestHome, guestHome.findViewById(R.id.my_layout), LoginActivity.class));
    }

    /** A user blocked on a profile page is listed in the settings' black list; unblocking removes the row. */
    @Test
    public void blockedUserIsListedAndUnblocked() throws Exception {
        Activity home = myTab(login(LAO_WANG));
        block(home, 3);

        Activity list = blackList(home);
        assertTrue(waitFor(() -> rows(list) == 1, 5000));
        assertTrue(texts(list.getWindow().getDecorView()).contains("糖糖"));
        listView(list).getChildAt(listView(list).getHeaderViewsCount()).findViewById(R.id.iv_remove_blacklist).performClick();
        assertTrue(waitFor(() -> rows(list) == 0, 5000));

        Activity reopened = blackList(home);
        waitFor(() -> rows(reopened) > 0, 1500);
        assertEquals("the backend no longer lists the user", 0, rows(reopened));
    }

    /** The my tab and the wallet screen show the wallet as the backend has it; the earnings list its rows. */
    @Test
    public void walletScreensShowTheBackendsNumbers() throws Exception {
        Activity home = myTab(login(A_JIE));
        MyselfBean.InfoBean.WalletBean mine = post("/dataapi/cg/user/info", MyselfBean.class).getInfo().getUserWallet();
        assertTrue(waitFor(() -> text(home, R.id.myself_balance_tv).equals(mine.getTotalMoney() + ""), 5000));
        assertEquals(mine.getBalance() + "", text(home, R.id.tv_recharge));
        assertEquals(mine.getCoin() + "", text(home, R.id.tv_recharge_play));
        assertEquals(mine.getTotalIncome() + "", text(home, R.id.tv_withdraw));

        MyBalanceBean.InfoBean wallet = post("/dataapi/cg/user/getWallet", MyBalanceBean.class).getInfo();
        Activity balance = AppHarness.start(started(home, home.findViewById(R.id.myself_balances_rl), BalanceActivity.class));
        assertTrue(waitFor(() -> text(balance, R.id.recharge_money_tv).length() > 0, 5000));
        assertEquals(wallet.getUserWallet().getBalance() + "", text(balance, R.id.recharge_money_tv));
        assertEquals(wallet.getUserWallet().getTotalIncome() + "", text(balance, R.id.earning_money_tv));
        assertEquals(wallet.getUserWallet().getCoin() + "", text(balance, R.id.balance_money_tv));
        assertEquals(wallet.getUserWallet().getCoinBack() + "", text(balance, R.id.earning_play_money_tv));
        assertEquals(wallet.getUserWallet().getGold() + "", text(balance, R.id.earning_order_money_tv));

        // the earnings: reached from the invite screen, one row per row the backend answers
        Activity invite = AppHarness.start(started(home, home.findViewById(R.id.myself_makecash_rl), MakeMoneyActivity.class));
        Activity earnings = AppHarness.start(started(invite, invite.findViewById(R.id.iv_my_salary), MyEarningsActivity.class));
        int income = post("/dataapi/wallet/agent/income", MyEarningBean.class).getInfo().getList().size();
        ListView incomes = ((PullToRefreshListView) earnings.findViewById(R.id.my_earnings_lv)).getRefreshableView();
        waitFor(() -> rows(incomes) == income && income > 0, 1500);
        assertEquals(income, rows(incomes));
        assertTrue(text(earnings, R.id.tv_month).endsWith("月收益（元）"));
    }

    // ---- editing the profile: the name screen's rules, the lists picked by the user's sex ----

    @Test
    public void nameScreenRefusesBlankTextAndCutsLongNames() throws Exception {
        Activity home = myTab(login(A_JIE));
        Activity edit = AppHarness.start(started(home, home.findViewById(R.id.save_tv), EditPersonActivity.class));
        assertTrue(waitFor(() -> text(edit, R.id.tv_name_right).length() > 0, 5000));

        Activity name = AppHarness.start(started(edit, edit.findViewById(R.id.ll_edit_name), EditNameActivity.class));
        EditText input = name.findViewById(R.id.edit_input_content);
        input.setText("  ");
        name.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
        input.setText("一二三四五六七八九十");
        assertEquals("at most 8 characters", "一二三四五六七八", input.getText().toString());

        Activity sign = AppHarness.start(started(edit, edit.findViewById(R.id.ll_edit_sign), EditNameActivity.class));
        ((EditText) sign.findViewById(R.id.edit_input_content)).setText(" ");
        sign.findViewById(R.id.tv_save).performClick();
        assertEquals("个性签名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void aWomanIsOfferedTheWomansTagsAndHobbies() throws Exception {
        Activity home = myTab(login(TANG_TANG));
        Activity edit = AppHarness.start(started(home, home.findViewById(R.id.save_tv), EditPersonActivity.class));
        Activity labels = AppHarness.start(started(edit, edit.findViewById(R.id.edit_tag_ll), LableActivity.class));
        View shown = labels.getWindow().getDecorView();
        assertTrue(waitFor(() -> find(shown, "温柔") != null, 5000));
        assertNull("not the man's list", find(shown, "阳光"));

        find(shown, "可爱").performClick();
        Activity hobbies = AppHarness.start(started(labels, labels.findViewById(R.id.lable_sure), HobbiesActivity.class));
        assertEquals("可爱", text(edit, R.id.edit_tag_right));
        assertEquals("暖男", text(hobbies, R.id.hobbies1));
        assertEquals("six hobbies for a woman", View.GONE, hobbies.findViewById(R.id.hobbies_frameLayout7).getVisibility());
    }

    // ---- the black list: one entry per user, the blocked user kept out, unblocking undone everywhere ----

    @Test
    public void blockingKeepsTheUserOutUntilUnblocked() throws Exception {
        Activity home = myTab(login(LAO_WANG));
        block(home, 3);
        String tangTang = sessionOf(TANG_TANG);
        assertEquals("the blocked user cannot see the page", 3001, call("/dataapi/web/personal/space", tangTang, "onkey", "4"));
        assertEquals("nor follow", 3001, call("/dataapi/follow/add", tangTang, "onkey", "4"));

        // blocking again is refused on the page; the list keeps one row
        Activity player = AppHarness.start(new Intent(home, PlayerInfoActivity.class).putExtra("userId", 3));
        assertTrue(waitFor(() -> text(player, R.id.tv_info_name).length() > 0, 5000));
        player.findViewById(R.id.play_info1_save_tv).performClick();
        popup().getContentView().findViewById(R.id.ll_playinfo_shield).performClick();
        popup().getContentView().findViewById(R.id.tv_addtoblack_sure).performClick();
        assertEquals("已在黑名单", ShadowToast.getTextOfLatestToast());
        Activity list = blackList(home);
        assertTrue(waitFor(() -> rows(list) == 1, 5000));

        // unblocking frees the user on the backend and in the chat account, so a later block goes through again
        listView(list).getChildAt(listView(list).getHeaderViewsCount()).findViewById(R.id.iv_remove_blacklist).performClick();
        assertTrue(waitFor(() -> rows(list) == 0, 5000));
        waitFor(() -> !EMClient.getInstance().contactManager().getBlackListUsernames().contains("3"), 2000);
        assertEquals(0, call("/dataapi/web/personal/space", tangTang, "onkey", "4"));
        block(home, 3);
        Activity again = blackList(home);
        assertTrue("blocked again", waitFor(() -> rows(again) == 1, 5000));
        listView(again).getChildAt(listView(again).getHeaderViewsCount()).findViewById(R.id.iv_remove_blacklist).performClick();
        assertTrue(waitFor(() -> rows(again) == 0, 5000));
    }

    // ---- the wallet: withdrawing needs the real name ----

    @Test
    public void withdrawingAsksForTheRealNameFirst() throws Exception {
        Activity home = myTab(login(A_JIE));
        Activity balance = AppHarness.start(started(home, home.findViewById(R.id.myself_balances_rl), BalanceActivity.class));
        assertTrue(waitFor(() -> text(balance, R.id.recharge_money_tv).length() > 0, 5000));
        balance.findViewById(R.id.iv_withdraw).performClick();
        PopupWindow ask = popup();
        assertTrue(texts(ask.getContentView()).contains("请先进行实名认证"));
        assertNotNull(started(balance, ask.getContentView().findViewById(R.id.tv_receive), BasicInformationActivity.class));

        assertEquals("the backend refuses too", 1011, call("/dataapi/wallet/checkout", prefs().getString("key", ""), "money", "100"));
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
        assertTrue("the confirm closes once the backend has it", waitFor(() -> !confirm.isShowing(), 5000));
    }

    private static Activity blackList(Activity home) throws Exception {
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
        return view.getAdapter() == null ? 0 : view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    private static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Clicks the view (if any) and returns the intent of the activity of the class that {@code from} starts. */
    private static Intent started(Activity from, View click, Class<? extends Activity> expected) throws Exception {
        return startedBy(from, () -> {
            if (click != null) {
                click.performClick();
            }
        }, expected);
    }

    /** Hands the finished activity's result back to the one that started it for a result, as the system does. */
    private static void deliver(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Logs the user in straight at the backend (another device): the session key. */
    private static String sessionOf(String userName) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("password", "e10adc3949ba59abbe56e057f20f883e");
        return HttpClient.getInstance().post("https://api.app.example/sso/sw/login", params, LoginBean.class).getInfo().getKey();
    }

    /** A call straight to the backend with the key: its ret. */
    private static int call(String path, String key, String name, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put(name, value);
        return HttpClient.getInstance().post("https://api.service.example" + path, params, AttentionBean.class).getRet();
    }

    /** A request made with the logged-in user's key, straight to the backend. */
    private static <T> T post(String path, Class<T> cls) {
        Map<String, String> params = new HashMap<>();
        params.put("key", prefs().getString("key", ""));
        return HttpClient.getInstance().post("https://api.service.example" + path, params, cls);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
