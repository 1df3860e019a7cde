/*
 * Empty type that the rating calls map their response into; it keeps no fields.
 */
package com.teltetia.data.model.advisor;

public class Rating {
}
