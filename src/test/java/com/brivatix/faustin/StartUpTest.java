/*
 * Robolectric tests of app start-up. An online start fetches the five data files in FILES and the
 * forecast from the mock server, and caches each file with its stamp. It also reads config and
 * votes from the database and fills the start page. A later start fetches only the files whose
 * database stamp is newer. Offline or failed reads fall back to the cache, or show a blocking
 * dialog when there is no cache. Further tests cover hasToUpdate, DateDeserializer, the tabs and
 * the back button.
 */
package com.brivatix.faustin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivatix.faustin.data.WeatherDay;
import com.brivatix.faustin.utils.DateDeserializer;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

import okhttp3.mockwebserver.MockResponse;

public class StartUpTest extends AppFixture {
    /**
     * Each name is fetched as /<name>.json and cached as <name>.json in the app's files directory.
     */
    private static final String[] FILES = {"sections", "places", "program", "categories", "groups"};

    private AppManager app() {
        return (AppManager) RuntimeEnvironment.getApplication();
    }

    @Test
    public void onlineStartLoadsTheDownloadedFilesAndFillsTheStartPage() throws Exception {
        MainActivity activity = start();

        AppManager app = AppManager.getInstance();
        assertTrue(app.getIsInitialized());
        assertEquals(6, app.getPlaces().size());
        assertEquals(3, app.getDays().list().size());
        assertEquals(4, app.getEventCategories().size());
        // Rows read as "time|title en place", four events on the "now" list.
        assertEquals(Arrays.asList("17:00|Pelota en Frontón", "18:00|Kalejira en Plaza", "18:30|Teatro en Plaza", "18:59|Bertsoak en Plaza"),
                rows((RecyclerView) activity.findViewById(R.id.now_list)));
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.today_list)).getAdapter().getItemCount());
    }

    @Test
    public void onlineStartCachesTheFilesHandsOnTheVotesAndSavesTheForecast() throws Exception {
        start();

        AppManager app = app();
        for (String name : FILES) {
            // requests holds the paths the mock server received, in order.
            assertTrue(requests.contains("/" + name + ".json"));
            // The cached copy matches the served fixture byte for byte.
            assertEquals(fixture(name + ".json"), new String(java.nio.file.Files.readAllBytes(app.getFileStreamPath(name + ".json").toPath()), "UTF-8"));
            // The stamp saved with the file equals this one, and only a strictly newer stamp asks
            // for an update.
            assertFalse(app.hasToUpdate(name, "2030-08-01T10:00:00"));
        }
        assertEquals(14, app.getConfig().map.zoom);
        // Voting is open at the fixed NOW with the fixture's dates.
        assertTrue(app.isBetween());
        assertEquals(3, app.getGroup(2).getScore());
        assertTrue(app.getGroup(1).hasVote("a2"));
        assertTrue(requests.contains("/forecast?q=basauri,spain"));
        WeatherDay[] saved = app.deserializeData("weather.json", WeatherDay[].class);
        assertEquals(2, saved.length);
        assertEquals(500, saved[1].id);
        assertEquals(1913025600L, saved[1].timestamp); // 2030/08/15 12:00 UTC
        // The map notice appears exactly once on a first start.
        assertEquals(1, mapNotices());
    }

    /**
     * ProgressDialog is itself an android.app.AlertDialog, so it is excluded by type before the
     * message is compared with map_message.
     */
    private long mapNotices() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog)
                && app().getString(R.string.map_message).equals(shadowOf((android.app.AlertDialog) d).getMessage().toString())).count();
    }

    @Test
    public void laterStartDownloadsOnlyNewerFilesAndShowsNoMapNotice() throws Exception {
        start(); // its setup leaves the database offline
        requests.clear();
        // Moves the places stamp past the cached 2030-08-01T10:00:00, so only places counts as
        // newer.
        node("root/files/places").addProperty("updated", "2030-08-10T10:00:00");

        start();

        // Unchanged files are not requested again; the forecast is asked for on every start.
        assertEquals(Arrays.asList("/places.json", "/forecast?q=basauri,spain"), requests);
        assertFalse(app().hasToUpdate("places", "2030-08-10T10:00:00"));
        // Still 1, because the shown-dialog list holds the first start's notice and the second
        // start adds none.
        assertEquals(1, mapNotices());
    }

    @Test
    public void offlineWithCacheShowsAToastAndSetsUpFromTheCache() throws Exception {
        start();
        setOffline();
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, dbFile.getPath() + ".missing"); // a database read would now fail

        MainActivity activity = start();

        // With files cached, the failed update is only reported and setup goes on from the cache.
        assertEquals(app().getString(R.string.unable_update_data), ShadowToast.getTextOfLatestToast());
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.now_list)).getAdapter().getItemCount());
    }

    @Test
    public void failedDatabaseReadsStillEndInSetupFromTheCache() throws Exception {
        start();
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, dbFile.getPath() + ".missing"); // every read is cancelled

        MainActivity activity = start(); // waits for the forecast, which setup asks for

        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.now_list)).getAdapter().getItemCount());
    }

    @Test
    public void offlineWithoutCacheShowsADialogWhoseOkClosesTheApp() throws Exception {
        // No earlier start has run, so there is no cache to fall back to.
        setOffline();

        MainActivity activity = start();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.unable_retrieve_data), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Not cancelable, so OK is the only way out, and OK finishes the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(activity.isFinishing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedOrMalformedForecastIsLoggedAndStartUpGoesOn() throws Exception {
        // A failed forecast writes no weather.json, yet the start page still fills.
        responses.put("/forecast", new MockResponse().setResponseCode(500));
        MainActivity activity = start();
        assertFalse(app().exists("weather.json"));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.now_list)).getAdapter().getItemCount());

        // An entry with only dt counts as malformed, so again nothing is saved.
        responses.put("/forecast", new MockResponse().setBody("{\"list\":[{\"dt\":1}]}"));
        activity = start();
        assertFalse(app().exists("weather.json"));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.now_list)).getAdapter().getItemCount());
    }

    @Test
    public void hasToUpdateWantsMissingFilesAndStrictlyNewerStamps() {
        AppManager app = app();
        // Worked through: with no places.json it is true; with the file but no places.timestamp it
        // is still true; with an equal stamp it is false; one second later it is true again.
        assertTrue(app.hasToUpdate("places", "2030-08-01T10:00:00"));
        app.write("places.json", "{}");
        assertTrue(app.hasToUpdate("places", "2030-08-01T10:00:00"));
        app.write("places.timestamp", "2030-08-01T10:00:00");
        assertFalse(app.hasToUpdate("places", "2030-08-01T10:00:00"));
        assertTrue(app.hasToUpdate("places", "2030-08-01T10:00:01"));
    }

    @Test
    public void dateDeserializerReadsTheAppsDateFormat() {
        DateDeserializer deserializer = new DateDeserializer();
        // The expected format is yyyy/MM/dd HH:mm:ss in the default time zone.
        Date date = deserializer.deserialize(new JsonPrimitive("2030/08/15 18:30:05"), Date.class, null);
        assertEquals(new org.joda.time.DateTime(2030, 8, 15, 18, 30, 5).toDate(), date);
        // Another format gives null rather than an exception.
        assertNull(deserializer.deserialize(new JsonPrimitive("2030-08-15T18:30:05"), Date.class, null));
    }

    @Test
    public void tabsShowTitleAndIconAndSwitchPagesAndBackStepsBack() throws Exception {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The indicator's first child holds one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
        String[] titles = {"INICIO", "PROGRAMA", "MAPA", "RANKING"};
        for (int i = 0; i < 4; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(titles[i], tab.getText().toString());
            // Index 1 of the compound drawables is the top one, so each tab shows its icon above
            // its title.
            assertTrue(tab.getCompoundDrawables()[1] != null);
        }

        tapTab(activity, 3);
        assertEquals(3, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(3).isSelected() && !tabs.getChildAt(0).isSelected());
        // Back from the ranking steps to the map page instead of closing the app.
        activity.onBackPressed();
        assertEquals(2, pager.getCurrentItem());

        swipeTo(activity, 0);
        // While the app is busy, back on the first page does not close it; once busy is cleared,
        // it does.
        app().setBusy(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        app().setBusy(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

}
