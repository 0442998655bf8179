/*
 * Robolectric tests of the map page, page index 2, running on the Google Maps stub. There the info
 * window is a real child view of the MapView, and the camera keeps the last zoom given. They read
 * the fragment's mMap and its map, which links each Marker to an entry holding the place and its
 * events. They check the markers, camera moves, info window texts and the place search spinner.
 * They also cover the directions intent, the location permission handled through Dexter, and the
 * place-error bar with its email intent.
 */
package com.brivatix.faustin.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.brivatix.faustin.AppFixture;
import com.brivatix.faustin.MainActivity;
import com.brivatix.faustin.R;
import com.brivatix.faustin.data.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;

public class MapTest extends AppFixture {

    private MapFragment mapPage(MainActivity activity) {
        return page(activity, 2);
    }

    /**
     * Linear search by place name; if no marker matches, the test fails with that name in the
     * AssertionError.
     */
    private Marker marker(MapFragment fragment, String place) {
        for (Marker marker : fragment.map.keySet()) {
            if (fragment.map.get(marker).getPlace().getName().equals(place)) {
                return marker;
            }
        }
        throw new AssertionError(place);
    }

    /** What the info window of the place's marker shows. */
    private String infoWindow(MapFragment fragment, String place) {
        marker(fragment, place).showInfoWindow();
        // The stub adds the shown window's view to the MapView, here found at child 0, and texts()
        // reads it as "name|next event".
        return texts(((ViewGroup) fragment.getView().findViewById(R.id.map)).getChildAt(0));
    }

    private static void assertCamera(GoogleMap map, double latitude, double longitude, float zoom) {
        CameraPosition camera = map.getCameraPosition();
        assertEquals(latitude, camera.target.latitude, 1e-9);
        assertEquals(longitude, camera.target.longitude, 1e-9);
        // The zoom must match exactly; coordinates allow 1e-9 for floating-point error.
        assertEquals(zoom, camera.zoom, 0);
    }

    @Test
    public void swipedToTheMapShowsAHybridMapWithAMarkerPerPlaceFittingThemAll() throws Exception {
        MainActivity activity = start();
        swipeTo(activity, 1);
        swipeTo(activity, 2);
        MapFragment fragment = mapPage(activity);

        assertEquals(GoogleMap.MAP_TYPE_HYBRID, fragment.mMap.getMapType());
        assertEquals(6, fragment.map.size());
        Marker plaza = marker(fragment, "Plaza");
        // Plaza's icon is looked up by resource name, marker_1.
        assertEquals(activity.getResources().getIdentifier("marker_1", "drawable", activity.getPackageName()), plaza.getIconResourceId());
        // Plaza has five events in the program fixture.
        assertEquals(5, fragment.map.get(plaza).eventList().size());
        assertCamera(fragment.mMap, 43.25, -2.75, 14); // the markers' centre, at root/config's zoom
        assertEquals(View.VISIBLE, activity.findViewById(R.id.map_warning).getVisibility());
    }

