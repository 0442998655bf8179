/*
 * Runs one long test that drives the whole app. Before launch it points the database and weather
 * properties at a copied file and a fixed local port. It then waits until the map_dialog
 * preference has been set, which it treats as the end of startup, and dismisses any dialog. For
 * each tab in turn it clicks the tab, idles the main looper, prints the page's views and its map,
 * and saves a screenshot. The server is shut down in a finally block even when a step throws.
 */
package com.brivatix.faustin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivatix.faustin.fragments.MapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Starts the app under Robolectric (mvn -Pstart test): the database stand-in is started from a copy
 * of stubs/data/database.json, stubs/data's files and forecast are served on localhost:8765, and
 * MainActivity is launched as the manifest declares it. Prints what each page shows and writes a
 * PNG of each page to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h760dp")
public class Start {
    /**
     * Paths are relative to the working directory the test runs in.
     */
    private static final File DATA = new File("stubs/data");
    private static final File OUT = new File("target/start");

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        File database = new File(OUT, "database.json");
        // The app is given the copy's path, so stubs/data/database.json itself is never handed to
        // it; REPLACE_EXISTING lets a rerun overwrite the last copy.
        Files.copy(new File(DATA, "database.json").toPath(), database.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, database.getAbsolutePath());
        // The weather address is a format string whose two positional placeholders go into the q
        // parameter, which the dispatcher ignores because it routes on the path alone.
        System.setProperty(AppManager.WEATHER_URI_PROPERTY, "http://localhost:8765/forecast?q=%1$s,%2$s");

        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                // For example, /forecast maps to stubs/data/forecast.json, and /days.json maps to
                // stubs/data/days.json by dropping the leading slash.
                File file = new File(DATA, path.equals("/forecast") ? "forecast.json" : path.substring(1));
                try {
                    return new MockResponse().setBody(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                } catch (Exception e) {
                    // A missing or unreadable file becomes a 404, which DownloadTask logs as a
                    // download error while it keeps the cached copy.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        // A fixed port matches the weather address set above; starting fails if the port is
        // already in use.
        server.start(8765);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            System.out.println("Launching " + launch.getComponent().getClassName());
            // setup() runs create, start, postCreate, resume and visible, so the activity is on
            // screen before the wait begins.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
            MainActivity activity = controller.get();
            // Polls until the preference holds something other than the -1 default; the polling
            // loop is what lets posts from background threads reach the main looper.
            waitFor(() -> AppManager.getInstance().getSharedPreference(activity, R.string.map_dialog, -1) != -1);

            // getLatestDialog is null when no dialog was shown; a showing dialog is printed and
            // dismissed so it doesn't cover the screenshots.
            Dialog notice = ShadowDialog.getLatestDialog();
            if (notice != null && notice.isShowing()) {
                System.out.println("\n== Dialog ==");
                print(notice.getWindow().getDecorView(), "  ");
                notice.dismiss();
            }

            ViewPager pager = activity.findViewById(R.id.pager);
            // The indicator's first child holds one clickable tab per page, in page order, which
            // the loop indexes by page number.
            ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                // Clicking the tab follows the route a user tap takes, which BaseFragment handles
                // through onStart for far pages.
                tabs.getChildAt(page).performClick();
                // lets the pager's scroll and the map's loading run their course
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                String title = pager.getAdapter().getPageTitle(page).toString();
                System.out.println("\n== " + title + " ==");
                androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
                // print returns at once for a null view, so a fragment without views prints only
                // its title.
                print(fragment.getView(), "  ");
                if (fragment instanceof MapFragment) {
                    printMap((MapFragment) fragment);
                }
                // The title is lowercased for the file name; for example, page 1 titled Map writes
                // page-1-map.png.
                screenshot(activity.getWindow().getDecorView(), new File(OUT, "page-" + page + "-" + title.toLowerCase() + ".png"));
            }
            // Runs the teardown callbacks while the server is still up, before the finally block
            // shuts it down.
            controller.pause().stop().destroy();
        } finally {
            server.shutdown();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This is 20 seconds of wall time; each pass drains the main looper, then sleeps 20 ms so
        // other threads can progress and post back.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app did not finish starting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the condition holds runs whatever was posted in the same pass that
        // made it true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of every shown view, and the description of image buttons. */
    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree, since the recursion
        // below is never reached.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each view prints either its text or its description, never both; line breaks become " /
        // " so each text stays on one output line, and "Jueves\n15" prints as "Jueves / 15".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + "[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the parent's indent, so the output is a flat list rather than a
                // tree.
                print(group.getChildAt(i), indent);
            }
        }
    }

    /** The stand-in draws no map: its camera, and each marker with its info window. */
    private static void printMap(MapFragment fragment) throws Exception {
        // The map is read from MapFragment's private mMap field by reflection; renaming that field
        // makes getDeclaredField throw NoSuchFieldException.
        Field field = MapFragment.class.getDeclaredField("mMap");
        field.setAccessible(true);
        GoogleMap map = (GoogleMap) field.get(fragment);
        CameraPosition camera = map.getCameraPosition();
        System.out.println("  map camera: " + camera.target.latitude + ", " + camera.target.longitude + " zoom " + camera.zoom);
        // Loops over a copy of the marker list, so changes to the map's own list while info
        // windows open don't disturb the loop.
        for (Marker marker : new ArrayList<>(map.getMarkers())) {
            marker.showInfoWindow();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("  marker " + marker.getPosition().latitude + ", " + marker.getPosition().longitude + ":");
            // Once the looper has run the showInfoWindow work, the map view's first child is
            // printed as the open info window.
            print(((ViewGroup) fragment.getView().findViewById(R.id.map)).getChildAt(0), "    ");
        }
    }

    private static void screenshot(View view, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size, and a zero width or height makes
        // createBitmap throw; the class's NATIVE graphics mode is what makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (picture: " + file.getPath() + ")");
    }
}
