/*
 * Robolectric tests of the ranking page, page index 3 of MainActivity, reached by swiping or by
 * tapping its tab after start(). Vote dates are written into the fixture's JSON database before
 * each start(), and the clock is pinned with DateTimeUtils, so the countdown text can be checked
 * exactly. The assertions look at which of the countdown, vote and already-voted boxes are shown,
 * and at the stats list rows read as "rank|group|votes". The voting test also reads dbFile back as
 * JSON to find the stored vote. It then restarts the app from that written state.
 */
package com.brivatix.faustin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class RankingTest extends AppFixture {

    /**
     * Edits root/data/2030/config/dates in place; the tests call it before start(), and a later
     * start() picks up the new dates.
     */
    private void voteDates(String start, String end) {
        JsonObject dates = node("root/data/2030/config/dates");
        dates.addProperty("start", start);
        dates.addProperty("end", end);
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String countdown(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.countdown_text)).getText().toString();
    }

    /**
     * row is a child index of the RecyclerView, so only laid-out rows can be read; the cast needs
     * the group_container background to be a ColorDrawable, and an uncoloured row still reads as
     * colour 0.
     */
    private static int background(RecyclerView list, int row) {
        ColorDrawable background = (ColorDrawable) list.getChildAt(row).findViewById(R.id.group_container).getBackground();
        return background.getColor();
    }

    @Test
    public void swipedToTheRankingShowsTheGroupsByVotesWithTheTopThreeColoured() throws Exception {
        MainActivity activity = start();
        // Goes through pages 1, 2 and 3 in turn rather than jumping straight to the ranking.
        for (int page = 1; page <= 3; page++) {
            swipeTo(activity, page);
        }

        assertEquals(View.GONE, visibility(activity, R.id.stats_loading));
        assertEquals(View.VISIBLE, visibility(activity, R.id.stats_content));
        RecyclerView list = activity.findViewById(R.id.stats_list);
        // Ordered by votes, highest first: B 3, A 2, D 1, C 0.
        assertEquals(Arrays.asList("1|B|3", "2|A|2", "3|D|1", "4|C|0"), rows(list));
        assertEquals(Color.parseColor("#FDD835"), background(list, 0));
        assertEquals(Color.parseColor("#757575"), background(list, 1));
        assertEquals(Color.parseColor("#6D4C41"), background(list, 2));
        // Only the top three rows get a colour; the fourth stays at 0 (transparent).
        assertEquals(0, background(list, 3));
    }

    @Test
    public void beforeVotingACountdownRunsAndThenTheVoteButtonShows() throws Exception {
        voteDates("2030/08/16 20:03:04", "2030/08/20 00:00:00");
        // From the expected "1 día 02:03:04" to a start of 2030/08/16 20:03:04, NOW is 2030/08/15
        // 18:00:00. Half a second earlier leaves 1 d 02:03:04.5, which must floor to 04.
        DateTimeUtils.setCurrentMillisFixed(NOW.getMillis() - 500); // the shown seconds are rounded down
        MainActivity activity = start();
        swipeTo(activity, 3);
        assertEquals(View.VISIBLE, visibility(activity, R.id.countdown_box));
        assertEquals(View.GONE, visibility(activity, R.id.vote_box));
        assertEquals("La votación empieza en 1 día 02:03:04", countdown(activity));

        voteDates("2030/08/18 18:00:03", "2030/08/20 00:00:00");
        activity = start();
        swipeTo(activity, 3);
        // 3 d 00:00:03.5 before the start floors to 3 s and uses the plural "días".
        assertEquals("La votación empieza en 3 días 00:00:03", countdown(activity));

        voteDates("2030/08/15 18:00:03", "2030/08/20 00:00:00");
        activity = start();
        swipeTo(activity, 3);
        // The start is only 3.5 s after the fixed clock, so 4 s of main-looper time carry the
        // countdown past it, and the page swaps the countdown for the vote button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, visibility(activity, R.id.countdown_box));
        assertEquals(View.VISIBLE, visibility(activity, R.id.vote_box));
    }

    @Test
    public void aPastVoteOrOneInAnotherYearShowsTheEndText() throws Exception {
        // Both dates fall before NOW (2030/08/15), so voting is over.
        voteDates("2030/08/01 00:00:00", "2030/08/10 00:00:00");
        MainActivity activity = start();
        tapTab(activity, 3);
        assertEquals(activity.getString(R.string.end), countdown(activity));

        // A vote that is a year ahead also gives the end text, not a countdown.
        voteDates("2031/08/14 00:00:00", "2031/08/20 00:00:00");
        activity = start();
        tapTab(activity, 3);
        assertEquals(activity.getString(R.string.end), countdown(activity));
    }

    @Test
    public void votingWritesTheVoteReRanksAndThenShowsTheAlreadyVotedNotice() throws Exception {
        // The fixture's own dates leave voting open at NOW, so the vote button is shown at once.
        MainActivity activity = start();
        tapTab(activity, 3);
        assertEquals(View.VISIBLE, visibility(activity, R.id.vote_box));
        assertEquals(View.GONE, visibility(activity, R.id.already_vote_box));

        activity.findViewById(R.id.vote_box).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The choice dialog lists the groups in ranking order, so item 2 is D.
        assertEquals(Arrays.asList("B", "A", "D", "C"), Arrays.asList(dialog.getItems()));
        dialog.clickOnItem(2);
        settle();

        String device = AppManager.getInstance().getUniqueId();
        // D's vote is stored under votes/4, keyed by this device's unique id.
        JsonObject stored = JsonParser.parseString(new String(Files.readAllBytes(dbFile.toPath()), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("root").getAsJsonObject("data").getAsJsonObject("2030").getAsJsonObject("votes").getAsJsonObject("4").getAsJsonObject(device);
        assertEquals(device, stored.get("deviceId").getAsString());
        // D rises from 1 to 2 votes and ties A, but A keeps rank 2 and the other rows do not move.
        assertEquals(Arrays.asList("1|B|3", "2|A|2", "3|D|2", "4|C|0"), rows(activity.findViewById(R.id.stats_list)));
        assertEquals(View.GONE, visibility(activity, R.id.vote_box));
        assertEquals(View.VISIBLE, visibility(activity, R.id.already_vote_box));

        // Loads the written file into db so the next start() begins with the vote already stored
        // and the notice shows again.
        db = JsonParser.parseString(new String(Files.readAllBytes(dbFile.toPath()), "UTF-8")).getAsJsonObject();
        activity = start();
        tapTab(activity, 3);
        assertEquals(View.VISIBLE, visibility(activity, R.id.already_vote_box));
        assertEquals("3|D|2", rows(activity.findViewById(R.id.stats_list)).get(2));
    }

    @Test
    public void offlineWhileVotingIsOpenShowsNeitherButtonNorNotice() throws Exception {
        // A first online start lays down the cached files, the same pattern StartUpTest uses for
        // its offline-with-cache case.
        start();
        setOffline();
        MainActivity activity = start();
        tapTab(activity, 3);
        assertEquals(View.GONE, visibility(activity, R.id.vote_box));
        assertEquals(View.GONE, visibility(activity, R.id.already_vote_box));
        assertEquals(View.GONE, visibility(activity, R.id.countdown_box));
    }

    @Test
    public void aVoteThatCantBeWrittenShowsAToast() throws Exception {
        MainActivity activity = start();
        tapTab(activity, 3);
        // Set only after the page has loaded, so the load itself succeeds and only the vote write
        // fails.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, tmp.newFolder().getPath()); // the store can't be read or written

        activity.findViewById(R.id.vote_box).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();

        assertEquals(activity.getString(R.string.vote_error), ShadowToast.getTextOfLatestToast());
        // The button stays so the user can try again.
        assertEquals(View.VISIBLE, visibility(activity, R.id.vote_box));

        activity.findViewById(R.id.vote_box).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        controller.pause().stop().destroy(); // the user leaves before the write fails
        settle();
        // The second failed write still shows its toast even though the activity was destroyed,
        // one toast per failure.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
