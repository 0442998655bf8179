/*
 * Shows a three-column grid of days. Tapping a day hides the grid and shows that day's events,
 * filtered by a category spinner, and sets the app-wide busy flag. The back key, the action-bar
 * home button, or the page being reported as not visible restore the grid and clear the flag.
 * onActivityCreated wires the views and listeners around empty adapters, and the inherited load
 * later fills the days and the name-sorted categories. setPrograms rebuilds the header text and
 * the event list from currentDay and the chosen category.
 */
package com.brivatix.faustin.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatix.faustin.AppManager;
import com.brivatix.faustin.R;
import com.brivatix.faustin.adapters.DayAdapter;
import com.brivatix.faustin.adapters.EventAdapter;
import com.brivatix.faustin.adapters.EventCategoriesAdapter;
import com.brivatix.faustin.data.Day;
import com.brivatix.faustin.data.Event;
import com.brivatix.faustin.data.EventCategories;
import com.brivatix.faustin.data.EventCategory;
import com.brivatix.faustin.utils.BaseFragment;
import com.brivatix.faustin.utils.EmptyRecyclerView;
import com.brivatix.faustin.utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class ProgramFragment extends BaseFragment {

    private EmptyRecyclerView daysListView;
    private DayAdapter dayAdapter;

    private LinearLayout eventsContainer;

    /**
     * Null until the first day tap. The spinner listener reads it, so a category change refilters
     * whichever day is open.
     */
    private Day currentDay;

    private EmptyRecyclerView eventsListView;
    private EventAdapter eventAdapter;

    private AppCompatTextView txtDay;
    private AppCompatSpinner categorySpinner;
    private EventCategoriesAdapter eventCategoriesAdapter;

    private LinearLayout programWarning;


    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        //indica che ho un menù in questo fragment in modo da permettere al sistema di aggiungere le voci di menù
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_program, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        programWarning = getActivity().findViewById(R.id.program_warning);

        //lista dei giorni
        daysListView = getActivity().findViewById(R.id.days_list);

        dayAdapter = new DayAdapter(getContext(), new ArrayList<Day>());

        // Days are laid out three per row.
        RecyclerView.LayoutManager daysListLayoutManager = new GridLayoutManager(getContext(), 3);
        daysListView.setLayoutManager(daysListLayoutManager);

        daysListView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position is taken from the tapped child view, and that day becomes
                // the one every later category change filters.
                int newPosition = daysListView.getChildAdapterPosition(view);
                currentDay = dayAdapter.getItem(newPosition);

                daysListView.setVisibility(View.GONE);
                eventsContainer.setVisibility(View.VISIBLE);

                // Stays true while a day's events are open. handleReturn is the only place here
                // that sets it back to false.
                AppManager.getInstance().setBusy(true);

                // The root view carries the back-key listener, so it must hold focus for the key
                // to reach it.
                if(getView() != null) {
                    getView().requestFocus();
                }

                // Assumes load has already filled the spinner with at least one category. The last
                // entry is selected without animation and applied through setPrograms directly,
                // rather than waiting on the listener attached just below.
                categorySpinner.setSelection(categorySpinner.getAdapter().getCount() - 1, false);
                setPrograms(currentDay, (EventCategory)categorySpinner.getAdapter().getItem(categorySpinner.getAdapter().getCount() - 1));
                // A fresh listener replaces the previous one on every day tap. Because it reads
                // currentDay, it always filters the day currently shown.
                categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        EventCategory category = (EventCategory)adapterView.getItemAtPosition(i);
                        setPrograms(currentDay, category);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {
                    }
                });

            }
        }));


        //lista degli eventi del giorno
        eventsContainer = getActivity().findViewById(R.id.events_container);
        // The days grid is shown first, and the events panel appears only after a day is tapped.
        eventsContainer.setVisibility(View.GONE);

        txtDay = getActivity().findViewById(R.id.day);

        //lista delle categorie
        categorySpinner = getActivity().findViewById(R.id.category_selector);
        // Starts empty, and load supplies the categories.
        eventCategoriesAdapter = new EventCategoriesAdapter(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<EventCategory>());
        eventCategoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(eventCategoriesAdapter);

        //lista degli eventi
        eventsListView = getActivity().findViewById(R.id.program_list);
        View emptyResView = getActivity().findViewById(R.id.events_no_result);
        // Shown in place of the list when the selected category leaves the day with no events.
        eventsListView.setEmptyView(emptyResView);

        eventAdapter = new EventAdapter(getActivity(), new ArrayList<Event>());
        eventsListView.setAdapter(eventAdapter);

        LinearLayoutManager eventsListLayoutManager = new LinearLayoutManager(getContext());
        eventsListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        eventsListView.setLayoutManager(eventsListLayoutManager);

        //listener per l'evento back
        if(getView() != null) {
            // Focusable in touch mode so the root view can keep focus on touch devices and receive
            // key events.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();

            getView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Every back key event is consumed while the root view has focus, press and
                    // release alike. A second handleReturn call changes nothing further, because
                    // it only sets fixed visibilities and the flag.
                    if( keyCode == KeyEvent.KEYCODE_BACK ) {
                        handleReturn();
                        return true;
                    }

                    return false;
                }
            });
        }
    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        if(visible) {
            if(getView() != null) {
                getView().requestFocus();
            }
        }
        else {
            handleReturn();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //gestione del tasto indietro sulla actionBar
        if(item.getItemId() == android.R.id.home) {
            handleReturn();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The null check covers calls that arrive before onActivityCreated has found the views, such
     * as an early setUserVisibleHint(false).
     */
    private void handleReturn() {
        if(daysListView != null && eventsContainer != null) {
            daysListView.setVisibility(View.VISIBLE);
            eventsContainer.setVisibility(View.GONE);

            AppManager.getInstance().setBusy(false);

            if(getView() != null) {
                // Dropping focus stops the root view from taking key events while the grid is
                // showing.
                getView().clearFocus();
            }
        }
    }


    @Override
    protected void load() {
        super.load();

        // The warning banner follows the program.showWarning configuration flag on every load.
        programWarning.setVisibility(AppManager.getInstance().getConfig().program.showWarning ? View.VISIBLE : View.GONE);

        //lista dei giorni
        daysListView.setAdapter(dayAdapter);
        dayAdapter.setItems(AppManager.getInstance().getDays().list());

        //lista delle categorie
        List<EventCategory> categories = AppManager.getInstance().getEventCategories().list();

        //ordinamento per nome
        Collections.sort(categories, new Comparator<EventCategory>() {
            @Override
            public int compare(EventCategory o1, EventCategory o2) {
               return o1.getName().compareTo(o2.getName());
            }
        });

        eventCategoriesAdapter.setItems(categories);
    }


    private void setPrograms(Day day, final EventCategory category) {
        // Unwraps the category to its id for the filtering overload.
        setPrograms(day, category.getId());
    }


    private void setPrograms(Day day, int category) {
        List<Event> filteredEvents = new ArrayList<>();

        for(Event event : day.list()) {
            // The ALL_CATEGORY id keeps every event. Any other id keeps only events whose
            // containsId matches it.
            if(category == EventCategories.ALL_CATEGORY || event.containsId(category)) {
                filteredEvents.add(event);
            }
        }

        // Joda's getDayOfWeek runs from 1 (Monday) to 7 (Sunday), so subtracting one gives an
        // index from 0 to 6 for the AppManager lookup. A Wednesday the 15th yields index 2,
        // followed by " 15".
        String dayName = AppManager.getInstance().getDayOfWeek(new DateTime(day.getDate()).getDayOfWeek() - 1) + " " + (new DateTime(day.getDate())).getDayOfMonth();

        // A day name is appended in parentheses only when it is not blank, for example "<weekday>
        // 15 (<name>)".
        if(!day.getName().trim().equalsIgnoreCase("")) {
            dayName += " (" + day.getName() + ")";
        }

        txtDay.setText(dayName);
        eventAdapter.setItems(filteredEvents);
        // Jumps back to the top so a new day or category does not keep the previous scroll offset.
        eventsListView.scrollToPosition(0);
    }
}
