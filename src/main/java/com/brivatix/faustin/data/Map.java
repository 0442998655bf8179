/*
 * Firebase-mapped map settings: camera centre, zoom level and whether the map warning shows.
 */
package com.brivatix.faustin.data;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Map {

    public Map() {
    }

    public double latitude;
    public double longitude;
    public int zoom;
    public boolean showWarning;
}
