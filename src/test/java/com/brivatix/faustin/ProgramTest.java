/*
 * Drives the program pages through the UI against the fixture data. Each test starts the app,
 * sometimes after moving Joda's clock, then swipes or taps and checks visibility, list rows,
 * colours and the intents that the event buttons start. Taps are real DOWN and UP touch events, so
 * they pass through RecyclerItemClickListener, and names() reduces events to their names for
 * order-sensitive checks.
 */
package com.brivatix.faustin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatix.faustin.data.Event;
import com.brivatix.faustin.fragments.ProgramFragment;

import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProgramTest extends AppFixture {

    private static void tap(RecyclerView list, int index) throws InterruptedException {
        View child = list.getChildAt(index);
        // Aims at the row's centre in list coordinates, which is what findChildViewUnder expects.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A DOWN and then an UP 50 ms later at the same point count as a single tap for the
        // gesture detector, so only the UP triggers onItemClick.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // settle() lets the follow-up work of the click reach the main looper before the test
        // checks any state.
        settle();
    }

    private static List<String> names(List<Event> events) {
        List<String> names = new ArrayList<>();
        for (Event event : events) {
            names.add(event.getName());
        }
        return names;
    }

    @Test
    public void startPageShowsTheEmptyViewsWhenNothingIsOnNowOrToday() throws Exception {
        // Two days after NOW nothing is on within the hour or on that day, so both empty views
        // show.
        DateTimeUtils.setCurrentMillisFixed(NOW.plusDays(2).getMillis());
        MainActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.now_events_no_result).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.today_events_no_result).getVisibility());
    }

    @Test
    public void nowEventsAreThoseWithinAnHourEitherSideAndTodayEventsThoseOfToday() throws Exception {
        start();
        AppManager app = AppManager.getInstance();

        // The lists compare in order, so these checks also pin the order in which the app returns
        // events; today's list adds events before and after the ones on now.
        assertEquals(Arrays.asList("Pelota", "Kalejira", "Teatro", "Bertsoak", "Rock"), names(app.getNowEvents(10)));
        assertEquals(Arrays.asList("Comida", "Payasos", "Pelota", "Kalejira", "Teatro", "Bertsoak", "Rock", "Verbena"), names(app.getTodayEvents()));
    }

    @Test
    public void programPageShowsTheDaysWithTodayHighlightedAndTheirWeather() throws Exception {
        MainActivity activity = start();
        swipeTo(activity, 1);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.program_warning).getVisibility());
        RecyclerView days = activity.findViewById(R.id.days_list);
        // Three columns put the three days on one row; the third row has no weather cell.
        assertEquals(3, ((GridLayoutManager) days.getLayoutManager()).getSpanCount());
        assertEquals(Arrays.asList("Mi|14|☀", "Ju|15|☔", "Vi|16"), rows(days));
        // Child 1 is the 15th, NOW's day, and only it gets the highlight colour, while child 0
        // stays white.
        assertEquals(Color.parseColor("#BBDEFB"), ((ColorDrawable) days.getChildAt(1).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) days.getChildAt(0).getBackground()).getColor());

        // the same day number in another month is not today
        DateTimeUtils.setCurrentMillisFixed(NOW.plusMonths(1).getMillis());
        // start() writes db again and launches a new activity under the moved clock, replacing
        // controller.
        activity = start();
        swipeTo(activity, 1);
        days = activity.findViewById(R.id.days_list);
        for (int i = 0; i < days.getChildCount(); i++) {
            assertEquals(Color.WHITE, ((ColorDrawable) days.getChildAt(i).getBackground()).getColor());
        }
    }

    @Test
    public void tappingADayShowsItsEventsByCategoryUntilBackHomeOrLeaving() throws Exception {
        MainActivity activity = start();
        swipeTo(activity, 1);
        RecyclerView days = activity.findViewById(R.id.days_list);
        RecyclerView events = activity.findViewById(R.id.program_list);
        Spinner categories = activity.findViewById(R.id.category_selector);
        TextView title = activity.findViewById(R.id.day);

        tap(days, 0);
        assertEquals(View.GONE, days.getVisibility());
        assertEquals("Miércoles 14 (Pregón)", title.getText().toString());
        assertEquals("Todos", ((com.brivatix.faustin.data.EventCategory) categories.getSelectedItem()).getName());
        // Opening a day's events sets the app busy; back, home and leaving the page must each
        // clear it, as the checks below show.
        assertTrue(AppManager.getInstance().getBusy());
        categories.setSelection(1); // Deporte
        settle();
        assertEquals(0, events.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.events_no_result).getVisibility());

        // A back key DOWN alone is enough to return from the day's events to the day grid.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, days.getVisibility());
        assertFalse(AppManager.getInstance().getBusy());

        tap(days, 1);
        assertEquals("Jueves 15", title.getText().toString());
        // Eight rows match the eight events in today's list, so after switching day every category
        // shows again.
        assertEquals(8, events.getAdapter().getItemCount());
        categories.setSelection(3); // Música
        settle();
        // Each row reads time|name en place, and the rows come in start-time order, with 19:01
        // after 19:00.
        assertEquals(Arrays.asList("18:00|Kalejira en Plaza", "19:00|Rock en Parque", "19:01|Verbena en Parque"), rows(events));
        assertEquals(View.GONE, activity.findViewById(R.id.events_no_result).getVisibility());

        // The home item goes straight to the fragment's handler instead of through the action bar.
        AppFixture.<ProgramFragment>page(activity, 1).onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, days.getVisibility());

        tap(days, 1);
        // Leaving page 1 with a day open must close the day and clear busy.
        swipeTo(activity, 2);
        assertEquals(View.VISIBLE, days.getVisibility());
        assertFalse(AppManager.getInstance().getBusy());
    }

    @Test
    public void eventButtonsAddToTheCalendarAndShare() throws Exception {
        MainActivity activity = start();
        // While all rows fit on screen, child order follows adapter order, so child 1 is the
        // second now event.
        View row = ((RecyclerView) activity.findViewById(R.id.now_list)).getChildAt(1); // Kalejira, 18:00 in Plaza

        row.findViewById(R.id.event_add).performClick();
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The 18:00 event starts at NOW's millis in the default zone, so its begin time equals
        // NOW.
        assertEquals(NOW.getMillis(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Kalejira", insert.getStringExtra(CalendarContract.Events.TITLE));

        row.findViewById(R.id.event_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // startsWith allows text after the first two lines, and the message argument shows the
        // whole text when the check fails.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Jueves 15 - 18:00\nKalejira en Plaza"));
    }
}
