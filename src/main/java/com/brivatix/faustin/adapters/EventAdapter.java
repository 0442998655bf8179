/*
 * Binds Event items to cards in a filterable RecyclerView, showing the time as HH:mm and an
 * HTML-formatted line with the name and place. Each holder keeps the event it last bound. Its add
 * and share buttons are wired once in the constructor and read that field when tapped, so they act
 * on whichever event is currently bound. Add starts a calendar insert intent with the event's
 * start time and name; share passes the event to AppManager.shareEvent.
 */
package com.brivatix.faustin.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatix.faustin.AppManager;
import com.brivatix.faustin.R;
import com.brivatix.faustin.data.Event;
import com.brivatix.faustin.utils.FilterableRecyclerViewAdapter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class EventAdapter extends FilterableRecyclerViewAdapter<Event, EventAdapter.EventViewHolder> {
    /**
     * 24-hour pattern for the time column; 9:05 PM, for example, shows as 21:05.
     */
    private static final String timeFormat = "HH:mm";

    static class EventViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtTime;
        AppCompatTextView txtDescription;
        ImageButton addEvent;
        ImageButton shareEvent;

        /**
         * Set by bind; both click listeners read it at tap time, so it must be bound before a
         * button is pressed.
         */
        Event event;

        EventViewHolder(final Activity currentActivity, View itemView) {
            super(itemView);

            txtTime = itemView.findViewById(R.id.event_time);
            txtDescription = itemView.findViewById(R.id.event_description);
            addEvent = itemView.findViewById(R.id.event_add);
            shareEvent = itemView.findViewById(R.id.event_share);

            addEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DateTime eventDateTime = new DateTime(event.getDate());
                    // ACTION_INSERT on the calendar events URI asks for a new-event screen filled
                    // in with only the begin time, in epoch milliseconds, and the title.
                    Intent intent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, eventDateTime.getMillis())
                            .putExtra(CalendarContract.Events.TITLE, event.getName());
                    currentActivity.startActivity(intent);
                }
            });
            shareEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppManager.getInstance().shareEvent(view.getContext(), event);
                }
            });
        }

        void bind(Event event) {
            this.event = event;
            // A new formatter is built on every bind, using the device's current default locale.
            SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.getDefault());
            txtTime.setText(sdf.format(event.getDate()));
            // The R.string.event template receives the event name and then the place name, in that
            // order; getPlace must return non-null, because its result is used without a check.
            String data = String.format(itemView.getContext().getString(R.string.event), event.getName(), AppManager.getInstance().getPlace(event).getName());
            // Android N and later use the overload that takes flags; earlier versions use the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtDescription.setText(Html.fromHtml(data, Html.FROM_HTML_MODE_LEGACY));
            } else {
                txtDescription.setText(Html.fromHtml(data));
            }
        }
    }

    /**
     * Kept as an Activity rather than a Context, because the holders call startActivity on it.
     */
    private Activity activity;

    /**
     * Constructor.
     *
     * @param items List of { @link Event}.
     */
    public EventAdapter(Activity context, List<Event> items) {
        super(context, items);
        this.activity = context;
    }

    /**
     * Sets up each view.
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        Event event = data.get(position);
        // Every bound row is made long-clickable; no long-click listener is attached in this
        // adapter.
        holder.itemView.setLongClickable(true);

        holder.bind(event);
    }

    /**
     * Creates a new view with the custom row layout.
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_card, parent, false);
        return new EventViewHolder(activity, view);
    }
}
