// Stand-in for Google Maps (a renderer that is not rebuilt here): it draws nothing.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final int iconResourceId;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.iconResourceId = options.icon != null ? options.icon.resourceId : 0;
    }

    public LatLng getPosition() {
        return position;
    }

    /** The drawable given by the marker's options (the stand-in draws nothing). */
    public int getIconResourceId() {
        return iconResourceId;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
