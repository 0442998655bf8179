/*
 * Firebase-mapped weather entry pairing a timestamp with a numeric id.
 */
package com.brivatix.faustin.data;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class WeatherDay {


    /**
     * No-argument constructor for Firebase mapping.
     */
    public WeatherDay(){}

    public WeatherDay(long timestamp, int id){
        this.timestamp = timestamp;
        this.id = id;
    }

    public int id;
    public long timestamp;
}
