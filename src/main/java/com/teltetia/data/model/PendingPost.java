/*
 * Post awaiting validation; the requests tab lists only its text.
 */
package com.teltetia.data.model;

public class PendingPost {
    public int id;
    public String text;
}
