/*
 * Empty base type for data attached to a map marker.
 */
package com.brivatix.faustin.data;

public class MarkerData {


    public MarkerData() {

    }


}
