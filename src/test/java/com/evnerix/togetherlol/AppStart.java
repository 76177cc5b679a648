package com.evnerix.togetherlol;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): the backend stand-in, then the manifest's launcher activity under Robolectric,
 * which runs its own start and routing; prints the screen it reached and the texts it shows.
 * Run with {@code mvn -B -ntp test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @After
    public void tearDown() throws Exception {
        AppHarness.close();
    }

    @Test
    public void start() throws Exception {
        Activity screen = AppHarness.launch();
        System.out.println("launched: " + screen.getClass().getName());
        Activity next;
        while ((next = AppHarness.follow(screen, 4000)) != null) {
            screen = next;
            System.out.println("started: " + screen.getClass().getName());
        }
        final Activity shown = screen;
        AppHarness.waitFor(() -> false, 5000);
        System.out.println("screen reached: " + shown.getClass().getName());
        for (String text : AppHarness.texts(shown.getWindow().getDecorView())) {
            System.out.println("  shows: " + text);
        }
    }
}
