/*
 * Firebase-mapped year with an id and start and end date strings, read back as Joda DateTime
 * values.
 */
package com.brivatix.faustin.data;

import com.google.firebase.database.IgnoreExtraProperties;
import com.brivatix.faustin.AppManager;

import org.joda.time.DateTime;

@IgnoreExtraProperties
public class YearConfig {

    public YearConfig() {
    }

    public int id;

    /**
     * Created non-null so the setters can write into it directly.
     */
    public Dates dates = new Dates();

    /**
     * Parses the stored string through AppManager anew on each call.
     */
    public DateTime getStartDate() {

        return new DateTime(AppManager.getInstance().stringToDate(dates.start));
    }

    public void setStartDate(String startDate) {

        this.dates.start = startDate;
    }


    public DateTime getEndDate() {

        return new DateTime(AppManager.getInstance().stringToDate(dates.end));
    }

    public void setEndDate(String endDate) {

        this.dates.end = endDate;
    }
}
