/*
 * Builds a Gson JsonObject through chained calls and turns it into a JSON string. newInstance
 * gives an empty object, each addProperty adds or replaces one key and returns the same builder,
 * and build serializes whatever the object holds at that moment.
 */
package com.dranovan.android.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class JSONBuilder {

    /**
     * Public, so edits made directly to this object also show up in build.
     */
    public JsonObject jsonObject;

    public static JSONBuilder newInstance() {
        return new JSONBuilder();
    }

    private JSONBuilder() {
        jsonObject = new JsonObject();
    }

    public JSONBuilder addProperty(String property, Number value) {
        jsonObject.addProperty(property, value);
        return this;
    }

    public JSONBuilder addProperty(String property, String value) {
        jsonObject.addProperty(property, value);
        return this;
    }

    public JSONBuilder addProperty(String property, boolean value) {
        jsonObject.addProperty(property, value);
        return this;
    }

    public JSONBuilder addProperty(String property, Character value) {
        jsonObject.addProperty(property, value);
        return this;
    }

    /**
     * Gson turns the byte array into a JSON array of numbers, so {1, 2} is stored as [1,2], not as
     * a string.
     */
    public JSONBuilder addProperty(String property, byte[] value) {
        Gson gson = new Gson();
        JsonElement je = gson.toJsonTree(value);
        jsonObject.add(property, je);
        return this;
    }

    /**
     * Does not reset the object, so later addProperty calls add to what an earlier build already
     * returned.
     */
    public String build() {
        return jsonObject.toString();
    }
}
