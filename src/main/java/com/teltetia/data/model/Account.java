/*
 * Account read from JSON by field name: the token the client interceptor sends, the email, the
 * user and the current group.
 */
package com.teltetia.data.model;

public class Account {
    String token;
    String email;
    User user;
    public CurrentGroupe current_group;

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    public User getUser() {
        return user;
    }
}
