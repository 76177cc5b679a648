package com.evnerix.togetherlol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.evnerix.togetherlol.util.HttpClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the app as it joins itself: the backend stand-in behind HttpClient, the manifest's launcher first. */
public final class AppHarness {

    private static BackendServer backend;

    static {
        // As the system does, a bindService for one of the manifest's own services creates that service (onCreate)
        // at the bind, hands the connection the binder its onBind returns, and unbinds and destroys it at the last
        // unbind (Robolectric's real bound services; otherwise the connection gets a null binder).
        System.setProperty("robolectric.bindRealServices", "true");
    }

    private AppHarness() {
    }

    /** The backend stand-in, started once per JVM and pointed at by HttpClient's setting. */
    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty(HttpClient.BACKEND_PROPERTY, backend.url());
        }
        return backend;
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() throws Exception {
        backend();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return start(intent);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Runs the main looper (its clock going on with real time) up to the given time, and follows the app's activity
     * that {@code from} starts in that time, if any.
     */
    public static Activity follow(Activity from, long millis) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent;
            while (next[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    next[0] = intent;
                } else {
                    System.out.println("asked the system for: " + intent);
                }
            }
            return next[0] != null;
        }, millis);
        return next[0] == null ? null : start(next[0]);
    }

    /**
     * Runs the main looper, its clock going on with real time so that layout frames run, until the condition
     * holds (answers from the backend arrive on worker threads).
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long last = System.currentTimeMillis();
        long end = last + millis;
        while (System.currentTimeMillis() < end) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Math.max(1, now - last), TimeUnit.MILLISECONDS);
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Another user's client: a GET of the backend's path (with its query), answered as JSON. */
    public static JsonObject get(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend().url() + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
