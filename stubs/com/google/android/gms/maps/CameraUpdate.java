// Stand-in for Google Maps (a renderer that is not rebuilt here): it draws nothing.
// A camera move: to a point at a zoom, or to the centre of some bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
