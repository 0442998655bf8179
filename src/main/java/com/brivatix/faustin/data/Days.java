/*
 * Gson fills the list from the "days" array; without that key, list() returns the empty list, not
 * null.
 */
package com.brivatix.faustin.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Days {

    @SerializedName(value = "days")
    private List<Day> days;

    public Days() {

        days = new ArrayList<>();

    }

    public List<Day> list() {
        return days;
    }

}
