// Stand-in for Google Maps (a renderer that is not rebuilt here): it draws nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
