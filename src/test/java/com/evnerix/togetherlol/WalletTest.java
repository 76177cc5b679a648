/*
 * Drives the app's wallet and account-safety screens under Robolectric against the backend reached
 * through HttpClient, checking both what each screen shows and what the backend reports
 * afterwards. Each test logs in the seeded XIAO_LU account or a fresh number from newUser, walks
 * from screen to screen with started and AppHarness.start, types and clicks, then asserts on
 * toasts, view visibility and backend answers. SMS codes are found by taking log() as a mark
 * before the action that sends one and scanning only the log lines after it in smsCode. onDay
 * shifts the default time zone so the month-end withdrawal rule can be exercised whatever the real
 * date is.
 */
package com.evnerix.togetherlol;

import static com.evnerix.togetherlol.AppHarness.waitFor;
import static com.evnerix.togetherlol.TestMedia.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnerix.togetherlol.activity.ForgetPassWordActivity;
import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.my.AccountActivity;
import com.evnerix.togetherlol.activity.my.AddVCertificationActivity;
import com.evnerix.togetherlol.activity.my.AuthenticationActivity;
import com.evnerix.togetherlol.activity.my.BalanceActivity;
import com.evnerix.togetherlol.activity.my.BasicInformationActivity;
import com.evnerix.togetherlol.activity.my.BindBankActivity;
import com.evnerix.togetherlol.activity.my.BinderPhoneActivity;
import com.evnerix.togetherlol.activity.my.CertificateCheckingActivity;
import com.evnerix.togetherlol.activity.my.CertificationExplainActivity;
import com.evnerix.togetherlol.activity.my.EditBankBranchActivity;
import com.evnerix.togetherlol.activity.my.EditBankCityActivity;
import com.evnerix.togetherlol.activity.my.EditBankNumberActivity;
import com.evnerix.togetherlol.activity.my.MakeMoneyActivity;
import com.evnerix.togetherlol.activity.my.MyEarningsActivity;
import com.evnerix.togetherlol.activity.my.SettingsActivity;
import com.evnerix.togetherlol.activity.my.WithdrawActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.util.HttpClient;
import com.evnerix.togetherlol.TestMedia.DeviceMedia;
import com.evnerix.togetherlol.bean.MyEarningBean;
import com.evredex.rechargesdk.activity.RechargeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelectorActivity;
import com.zaltedex.smc.sdk.utils.MD5Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet and the account's safety: real-name verification with the ID card's photos, a bank card bound with the
 * SMS code, withdrawing income to it, binding and changing the phone number, resetting a forgotten password.
 * SMS codes are read from the backend stand-in's log. 小鹿 (13800000001, seed.json) has passed the real-name check and
 * has income to withdraw; the other jobs run on new accounts registered at the backend, so each test starts afresh.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Login name of the seeded account, used where a passed real-name check and existing income
     * are needed; it is also a number owned by another account in the phone test.
     */
    private static final String XIAO_LU = "13800000001";
    /**
     * An ID number the backend accepts: newUser sends it for users with a real name, and the first
     * test types it, while the form test types a different number that the backend refuses.
     */
    private static final String VALID_ID = "11010519491231002X";
    /**
     * Suffix for newUser's numbers, so each call gets a distinct number: "1391234" + 1000 gives
     * 13912341000. Being static, it keeps counting across all tests in the run, which keeps
     * numbers unique even if the backend keeps accounts between tests.
     */
    private static final AtomicInteger NEXT_MOBILE = new AtomicInteger(1000);

    /**
     * Runs before every test: static AppConstants flags would otherwise carry over from the
     * previous test, and media rows left by an earlier pick would sit in the picker's grid.
     */
    @Before
    public void setUp() throws Exception {
        AppHarness.backend();
        AppConstants.needLogin = true;
        AppConstants.needStartDefault = false;
        // Needed because pick clicks grid position 0, which the provider fills with the newest
        // row; stale rows from another test would shift what gets picked.
        TestMedia.reset();
    }

    /**
     * JUnit runs this after failed tests too, so the harness is closed whatever the test's
     * outcome.
     */
    @After
    public void tearDown() throws Exception {
        AppHarness.close();
    }

    // ---- the jobs ----

    /** Settings → real name: the name, the ID number and both sides of the ID card; the wallet then allows withdrawing. */
    @Test
    public void realNameIsVerifiedWithBothIdPhotos() throws Exception {
        // newUser() without a name leaves the real name unverified, so the form opens on its entry
        // state.
        Activity home = login(newUser());
        BasicInformationActivity form = realNameScreen(home);
        assertTrue(waitFor(() -> shown(form, R.id.ll_realname_authentic_home), 5000));
        // getLatestDialog returns the most recently created dialog; the warning must be dismissed
        // before the form fields are used.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue("the warning is shown over the form", warning.isShowing());
        warning.findViewById(R.id.tv_warning_ok).performClick();
        assertFalse(warning.isShowing());

        type(form, R.id.et_identitycard_name, "张三");
        type(form, R.id.et_identitycard_number, VALID_ID);
        // Each side gets its own file; pick returns only once the side's view has a loaded
        // picture.
        pick(form, R.id.iv_identitycard_front, picture("front.jpg", 320, 200));
        pick(form, R.id.iv_identitycard_back, picture("back.jpg", 320, 200));
        form.findViewById(R.id.idauthentication_commit).performClick();

        // After the commit the screen switches from the entry state to the checking state.
        assertTrue(waitFor(() -> shown(form, R.id.ll_realname_authentic_checking), 5000));
        assertFalse(shown(form, R.id.ll_realname_authentic_home));
        // The backend marks the user qualified at once, which is why reopening the screen straight
        // away shows the passed state.
        assertEquals(1, backend("/dataapi/cg/user/getWallet").getAsJsonObject("info").get("isQualification").getAsInt());
        BasicInformationActivity again = realNameScreen(home);
        assertTrue("passed", waitFor(() -> shown(again, R.id.ll_realname_authentic_success), 5000));
        // The withdraw button starting WithdrawActivity shows the wallet now lets this user
        // withdraw.
        assertNotNull("the wallet opens the withdrawal", started(balance(home), R.id.iv_withdraw, WithdrawActivity.class));
    }

    /** Withdrawal → bind: bank, city, branch and number on their screens, the SMS code; the withdrawal shows the card. */
    @Test
    public void bankCardIsBoundWithTheSmsCode() throws Exception {
        // Registered with a verified real name, so the bind form can show the card holder's name.
        String mobile = newUser("李四");
        Activity balance = balance(login(mobile));
        Activity withdraw = AppHarness.start(started(balance, R.id.iv_withdraw, WithdrawActivity.class));
        Activity bind = AppHarness.start(started(withdraw, R.id.withdraw_account_bind, BindBankActivity.class));
        // The phone number is filled in after a load, hence the wait; it must be the number the
        // account registered with.
        assertTrue("the account's phone is shown", waitFor(() -> mobile.equals(text(bind, R.id.bind_phone_number_tv)), 5000));
        assertEquals("李四", text(bind, R.id.bind_bank_my_name_tv));

        // The bank chooser opens as a popup; confirming without changing the selection leaves the
        // bank asserted below as the form's value.
        bind.findViewById(R.id.bind_bank_name_layout).performClick();
        popup().getContentView().findViewById(R.id.bank_ok).performClick();
        assertEquals("招商银行", text(bind, R.id.bind_bank_name_tv));
        // Each row opens its own edit screen; edit checks the typed value comes back into the
        // form.
        edit(bind, R.id.bind_bank_city_layout, EditBankCityActivity.class, R.id.edit_bank_city_et, "上海");
        edit(bind, R.id.bind_branch_bank_name_layout, EditBankBranchActivity.class, R.id.edit_bank_branch_et, "陆家嘴支行");
        edit(bind, R.id.bind_bank_number_layout, EditBankNumberActivity.class, R.id.edit_bank_number_et, "6225880212345678");
        assertEquals("上海", text(bind, R.id.bind_bank_city_tv));

        // Marks the log before the code is requested, so smsCode reads only lines logged after the
        // request.
        int mark = log();
        bind.findViewById(R.id.get_phone_confirm_number_tv).performClick();
        type(bind, R.id.phone_confirm_number_et, smsCode(mark, mobile));
        // The button's label changes to a countdown once the code request succeeds.
        assertTrue("counting down to a resend", waitFor(() -> text(bind, R.id.get_phone_confirm_number_tv).endsWith("秒)可重发"), 5000));
        bind.findViewById(R.id.tv_save).performClick();
        // A successful save finishes the bind form and returns to the withdrawal screen.
        assertTrue(waitFor(bind::isFinishing, 5000));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // The withdrawal screen shows the bound card's last four digits: 6225880212345678 gives
        // 5678.
        assertEquals("招商银行", text(withdraw, R.id.withdraw_bind_bank_name));
        assertEquals("尾号（5678）", text(withdraw, R.id.text_withdraw_account));
        // The backend now holds the card the form sent, not just the screen.
        JsonObject wallet = backend("/dataapi/cg/user/getWallet").getAsJsonObject("info");
        assertEquals("6225880212345678", wallet.get("bankNo").getAsString());
        assertEquals("招商银行", wallet.get("bankName").getAsString());
    }

    /** From the 28th on, 110 of the income goes to the bound card; the wallet screen shows what is left. */
    @Test
    public void incomeIsWithdrawnToTheBoundCard() throws Exception {
        Activity home = login(XIAO_LU);
        // Binds a card straight at the backend, so this test doesn't depend on the bind form.
        String card = bindCardAtBackend();
        Activity balance = balance(home);
        // The screen text is compared with Java's double formatting of the backend value, so a
        // total of 500 must be shown as "500.0".
        double income = backend("/dataapi/cg/user/getWallet").getAsJsonObject("info").getAsJsonObject("userWallet")
                .get("totalIncome").getAsDouble();
        assertTrue(waitFor(() -> text(balance, R.id.earning_money_tv).equals(income + ""), 5000));

        // The withdrawal screen reads the date while starting, so the start itself must run inside
        // onDay.
        Activity withdraw = onDay(true, () -> AppHarness.start(started(balance, R.id.iv_withdraw, WithdrawActivity.class)));
        // Last four digits of the card bindCardAtBackend bound: "6222020200112233" gives 2233.
        assertEquals("尾号（" + card.substring(card.length() - 4) + "）", text(withdraw, R.id.text_withdraw_account));
        // The available amount uses the same double formatting as the wallet screen.
        assertTrue(text(withdraw, R.id.can_withdraw_tv).startsWith("可提现金额" + income + "元"));
        type(withdraw, R.id.edit_withdraw_money, "110");
        withdraw.findViewById(R.id.confirm_withdraw).performClick();
        assertTrue(waitFor(withdraw::isFinishing, 5000));
        assertEquals("提现请求成功", ShadowToast.getTextOfLatestToast());

        // The wallet screen reloads after the withdrawal closes; with an income of 500.0 the
        // expected text is "390.0".
        assertTrue("the wallet is reloaded", waitFor(() -> text(balance, R.id.earning_money_tv).equals((income - 110) + ""), 5000));
        // The backend total must drop by exactly the 110 withdrawn, within a tolerance of 0.001
        // for the double arithmetic.
        assertEquals(income - 110, backend("/dataapi/cg/user/getWallet").getAsJsonObject("info")
                .getAsJsonObject("userWallet").get("totalIncome").getAsDouble(), 0.001);
    }

    /** Wallet → top up: a typed amount replaces the preset 30 and is checked (0.5 refused); 88 opens an 88 sheet. */
    @Test
    public void typedTopUpAmountIsCheckedAndCharged() throws Exception {
        // The top-up screen opens from the wallet's recharge button.
        Activity account = AppHarness.start(started(balance(login(XIAO_LU)), R.id.tv_recharge, AccountActivity.class));
        type(account, R.id.edit_money, "0.5");
        // 0.5 is refused on the phone with a toast and no request.
        assertToast(account.findViewById(R.id.confirm_pay), "充值金额不得小于1元");
        type(account, R.id.edit_money, "88");
        account.findViewById(R.id.confirm_pay).performClick();
        // follow yields the activity the top-up screen starts next, which must be the recharge
        // SDK's screen.
        assertTrue(AppHarness.follow(account, 3000) instanceof RechargeActivity);
        // The SDK shows its payment sheet as a popup on the application; the amount appears with a
        // currency sign and two decimals.
        assertTrue("the sheet charges 88", waitFor(() -> {
            PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return sheet != null && AppHarness.texts(sheet.getContentView()).contains("￥88.00");
        }, 10000));
    }

    /** Wallet → top up: a typed 88 left unpaid, then a newly typed 66 is what the next sheet charges. */
    @Test
    public void aNewlyTypedTopUpAmountReplacesAnUnpaidOne() throws Exception {
        // Same path as the previous test; here the first sheet is left unpaid.
        Activity account = AppHarness.start(started(balance(login(XIAO_LU)), R.id.tv_recharge, AccountActivity.class));
        type(account, R.id.edit_money, "88");
        account.findViewById(R.id.confirm_pay).performClick();
        Activity recharge = AppHarness.follow(account, 3000);
        assertTrue(waitFor(() -> sheetCharges("￥88.00"), 10000));
        // The back key is delivered straight to onKeyDown to leave the recharge screen without
        // paying.
        recharge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Waiting for destruction makes sure the next follow sees the new start, not the old
        // screen.
        assertTrue(waitFor(recharge::isDestroyed, 5000));

        type(account, R.id.edit_money, "66");
        account.findViewById(R.id.confirm_pay).performClick();
        assertTrue(AppHarness.follow(account, 3000) instanceof RechargeActivity);
        // sheetCharges also requires the sheet to be showing, so a dismissed 88 sheet cannot
        // satisfy the check.
        assertTrue("the sheet charges 66", waitFor(() -> sheetCharges("￥66.00"), 10000));
    }

    /**
     * The latest popup on the application, or null before any popup; it passes only while showing
     * and while its texts include the amount.
     */
    private static boolean sheetCharges(String amount) {
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return sheet != null && sheet.isShowing() && AppHarness.texts(sheet.getContentView()).contains(amount);
    }

    /** 赚现金 → 我的收益: newest first, 20 a page; after a pull down a pull up still loads the next page. */
    @Test
    public void earningsArePagedAfterAPullDown() throws Exception {
        // Route: my tab, then the invite screen, then the earnings list.
        Activity invite = AppHarness.start(started(myTab(login(XIAO_LU)), R.id.myself_makecash_rl, MakeMoneyActivity.class));
        Activity earnings = AppHarness.start(started(invite, R.id.iv_my_salary, MyEarningsActivity.class));
        PullToRefreshListView pull = earnings.findViewById(R.id.my_earnings_lv);
        ListView list = pull.getRefreshableView();
        // The adapter counts the list's header views, so expected counts add h to the number of
        // rows.
        int h = list.getHeaderViewsCount();
        // The first page holds 20 rows.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == h + 20, 5000));
        // Row h is the first data row; newest first puts this number at the top.
        assertEquals("13900000023", ((MyEarningBean.InfoBean.ListBean) list.getAdapter().getItem(h)).getTelphone());
        // A pull down reloads page 1 and must finish before the pull up.
        assertTrue(pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_START));
        assertTrue(waitFor(() -> !pull.isRefreshing(), 5000));
        assertTrue(pull.pullToRefresh(PullToRefreshBase.Mode.PULL_FROM_END));
        // Page 2 adds the 3 remaining rows, giving h + 23; reloading page 1 again would give h +
        // 40 or h + 20 instead.
        assertTrue("page 2", waitFor(() -> list.getAdapter().getCount() == h + 23, 5000));
    }

    /** Settings → phone: the number the account registered with is bound; it is changed with the new number's code. */
    @Test
    public void registeredPhoneIsOfferedForChangeAndChangedWithSmsCode() throws Exception {
        String mobile = newUser();
        BinderPhoneActivity phone = phoneScreen(login(mobile));
        // Right after registering, the change entry shows and the bind entry doesn't.
        assertTrue("the registered number counts as bound", waitFor(() -> shown(phone, R.id.ll_change_bindphone), 5000));
        assertFalse(shown(phone, R.id.ll_goto_bind_phone));
        // Same last eight digits with a 135 prefix: 13912341005 gives 13512341005.
        String second = "135" + mobile.substring(3);
        phone.findViewById(R.id.tv_change_bindphone).performClick();
        assertTrue(shown(phone, R.id.ll_change_phone));
        // The old number must be the one currently bound.
        type(phone, R.id.et_front_phone, mobile);
        type(phone, R.id.et_new_phone, second);
        int mark = log();
        phone.findViewById(R.id.tv_new_get_authcode).performClick();
        // The code is the one sent to the new number, not to the old one.
        type(phone, R.id.et_new_authcode, smsCode(mark, second));
        phone.findViewById(R.id.tv_rebind_phone).performClick();
        // The label masks the middle four digits; both numbers share the last four, so
        // mobile.substring(7) gives them.
        assertTrue(waitFor(() -> text(phone, R.id.tv_phone).equals("您已绑定手机:135****" + mobile.substring(7)), 5000));
        assertFalse(shown(phone, R.id.ll_change_phone));
        // The app also stores the new number in its preferences.
        assertEquals(second, prefs().getString(AppConstants.KEY_MOBILE_NUM, ""));

        // A fresh login and screen shows the bound state comes from the backend, not only from
        // this screen's memory.
        BinderPhoneActivity reopened = phoneScreen(login(mobile));
        assertTrue("the backend has it bound", waitFor(() -> shown(reopened, R.id.ll_change_bindphone), 5000));
        assertFalse(shown(reopened, R.id.ll_goto_bind_phone));
    }

    /** Login → forgot password: the code sent to the number and a new password; the new one logs in, the old not. */
    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        String mobile = newUser();
        // The login screen is opened directly, without logging in.
        Activity login = loginScreen();
        Activity forget = AppHarness.start(started(login, R.id.tv_forget_password, ForgetPassWordActivity.class));
        type(forget, R.id.et_forget_name, mobile);
        int mark = log();
        forget.findViewById(R.id.tv_get_verification).performClick();
        type(forget, R.id.et_forget_verification, smsCode(mark, mobile));
        // The button's label counts down once the code request succeeds.
        assertTrue(waitFor(() -> text(forget, R.id.tv_get_verification).endsWith("秒后可重发"), 5000));
        type(forget, R.id.et_forget_password, "new789");
        forget.findViewById(R.id.tv_forget_commit).performClick();
        assertTrue(waitFor(forget::isFinishing, 5000));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The backend answers ret 1004 for the old password.
        assertEquals("the old password is refused", 1004, passwordLogin(mobile, "123456"));
        type(login, R.id.et_login_name, mobile);
        type(login, R.id.et_login_password, "new789");
        // Logging in through the app's own screen with the new password reaches the home screen.
        assertNotNull(started(login, R.id.tv_login, HomeActivity.class));
    }

    // ---- real name: the form's checks, the ID number, the screen by the status ----

    @Test
    public void realNameFormChecksEachFieldAndTheBackendTheIdNumber() throws Exception {
        // A new user without a real name, so the form's entry state shows.
        Activity home = login(newUser());
        BasicInformationActivity form = realNameScreen(home);
        assertTrue(waitFor(() -> shown(form, R.id.ll_realname_authentic_home), 5000));
        assertFalse(shown(form, R.id.ll_realname_authentic_success));
        View commit = form.findViewById(R.id.idauthentication_commit);

        // Each click toasts the first missing item, in order: name, ID number, front picture, back
        // picture; filling one moves the toast to the next.
        assertToast(commit, "姓名不能为空");
        type(form, R.id.et_identitycard_name, "王五");
        assertToast(commit, "身份证号码不能为空");
        type(form, R.id.et_identitycard_number, "110101199003074515");
        assertToast(commit, "请上传身份证正面照");
        pick(form, R.id.iv_identitycard_front, picture("front.jpg", 320, 200));
        assertToast(commit, "请上传身份证反面照");
        pick(form, R.id.iv_identitycard_back, picture("back.jpg", 320, 200));

        // Clears earlier toasts so the wait sees only the backend's answer.
        ShadowToast.reset();
        commit.performClick();
        assertTrue("a wrong check digit", waitFor(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(shown(form, R.id.ll_realname_authentic_home));
        assertFalse(shown(form, R.id.ll_realname_authentic_checking));
        // After the refusal the backend reports status -1, and the screen stays on the entry
        // state.
        assertEquals(-1, backend("/dataapi/cg/user/nameStatus").getAsJsonObject("info").get("nameStatus").getAsInt());

        // a user who has passed sees the passed state only
        BasicInformationActivity passed = realNameScreen(login(XIAO_LU));
        // The seeded user's name is already verified.
        assertTrue(waitFor(() -> shown(passed, R.id.ll_realname_authentic_success), 5000));
        assertFalse(shown(passed, R.id.ll_realname_authentic_home));
    }

    /** The V certification's pictures (my tab → 加V认证 → 认证说明 → 立即认证): a retry after a refusal. */
    @Test
    public void certificationSendsThePicturesPickedForThisSubmitOnly() throws Exception {
        // Registered with a verified real name, one of the two conditions the entry waits for.
        String mobile = newUser("钱九");
        Activity home = login(mobile);
        // A phone number no other account uses: same last eight digits with a 137 prefix.
        String phone = "137" + mobile.substring(3);
        // The phone is bound straight at the backend with the code it logs, so the test skips the
        // phone screen.
        int mark = log();
        backend("/dataapi/user/send/verificationcode", "phoneNo", phone);
        backend("/dataapi/user/phoneno/insertphoneno", "phoneNo", phone, "sixCode", smsCode(mark, phone));
        Activity addV = AppHarness.start(started(myTab(home), R.id.myself_addv_rl, AddVCertificationActivity.class));
        // The entry's click listener is attached only once the user's state is loaded, so the test
        // waits for it rather than clicking early.
        assertTrue("open once the phone and the real name are done",
                waitFor(() -> addV.findViewById(R.id.tv_add_v_certification).hasOnClickListeners(), 5000));
        Activity explain = AppHarness.start(started(addV, R.id.tv_add_v_certification, CertificationExplainActivity.class));
        Activity form = AppHarness.start(started(explain, R.id.tv_instantly_certificate, AuthenticationActivity.class));
        View commit = form.findViewById(R.id.iv_authent_commit);

        // two pictures; a blank explanation is refused by the backend, the retry sends the two pictures once
        pickMany(form, picture("work1.jpg", 320, 200), picture("work2.jpg", 320, 200));
        // Whitespace only passes the phone's check but the backend refuses it.
        type(form, R.id.et_certified_explain, "  ");
        commit.performClick();
        assertTrue(waitFor(() -> "请填写认证说明".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(form, R.id.et_certified_explain, "游戏主播");
        // A new mark, so the request search below reads only the retry's log lines.
        mark = log();
        assertNotNull(started(form, R.id.iv_authent_commit, CertificateCheckingActivity.class));
        // The first log line for the certification request after the mark; an empty string makes
        // the assertion message show nothing was found.
        String request = AppHarness.backend().log().subList(mark, log()).stream()
                .filter(line -> line.startsWith("V certification request")).findFirst().orElse("");
        assertTrue(request, request.contains(": 游戏主播 "));
        // The last space-separated token lists the pictures with commas: "a,b" counts 2, so
        // pictures from the refused submit were not sent again.
        assertEquals(request, 2, request.substring(request.lastIndexOf(' ') + 1).split(",").length);
    }

    // ---- withdrawing: the day of the month, the amount, the income, the card ----

    @Test
    public void withdrawingKeepsToTheDayTheAmountAndTheIncome() throws Exception {
        Activity home = login(XIAO_LU);
        // A card is bound so that only the day, amount and income rules can stop the withdrawal.
        bindCardAtBackend();
        Activity balance = balance(home);
        double income = backend("/dataapi/cg/user/getWallet").getAsJsonObject("info").getAsJsonObject("userWallet")
                .get("totalIncome").getAsDouble();
        assertTrue(waitFor(() -> text(balance, R.id.earning_money_tv).length() > 0, 5000));

        // before the 28th the button only says when withdrawing opens
        Activity early = onDay(false, () -> AppHarness.start(started(balance, R.id.iv_withdraw, WithdrawActivity.class)));
        // Before the 28th the button's label gives the rule instead of offering to withdraw.
        assertEquals("每月28号及以后可提现", text(early, R.id.confirm_withdraw));
        type(early, R.id.edit_withdraw_money, "110");
        ShadowToast.reset();
        early.findViewById(R.id.confirm_withdraw).performClick();
        // Gives the screen time to finish if it would; the result is ignored and the next lines
        // check it stayed open with no toast.
        waitFor(early::isFinishing, 1000);
        assertFalse(early.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        // from the 28th: at least 100 and a multiple of 10, checked on the phone
        Activity withdraw = onDay(true, () -> AppHarness.start(started(balance, R.id.iv_withdraw, WithdrawActivity.class)));
        // From the 28th the button offers the withdrawal.
        assertEquals("提现", text(withdraw, R.id.confirm_withdraw));
        View confirm = withdraw.findViewById(R.id.confirm_withdraw);
        // 90 is under 100 and 105 is not a multiple of 10; both get the same toast without a
        // request.
        type(withdraw, R.id.edit_withdraw_money, "90");
        assertToast(confirm, "请重新输入提现金额");
        type(withdraw, R.id.edit_withdraw_money, "105");
        assertToast(confirm, "请重新输入提现金额");

        // more than the income: the backend refuses and the screen stays
        type(withdraw, R.id.edit_withdraw_money, "5000");
        // Clears toasts so only the backend's refusal can satisfy the wait.
        ShadowToast.reset();
        confirm.performClick();
        assertTrue(waitFor(() -> "提现请求失败：可提现金额不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(withdraw.isFinishing());
        // The refused withdrawal leaves the backend total unchanged.
        assertEquals(income, backend("/dataapi/cg/user/getWallet").getAsJsonObject("info").getAsJsonObject("userWallet")
                .get("totalIncome").getAsDouble(), 0.001);
    }

    @Test
    public void withdrawingWithoutACardIsRefused() throws Exception {
        // Real name verified but no card bound.
        String mobile = newUser("赵六");
        Activity balance = balance(login(mobile));
        Activity withdraw = onDay(true, () -> AppHarness.start(started(balance, R.id.iv_withdraw, WithdrawActivity.class)));
        // Without a card the screen shows the unbound entry and hides the card row.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.unbind_account).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.bind_account_layout).getVisibility());
        // 100 passes the phone's checks, so the request reaches the backend, which refuses it.
        type(withdraw, R.id.edit_withdraw_money, "100");
        withdraw.findViewById(R.id.confirm_withdraw).performClick();
        assertTrue(waitFor(() -> "提现请求失败：请先绑定银行卡".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(withdraw.isFinishing());
    }

    // ---- binding a card: each field in turn, the edit screens, the number and the code ----

    @Test
    public void bankFormAsksForEachFieldAndTheBackendChecksNumberAndCode() throws Exception {
        String mobile = newUser("孙七");
        Activity withdraw = AppHarness.start(started(balance(login(mobile)), R.id.iv_withdraw, WithdrawActivity.class));
        // The change link opens the same bind form.
        Activity bind = AppHarness.start(started(withdraw, R.id.withdraw_account_change, BindBankActivity.class));
        assertTrue(waitFor(() -> mobile.equals(text(bind, R.id.bind_phone_number_tv)), 5000));
        View submit = bind.findViewById(R.id.tv_save);

        // Each click toasts the first missing field in order: bank, city, branch, number, code.
        assertToast(submit, "请选择银行");
        bind.findViewById(R.id.bind_bank_name_layout).performClick();
        popup().getContentView().findViewById(R.id.bank_ok).performClick();
        assertToast(submit, "请输入开户城市");

        // an edit screen refuses an empty value; leaving it by back keeps the field as it was
        Activity city = AppHarness.start(started(bind, R.id.bind_bank_city_layout, EditBankCityActivity.class));
        // The edit screen refuses an empty value and stays open.
        assertToast(city.findViewById(R.id.tv_save), "请输入开户城市");
        assertFalse(city.isFinishing());
        type(city, R.id.edit_bank_city_et, "杭州");
        // Leaving by the back icon instead of save must not carry the typed city into the form.
        city.findViewById(R.id.iv_back).performClick();
        assertTrue(waitFor(city::isDestroyed, 5000));
        assertEquals("", text(bind, R.id.bind_bank_city_tv));

        edit(bind, R.id.bind_bank_city_layout, EditBankCityActivity.class, R.id.edit_bank_city_et, "杭州");
        assertToast(submit, "请输入开户支行");
        edit(bind, R.id.bind_branch_bank_name_layout, EditBankBranchActivity.class, R.id.edit_bank_branch_et, "西湖支行");
        assertToast(submit, "请输入银行卡号");
        // "1234" passes the phone's checks, since the next toast asks for the code; the backend
        // refuses the number later.
        edit(bind, R.id.bind_bank_number_layout, EditBankNumberActivity.class, R.id.edit_bank_number_et, "1234");
        assertToast(submit, "请输入验证码");

        int mark = log();
        bind.findViewById(R.id.get_phone_confirm_number_tv).performClick();
        // The real code is kept so the wrong code below is surely different from it.
        String code = smsCode(mark, mobile);
        type(bind, R.id.phone_confirm_number_et, code);
        ShadowToast.reset();
        submit.performClick();
        assertTrue(waitFor(() -> "绑定失败：银行卡号不正确".equals(ShadowToast.getTextOfLatestToast()), 5000));

        edit(bind, R.id.bind_bank_number_layout, EditBankNumberActivity.class, R.id.edit_bank_number_et, "6228480012345678");
        // Uses whichever of 111111 and 222222 is not the code sent, so the code is always wrong.
        type(bind, R.id.phone_confirm_number_et, code.equals("111111") ? "222222" : "111111");
        ShadowToast.reset();
        submit.performClick();
        assertTrue(waitFor(() -> "绑定失败：验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(bind.isFinishing());
        // After both refusals the backend still reports no bound card.
        assertEquals(0, backend("/dataapi/cg/user/getWallet").getAsJsonObject("info").get("isBindBank").getAsInt());
    }

    // ---- the phone: the screen by the bound state, the number's form, the code, numbers of other accounts ----

    @Test
    public void phoneScreenFollowsTheBoundStateAndRefusesWrongNumbersAndCodes() throws Exception {
        String mobile = newUser();
        BinderPhoneActivity phone = phoneScreen(login(mobile));
        assertTrue("the registered number: the change entry", waitFor(() -> shown(phone, R.id.ll_change_bindphone), 5000));
        assertFalse("not the bind entry", shown(phone, R.id.ll_goto_bind_phone));
        // The bound state is also saved in the app's preferences as 1.
        assertEquals(1, prefs().getInt(AppConstants.KEY_BIND_PHONE_STATUS, -1));
        phone.findViewById(R.id.tv_change_bindphone).performClick();

        // the number's form is checked on the phone: no code is sent
        int mark = log();
        type(phone, R.id.et_front_phone, mobile);
        // A number of the wrong form is refused on the phone before any request.
        type(phone, R.id.et_new_phone, "12812345678");
        assertToast(phone.findViewById(R.id.tv_new_get_authcode), "您输入的手机号码有误");
        // A plain pause, since the condition never holds, giving any request time to reach the
        // log; the unchanged log size then shows no code went out.
        waitFor(() -> false, 300);
        assertEquals(mark, log());

        // a wrong code, then another account's number with its right code
        type(phone, R.id.et_new_phone, "137" + mobile.substring(3));
        // A code that was never sent.
        type(phone, R.id.et_new_authcode, "000000");
        phone.findViewById(R.id.tv_rebind_phone).performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The seeded account's number belongs to another account, so its correct code is still
        // refused.
        type(phone, R.id.et_new_phone, XIAO_LU);
        mark = log();
        phone.findViewById(R.id.tv_new_get_authcode).performClick();
        type(phone, R.id.et_new_authcode, smsCode(mark, XIAO_LU));
        phone.findViewById(R.id.tv_rebind_phone).performClick();
        assertTrue(waitFor(() -> "该手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The change form stays open, so the change entry remains hidden.
        assertFalse(shown(phone, R.id.ll_change_bindphone));

        // changing needs the bound number itself
        type(phone, R.id.et_front_phone, "136" + mobile.substring(3));
        type(phone, R.id.et_new_phone, "135" + mobile.substring(3));
        mark = log();
        phone.findViewById(R.id.tv_new_get_authcode).performClick();
        assertTrue(waitFor(() -> "原手机号不正确".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // No new log line, so no code was sent.
        assertEquals(mark, log());
    }

    // ---- the forgotten password: the fields, a wrong code, a code used once ----

    @Test
    public void passwordResetNeedsTheRightCodeOnce() throws Exception {
        String mobile = newUser();
        Activity forget = AppHarness.start(started(loginScreen(), R.id.tv_forget_password, ForgetPassWordActivity.class));
        View commit = forget.findViewById(R.id.tv_forget_commit);
        // Each click toasts the first empty field in order: user name, code, new password.
        assertToast(commit, "请输入用户名");
        type(forget, R.id.et_forget_name, mobile);
        assertToast(commit, "请输入验证码");
        // A code that was never sent, refused by the backend.
        type(forget, R.id.et_forget_verification, "000000");
        assertToast(commit, "请输入新密码");

        type(forget, R.id.et_forget_password, "new789");
        commit.performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(forget.isFinishing());
        // The refused reset leaves the old password working (ret 0).
        assertEquals("the password is unchanged", 0, passwordLogin(mobile, "123456"));

        int mark = log();
        forget.findViewById(R.id.tv_get_verification).performClick();
        String code = smsCode(mark, mobile);
        type(forget, R.id.et_forget_verification, code);
        commit.performClick();
        assertTrue(waitFor(forget::isFinishing, 5000));

        // A second reset with the same code, after it was used once.
        Activity again = AppHarness.start(started(loginScreen(), R.id.tv_forget_password, ForgetPassWordActivity.class));
        type(again, R.id.et_forget_name, mobile);
        type(again, R.id.et_forget_verification, code);
        type(again, R.id.et_forget_password, "other000");
        again.findViewById(R.id.tv_forget_commit).performClick();
        assertTrue("a code works once", waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The password from the first reset is still in force.
        assertEquals(0, passwordLogin(mobile, "new789"));
    }

    // ---- the app's screens, joined as the app joins them ----

    private static SharedPreferences prefs() {
        // The app's preferences file, holding the login key, the user ID and the phone number that
        // these helpers read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE);
    }

    private static Activity loginScreen() throws Exception {
        // A fresh login screen, not logged in.
        return AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Logs in on the app's login screen; the home screen it opens. */
    private static Activity login(String userName) throws Exception {
        // Delegates to AppHarness.logIn, which returns the home screen it opens.
        return AppHarness.logIn(userName);
    }

    /** The my tab, its user's data loaded. */
    private static Activity myTab(Activity home) throws Exception {
        // Brings home to the top first so the click on the tab acts on a visible screen.
        AppHarness.backTo(home);
        home.findViewById(R.id.my_layout).performClick();
        // The expected label is "ID:" followed by the stored user ID, 0 if none is stored.
        String id = "ID:" + prefs().getInt("USER_ID", 0);
        assertTrue("my tab shows the user", waitFor(() -> text(home, R.id.tv_myself_id).equals(id), 5000));
        return home;
    }

    /** The my tab's wallet screen, its numbers loaded. */
    private static Activity balance(Activity home) throws Exception {
        // The wait makes sure the wallet numbers are loaded before callers read them.
        Activity balance = AppHarness.start(started(myTab(home), R.id.myself_balances_rl, BalanceActivity.class));
        assertTrue(waitFor(() -> text(balance, R.id.earning_money_tv).length() > 0, 5000));
        return balance;
    }

    private static Activity settings(Activity home) throws Exception {
        // Route: my tab, then settings.
        return AppHarness.start(started(myTab(home), R.id.myself_setings_rl, SettingsActivity.class));
    }

    private static BasicInformationActivity realNameScreen(Activity home) throws Exception {
        Activity settings = settings(home);
        // The cast holds because started checked the started class.
        return (BasicInformationActivity) AppHarness.start(
                started(settings, R.id.setting_name_certificate_rl, BasicInformationActivity.class));
    }

    private static BinderPhoneActivity phoneScreen(Activity home) throws Exception {
        Activity settings = settings(home);
        // The cast holds because started checked the started class.
        return (BinderPhoneActivity) AppHarness.start(started(settings, R.id.setting_bind_phone_rl, BinderPhoneActivity.class));
    }

    /** Opens the bank form's edit screen for the row, types the value and saves it back into the form. */
    private static void edit(Activity bind, int row, Class<? extends Activity> screen, int field, String value) throws Exception {
        Activity edit = AppHarness.start(started(bind, row, screen));
        type(edit, field, value);
        edit.findViewById(R.id.tv_save).performClick();
        // Waits until the edit screen is gone so the form has received its result before it is
        // read.
        assertTrue(waitFor(edit::isDestroyed, 5000));
        // bindField picks the form's text view for the row.
        assertEquals(value, text(bind, bindField(row)));
    }

    private static int bindField(int row) {
        // Any row other than city and branch maps to the card number's view.
        return row == R.id.bind_bank_city_layout ? R.id.bind_bank_city_tv
                : row == R.id.bind_branch_bank_name_layout ? R.id.bind_branch_bank_name_tv : R.id.bind_bank_number_tv;
    }

    /** Taps the ID card's side, picks the picture in the app's picker and waits until the upload's answer is shown. */
    private static void pick(Activity form, int side, String path) throws Exception {
        // Added as the newest image row, so the picker shows it at position 0.
        DeviceMedia.image(path);
        form.findViewById(side).performClick();
        // The tap must start the app's picture selector for a result.
        ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        TestMedia.choose(toPicker, 0);
        // The same view is read again after the picker returns, to wait for the upload's result on
        // it.
        ImageView image = form.findViewById(side);
        // Glide keeps the load's request on the view it loads into
        assertTrue("the uploaded picture is loaded into the side's view", waitFor(() -> image.getTag() != null, 5000));
    }

    /** Taps the form's add cell and picks the pictures in the app's picker (several at once). */
    private static void pickMany(Activity form, String... paths) throws Exception {
        // Each path becomes a newer row, so the last path ends up first in the grid.
        for (String path : paths) {
            DeviceMedia.image(path);
        }
        RecyclerView cells = form.findViewById(R.id.recycler);
        assertTrue(waitFor(() -> cells.getChildCount() > 0, 3000));
        ((ViewGroup) cells.getChildAt(cells.getChildCount() - 1)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = AppHarness.start(toPicker.intent);
        GridView grid = TestMedia.grid(picker.getWindow().getDecorView());
        // Waits until the grid shows at least one item per picture.
        assertTrue(waitFor(() -> grid.getChildCount() >= paths.length, 3000));
        for (int i = 0; i < paths.length; i++) {
            // Clicking each of the first n items selects them all, since this picker takes
            // several.
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        ArrayList<View> done = new ArrayList<>();
        // The confirm button is found by its label text.
        picker.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        assertTrue(picker.isFinishing());
        // One cell per picture plus the add cell.
        assertTrue(waitFor(() -> cells.getChildCount() == paths.length + 1, 3000));
    }

    /**
     * Withdrawing opens on the 28th (DateUtil.isNearMonthEnd reads the device's calendar): runs the step with the
     * device's calendar on a day on that side of it, through a time zone the needed whole days ahead or behind.
     */
    private static <T> T onDay(boolean monthEnd, Callable<T> step) throws Exception {
        // Kept so the default zone is restored in the finally block, even when the step throws.
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // Tries 0 days, then each count both ahead and behind until the day of month is on the
        // wanted side; within 31 days one always is. On the 10th with monthEnd true, 10 days
        // behind reaches the previous month's last day, 28 or later, before 18 days ahead reaches
        // the 28th.
        for (int days = 0; ; days++) {
            for (int sign : new int[]{1, -1}) {
                Calendar day = Calendar.getInstance(zone);
                day.add(Calendar.DAY_OF_MONTH, sign * days);
                if ((day.get(Calendar.DAY_OF_MONTH) >= 28) == monthEnd) {
                    // A fixed-offset zone whole days away from now's offset (86400000 ms a day),
                    // so the device's calendar reads the chosen day.
                    TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(now) + sign * days * 86400000, "shifted"));
                    try {
                        return step.call();
                    } finally {
                        TimeZone.setDefault(zone);
                    }
                }
            }
        }
    }

    /** Clicks the view and checks the toast it shows at once (no request made). */
    private static void assertToast(View click, String expected) {
        // Reset first, so an earlier toast cannot pass for this one.
        ShadowToast.reset();
        click.performClick();
        // Runs the main looper's pending work so the click's toast is shown; only toasts shown
        // without a backend round trip are caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the view and its parents are shown. */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    private static PopupWindow popup() {
        // The latest popup on the application must exist and still be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Clicks the view and returns the intent of the activity of the class that {@code from} starts. */
    private static Intent started(Activity from, int click, Class<? extends Activity> expected) throws Exception {
        // Clicks the view and returns the intent AppHarness.startedBy finds for the expected
        // class.
        return AppHarness.startedBy(from, from.findViewById(click)::performClick, expected);
    }

    // ---- the backend, straight ----

    private static int log() throws Exception {
        // The log's current size, used as a mark before an action.
        return AppHarness.backend().log().size();
    }

    /** The SMS code the backend logged for the number after the mark. */
    private static String smsCode(int mark, String phone) throws Exception {
        // Six digits followed by " to ", the phone and a space; the trailing space keeps a number
        // from matching the start of a longer one.
        Pattern pattern = Pattern.compile("SMS code (\\d{6}) to " + phone + " ");
        // An array, because the lambda cannot assign a local variable.
        String[] code = new String[1];
        waitFor(() -> {
            List<String> lines = new ArrayList<>();
            try {
                lines = AppHarness.backend().log();
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so the log read's exception is
                // wrapped.
                throw new IllegalStateException(e);
            }
            // Only lines after the mark; the last match wins, so a resent code replaces an earlier
            // one.
            for (String line : lines.subList(mark, lines.size())) {
                Matcher m = pattern.matcher(line);
                if (m.find()) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        }, 5000);
        // The wait's result is ignored; this assertion fails with a message naming the phone
        // instead.
        assertNotNull("the backend logs the code it sends to " + phone, code[0]);
        return code[0];
    }

    private static JsonObject call(String path, Map<String, String> params) {
        // Posts the params to the path and parses the answer as JSON.
        return HttpClient.getInstance().post("https://api.service.example" + path, params, JsonObject.class);
    }

    /** A request made with the logged-in user's key; its answer, which must be ret 0. */
    private static JsonObject backend(String path, String... nameValues) {
        Map<String, String> params = new HashMap<>();
        // The logged-in user's key from preferences.
        params.put("key", prefs().getString("key", ""));
        // Name-value pairs: an odd count would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < nameValues.length; i += 2) {
            params.put(nameValues[i], nameValues[i + 1]);
        }
        JsonObject answer = call(path, params);
        // The message carries the whole answer so a failure shows the backend's reply.
        assertEquals(path + ": " + answer, 0, answer.get("ret").getAsInt());
        return answer;
    }

    /** The ret of a password login straight at the backend. */
    private static int passwordLogin(String mobile, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", mobile);
        // The password is hashed with MD5Util.encryptMD5, as newUser registers it.
        params.put("password", MD5Util.encryptMD5(password));
        // 0 means the login worked; tests expect 1004 for a wrong password.
        return call("/sso/sw/login", params).get("ret").getAsInt();
    }

    private static String newUser() throws Exception {
        return newUser(null);
    }

    /**
     * A new account registered at the backend with the SMS code, password 123456, its nickname and tags set, and, when
     * a name is given, its real name verified.
     */
    private static String newUser(String realName) throws Exception {
        // The counter's value follows the prefix: 1391234 + 1005 gives 13912341005.
        String mobile = "1391234" + NEXT_MOBILE.getAndIncrement();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "13");
        // Marks the log so the code found is the one this request sent.
        int mark = log();
        assertEquals(0, call("/sso/sw/sendCode", params).get("ret").getAsInt());
        params.put("code", smsCode(mark, mobile));
        params.put("password", MD5Util.encryptMD5("123456"));
        JsonObject session = call("/sso/sw/register", params);
        // The new session's key is used for the profile calls; it is not saved to preferences, so
        // the app stays logged out.
        String key = session.getAsJsonObject("info").get("key").getAsString();
        Map<String, String> profile = new HashMap<>();
        profile.put("key", key);
        // The nickname uses the number's last four digits.
        profile.put("nickName", "新人" + mobile.substring(7));
        assertEquals(0, call("/dataapi/personal/user/xg", profile).get("ret").getAsInt());
        // Added to the same map, so key and nickName are sent along with the empty tag list.
        profile.put("tag", "[]");
        assertEquals(0, call("/dataapi/cg/user/userTag", profile).get("ret").getAsInt());
        if (realName != null) {
            profile.put("name", realName);
            profile.put("identification", VALID_ID);
            // Verified with VALID_ID, so every named user shares that ID number.
            assertEquals(0, call("/dataapi/user/varify/realName", profile).get("ret").getAsInt());
        }
        return mobile;
    }

    /** Binds a card to the logged-in user straight at the backend, with the code sent to the account's phone. */
    private static String bindCardAtBackend() throws Exception {
        String card = "6222020200112233";
        int mark = log();
        // Sends the code to the logged-in account's phone.
        backend("/dataapi/user/send/tixianCode");
        // The phone comes from preferences, so a user must already be logged in.
        String code = smsCode(mark, prefs().getString(AppConstants.KEY_MOBILE_NUM, ""));
        // The backend checks the code, as the bind form test shows.
        backend("/dataapi/wallet/bind/bank", "bankName", "中国银行", "bankCity", "上海", "bankCityBranch", "徐汇支行",
                "bankNo", card, "sixCode", code);
        return card;
    }
}
