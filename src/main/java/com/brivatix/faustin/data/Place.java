/*
 * A named place with coordinates and an icon number, which Gson reads from id, name, latitude,
 * longitude and icon_id; the JSON key icon_id maps to iconId, and absent keys leave 0, 0.0 or
 * null.
 */
package com.brivatix.faustin.data;

import com.google.gson.annotations.SerializedName;

public class Place {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "latitude")
    private double latitude;

    @SerializedName(value = "longitude")
    private double longitude;

    @SerializedName(value = "icon_id")
    private int iconId;

    public Place() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getIconId() {
        return iconId;
    }

}
