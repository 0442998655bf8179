/*
 * A group's id and name as Gson reads them; absent keys leave 0 and null.
 */
package com.brivatix.faustin.data;

import com.google.gson.annotations.SerializedName;

public class Group {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "name")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
