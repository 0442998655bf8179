/*
 * Holds the places in an ArrayList; list() returns that same list, so callers fill or reorder it
 * directly.
 */
package com.brivatix.faustin.data;

import java.util.ArrayList;
import java.util.List;

public class Places {

    private List<Place> places;

    public Places() {

        places = new ArrayList<>();

    }

    public List<Place> list() {
        return places;
    }


    public Place get(int position) {
        return places.get(position);
    }

    public int size() {
        return places.size();
    }

}
