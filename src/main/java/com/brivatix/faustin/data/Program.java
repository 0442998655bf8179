/*
 * Firebase-mapped program settings, holding only a warning flag.
 */
package com.brivatix.faustin.data;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Program {

    public Program() {
    }

    public boolean showWarning;

}
