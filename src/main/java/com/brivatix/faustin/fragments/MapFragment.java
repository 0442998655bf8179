/*
 * Shows the event places on a Google map inside a fragment, with a spinner to jump to a place and
 * a warning banner. onCreateView creates the MapView, onActivityCreated wires the activity's views
 * and asks for the map, and setUpMap configures the map and waits for it to finish loading before
 * calling load. load refills the spinner on every call but rebuilds markers only once isMapLoaded
 * is true, keeping each Marker with its PlaceMarkerData in the map field that the info window
 * adapter also reads. The MapView gets each lifecycle call forwarded by hand, and mMap is cleared
 * with the view so a new view fetches a new map.
 */
package com.brivatix.faustin.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.brivatix.faustin.AppManager;
import com.brivatix.faustin.R;
import com.brivatix.faustin.adapters.MapsInfoWindowAdapter;
import com.brivatix.faustin.adapters.PlaceSearchAdapter;
import com.brivatix.faustin.data.Place;
import com.brivatix.faustin.data.PlaceMarkerData;
import com.brivatix.faustin.utils.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapFragment extends BaseFragment {


    /**
     * Null until onMapReady delivers the map and set back to null in onDestroyView; setUpMap,
     * preload and load all dereference it.
     */
    GoogleMap mMap;
    /**
     * Markers on the map paired with their place data; load empties and refills it, and
     * MapsInfoWindowAdapter is handed this same instance.
     */
    HashMap<Marker, PlaceMarkerData> map = new HashMap<Marker, PlaceMarkerData>();
    MapView mMapView;

    LinearLayout mapWarning;

    LinearLayout warningLayout;


    AppCompatImageView emailButton;
    AppCompatTextView warning_text;
    AppCompatImageView closeButton;

    PlaceSearchAdapter placeSearchAdapter;

    AppCompatSpinner searchPlaceSpinner;

    /**
     * Set by the map's loaded callback; until then load only refreshes the spinner and warning and
     * leaves the markers alone.
     */
    boolean isMapLoaded;

    public MapFragment() {
        super();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // With no container the fragment shows no view, and no MapView is created.
        if (container == null) {
            return null;
        }
        final View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        mMapView = rootView.findViewById(R.id.map);
        // The MapView receives every lifecycle call by hand: onCreate here, and the matching calls
        // in onResume, onPause, onDestroyView, onDestroy, onLowMemory and onSaveInstanceState.
        mMapView.onCreate(savedInstanceState);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These views are looked up in the activity, not in rootView, so the activity's layout
        // must contain them by the time this runs.
        mapWarning = getActivity().findViewById(R.id.map_warning);

        warningLayout = getActivity().findViewById(R.id.place_warning);

        emailButton = getActivity().findViewById(R.id.email_button);
        // The email button and the warning text both start the same email, whose subject is the
        // place error text plus the app name.
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().sendEmail(getActivity(),getString(R.string.place_error)+" - "+getString(R.string.app_name));

            }
        });

        warning_text = getActivity().findViewById(R.id.warning_text);
        warning_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppManager.getInstance().sendEmail(getActivity(),getString(R.string.place_error)+" - "+getString(R.string.app_name));

            }
        });

        closeButton = getActivity().findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only the place warning layout; mapWarning is shown or hidden separately in
                // load.
                warningLayout.setVisibility(View.GONE);

            }
        });

        searchPlaceSpinner = getActivity().findViewById(R.id.search);
        // Starts with an empty list, so the spinner has no rows, not even the hint, until load
        // calls setItems.
        placeSearchAdapter = new PlaceSearchAdapter(getActivity(), android.R.layout.simple_spinner_item, new ArrayList<Place>());
        placeSearchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        searchPlaceSpinner.setAdapter(placeSearchAdapter);

        searchPlaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected row's Place gives the target, and the camera animates there at zoom
                // level 17.
                final Place place = (Place) parent.getItemAtPosition(position);
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(place.getLatitude(), place.getLongitude()), 17));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // A map kept from earlier is configured at once; otherwise setUpMap waits for the
        // MapView's callback, which runs on the main thread.
        if (mMap != null) {
            setUpMap();
        } else
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mMap = googleMap;
                    setUpMap();

                }
            });

    }


    /**
     * Configures a ready map: info window clicks, the location permission, UI controls, and the
     * loaded callback that triggers the first full load. Requires mMap to be non-null.
     */
    private void setUpMap() {


        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {

                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale;
                // a marker at 48.5, 2.25 gives daddr=48.500000,2.250000. The intent opens
                // directions to the marker in whichever app handles the URL.
                String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", marker.getPosition().latitude, marker.getPosition().longitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }


        });


        // Asks for fine location; the location layer is turned on only when it is granted, while a
        // denial shows an explanation dialog and the map keeps working without it.
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {

                        // re-check the permission before enabling the location layer
                        if (ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.ACCESS_FINE_LOCATION)
                                == PackageManager.PERMISSION_GRANTED) {
                            mMap.setMyLocationEnabled(true);
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        new android.app.AlertDialog.Builder(getActivity())
                                .setMessage(getString(R.string.location_warning))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Goes straight on to the system prompt without showing a rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();

        // MAP_TYPE_NONE draws no base tiles; preload is where the hybrid type is set.
        mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);

        // Fires once the map has finished rendering; only from this point may load add markers and
        // fit the camera to their bounds.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
                load();

            }
        });

    }


    @Override
    protected void preload() {
        super.preload();


        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        double mapLatitude = AppManager.getInstance().getConfig().map.latitude;
        double mapLongitude = AppManager.getInstance().getConfig().map.longitude;
        int mapZoom = AppManager.getInstance().getConfig().map.zoom;

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mapLatitude, mapLongitude), mapZoom));

    }

    @Override
    protected void load() {

        List<Place> placeList = AppManager.getInstance().getPlaces().list();
        // Sorts the shared place list in place, so the marker loop below also walks places by
        // name. String.compareTo is case-sensitive: "Zoo" sorts before "apple" because uppercase
        // letters come first, and a place with a null name makes the sort throw
        // NullPointerException.
        Collections.sort(placeList, new Comparator<Place>() {
            public int compare(Place place, Place anotherPlace) {
                return place.getName().compareTo(anotherPlace.getName());
            }
        });

        // setItems copies the sorted places after the hint row, so row i+1 shows place i.
        placeSearchAdapter.setItems(placeList);

        mapWarning.setVisibility((AppManager.getInstance().getConfig().map.showWarning) ? View.VISIBLE : View.GONE);


        // Stops here before the map has loaded; the loaded callback calls load again later.
        if (!isMapLoaded)
            return;

        super.load();

        // Removing the old markers and clearing the map first means repeated loads replace markers
        // instead of stacking duplicates.
        for (Map.Entry<Marker, PlaceMarkerData> entry : map.entrySet()) {
            entry.getKey().remove();
        }

        map.clear();

        for (Place place : AppManager.getInstance().getPlaces().list()) {


            // Each place gets its own marker even when two share a position, since the HashMap is
            // keyed by Marker.
            Marker marker = addMarker(place.getLatitude(), place.getLongitude(), place.getIconId());


            PlaceMarkerData placeMarkerData = new PlaceMarkerData(place);
            placeMarkerData.addEvents(AppManager.getInstance().getEventsFromPlace(place));


            map.put(
                    marker
                    , placeMarkerData
            );

        }


        // The adapter receives this fragment and the filled marker map to build its info windows.
        mMap.setInfoWindowAdapter(new MapsInfoWindowAdapter(this, map));

        // build() throws IllegalStateException when no point was included, so with no places the
        // camera stays where preload put it.
        if (map.isEmpty())
            return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (Marker marker : map.keySet()) {
            builder.include(marker.getPosition());
        }
        LatLngBounds bounds = builder.build();

        // Zero padding fits the bounds exactly to the map edges; this form needs the map already
        // laid out, which the isMapLoaded check above ensures.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));



    }


    /**
     * Places one marker and returns it so the caller can pair it with its place data.
     */
    private Marker addMarker(double latitude, double longitude, int iconId) {

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(
                new LatLng(latitude, longitude)
        );

        // marker icons are drawables named "marker_<iconId>"
        markerOptions.icon(BitmapDescriptorFactory.fromResource(getActivity().getResources().getIdentifier("marker_" + iconId, "drawable", getActivity().getPackageName())));

        return mMap.addMarker(markerOptions);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        // Dropping the map makes the next onActivityCreated fetch a new map from the new MapView
        // instead of reusing one tied to the old view.
        if (mMap != null) {
            mMap = null;
        }

        // The MapView goes with the view it sits in; a recreated view brings a new one.
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The null check covers the time after onDestroyView, when mMapView has been released.
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment's own onPause, the reverse of the order in
        // onResume.
        if (mMapView != null)
            mMapView.onPause();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // mMapView is normally already null here because onDestroyView released it; a
        // NullPointerException from the map library is logged and swallowed so the fragment still
        // finishes destroying.
        if (mMapView != null)
            try {
                mMapView.onDestroy();
            } catch (NullPointerException e) {
                AppManager.getInstance().log("Error while attempting MapView.onDestroy(), ignoring exception" + e.getMessage());
            }

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null)
            mMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle that onCreateView later passes
        // to mMapView.onCreate.
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }


}
