/*
 * A category's numeric id and name, which Gson reads from "id" and "name"; absent keys leave 0 and
 * null.
 */
package com.brivatix.faustin.data;

import com.google.gson.annotations.SerializedName;

public class EventCategory {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "name")
    private String name;

    public EventCategory() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
