/*
 * Start and end date strings of a year, mapped by Firebase.
 */
package com.brivatix.faustin.data;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Dates {

    public Dates() {
    }

    public String start;
    public String end;

}
