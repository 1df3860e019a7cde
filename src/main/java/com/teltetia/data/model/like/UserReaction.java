/*
 * One user's reaction to a news item: the user id and an integer type. getLikeList returns a list
 * of these.
 */
package com.teltetia.data.model.like;

public class UserReaction {
    public int user_id;
    public int type;
}
