package com.brivatix.faustin.data;

/**
 * Read from sections.json with the other files; nothing reads its content yet.
 */
public class Sections {

    public Sections() {
    }

}
