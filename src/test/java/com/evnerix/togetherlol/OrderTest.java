/*
 * Tests that drive the app's screens under Robolectric to order a companion's service, pay or
 * cancel it, complete and rate it, and check the result in the order center and the wallet. Each
 * test logs in with `login`, then moves screen to screen through `AppHarness.open` and polls with
 * `waitFor`, because every screen loads its data asynchronously. The helpers in the lower half
 * chain in a fixed order: `ordersOfXiaoLu` leads to `placeOrder`, and `orderCenter` and `wallet`
 * first return to the home screen. The backend keeps its data between tests, so each test compares
 * a balance read before paying with one read after.
 */
package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.cellOf;
import static com.evnerix.togetherlol.AppHarness.find;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnerix.togetherlol.activity.find.PaymentOrderActivity;
import com.evnerix.togetherlol.activity.firstpage.GodSeniorityActivity;
import com.evnerix.togetherlol.activity.firstpage.OrdersActivity;
import com.evnerix.togetherlol.activity.message.ReceiveOrderActivity;
import com.evnerix.togetherlol.activity.my.AppraiseActivity;
import com.evnerix.togetherlol.activity.my.BalanceActivity;
import com.evnerix.togetherlol.activity.my.GodCancelOrderActivity;
import com.evnerix.togetherlol.activity.my.OrderCenterActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.HttpClient;
import com.alipay.sdk.app.PayTask;
import com.evredex.rechargesdk.activity.RechargeActivity;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Ordering a companion: from the home screen's first page a logged-in user opens a recommended companion, orders
 * one of the companion's services, pays it from the wallet balance and finds the order in the order center.
 * Seed data: 老王 (13800000004) has a balance; 糖糖 (13800000003) has none; 小鹿 offers 线上LOL at 20元/小时.
 * The backend keeps its data for the whole run, so the tests compare balances before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Seeded account whose balance covers a 20元 order; `login` takes it as the user name.
     */
    private static final String RICH = "13800000004";
    /**
     * Seeded account whose balance is below 20元, so the balance is refused and another pay channel
     * is preselected.
     */
    private static final String BROKE = "13800000003";

    /**
     * Runs before each test: prepares the backend, makes the app show its login screen again, and
     * sets the pay task's paid flag to false.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        AppConstants.needLogin = true;
        PayTask.setTestPaid(false);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the harness after each test so the next one starts from a fresh login.
        AppHarness.close();
    }

    @Test
    public void orderFromFirstPagePaidFromBalanceShowsInOrderCenter() throws Exception {
        Activity home = login(RICH);
        Activity orders = ordersOfXiaoLu(home);
        // The order screen shows the whole-number price ("20元"), while the payment screen shows it
        // as a decimal ("20.0元").
        assertEquals("线上LOL", text(orders, R.id.order_category_tv));
        assertEquals("20元", text(orders, R.id.totalPrice));

        Activity pay = open(orders, orders.findViewById(R.id.order_commit), PaymentOrderActivity.class);
        // The payment screen fetches the order after it opens, so the total has to be polled
        // before the balance label can be read.
        assertTrue(waitFor(() -> text(pay, R.id.payment_order_totalprice).equals("20.0元"), 5000));
        // The balance is read before paying so the wallet check at the end can expect exactly 20
        // less.
        double before = balanceShown(pay);
        assertTrue("balance is the default way", ((CheckBox) pay.findViewById(R.id.cb_payment_order_togetherlol)).isChecked());
        pay.findViewById(R.id.payment_order_commit).performClick();
        assertTrue("payment screen closes", waitFor(pay::isFinishing, 5000));
        // A successful balance payment finishes the screen with RESULT_OK, which the calling
        // screen receives.
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());

        Activity center = orderCenter(home);
        // The row keeps its status, duration, paid label and price; `newestRow` drops the date and
        // time texts so the comparison does not depend on when the test runs.
        assertEquals(List.of("待确认", "1小时", "已支付: ", "20.0元"), newestRow(center));
        assertEquals(before - 20, wallet(home), 0.001);
    }

    /** A duration scrolled to in the time popup and then cancelled is neither shown nor ordered. */
    @Test
    public void aCancelledDurationIsNotOrdered() throws Exception {
        Activity orders = ordersOfXiaoLu(login(RICH));

        orders.findViewById(R.id.order_time_rl).performClick();
        // The time popup is not an activity, so it is reached through the latest popup that the
        // shadow application recorded.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Moves the `num_total` picker one step away from the default hour; the cancel button that
        // follows must discard that step.
        scroll(popup.findViewById(R.id.num_total), 1);
        popup.findViewById(R.id.category_cancle_time).performClick();
        assertEquals("20元", text(orders, R.id.totalPrice));

        Activity pay = open(orders, orders.findViewById(R.id.order_commit), PaymentOrderActivity.class);
        // Waits only for a non-empty total and then compares it exactly, so a wrong amount fails
        // with its value rather than as a timeout.
        assertTrue(waitFor(() -> text(pay, R.id.payment_order_totalprice).length() > 0, 5000));
        assertEquals("20.0元", text(pay, R.id.payment_order_totalprice));
    }

    // --- paying: the balance is charged only when it covers the order, once; other channels leave it unpaid ---

    @Test
    public void balanceTooSmallIsRefusedAndTheOrderStaysUnpaid() throws Exception {
        Activity home = login(BROKE);
        Activity pay = placeOrder(home);
        assertTrue("balance below the order's 20元", balanceShown(pay) < 20);
        // With a balance too small for the order, the alipay option is the one checked when the
        // screen opens.
        assertTrue("another way is offered", ((CheckBox) pay.findViewById(R.id.cb_payment_order_alipay)).isChecked());

        // Selects the balance row by hand, so the refusal comes from the commit check and not from
        // the default choice.
        pay.findViewById(R.id.rl_payment_order_togetherlol).performClick();
        pay.findViewById(R.id.payment_order_commit).performClick();
        // The condition is always false, so this only lets 500 ms pass for the toast to appear.
        waitFor(() -> false, 500);
        assertEquals("余额不足，请选用其他支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        // An unpaid row carries a "立即支付" button as its fifth text, which a paid row lacks.
        assertEquals(List.of("待支付", "1小时", "待支付: ", "20.0元", "立即支付"), newestRow(orderCenter(home)));
    }

    @Test
    public void anOrderIsChargedOnceWhenPaidFromTwoScreens() throws Exception {
        Activity home = login(RICH);
        // The payment screen opened by `placeOrder` is left unpaid; only its balance label is
        // used.
        double before = balanceShown(placeOrder(home));
        Activity center = orderCenter(home);
        // The order center row's second button opens a fresh payment screen for the same order.
        Activity second = open(center, newestRowView(center).findViewById(R.id.ordercenter_img2), PaymentOrderActivity.class);
        assertTrue(waitFor(() -> text(second, R.id.payment_order_totalprice).equals("20.0元"), 5000));

        // the first screen closed on the way back to Home: the order is paid from another client of the session
        String key = RuntimeEnvironment.getApplication().getSharedPreferences("tt", 0).getString("key", "");
        // Pays the same order outside the app, using the order id that the second screen received
        // as its "indentid" extra (-1 if absent); a "ret" of 0 means the payment went through.
        assertEquals(0, HttpClient.getInstance().post("https://api.service.example/pay/servlet/lol/paymentOrder", Map.of("key", key,
                "indentId", String.valueOf(second.getIntent().getIntExtra("indentid", -1)), "payMode", "800501"), JsonObject.class)
                .get("ret").getAsInt());
        second.findViewById(R.id.payment_order_commit).performClick();
        // The order is already paid, so the second screen's commit must answer "支付失败" and stay
        // open.
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(second.isFinishing());

        // Both attempts together take 20 only once.
        assertEquals(before - 20, wallet(home), 0.001);
    }

    @Test
    public void aPayChannelThatAnswersUnpaidLeavesTheOrderUnpaid() throws Exception {
        Activity home = login(RICH);
        Activity pay = placeOrder(home);
        double before = balanceShown(pay);
        pay.findViewById(R.id.rl_payment_order_alipay).performClick();
        // Choosing alipay makes the commit open the recharge SDK's activity instead of charging
        // the balance.
        Activity sheet = open(pay, pay.findViewById(R.id.payment_order_commit), RechargeActivity.class);
        assertTrue("pay sheet shows", waitFor(() -> button(sheet, "立即支付") != null, 8000));
        button(sheet, "立即支付").performClick();
        // "支付取消" matches the paid flag that `setUp` set to false.
        assertTrue(waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 8000));
        sheet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("pay sheet closes", waitFor(sheet::isFinishing, 3000));
        // Waits another second, so a late close of the order screen would still be caught by the
        // next assertion.
        waitFor(() -> false, 1000);
        assertFalse("the order screen stays open", pay.isFinishing());

        assertEquals("待支付", newestRow(orderCenter(home)).get(0));
        // A channel that answers unpaid leaves the wallet unchanged.
        assertEquals(before, wallet(home), 0.001);
    }

    // --- cancelling: the buyer may cancel an unpaid or unconfirmed order; a paid one is refunded ---

    @Test
    public void cancellingAPaidOrderRefundsIt() throws Exception {
        Activity home = login(RICH);
        Activity pay = placeOrder(home);
        double before = balanceShown(pay);
        pay.findViewById(R.id.payment_order_commit).performClick();
        assertTrue(waitFor(pay::isFinishing, 5000));

        Activity center = orderCenter(home);
        cancelNewest(center);
        assertTrue(waitFor(() -> newestRow(center).get(0).equals("已取消"), 5000));
        // Index 2 is the paid label; a paid order that is cancelled reads "已退款: ".
        assertEquals("已退款: ", newestRow(center).get(2));
        assertEquals(before, wallet(home), 0.001);
    }

    @Test
    public void cancellingAnUnpaidOrderChargesNothing() throws Exception {
        Activity home = login(RICH);
        double before = balanceShown(placeOrder(home));
        Activity center = orderCenter(home);
        cancelNewest(center);
        assertTrue(waitFor(() -> newestRow(center).get(0).equals("已取消"), 5000));
        // An order that was never paid reads "未支付: " once cancelled.
        assertEquals("未支付: ", newestRow(center).get(2));
        assertEquals(before, wallet(home), 0.001);
    }

    // --- completing: the buyer completes an accepted order, the companion is credited, the order is rated ---

    @Test
    public void acceptedOrderIsCompletedAndRatedByTheBuyer() throws Exception {
        Activity home = login(RICH);
        Activity pay = placeOrder(home);
        pay.findViewById(R.id.payment_order_commit).performClick();
        assertTrue(waitFor(pay::isFinishing, 5000));
        // Logs in as the companion account through the HTTP client to get that account's session
        // key; the password string is sent exactly as written.
        String god = HttpClient.getInstance().post("https://api.service.example/sso/sw/login", Map.of("userName",
                "13800000001", "password", "e14fcd72fc01736928c70c08a0328de5"), JsonObject.class)
                .getAsJsonObject("info").get("key").getAsString();
        // Lists the companion's orders with type "2" and takes element 0 as the order just paid.
        JsonObject newest = HttpClient.getInstance().post("https://api.service.example/dataapi/cg/user/order/list",
                Map.of("key", god, "type", "2"), JsonObject.class).getAsJsonObject("info").getAsJsonArray("list")
                .get(0).getAsJsonObject();
        // Sets the order's status to "1" as the companion; afterwards the buyer's row must read
        // "待服务" with a "完成订单" button.
        assertEquals(0, HttpClient.getInstance().post("https://api.service.example/dataapi/user/indent/up/cancel", Map.of("key",
                god, "status", "1", "indentid", newest.get("indentid").getAsString()), JsonObject.class).get("ret").getAsInt());

        Activity center = orderCenter(home);
        assertEquals(List.of("待服务", "1小时", "已支付: ", "20.0元", "完成订单"), newestRow(center));
        // On an accepted row, the second button opens a popup whose `tv_receive` confirms
        // completion.
        newestRowView(center).findViewById(R.id.ordercenter_img2).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_receive).performClick();
        assertTrue("completed", waitFor(() -> newestRow(center).get(0).equals("待评价"), 5000));
        assertEquals(List.of("待评价", "1小时", "已支付: ", "20.0元", "再次下单", "评论达人"), newestRow(center));

        // After completion the same button position opens the rating screen.
        Activity rate = open(center, newestRowView(center).findViewById(R.id.ordercenter_img2), AppraiseActivity.class);
        rate.findViewById(R.id.appraise_commit).performClick();
        assertTrue(waitFor(rate::isFinishing, 5000));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }

    // --- the app's own screens, joined as the app joins them ---

    /** Logs in on the app's login screen and follows it to the home screen's first page. */
    private static Activity login(String userName) throws Exception {
        Activity home = AppHarness.logIn(userName);
        // The home screen loads its recommendations asynchronously; the "小鹿" cell being present
        // shows the first page is ready for `ordersOfXiaoLu`.
        assertTrue("first page shows companions", waitFor(() -> cellOf(home, R.id.ll_first_recommend, "小鹿") != null, 8000));
        return home;
    }

    /** 小鹿's 线上LOL from the first page, one hour, committed: the payment screen with the order loaded. */
    private static Activity placeOrder(Activity home) throws Exception {
        Activity orders = ordersOfXiaoLu(home);
        Activity pay = open(orders, orders.findViewById(R.id.order_commit), PaymentOrderActivity.class);
        assertTrue(waitFor(() -> text(pay, R.id.payment_order_totalprice).equals("20.0元"), 5000));
        return pay;
    }

    /** The "(余额:x)" that the payment screen shows. */
    private static double balanceShown(Activity pay) {
        String shown = text(pay, R.id.tv_payment_order_togetherlol);
        // Takes the text after the first ':' and drops the last character, e.g. "(余额:35.5)" gives
        // "35.5", which parses to 35.5.
        return Double.parseDouble(shown.substring(shown.indexOf(':') + 1, shown.length() - 1));
    }

    /** The "my" tab's order center, its rows loaded. */
    private static Activity orderCenter(Activity home) throws Exception {
        // Returns to the home screen first, because the test may have left other screens open on
        // top of it.
        AppHarness.backTo(home);
        home.findViewById(R.id.my_layout).performClick();
        // Runs the main looper's queued work so the "my" tab is shown before its order center
        // entry is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity center = open(home, home.findViewById(R.id.myself_ordercenter_rl), OrderCenterActivity.class);
        // `newestRowView` returns null until the list has rows, so this waits for the first load.
        assertTrue("orders listed", waitFor(() -> newestRowView(center) != null, 5000));
        return center;
    }

    /** The "my" tab's wallet screen: the balance it shows. */
    private static double wallet(Activity home) throws Exception {
        AppHarness.backTo(home);
        home.findViewById(R.id.my_layout).performClick();
        // Waits for the "my" tab's own balance to load before opening the wallet screen.
        assertTrue(waitFor(() -> text(home, R.id.myself_balance_tv).length() > 0, 5000));
        Activity wallet = open(home, home.findViewById(R.id.myself_balances_rl), BalanceActivity.class);
        assertTrue(waitFor(() -> text(wallet, R.id.recharge_money_tv).length() > 0, 5000));
        // The wallet screen shows a bare number, so it parses directly.
        return Double.parseDouble(text(wallet, R.id.recharge_money_tv));
    }

    /** Cancels the newest order: its detail screen, the cancel popup, the cancel screen with its first reason. */
    private static void cancelNewest(Activity center) throws Exception {
        Activity detail = open(center, newestRowView(center).findViewById(R.id.order_item_rl), ReceiveOrderActivity.class);
        // The detail screen loads the order's state asynchronously; its menu is opened only after
        // the state text appears.
        assertTrue(waitFor(() -> text(detail, R.id.receive_order_state_tv).length() > 0, 5000));
        detail.findViewById(R.id.iv_orderdetail_pop).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        Activity cancel = open(detail, popup.getContentView().findViewById(R.id.cancle_choose_up), GodCancelOrderActivity.class);
        // Submits with the cancel screen's first reason, which stays selected because nothing else
        // is tapped.
        cancel.findViewById(R.id.iv_cancel_order_submit).performClick();
        assertTrue(waitFor(cancel::isFinishing, 5000));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the first visible list child that has a status view, which the tests treat as the
     * newest order. Children without that view, such as the pull-to-refresh header, are skipped;
     * it returns null while no row is loaded.
     */
    private static View newestRowView(Activity center) {
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                center.findViewById(R.id.order_center_lv)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.ordercenter_complete_status) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** 小鹿's page from the first page's recommendations, then her order screen with its default hour. */
    private static Activity ordersOfXiaoLu(Activity home) throws Exception {
        Activity god = open(home, cellOf(home, R.id.ll_first_recommend, "小鹿"), GodSeniorityActivity.class);
        // Waits until the companion's page shows her name anywhere in its views before tapping its
        // order button.
        assertTrue(waitFor(() -> texts(god.getWindow().getDecorView()).contains("小鹿"), 5000));
        Activity orders = open(god, god.findViewById(R.id.god_seniority_order_ll), OrdersActivity.class);
        // The order screen starts at one hour; the wait confirms it has loaded before its price is
        // read.
        assertTrue(waitFor(() -> text(orders, R.id.order_time_tv).endsWith("1小时"), 5000));
        return orders;
    }

    /** Status, duration, paid label, price and the shown buttons of the newest order row (its date left out). */
    private static List<String> newestRow(Activity center) {
        // Drops texts shaped like "03月05日" or "14:30", so only the stable parts of the row remain
        // in order.
        return texts(newestRowView(center)).stream().filter(t -> !t.matches("\\d\\d月\\d\\d日|\\d\\d:\\d\\d")).toList();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The pay sheet's button with the text, in the popup the sheet shows. */
    private static Button button(Activity sheet, String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The pay sheet shows its buttons in a popup; while no popup is up, or it is hidden, the
        // method returns null, which `waitFor` treats as not ready yet.
        if (popup == null || !popup.isShowing()) {
            return null;
        }
        TextView found = find(popup.getContentView(), text);
        // Returns null when the matching text is a plain TextView rather than a button.
        return found instanceof Button ? (Button) found : null;
    }
}
