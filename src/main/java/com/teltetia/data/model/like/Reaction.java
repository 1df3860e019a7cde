/*
 * Has no fields, so any JSON mapped into it keeps nothing.
 */
package com.teltetia.data.model.like;

public class Reaction {
}
