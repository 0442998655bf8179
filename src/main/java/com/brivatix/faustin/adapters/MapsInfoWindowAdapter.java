/*
 * Supplies the contents of Google Maps marker info windows by looking up each marker's
 * PlaceMarkerData in the map given at construction. getInfoWindow returns null, so Maps keeps its
 * default window frame and calls getInfoContents. That method fills a single view, inflated once
 * in the constructor, with the place name and a description of the place's next event.
 */
package com.brivatix.faustin.adapters;

import android.os.Build;
import android.text.Html;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.brivatix.faustin.AppManager;
import com.brivatix.faustin.R;
import com.brivatix.faustin.data.Event;
import com.brivatix.faustin.data.PlaceMarkerData;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTime;

public class MapsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private Fragment context;
    private HashMap<Marker, PlaceMarkerData> map;
    /**
     * One view is reused for every marker; each call sets the title again and sets the
     * description's visibility in every branch.
     */
    private View view;

    private static final int METRO_ICON_ID = 6;
    /**
     * A static formatter shared by all instances, using the default locale at class load time.
     */
    private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public MapsInfoWindowAdapter(Fragment context, HashMap<Marker, PlaceMarkerData> map) {
        this.context = context;
        this.map = map;
        view = this.context.getActivity().getLayoutInflater().inflate(R.layout.maps_info_window, null);
    }

    public View getInfoWindow(Marker marker) {
        return null;
    }

    public View getInfoContents(Marker marker) {
        // Every marker that opens a window must have an entry in the map, because the result is
        // used without a null check.
        PlaceMarkerData data = map.get(marker);

        AppCompatTextView txtTitle = view.findViewById(R.id.map_window_title);
        txtTitle.setText(data.getPlace().getName());

        AppCompatTextView txtDescription = view.findViewById(R.id.map_window_description);
        // When a place has no events, a place whose icon id equals METRO_ICON_ID shows no
        // description; any other place shows the empty-event text.
        if (data.eventList().size() == 0) {
            if (data.getPlace().getIconId() == METRO_ICON_ID) {
                txtDescription.setVisibility(View.GONE);
            } else {
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(context.getString(R.string.next_event_empty));
            }
        } else {
            // A null result falls back to the same empty-event text.
            Event nextE = AppManager.getInstance().getNextEvent(data.eventList());
            if (nextE != null) {
                // The next_event_date template receives, in order, the weekday name (Joda weekday
                // 1 to 7, minus one), the day of the month and the HH:mm time.
                String date = String.format(context.getString(R.string.next_event_date), AppManager.getInstance().getDayOfWeek(new DateTime(nextE.getDate()).getDayOfWeek() - 1), new DateTime(nextE.getDate()).getDayOfMonth(), sdf.format(nextE.getDate()));
                txtDescription.setVisibility(View.VISIBLE);
                String event = String.format(context.getString(R.string.next_event), date, nextE.getName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtDescription.setText(Html.fromHtml(event, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    txtDescription.setText(Html.fromHtml(event));
                }
            } else {
                txtDescription.setVisibility(View.VISIBLE);
                txtDescription.setText(context.getString(R.string.next_event_empty));
            }
        }

        return view;
    }
}
