/*
 * Holds event categories in an ArrayList that callers fill through list(), and looks up the
 * category standing for all events.
 */
package com.brivatix.faustin.data;

import java.util.ArrayList;
import java.util.List;

public class EventCategories {

    public final static int ALL_CATEGORY = 1;

    private List<EventCategory> eventCategories;

    public EventCategories() {

        eventCategories = new ArrayList<>();

    }

    public List<EventCategory> list() {
        return eventCategories;
    }


    public EventCategory get(int position) {
        return eventCategories.get(position);
    }

    public int size() {
        return eventCategories.size();
    }



    /**
     * Returns the first category whose id equals ALL_CATEGORY, or null when none matches or the
     * list is empty.
     */
    public EventCategory getAllCategory(){

        for(EventCategory eventCategory: eventCategories){
            if(eventCategory.getId()==ALL_CATEGORY){
                return eventCategory;
            }
        }

        return null;
    }

}
