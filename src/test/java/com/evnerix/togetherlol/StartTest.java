/*
 * Starts the app the two ways a user can: from the launcher with no stored key, and from a link
 * intent that carries no share type. Each test follows the first activity to HomeActivity, and
 * tearDown closes the harness afterwards.
 */
package com.evnerix.togetherlol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.config.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher routes a user without a stored key to the home screen as a guest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
    }

    @Test
    public void launcherRoutesGuestToHomeShowingTheFirstPage() throws Exception {
        Activity splash = AppHarness.launch();
        // With no stored key the splash screen moves on to HomeActivity and needLogin stays true.
        Activity home = AppHarness.follow(splash, 6000);

        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(AppConstants.needLogin);
        // the first page lists the backend's companions by service
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(home.getWindow().getDecorView()).contains("小鹿"), 10000));
        assertTrue(AppHarness.texts(home.getWindow().getDecorView()).contains("线上王者"));
        // A default of true here means the test also fails when the launch never wrote the value.
        assertEquals(false, RuntimeEnvironment.getApplication()
                .getSharedPreferences("tt", Context.MODE_PRIVATE).getBoolean("isFirstLaunch", true));
    }

    @Test
    public void aLinkThatOpensTheAppWithoutAShareTypeStartsIt() throws Exception {
        // The backend is started before the link's activity can make any requests.
        AppHarness.backend();
        Context app = RuntimeEnvironment.getApplication();
        Intent link = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The data carries only the scheme and the "open" host, with no share type, and the launch
        // must still reach HomeActivity.
        link.setData(Uri.parse("allpalyer://open"));
        Activity home = AppHarness.follow(AppHarness.start(link), 6000);

        assertEquals(HomeActivity.class, home.getClass());
    }
}
