/*
 * One of a user's children, holding only its code.
 */
package com.teltetia.data.model;

public class Child {
    String code;

    public String getCode() {
        return code;
    }
}
