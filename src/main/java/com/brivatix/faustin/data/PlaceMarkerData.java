/*
 * Data for one place's map marker: the place and the events gathered for it through addEvent or
 * addEvents.
 */
package com.brivatix.faustin.data;

import java.util.ArrayList;
import java.util.Collection;

public class PlaceMarkerData extends MarkerData {


    private ArrayList<Event> events;
    private Place place;

    public PlaceMarkerData(Place place) {

        events = new ArrayList<>();
        this.place = place;

    }

    public void addEvent(Event event) {
        this.events.add(event);
    }

    public void addEvents(Collection<? extends Event> collection) {
        this.events.addAll(collection);
    }


    public Place getPlace() {
        return place;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<Event> eventList() {
        return events;
    }

}
