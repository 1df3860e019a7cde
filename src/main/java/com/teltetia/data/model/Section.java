/*
 * A user's section, identified by a string id.
 */
package com.teltetia.data.model;

public class Section {
    String id;

    public String getId() {
        return id;
    }
}
