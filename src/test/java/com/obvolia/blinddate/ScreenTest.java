package com.obvolia.blinddate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obvolia.blinddate.Public.LoginActivity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the screen tests: the stand-in server runs in-process; screens are driven as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
        server.reset();
        crashes.clear();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e + " at " + appFrame(e.getStackTrace())));
        loopingBefore = looping();
    }

    private static final List<String> crashes = Collections.synchronizedList(new ArrayList<>());
    private Map<Thread, String> loopingBefore;

    /** Threads other than the main one and handler threads that sit in a message loop (a network or socket thread that
     *  showed a toast so), each with the app's code that started the loop. */
    private static Map<Thread, String> looping() {
        Map<Thread, String> threads = new HashMap<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(e.getValue());
            if (e.getKey() != Looper.getMainLooper().getThread() && stack.contains("android.os.Looper.loop") && !stack.contains("HandlerThread.run")) {
                threads.put(e.getKey(), appFrame(e.getValue()));
            }
        }
        return threads;
    }

    private static String appFrame(StackTraceElement[] stack) {
        return Arrays.toString(stack).replaceAll("^.*?(com\\.obvolia[^,]*).*$", "$1");
    }

    /** On a phone a thread that dies of an exception ends the app, and a network thread left in a message loop is lost for good. */
    @After
    public void noThreadCrashedOrStuck() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("threads that died", "[]", String.valueOf(crashes));
        Map<Thread, String> stuck = looping();
        stuck.keySet().removeAll(loopingBefore.keySet());
        assertEquals("threads left in a message loop", "[]", String.valueOf(stuck.values()));
    }

    /** What a failing gateway answers in place of the server. */
    protected static final String ERROR_PAGE = "<html><body>502 Bad Gateway</body></html>";

    /** A server's refusal (status false, an error code) with its message, under both names the screens read. */
    protected static String refused(String message) {
        return "{\"status\":false,\"code\":500,\"message\":\"" + message + "\",\"msg\":\"" + message + "\"}";
    }

    protected static final String ERROR_CODE = refused("服务器错误");

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and its clock) until the condition holds: network answers arrive on other threads. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** Puts a screen in the background, as the system does when another one opens over it. */
    protected static void hide(Activity activity) {
        controllers.get(activity).pause().stop();
    }

    /** Brings a screen in the background back to the front, as when the screen over it closes. */
    protected static void back(Activity activity) {
        controllers.get(activity).restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves a screen as the system does when it goes away. */
    protected static void close(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    /** Closes the screens a test left open: a network answer that comes late then lays out no window of a finished test. */
    @After
    public void closeScreens() {
        for (Activity activity : new ArrayList<>(controllers.keySet())) {
            try {
                close(activity);
            } catch (RuntimeException alreadyGone) {
                controllers.remove(activity);
            }
        }
    }

    /** Logs in through the login screen with the seed password, leaving the main screen unopened. */
    protected static void signIn(String phone) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.layout_login);
        waitFor("login", () -> shadowOf(app()).peekNextStartedActivity() != null);
        shadowOf(app()).getNextStartedActivity();
    }

    /** The texts each row of a list shows, one string per row. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount(); i++) {
            StringBuilder row = new StringBuilder();
            collectTexts(adapter.getView(i, null, list), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    /** Taps a view of a row as the list shows it (index counted without the headers). */
    protected static void clickRow(ListView list, int index, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        list.setSelection(index + list.getHeaderViewsCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(app(), cls));
    }

    /** Waits for the next activity the app starts, and opens it. */
    protected static Activity next(String what) {
        waitFor(what, () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        try {
            return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Selects a tab of the main screen by its title and returns its page (the view of the fragment it shows). */
    protected static View tab(Activity main, String title) {
        TabLayout tabs = main.findViewById(R.id.tab_main);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = main.findViewById(R.id.layout_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown for tab " + title);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    protected static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits until the screen has its answer from the server for a request it made after this count. */
    protected void waitForAnswer(String path, int before) throws InterruptedException {
        waitFor(path, () -> server.served(path) > before);
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Pulls a list up for its next page twice, with no network and then on an error code: each failure is told and the
     *  footer comes to rest. */
    protected void nextPageFails(RefreshLayout more, String path) {
        server.answerNext(path, 0, "");
        ShadowToast.reset();
        assertTrue(more.autoLoadMore());
        waitFor("failure told", () -> "网络出现了问题".equals(ShadowToast.getTextOfLatestToast()) && more.getState() == RefreshState.None);
        server.answerNext(path, 200, ERROR_CODE);
        assertTrue(more.autoLoadMore());
        waitFor("error told", () -> "服务器错误".equals(ShadowToast.getTextOfLatestToast()) && more.getState() == RefreshState.None);
    }

    /** Taps a view while the server answers its request with an error page, and waits for that answer. */
    protected void tapOnErrorPage(Activity screen, int id, String path) throws InterruptedException {
        int before = server.served(path);
        server.answerNext(path, 502, ERROR_PAGE);
        click(screen, id);
        waitForAnswer(path, before);
    }

    /** Downloads what a URL serves. */
    protected static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return okio.Okio.buffer(okio.Okio.source(in)).readByteArray();
        }
    }

    /** The text a URL serves (a web page). */
    protected static String pageText(String url) throws Exception {
        return new String(download(url), StandardCharsets.UTF_8);
    }

    /** Answers the picture picker the screen opened with new files named as given; their contents are their names. */
    protected static void pickPhotos(Activity activity, String... names) throws Exception {
        ArrayList<LocalMedia> medias = new ArrayList<>();
        for (String name : names) {
            File photo = new File(app().getCacheDir(), name);
            Files.write(photo.toPath(), name.getBytes(StandardCharsets.UTF_8));
            LocalMedia media = new LocalMedia();
            media.setPath(photo.getPath());
            medias.add(media);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(medias));
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
