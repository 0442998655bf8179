/*
 * Gson-mapped day with a date, a name and its events, exposed through list, get and size.
 */
package com.brivatix.faustin.data;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class Day {


    @SerializedName(value = "date")
    private Date date;

    @SerializedName(value = "events")
    private List<Event> events;

    @SerializedName(value = "name")
    private String name;

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }


    public List<Event> list() {
        return events;
    }


    /**
     * Valid positions run from 0 to size()-1; any other position throws IndexOutOfBoundsException.
     */
    public Event get(int position) {
        return events.get(position);
    }

    public int size() {
        return events.size();
    }


}
