/*
 * Firebase-mapped record of a file: its name, url, updated string and size.
 */
package com.brivatix.faustin.data;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class File {

    public File() {
    }
    public String name;
    public String url;
    public String updated;
    public int size;

}
