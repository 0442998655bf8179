/*
 * Base class for the app tests. Before each test it resets Dexter, pins Joda's clock, and starts a
 * MockWebServer on a free port. The server serves fixture files, or per-path overrides, and
 * records every request. It also loads the database JSON into db, with its file addresses
 * rewritten to point at that server. Tests edit db and then call start(), which writes db to
 * dbFile and launches the activity; the helpers below move between pages and read back what the
 * lists show. After each test the clock and the server are restored.
 */
package com.brivatix.faustin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Starts MainActivity as the manifest declares it, against the database stand-in loaded from
 * fixture/database.json and a local server for the files and the forecast, with Joda's clock
 * fixed at NOW (Thursday 2030/08/15 18:00).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public abstract class AppFixture {
    /**
     * This is a local time in the JVM's default zone; tests shift it with plusDays or plusMonths
     * and then call setCurrentMillisFixed.
     */
    protected static final DateTime NOW = new DateTime(2030, 8, 15, 18, 0);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so each test gets a new server, on a port the
     * operating system picks.
     */
    protected final MockWebServer server = new MockWebServer();
    /** Responses that replace the fixture files, by path. */
    protected final Map<String, MockResponse> responses = new HashMap<>();
    /**
     * Holds full paths with their query, such as /forecast?q=..., which are added on the server
     * thread and read on the test thread; that is why both sides synchronize on the list.
     */
    protected final List<String> requests = new ArrayList<>();
    /**
     * Tests change this tree before start(); a change made afterwards reaches the app only on the
     * next start().
     */
    protected JsonObject db;
    protected File dbFile;
    /** The controller of the activity that start() last started. */
    protected ActivityController<MainActivity> controller;

    @Before
    public void setUpFixture() throws Exception {
        // Dexter keeps its state in a static field: start each test with a new one
        java.lang.reflect.Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        // Setting a static field takes null as its target object.
        dexter.set(null, null);
        // Every Joda clock read returns this instant until tearDown restores the system clock.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                synchronized (requests) {
                    requests.add(request.getPath());
                }
                // Overrides are looked up by encoded path without the query, so one entry covers
                // every forecast query.
                if (responses.containsKey(path)) {
                    return responses.get(path);
                }
                // fixture() throws AssertionError for a missing file, here on the server thread.
                String name = path.equals("/forecast") ? "forecast.json" : path.substring(1);
                return new MockResponse().setBody(fixture(name));
            }
        });
        server.start();
        // Rewrites the file-host prefix in database.json to this server's root url, which ends in
        // "/" just as the prefix does, so file urls in db point at this server.
        db = JsonParser.parseString(fixture("database.json").replace("http://files/", server.url("/").toString())).getAsJsonObject();
        // The file stays empty until start() writes db into it; TemporaryFolder deletes it after
        // the test.
        dbFile = tmp.newFile("database.json");
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, dbFile.getPath());
        // The dispatcher routes on /forecast and ignores the q values the app formats in.
        System.setProperty(AppManager.WEATHER_URI_PROPERTY, server.url("/forecast").toString() + "?q=%1$s,%2$s");
    }

    @After
    public void tearDownFixture() throws Exception {
        // Without this reset, a fixed clock would carry over into later tests in the same JVM.
        DateTimeUtils.setCurrentMillisSystem();
        server.shutdown();
    }

    protected static String fixture(String name) {
        try {
            return new String(Files.readAllBytes(new File("src/test/resources/fixture/" + name).toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Throwing AssertionError turns a missing fixture into a test failure without a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    /** The node at a path such as "root/data/2030/config". */
    protected JsonObject node(String path) {
        JsonObject node = db;
        for (String key : path.split("/")) {
            // A missing key gives null here, so a missing last key returns null and a missing
            // earlier key throws NullPointerException.
            node = node.getAsJsonObject(key);
        }
        return node;
    }

    protected static void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, start() waits for the forecast only while isOnline() still
        // returns true.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Starts the app from its launcher intent; online, waits until the forecast has been handled. */
    protected MainActivity start() throws Exception {
        // Writing db here means each start() uses the current tree, including any edits made since
        // the last start.
        Files.write(dbFile.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Counting before launch means the wait below looks only for a new request; with 1 counted
        // before a second start(), it waits until the count reaches 2.
        int before = forecastRequests();
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity activity = controller.get();
        if (AppManager.getInstance().isOnline() && !activity.isFinishing()) {
            // When the app is offline or the activity is finishing, no new forecast request is
            // awaited, and settle() alone lets the startup posts run.
            waitFor(() -> forecastRequests() > before);
        }
        settle();
        return activity;
    }

    protected int forecastRequests() {
        synchronized (requests) {
            // Counts by path prefix, so any query string after /forecast still counts.
            return (int) requests.stream().filter(p -> p.startsWith("/forecast")).count();
        }
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This is ten seconds of wall time; it doesn't idle again after the condition holds, so
        // callers run settle() when they need later posts.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while, so that posts from other threads arrive. */
    protected static void settle() throws InterruptedException {
        // Thirty rounds of idling with a 10 ms sleep give other threads about 300 ms to post back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Taps the tab of a page and lets the pager scroll there. */
    protected static void tapTab(MainActivity activity, int page) throws InterruptedException {
        ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(page).performClick();
        // idleFor moves the looper clock two seconds forward and runs delayed posts such as the
        // pager's scroll steps; settle() then drains the rest.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        settle();
    }

    /** The fragment of a page. */
    @SuppressWarnings("unchecked")
    protected static <T> T page(MainActivity activity, int index) {
        // Calls getItem on the adapter directly; the unchecked cast lets callers name the fragment
        // type, as in AppFixture.<ProgramFragment>page.
        return (T) ((androidx.fragment.app.FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getItem(index);
    }

    protected static void swipeTo(MainActivity activity, int page) throws InterruptedException {
        ViewPager pager = activity.findViewById(R.id.pager);
        // Passing false for smoothScroll switches the page through setCurrentItem without
        // animation, the way a swipe does, rather than through a tab click.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        settle();
    }

    /** The texts of a list's rows, one string a row: its text views joined by "|". */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only the list's attached children are read, so rows that are not laid out are absent
        // from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            // A hidden text view counts as empty, so it adds neither text nor a separator.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String child = texts(group.getChildAt(i));
                if (!child.isEmpty()) {
                    // Empty children are skipped so separators never double; the texts "18:00", ""
                    // and "Rock en Parque" join as 18:00|Rock en Parque.
                    text.append(text.length() > 0 ? "|" : "").append(child);
                }
            }
        }
        return text.toString();
    }
}
