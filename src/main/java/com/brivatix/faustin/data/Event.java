/*
 * Gson-mapped event with a name, a date, its category ids and a place id.
 */
package com.brivatix.faustin.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class Event {


    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "date")
    private Date date;

    @SerializedName(value = "category_id")
    private ArrayList<Integer> categoryIds;

    @SerializedName(value = "place_id")
    private int placeId;

    public String getName() {
        return name;
    }

    public Date getDate() {
        return date;
    }

    public ArrayList<Integer> getCategoryIds() {
        return categoryIds;
    }

    public int getPlaceId() {
        return placeId;
    }

    /**
     * Scans categoryIds in order; each Integer is unboxed for ==, so values compare by number
     * rather than by object. Example: ids [1, 4] with categoryId 4 gives true, with 2 gives false.
     */
    public Boolean containsId(int categoryId) {
        for (Integer catId : categoryIds) {
            if (catId == categoryId)
                return true;
        }
        return false;
    }

}