    @Test
    public void tappedFromTheFirstPageTheMapGetsItsMarkersAndHidesTheWarningAsConfigured() throws Exception {
        // With showWarning false in root/config/map, the warning bar stays hidden.
        node("root/config/map").addProperty("showWarning", false);
        MainActivity activity = start();
        // Tapping jumps from page 0 straight to the map, skipping page 1.
        tapTab(activity, 2);

        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapPage(activity).mMap.getMapType());
        assertEquals(6, mapPage(activity).map.size());
        assertEquals(View.GONE, activity.findViewById(R.id.map_warning).getVisibility());
    }

    @Test
    public void withNoPlacesTheMapLoadsWithNoMarkers() throws Exception {
        // Empty places and days lists must still let the map set its type, just with no markers.
        responses.put("/places.json", new MockResponse().setBody("{\"places\":[]}"));
        responses.put("/program.json", new MockResponse().setBody("{\"days\":[]}"));
        MainActivity activity = start();
        tapTab(activity, 2);

        assertEquals(GoogleMap.MAP_TYPE_HYBRID, mapPage(activity).mMap.getMapType());
        assertEquals(0, mapPage(activity).map.size());
    }

    @Test
    public void infoWindowsShowTheNextEventOrThatThereIsNone() throws Exception {
        MainActivity activity = start();
        tapTab(activity, 2);
        MapFragment fragment = mapPage(activity);
        String none = activity.getString(R.string.next_event_empty);

        // The next-event text is "weekday day, time", then a line break and the event title.
        assertEquals("Plaza|Jueves 15, 18:00\nKalejira", infoWindow(fragment, "Plaza")); // one at now, later ones, past ones
        assertEquals("Frontón|Viernes 16, 10:00\nCarrera", infoWindow(fragment, "Frontón"));
        assertEquals("Museo|" + none, infoWindow(fragment, "Museo")); // only past events
        assertEquals("Iglesia|" + none, infoWindow(fragment, "Iglesia")); // no events
        assertEquals("Metro", infoWindow(fragment, "Metro")); // metro, no events
    }

    @Test
    public void placeSearchListsThePlacesByNameAndMovesTheCameraToTheChosenOne() throws Exception {
        MainActivity activity = start();
        tapTab(activity, 2);
        Spinner search = activity.findViewById(R.id.search);

        List<String> names = new ArrayList<>();
        // Starts at 1 because position 0 holds the hint entry, which is checked separately below.
        for (int i = 1; i < search.getCount(); i++) {
            names.add(((Place) search.getItemAtPosition(i)).getName());
        }
        assertEquals(List.of("Frontón", "Iglesia", "Metro", "Museo", "Parque", "Plaza"), names);
        assertEquals(activity.getString(R.string.place_search_hint), texts(search.getAdapter().getView(0, null, search)));
        // Position 6 is the sixth place, Plaza, which moves the camera to it at zoom 17.
        search.setSelection(6);
        settle();
        assertCamera(mapPage(activity).mMap, 43.2, -2.8, 17);
    }

    @Test
    public void tappingAnInfoWindowOpensDirectionsToThePlace() throws Exception {
        MainActivity activity = start();
        tapTab(activity, 2);
        MapFragment fragment = mapPage(activity);
        infoWindow(fragment, "Parque");

        ((ViewGroup) fragment.getView().findViewById(R.id.map)).getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The destination is Parque's position, written with six decimals.
        assertEquals("http://maps.google.com/maps?daddr=43.400000,-2.600000", intent.getDataString());
    }

    @Test
    public void grantedLocationTurnsOnMyLocationAndDeniedShowsAWarning() throws Exception {
        // Granted before start, so the location layer is turned on without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = start();
        tapTab(activity, 2);
        assertTrue(mapPage(activity).mMap.isMyLocationEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = start();
        tapTab(activity, 2);
        // On denial, Dexter starts its own activity; the test builds that activity from the intent
        // and feeds it a denied result.
        Intent request = shadowOf(activity).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        settle();

        assertEquals(activity.getString(R.string.location_warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Location stays off after the denial.
        assertTrue(!mapPage(activity).mMap.isMyLocationEnabled());
    }

    @Test
    public void placeErrorBarSendsAnEmailOrSaysThereIsNoMailAppAndCloses() throws Exception {
        MainActivity activity = start();
        tapTab(activity, 2);

        // With activity checks off, the chooser starts without any email app installed.
        activity.findViewById(R.id.warning_text).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Error en un lugar - Fiestas", email.getStringExtra(Intent.EXTRA_SUBJECT));

        // With checks on, starting an activity that no app can handle throws, and the email button
        // then shows the no_email_clients toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.email_button).performClick();
        assertEquals(activity.getString(R.string.no_email_clients), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.close_button).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.place_warning).getVisibility());
    }
}
