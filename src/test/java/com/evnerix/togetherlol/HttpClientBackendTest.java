/*
 * Tests HttpClient together with the backend it is pointed at. HttpClient.resolve moves any
 * request URL onto the backend named by a system property. request hands a parsed bean, or null,
 * to a callback on the main thread. post returns the bean directly. Each test first calls
 * AppHarness.backend(). The SMS checks read codes from the backend's log through lastCode.
 */
package com.evnerix.togetherlol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.evnerix.togetherlol.bean.AttentionBean;
import com.evnerix.togetherlol.bean.LoginBean;
import com.evnerix.togetherlol.util.HttpClient;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that every screen's data rests on: HttpClient's setting and delivery, the backend's accounts and keys. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientBackendTest {

    /**
     * The host here does not matter: resolve replaces it with the backend's, as the first test
     * shows.
     */
    private static final String SSO = "https://api.service.example/sso/sw/";

    /**
     * Reads the arguments as alternating key, value pairs, so params("a", "1", "b", "2") gives
     * {a=1, b=2}. A repeated key keeps its last value, and an odd count throws on the final key.
     */
    private static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Joins the whole backend log and keeps the last six-digit code matched for this mobile, so a
     * resent code wins over older ones. Returns null when none was logged.
     */
    private static String lastCode(BackendServer backend, String mobile) {
        String code = null;
        Matcher m = Pattern.compile("SMS code (\\d{6}) to " + mobile).matcher(String.join("\n", backend.log()));
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    @Test
    public void settingPointsRequestsAtTheBackendKeepingPathAndQuery() throws Exception {
        String url = AppHarness.backend().url();
        // Only scheme, host and port change: the path and query stay, and the space in the query
        // becomes %20.
        assertEquals(url + "/dataapi/x?key=a%20b&page=1", HttpClient.resolve("https://api.any.example/dataapi/x?key=a b&page=1"));
        // With the property cleared, resolve returns the URL unchanged. The finally puts it back
        // so the later tests still reach the backend.
        System.clearProperty(HttpClient.BACKEND_PROPERTY);
        try {
            assertEquals("https://api.any.example/p", HttpClient.resolve("https://api.any.example/p"));
        } finally {
            System.setProperty(HttpClient.BACKEND_PROPERTY, url);
        }
    }

    @Test
    public void callbacksArriveLaterOnTheMainThreadAndNullOnFailure() throws Exception {
        AppHarness.backend();
        // "none" marks a callback that has not run yet. It is compared by reference because the
        // callbacks only store a bean or null.
        Object[] got = {"none", "none"};
        Thread[] thread = new Thread[1];
        HttpClient.getInstance().request(null, SSO + "loginKeyVarify?key=stale",
                LoginBean.class, bean -> {
                    got[0] = bean;
                    thread[0] = Thread.currentThread();
                });
        HttpClient.getInstance().request(null, "https://api.service.example/no/such/path", LoginBean.class,
                bean -> got[1] = bean);
        // Checked just after request returns, so it shows the callback does not run synchronously.
        assertEquals("none", got[0]);
        // Polls for up to 5000 ms until both callbacks have run.
        assertTrue(AppHarness.waitFor(() -> got[0] != "none" && got[1] != "none", 5000));
        assertSame(Looper.getMainLooper().getThread(), thread[0]);
        // The stale key is answered with ret 11001, while the unknown path gives the callback null
        // instead of a bean.
        assertEquals(11001, ((LoginBean) got[0]).getRet());
        assertNull(got[1]);
    }

    @Test
    public void callsThatNeedAKeyRefuseAMissingOrStaleOne() throws Exception {
        AppHarness.backend();
        HttpClient http = HttpClient.getInstance();
        assertEquals(11001, http.post("https://api.tag.example/dataapi/cg/user/taste", params("key", "nope", "taste", "a"),
                AttentionBean.class).getRet());
        // Both logins are accepted even though the password hash differs in case. The second
        // login's key makes the first one stale: taste then answers 11001 for the first key and 0
        // for the second.
        LoginBean first = http.post(SSO + "login", params("userName", "13800000002", "password",
                "E10ADC3949BA59ABBE56E057F20F883E"), LoginBean.class);
        LoginBean second = http.post(SSO + "login", params("userName", "13800000002", "password",
                "e10adc3949ba59abbe56e057f20f883e"), LoginBean.class);
        assertEquals(0, second.getRet());
        assertEquals(11001, http.post("https://api.tag.example/dataapi/cg/user/taste",
                params("key", first.getInfo().getKey(), "taste", "a"), AttentionBean.class).getRet());
        assertEquals(0, http.post("https://api.tag.example/dataapi/cg/user/taste",
                params("key", second.getInfo().getKey(), "taste", "a"), AttentionBean.class).getRet());
    }

    @Test
    public void smsCodesAndPasswordsGuardTheAccounts() throws Exception {
        BackendServer backend = AppHarness.backend();
        HttpClient http = HttpClient.getInstance();
        String mobile = "13700000009";
        // A five-digit mobile is refused with 1005.
        assertEquals(1005, http.post(SSO + "sendCode", params("mobile", "12345", "type", "1"), AttentionBean.class).getRet());

        // a code login of an unknown number makes an account without a password
        assertEquals(0, http.post(SSO + "sendCode", params("mobile", mobile, "type", "1"), AttentionBean.class).getRet());
        // sendCode writes the code to the backend log, which is where it is read from.
        String code = lastCode(backend, mobile);
        assertEquals(1006, http.post(SSO + "loginWithCode", params("userName", mobile, "code", "000000"), LoginBean.class).getRet());
        assertEquals(0, http.post(SSO + "loginWithCode", params("userName", mobile, "code", code), LoginBean.class).getRet());
        assertEquals("a code works once", 1006,
                http.post(SSO + "loginWithCode", params("userName", mobile, "code", code), LoginBean.class).getRet());
        // The account made by the code login has no password, so a password login answers 1054.
        assertEquals(1054, http.post(SSO + "login", params("userName", mobile, "password", "x"), LoginBean.class).getRet());

        // registering the number again is refused; a reset code sets the password
        http.post(SSO + "sendCode", params("mobile", mobile, "type", "13"), AttentionBean.class);
        // A type 13 code is requested before registering; registering an existing number answers
        // 1007.
        assertEquals(1007, http.post(SSO + "register", params("mobile", mobile, "code", lastCode(backend, mobile),
                "password", "p"), LoginBean.class).getRet());
        // A type 20 code is what updatePwd accepts here.
        http.post(SSO + "sendCode", params("mobile", mobile, "type", "20"), AttentionBean.class);
        assertEquals(0, http.post(SSO + "updatePwd", params("mobile", mobile, "code", lastCode(backend, mobile),
                "newPassword", "abcd"), AttentionBean.class).getRet());
        // A wrong password gives 1004, but ABCD matches abcd, so the password comparison ignores
        // case.
        assertEquals(1004, http.post(SSO + "login", params("userName", mobile, "password", "abce"), LoginBean.class).getRet());
        assertFalse(http.post(SSO + "login", params("userName", mobile, "password", "ABCD"), LoginBean.class)
                .getInfo().getKey().isEmpty());
        // Runs whatever the main looper still has queued before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
