/*
 * Gson fills the list from the "groups" array; without that key, list() returns the empty list,
 * not null.
 */
package com.brivatix.faustin.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Groups {

    @SerializedName(value = "groups")
    private List<Group> groups;

    public Groups() {

        groups = new ArrayList<>();

    }

    public List<Group> list() {
        return groups;
    }

}
