/*
 * Declares the name of the app's custom MAPS_RECEIVE permission as a compile-time string constant.
 */
package com.brivatix.faustin;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.brivatix.faustin.permission.MAPS_RECEIVE";
    }
}
