/*
 * A vote tied to a device id, with its date kept as a string produced by AppManager.
 */
package com.brivatix.faustin.data;

import com.google.firebase.database.IgnoreExtraProperties;
import com.brivatix.faustin.AppManager;

import java.util.Date;

@IgnoreExtraProperties
public class Vote {


    /**
     * No-argument constructor for Firebase mapping.
     */
    public Vote() {
    }

    public Vote(String deviceId, Date date) {
        this.deviceId = deviceId;
        this.date = AppManager.getInstance().dateToString(date);
    }

    public String deviceId;
    public String date;
}
