package com.evnerix.togetherlol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import backend.BackendServer;

import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.activity.PhoneRegisterActivity;
import com.evnerix.togetherlol.activity.QuickLoginActivity;
import com.evnerix.togetherlol.activity.firstpage.GodSeniorityActivity;
import com.evnerix.togetherlol.activity.my.FillInformationActivity;
import com.evnerix.togetherlol.config.AppConstants;
import com.hyphenate.chat.EMClient;
import com.zaltedex.smc.sdk.utils.MD5Util;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new user registers with the SMS code, logs in, and the session key carries the next calls. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static String key() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE).getString("key", "");
    }

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
    }

    @Test
    public void newUserRegistersLogsInAndIsKnownByTheKey() throws Exception {
        BackendServer backend = AppHarness.backend();
        String mobile = "13912345678";
        Activity home = AppHarness.follow(AppHarness.launch(), 6000);

        // a guest's "my" tab asks for a login; the login screen leads to registration
        home.findViewById(R.id.my_layout).performClick();
        Activity login = AppHarness.follow(home, 1000);
        assertEquals(LoginActivity.class, login.getClass());
        login.findViewById(R.id.ll_phone_register).performClick();
        Activity register = AppHarness.follow(login, 1000);
        assertEquals(PhoneRegisterActivity.class, register.getClass());

        ((EditText) register.findViewById(R.id.et_register_name)).setText(mobile);
        register.findViewById(R.id.tv_register_get_verification).performClick();
        String code = AppHarness.smsCode(mobile);
        assertNotNull("the backend logs the code it sends", code);
        ((EditText) register.findViewById(R.id.et_register_verification)).setText(code);
        ((EditText) register.findViewById(R.id.et_register_password)).setText("abc123");
        ((CheckBox) register.findViewById(R.id.cb_commit_statement)).setChecked(true);
        register.findViewById(R.id.tv_register).performClick();

        // a new account has no nickname yet: the app asks for the profile
        Activity fill = AppHarness.follow(register, 10000);
        assertEquals(FillInformationActivity.class, fill.getClass());
        String registerKey = key();
        assertSame(backend.store().userByName(mobile), backend.store().userByKey(registerKey));
        assertFalse(AppConstants.needLogin);

        // logging in by password gives a new key; the old one stops working
        Activity login2 = AppHarness.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login2.findViewById(R.id.et_login_name)).setText(mobile);
        ((EditText) login2.findViewById(R.id.et_login_password)).setText("abc123");
        login2.findViewById(R.id.tv_login).performClick();
        assertEquals(FillInformationActivity.class, AppHarness.follow(login2, 10000).getClass());
        assertNotEquals(registerKey, key());
        assertNull(backend.store().userByKey(registerKey));
        assertSame(backend.store().userByName(mobile), backend.store().userByKey(key()));

        // a cold start checks the stored key and goes home as that user
        Activity home2 = AppHarness.follow(AppHarness.launch(), 6000);
        assertEquals(HomeActivity.class, home2.getClass());
        home2.findViewById(R.id.my_layout).performClick();
        // the "my" tab opens for the user (a new user is also offered the share prompt), not the login screen
        assertFalse(AppHarness.follow(home2, 500) instanceof LoginActivity);
        int userId = RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE).getInt("USER_ID", 0);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(home2.getWindow().getDecorView()).contains("ID:" + userId), 10000));
    }

    @Test
    public void smsCodeLoginAlsoLogsInToTheChat() throws Exception {
        AppHarness.loggedOut();
        String mobile = "13800000003";
        // a guest's "my" tab asks for a login, which comes back to this home screen
        Activity home = AppHarness.follow(AppHarness.launch(), 6000);
        home.findViewById(R.id.my_layout).performClick();
        Activity login = AppHarness.follow(home, 1000);
        Activity quick = AppHarness.open(login, login.findViewById(R.id.tv_quick_login), QuickLoginActivity.class);
        ((EditText) quick.findViewById(R.id.et_quick_phone)).setText(mobile);
        quick.findViewById(R.id.tv_quick_verification).performClick();
        ((EditText) quick.findViewById(R.id.et_quick_verification)).setText(AppHarness.smsCode(mobile));
        quick.findViewById(R.id.tv_quick_commit).performClick();
        assertSame(home, AppHarness.follow(quick, 10000));

        // home logs in to the chat with the stored chat account, so other users' messages arrive
        String hx = RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE).getString("HXUSERNAME", "");
        assertFalse(hx.isEmpty());
        assertTrue(AppHarness.waitFor(() -> hx.equals(EMClient.getInstance().getCurrentUser()), 5000));
        EMClient.getInstance().logout(true);
    }

    @Test
    public void aGuestFollowsACompanionAfterLoggingInFromHerPage() throws Exception {
        AppHarness.loggedOut();
        String laoWang = AppHarness.get("/sso/sw/login?userName=13800000004&password=" + MD5Util.encryptMD5("123456"))
                .getAsJsonObject("info").get("key").getAsString();
        AppHarness.get("/dataapi/follow/del?key=" + laoWang + "&onkey=1");
        Activity home = AppHarness.follow(AppHarness.launch(), 6000);
        assertTrue(AppHarness.waitFor(() -> AppHarness.cellOf(home, R.id.ll_first_recommend, "小鹿") != null, 5000));
        Activity page = AppHarness.open(home, AppHarness.cellOf(home, R.id.ll_first_recommend, "小鹿"),
                GodSeniorityActivity.class);

        // a guest's 关注 asks for a login, which comes back to her page; 关注 then follows her as that user
        View follow = page.findViewById(R.id.god_seniority_header_attention_iv);
        assertTrue(AppHarness.waitFor(follow::isShown, 5000));
        Activity login = AppHarness.open(page, follow, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000004");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        assertSame(page, AppHarness.follow(login, 10000));
        follow.performClick();
        assertTrue(AppHarness.waitFor(() -> follow.getVisibility() == View.GONE, 5000));
        assertEquals(1, AppHarness.get("/dataapi/web/personal/space?key=" + key() + "&onkey=1")
                .getAsJsonObject("info").get("isFollow").getAsInt());
    }
}
