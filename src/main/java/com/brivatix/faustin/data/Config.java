/*
 * Settings root for Firebase mapping, with program and map sections.
 */
package com.brivatix.faustin.data;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Config {

    public Config() {
    }

    public Program program;
    public Map map;

}
