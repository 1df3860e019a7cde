/*
 * Accumulates properties into one Gson JsonObject. Each put returns the same builder, so calls
 * chain. toJson hands back that live object, so later puts still change it.
 */
package com.teltetia.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Builds a request body one property at a time. */
public class JsonBuilder {
    private final JsonObject object = new JsonObject();

    public JsonBuilder put(String name, Number value) {
        object.addProperty(name, value);
        return this;
    }

    public JsonBuilder put(String name, JsonElement value) {
        object.add(name, value);
        return this;
    }

    public JsonObject toJson() {
        return object;
    }
}
