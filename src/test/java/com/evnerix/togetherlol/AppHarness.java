package com.evnerix.togetherlol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import backend.BackendServer;

import com.evnerix.togetherlol.activity.HomeActivity;
import com.evnerix.togetherlol.activity.LoginActivity;
import com.evnerix.togetherlol.agora.RtcWorkerThread;
import com.evnerix.togetherlol.application.MyApplication;
import com.evnerix.togetherlol.config.AppConstants;
import com.evnerix.togetherlol.fragment.DiscoverFragment;
import com.evnerix.togetherlol.fragment.NearbyFragment;
import com.evnerix.togetherlol.util.HttpClient;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as it joins itself: the backend stand-in behind HttpClient, the manifest's launcher first. */
public final class AppHarness {

    private static BackendServer backend;

    /** The screens made in this test, in the order made: the app's task as the harness knows it. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Each screen started for a result, and the screen that asked for it. */
    private static final Map<Activity, Activity> callers = new HashMap<>();

    /** The results that reach a screen when it comes back, in the order its screens finished. */
    private static final Map<Activity, List<Runnable>> results = new HashMap<>();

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

    /** A device with the backend up, no chat login and no stored account: the app asks for a login. */
    public static void loggedOut() throws Exception {
        backend();
        EMClient.getInstance().logout(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("tt", Context.MODE_PRIVATE).edit().clear().commit();
        AppConstants.needLogin = true;
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() throws Exception {
        backend();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        return start(intent);
    }

    /**
     * Starts the activity that the intent names as the activity manager does: the top screen pauses, the new one is
     * created, started and resumed, then the one below stops (and is destroyed if it finished). CLEAR_TOP with
     * SINGLE_TOP, or a singleTask screen in the manifest, finishes the screens above a live one of that class, which
     * comes back through onRestart, onStart, onNewIntent and onResume.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> top = top(false);
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        int launchMode = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode;
        if ((intent.getFlags() & flags) == flags || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            for (int i = screens.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> screen = screens.get(i);
                if (screen.get().getClass() == cls && live(screen.get())) {
                    for (ActivityController<? extends Activity> above : screens.subList(i + 1, screens.size())) {
                        above.get().finish();
                    }
                    pause(top);
                    if (screen != top) {
                        screen.restart();
                    }
                    screen.newIntent(intent).resume();
                    idle();
                    return screen.get();
                }
            }
        }
        Map<Intent.FilterComparison, Object> requests = ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "intentRequestCodeMap");
        Object request = requests.get(new Intent.FilterComparison(intent));
        pause(top);
        ActivityController<? extends Activity> screen = build(cls, intent).setup();
        if (top != null && request != null && (int) ReflectionHelpers.getField(request, "requestCode") >= 0) {
            callers.put(screen.get(), top.get());
        }
        if (top != null) {
            top.stop();
        }
        idle();
        return screen.get();
    }

    /**
     * Runs the main looper, then does the activity manager's part for the screens that finished: each is destroyed,
     * its result goes to the screen that asked for it, and when it was on top the live screen below comes back
     * through onRestart, onStart, onActivityResult and onResume.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            Activity finished = screen.get();
            if (!finished.isFinishing() || finished.isDestroyed()) {
                continue;
            }
            Activity caller = callers.remove(finished);
            if (caller != null) {
                Intent data = shadowOf(finished).getResultIntent();
                int code = shadowOf(finished).getResultCode();
                results.computeIfAbsent(caller, c -> new ArrayList<>())
                        .add(() -> shadowOf(caller).receiveResult(finished.getIntent(), code, data));
            }
            if (state(screen).equals("RESUMED")) {
                pause(screen);
                ActivityController<? extends Activity> below = top(true);
                if (below != null) {
                    below.restart();
                    results.getOrDefault(below.get(), List.of()).forEach(Runnable::run);
                    results.remove(below.get());
                    below.resume();
                }
            }
            if (!state(screen).equals("STOPPED")) {
                screen.stop();
            }
            screen.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The user presses back on each screen above the given one, until it is on top again. */
    public static void backTo(Activity screen) throws Exception {
        for (ActivityController<? extends Activity> top; (top = top(true)).get() != screen; ) {
            Activity above = top.get();
            above.onBackPressed();
            assertTrue(above.getClass().getSimpleName() + " closes on back", waitFor(above::isDestroyed, 5000));
        }
    }

    /** The top screen that is not destroyed; with {@code live}, the top one that is not finishing either. */
    private static ActivityController<? extends Activity> top(boolean live) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i).get();
            if (live ? live(screen) : !screen.isDestroyed()) {
                return screens.get(i);
            }
        }
        return null;
    }

    private static boolean live(Activity screen) {
        return !screen.isFinishing() && !screen.isDestroyed();
    }

    private static String state(ActivityController<? extends Activity> screen) {
        return ReflectionHelpers.getField(screen, "currentState").toString();
    }

    private static void pause(ActivityController<? extends Activity> screen) {
        if (screen != null && state(screen).equals("RESUMED")) {
            screen.pause();
        }
    }

    /** Makes the activity, as a screen of this test that {@link #close} ends. */
    public static <T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent);
        screens.add(screen);
        return screen;
    }

    /**
     * Ends a test as the end of the app's process would. The room's float service and the voice channel are left,
     * every screen of the test is destroyed with its window, what the app's worker threads still hand the main thread
     * runs, the chat is left (its client and the listeners on it outlive the test's app) and the voice worker ends.
     * So nothing of this test reaches the main thread when Robolectric sets up the next one.
     */
    public static void close() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (AppConstants.floatServiceBound) {
            ((MyApplication) app).stopFloatService();
        }
        if (rtcWorker(app) != null) {
            rtcWorker(app).leaveChannel(rtcWorker(app).getRtcState().channel);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).destroy();
            }
        }
        screens.clear();
        callers.clear();
        results.clear();
        settle(app, "EMClient-poll");
        EMClient.getInstance().logout(true);
        settle(app, null);
        if (rtcWorker(app) != null) {
            ((MyApplication) app).stopRtcWorker();
        }
    }

    private static RtcWorkerThread rtcWorker(Application app) {
        return app instanceof MyApplication ? ReflectionHelpers.getField(app, "rtcWorker") : null;
    }

    /**
     * Runs the main looper until no other thread runs the app's code (its own or its stand-ins'), but for the voice
     * worker's and the one named (a logged-in chat's poll).
     */
    private static void settle(Application app, String kept) throws InterruptedException {
        if (!waitFor(() -> busy(rtcWorker(app), kept).isEmpty(), 20000)) {
            throw new AssertionError("still working after the test: " + busy(rtcWorker(app), kept));
        }
    }

    private static List<String> busy(Thread worker, String kept) {
        List<String> busy = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            // a thread that waits with no time limit runs again only when something of the app wakes it
            if (thread == Thread.currentThread() || thread == worker || thread.getName().equals(kept)
                    || thread.getState() == Thread.State.WAITING) {
                continue;
            }
            for (StackTraceElement frame : entry.getValue()) {
                if (frame.getClassName().matches(
                        "(com\\.evnerix|com\\.evredex|com\\.zaltedex|com\\.hyphenate|io\\.agora|com\\.amap)\\..*")) {
                    busy.add(thread.getName() + " at " + frame);
                    break;
                }
            }
        }
        return busy;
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
            idle();
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        idle();
        return condition.getAsBoolean();
    }

    /**
     * Logs in through LoginActivity with the seeded password and returns the HomeActivity it starts. As after a logout,
     * which closes every screen, the screens open before close first.
     */
    public static Activity logIn(String userName) throws Exception {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.get().finish();
        }
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_login_name)).setText(userName);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        return open(login, login.findViewById(R.id.tv_login), HomeActivity.class);
    }

    /** The app's start as a guest, then the Discover tab's login screen, where the user logs in. */
    public static Activity loggedInHome(String mobile) throws Exception {
        Activity home = follow(launch(), 6000);
        assertEquals(HomeActivity.class, home.getClass());
        home.findViewById(R.id.find_layout).performClick();
        Activity login = follow(home, 1000);
        ((EditText) login.findViewById(R.id.et_login_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(login::isFinishing, 10000));
        return home;
    }

    /** Taps the Discover tab; its start page, Nearby, once it lists the backend's posts. */
    public static ListView openDiscover(Activity home) throws Exception {
        home.findViewById(R.id.find_layout).performClick();
        ListView feed = pageList(home, NearbyFragment.class);
        assertTrue(waitFor(() -> feed.getAdapter().getCount() - feed.getHeaderViewsCount() >= 3, 10000));
        return feed;
    }

    /** The list of a Discover page (the pages give their lists one id, so it is looked up in the page's view). */
    public static ListView pageList(Activity home, Class<? extends Fragment> page) throws Exception {
        View[] list = new View[1];
        assertTrue(waitFor(() -> {
            for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
                if (f instanceof DiscoverFragment) {
                    for (Fragment p : f.getChildFragmentManager().getFragments()) {
                        if (page.isInstance(p) && p.getView() != null) {
                            list[0] = p.getView().findViewById(R.id.disconver_listview_nearby);
                        }
                    }
                }
            }
            return list[0] != null;
        }, 5000));
        ListView listView = ((PullToRefreshListView) list[0]).getRefreshableView();
        assertTrue(waitFor(() -> listView.getAdapter() != null, 5000));
        return listView;
    }

    /** Clicks the view and starts the activity of the given class that {@code from} starts. */
    public static Activity open(Activity from, View click, Class<? extends Activity> expected) throws Exception {
        assertNotNull(click);
        return openBy(from, click::performClick, expected);
    }

    /** Runs the action and starts the activity of the given class that {@code from} starts. */
    public static Activity openBy(Activity from, Runnable action, Class<? extends Activity> expected) throws Exception {
        return start(startedBy(from, action, expected));
    }

    /** Runs the action and returns the intent of the activity of the given class that {@code from} starts. */
    public static Intent startedBy(Activity from, Runnable action, Class<? extends Activity> expected) throws Exception {
        action.run();
        Intent[] next = new Intent[1];
        assertTrue("starts " + expected.getSimpleName(), waitFor(() -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(expected.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        }, 8000));
        return next[0];
    }

    /** The shown text view under the view whose text is the given one. */
    public static TextView find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view of the type under the root that shows the text (a list: in one of its rows); any, for null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root) && (text == null || texts(root).contains(text)
                || root instanceof ListView && listShowing(root, text) == root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row on screen that shows the text, scrolling the list down to it. */
    public static View row(ListView list, String text) throws Exception {
        View[] found = new View[1];
        for (int pos = 0; pos < list.getAdapter().getCount() && found[0] == null; pos++) {
            list.setSelection(pos);
            waitFor(() -> {
                for (int c = 0; c < list.getChildCount(); c++) {
                    if (texts(list.getChildAt(c)).contains(text)) {
                        found[0] = list.getChildAt(c);
                        return true;
                    }
                }
                return false;
            }, 300);
        }
        assertNotNull("no row shows " + text, found[0]);
        return found[0];
    }

    /** The view with the id in the list cell that shows {@code text}. */
    public static View cellOf(Activity activity, int id, String text) {
        TextView shown = find(activity.getWindow().getDecorView(), text);
        for (View v = shown; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View target = v.findViewById(id);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /** Turns the picker to the value as a scroll that settles there does, telling its listener. */
    public static void scroll(NumberPicker picker, int value) {
        try {
            Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            set.invoke(picker, value, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the adapter item that holds the view, as a finger on it would. */
    public static void tapItem(View inItem) {
        View child = inItem;
        ViewParent parent = child.getParent();
        while (!(parent instanceof AdapterView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(child);
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
    }

    /** The shown list under the root one of whose adapter's rows shows the text. */
    public static ListView listShowing(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof ListView) {
            ListView list = (ListView) root;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                    return list;
                }
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = listShowing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest SMS code that the backend stand-in logged for the number. */
    public static String smsCode(String mobile) throws Exception {
        Pattern pattern = Pattern.compile("SMS code (\\d{6}) to " + mobile);
        String[] code = new String[1];
        waitFor(() -> {
            for (String line : backend.log()) {
                Matcher m = pattern.matcher(line);
                if (m.find()) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        }, 5000);
        return code[0];
    }

    /** A request straight to the backend stand-in, its JSON answer. */
    public static JsonObject http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend().url() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return JsonParser.parseString(out.toString(StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            connection.disconnect();
        }
    }

    /** Another user's client: a GET of the backend's path (with its query), answered as JSON. */
    public static JsonObject get(String path) throws Exception {
        return http("GET", path, null);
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

    /** Adds the texts of the shown text views under the view that have one of the ids, in layout order. */
    public static void collect(View view, List<String> out, int... ids) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int id : ids) {
            if (view.getId() == id && view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, ids);
            }
        }
    }
}
