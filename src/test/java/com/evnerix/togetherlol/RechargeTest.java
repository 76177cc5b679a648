/*
 * Runs the top-up flow under Robolectric and checks that it never ends as paid. A user is
 * registered through the backend, then either the account screen or the SDK helper opens
 * RechargeActivity, and the test reads and clicks its bottom popup by the text it shows. Helpers
 * at the bottom sign requests the way the SDK does and send them straight to the gateway, so
 * signature checks and order status can be tested apart from the screens. State is shared through
 * the app's "tt" preferences, the toast, log and dialog shadows, and the harness backend's store.
 */
package com.evnerix.togetherlol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.RechargeGateway;
import backend.Store;

import com.alipay.sdk.app.PayTask;
import com.evnerix.togetherlol.activity.my.AccountActivity;
import com.evnerix.togetherlol.bean.LoginBean;
import com.evnerix.togetherlol.bean.OrderPayBean;
import com.evnerix.togetherlol.util.HttpClient;
import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.OrderResult;
import com.evredex.rechargesdk.entity.PaywayRequestData;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.Constants;
import com.evredex.rechargesdk.utils.NetworkManager;
import com.evredex.rechargesdk.utils.PullParser;
import com.evredex.rechargesdk.utils.SWRechargeHelper;
import com.zaltedex.smc.sdk.pay.SMCPaymentClient;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Topping up through the payment SDK's sheet against the gateway stand-in; every billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * Target of every signed gateway call in this class: both the pay-way query and the
     * order-status query post here.
     */
    private static final String GATEWAY = "https://pay.recharge.example/gateway.do";
    /**
     * Order-creating servlet: order() posts here, and so does the listener that startSheet gives
     * the SDK.
     */
    private static final String PAYMENT = "https://api.recharge.example/pay/servlet/lol/payment";

    /**
     * Runs before each test: the backend is started first so the app's HTTP calls reach it, then
     * the test-paid flag is turned off on both payment clients, so no flow here can end as paid.
     */
    @Before
    public void unpaidStandIns() throws Exception {
        AppHarness.backend();
        PayTask.setTestPaid(false);
        SMCPaymentClient.setTestPaid(false);
    }

    @After
    public void tearDown() throws Exception {
        // Closes what AppHarness opened, so a later test does not see this test's activities or
        // backend.
        AppHarness.close();
    }

    /** The job: a new user tops up 50 by Alipay, the sheet lists the pay ways, Alipay is cancelled, nothing is paid. */
    @Test
    public void topUpCancelledComesBackToAccountUnpaid() throws Exception {
        // newUser commits the session key to the "tt" preferences before the account screen
        // starts, so the screen starts with a signed-in user.
        newUser();
        // Balance and coin are passed as 0 to match a freshly registered user.
        Activity account = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class)
                .putExtra("flag", 0).putExtra("balance", 0d).putExtra("coin", 0d));
        // Picks the 50 amount and confirms; follow() then returns the activity the account screen
        // started.
        account.findViewById(R.id.money50).performClick();
        account.findViewById(R.id.confirm_pay).performClick();

        Activity recharge = AppHarness.follow(account, 100);
        assertTrue(recharge instanceof RechargeActivity);
        View sheet = sheet();
        // The sheet shows the amount with two decimals, so 50 appears as ￥50.00.
        assertTrue(AppHarness.texts(sheet).contains("￥50.00"));
        click(sheet, "支付方式");
        // The gateway's ways, kept to the channel the account screen picked (Alipay by default).
        List<String> ways = AppHarness.texts(sheet);
        assertTrue(ways.toString(), ways.contains("支付宝"));
        assertFalse(ways.toString(), ways.contains("微信支付"));
        click(sheet, "支付宝");
        click(sheet, "立即支付");

        // The cancel outcome arrives asynchronously, so the latest toast is polled with waitFor
        // instead of being read at once.
        assertTrue(AppHarness.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse("a cancelled payment leaves the sheet open", recharge.isFinishing());
        // Only this back key press finishes the sheet; the cancel toast alone left it open.
        recharge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(recharge.isFinishing());
        // The account screen logs each message its handler gets under the tag "TAG"; seeing 4112
        // proves the result made it back to that screen.
        assertTrue("the result reaches the account screen", AppHarness.waitFor(
                () -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("handleMessage: 4112")), 5000));
        assertFalse("not paid: the account screen stays", account.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
    }

    /** Only back closes the sheet: a volume key leaves it open, and its slides leave no timer thread running. */
    @Test
    public void aVolumeKeyLeavesTheSheetOpenAndSlidesLeaveNoThread() throws Exception {
        // A plain Activity serves as the integrator host that calls the SDK helper.
        Activity host = AppHarness.build(Activity.class, null).setup().get();
        Activity recharge = startSheet(host, "10010", new Handler(Looper.getMainLooper()), 7, newUser(), new ArrayList<>());
        View sheet = sheet();
        // Thread count taken before any slide, so the later check can require that no extra Timer
        // thread is left over.
        long timers = timerThreads();
        click(sheet, "支付方式");
        // With the pay-way list open, back closes only the list: after the wait the sheet still
        // shows its pay button.
        recharge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A condition that is never true makes waitFor wait out the full time, which lets the
        // slide run.
        AppHarness.waitFor(() -> false, 500);
        assertTrue(AppHarness.texts(sheet).contains("立即支付"));
        // Threads started by the slides must end within the wait, bringing the count back down to
        // the one taken earlier.
        assertTrue(AppHarness.waitFor(() -> timerThreads() <= timers, 2000));

        recharge.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(recharge.isFinishing());
    }

    /** The gateway takes only requests signed with the shared key over exactly the parameters sent. */
    @Test
    public void gatewayRefusesTamperedRequests() throws Exception {
        PaywayRequestData request = payWayRequest("30.0");
        assertEquals("0", payWays(request).getCode());

        // Changing a signed field after the sign is set changes the digest the gateway computes,
        // so the stored sign no longer matches.
        request.setBalance("0.01");
        assertEquals("changed after signing", "1001", payWays(request).getCode());

        request = payWayRequest("30.0");
        // Signs the same sorted parameter string with the shared key text swapped out, so the
        // digest differs from the one the gateway computes with the real key.
        request.setSign(MD5Util.encryptMD5(CommonUtils.sortParamForSign(request, false).replace(Constants.SW_MD5_KEY, "guess")));
        assertEquals("signed with another key", "1001", payWays(request).getCode());

        request.setSign(null);
        assertEquals("not signed", "1001", payWays(request).getCode());
    }

    /** An order is made only for a session and a valid amount, and stays unpaid until the gateway learns it is paid. */
    @Test
    public void orderStaysUnpaidUntilPaid() throws Exception {
        String key = newUser();
        // "10010" is the pay mode that the Alipay case below uses; ret 0 means the order was made.
        OrderPayBean order = order(key, "30.0", "10010");
        assertEquals(0, order.getRet());
        String payNo = order.getInfo().getPayNo();
        assertEquals("unpaid", orderStatus(payNo));

        gateway().markPaid(payNo);
        assertEquals("paid", orderStatus(payNo));
        // "P0" is a pay number that no order carries.
        assertEquals("no such order", "1004", orderStatusCode("P0"));

        // "-1" is not a key the backend has issued.
        assertEquals("no session", 11001, order("-1", "30.0", "10010").getRet());
        // 50000.01 lies above the amount the servlet accepts.
        assertNotEquals("over the limit", 0, order(key, "50000.01", "10010").getRet());
        // "10018" is a pay mode the servlet does not accept.
        assertNotEquals("unknown pay way", 0, order(key, "30.0", "10018").getRet());
    }

    /** The channel's outcome reaches the integrator's handler as what = requestCode, never as paid. */
    @Test
    public void channelOutcomeReachesCallerUnpaid() throws Exception {
        String key = newUser();
        Activity host = AppHarness.build(Activity.class, null).setup().get();
        List<Message> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The copy is kept because the looper recycles the original Message once
                // handleMessage returns, which would clear its fields.
                results.add(Message.obtain(msg));
            }
        };
        // Collects the pay numbers the listener creates, so each order can be queried after its
        // sheet is gone.
        List<String> payNos = new ArrayList<>();

        // Alipay: the stand-in answers cancelled; the sheet stays until the user leaves it.
        Activity recharge = startSheet(host, "10010", handler, 7, key, payNos);
        click(sheet(), "立即支付");
        assertTrue(AppHarness.waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Cancelling sends nothing to the handler; the result is only delivered when the user
        // leaves the sheet.
        assertTrue(results.isEmpty());
        recharge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(AppHarness.waitFor(() -> results.size() == 1, 5000));
        // what carries the requestCode given to pay (7 here), and obj carries the SDK's Result.
        assertEquals(7, results.get(0).what);
        assertEquals(4112, ((Result) results.get(0).obj).getCode());
        assertEquals("unpaid", orderStatus(payNos.get(0)));

        // SMC: the install is not signed with the merchant's certificate, so the check refuses before any payment.
        recharge = startSheet(host, "10008", handler, 9, key, payNos);
        click(sheet(), "立即支付");
        // The certificate check answers with an alert dialog rather than a toast; its message is
        // compared word for word.
        assertTrue(AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("安装包证书不匹配", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Still one result, the first sheet's, so nothing with what 9 has been sent.
        assertEquals(1, results.size());
        assertFalse(SMCPaymentClient.class.getName() + " is never reached", recharge.isFinishing());
    }

    // ---- the user ----

    /** Registers a new user through the backend as the register screen does and stores what its login keeps. */
    private static String newUser() throws Exception {
        // Appends the last 8 digits of nanoTime, zero-padded, to 139, so each call registers a new
        // number; for example nanoTime 123456789012 gives 13956789012.
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "13");
        // The code request with type 13 leads the backend to log "SMS code N to <mobile> (type
        // 13)", and the loop below reads the code back from that log.
        HttpClient.getInstance().post("https://api.signupservice.example/sso/sw/sendCode", params, LoginBean.class);
        String code = null;
        // The last matching line wins, so if this number got several codes the newest is used;
        // code stays null if no line matched.
        for (String line : AppHarness.backend().log()) {
            Matcher m = Pattern.compile("SMS code (\\d+) to " + mobile + " \\(type 13\\)").matcher(line);
            if (m.find()) {
                code = m.group(1);
            }
        }
        params.clear();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", "e14fcd72fc01736928c70c08a0328de5");
        LoginBean login = HttpClient.getInstance().post("https://api.signupservice.example/sso/sw/register", params, LoginBean.class);
        assertEquals(0, login.getRet());
        // commit() writes at once, so any activity started afterwards reads this key and user.
        RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirst", false)
                .putString("key", login.getInfo().getKey())
                .putString("SW_USER_NAME", login.getInfo().getUserInfo().getUserName())
                .putInt("USER_ID", login.getInfo().getUserInfo().getUserId())
                .commit();
        return login.getInfo().getKey();
    }

    // ---- the sheet ----

    /** Starts a payment of 30 as an integrator does; the order is made through the recharge servlet. */
    private static Activity startSheet(Activity host, String payTypes, Handler handler, int requestCode, String key,
            List<String> payNos) throws Exception {
        RechargeData data = new RechargeData();
        // 30 matches the "30.0" the listener orders, so the sheet and the order agree on the
        // amount.
        data.setMoney(30);
        data.setGoodName("全民玩充值");
        data.setUserName("test");
        data.setPayTypes(payTypes);
        // The SDK calls this with the chosen pay mode once the user pays; it creates the order
        // through the servlet and copies the OrderPayBean info into the OrderResult the SDK
        // expects, turning the numeric result code into a string.
        SWCallbackListener listener = payMode -> {
            OrderPayBean.InfoBean info = order(key, "30.0", payMode).getInfo();
            payNos.add(info.getPayNo());
            OrderResult result = new OrderResult();
            result.setCode(String.valueOf(info.getResult().getCode()));
            result.setBody(info.getBody());
            result.setDisburseNo(info.getDisburseNo());
            result.setPayNo(info.getPayNo());
            return result;
        };
        // pay must return true before the activity it started on host is looked up.
        assertTrue(new SWRechargeHelper().pay(data, handler, requestCode, host, listener, false));
        Activity recharge = AppHarness.follow(host, 100);
        assertTrue(recharge instanceof RechargeActivity);
        return recharge;
    }

    /** The bottom sheet, once the pay ways have come from the gateway. */
    private static View sheet() throws Exception {
        // The popup only appears once the gateway has answered with pay ways, so the application's
        // latest popup window is polled until it is showing.
        assertTrue("pay ways shown", AppHarness.waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }, 10000));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the shown text's nearest clickable view, then lets the slide finish. */
    private static void click(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("shown: " + text + " in " + AppHarness.texts(root), view);
        // The matched TextView often has no listener of its own, so the loop climbs through its
        // parents until one has a click listener.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Gives the slide started by the click 500 to finish before the caller reads the sheet.
        AppHarness.waitFor(() -> false, 500);
    }

    /**
     * Depth-first search that returns the first visible TextView whose text equals the given one;
     * a view that is not VISIBLE hides its whole subtree.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number by default, so this
        // prefix counts those threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    // ---- the gateway ----

    private static OrderPayBean order(String key, String money, String payMode) {
        // Sends key, money and payMode as posted parameters and parses the answer as OrderPayBean;
        // money goes out exactly as given, for example "30.0".
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("money", money);
        params.put("payMode", payMode);
        return HttpClient.getInstance().post(PAYMENT, params, OrderPayBean.class);
    }

    /** A pay-way query as the SDK signs it. */
    private static PaywayRequestData payWayRequest(String balance) {
        // The shared key is set on the request so that sortParamForSign includes it in the signed
        // string; the MD5 of that string becomes the sign, and the fixed time makes the request
        // repeatable.
        PaywayRequestData request = new PaywayRequestData();
        request.setMd5_key(Constants.SW_MD5_KEY);
        request.setUserName("test");
        request.setBalance(balance);
        request.setTime("20240101120000");
        request.setSign(MD5Util.encryptMD5(CommonUtils.sortParamForSign(request, false)));
        return request;
    }

    private static PaywayResult payWays(PaywayRequestData request) throws Exception {
        // Sends the request's sorted parameters, sign included, and parses the XML answer into a
        // PaywayResult whose code the test compares.
        InputStream in = network().sendRequest(GATEWAY, CommonUtils.sortParam(request));
        return new PullParser().parseToPaywayData(in);
    }

    /** A signed order-status query, in the SDK's request form. */
    @SuppressWarnings("unused")
    private static final class OrderStatusRequest {
        String service = "query_order_status";
        String payNo;
        String time = "20240101120000";
        String md5_key = Constants.SW_MD5_KEY;
        String sign;
    }

    private static String orderStatusAnswer(String payNo) throws Exception {
        // Signed the same way as payWayRequest; the raw answer text is returned so callers can
        // pull single tags out of it.
        OrderStatusRequest request = new OrderStatusRequest();
        request.payNo = payNo;
        request.sign = MD5Util.encryptMD5(CommonUtils.sortParamForSign(request, false));
        InputStream in = network().sendRequest(GATEWAY, CommonUtils.sortParam(request));
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String orderStatus(String payNo) throws Exception {
        // Returns the first status tag's value, or null if the answer has no such tag, as with an
        // answer for an unknown order.
        Matcher m = Pattern.compile("<status>(\\w+)</status>").matcher(orderStatusAnswer(payNo));
        return m.find() ? m.group(1) : null;
    }

    private static String orderStatusCode(String payNo) throws Exception {
        Matcher m = Pattern.compile("<code>(\\w+)</code>").matcher(orderStatusAnswer(payNo));
        return m.find() ? m.group(1) : null;
    }

    /**
     * NetworkManager takes a Context, so each call builds and sets up a new plain Activity.
     */
    private static NetworkManager network() {
        return new NetworkManager(AppHarness.build(Activity.class, null).setup().get());
    }

    /** The backend's gateway, whose test hook marks an order paid. */
    private static RechargeGateway gateway() throws Exception {
        // Turns off access checks to call the backend's static of(Store) on the harness store,
        // then reads that Data object's gateway field, which is where markPaid can be reached.
        Method of = Class.forName("backend.Data").getDeclaredMethod("of", Store.class);
        of.setAccessible(true);
        Object data = of.invoke(null, AppHarness.backend().store());
        Field field = data.getClass().getDeclaredField("gateway");
        field.setAccessible(true);
        return (RechargeGateway) field.get(data);
    }
}
