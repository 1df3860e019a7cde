/*
 * News item; the postal-card tab shows only its text.
 */
package com.teltetia.data.model;

public class News {
    public int id;
    public String text;
}
