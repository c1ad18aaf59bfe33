/*
 * Wraps org.json.JSONArray. Values go in through JSONObject.toJson and come out through
 * JSONObject.fromJson, and each checked org.json.JSONException is rethrown as this package's
 * unchecked JSONException, so callers need no try blocks.
 */
package com.soltetra.anychat.util.json;

import java.util.Collection;

/** JSON 数组, over the platform's org.json like {@link JSONObject}. */
public class JSONArray {

    /**
     * Package-private, so other classes in this package can reach the underlying array.
     */
    final org.json.JSONArray json;

    public JSONArray() {
        json = new org.json.JSONArray();
    }

    /** Each element is written as {@link JSONObject#put(String, Object)} writes a value. */
    public JSONArray(Collection<?> collection) {
        json = new org.json.JSONArray();
        // A null collection gives an empty array instead of failing.
        if (collection != null) {
            for (Object item : collection) {
                put(item);
            }
        }
    }

    /**
     * Wraps the given array without copying it, so later changes to either object are shared.
     */
    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public Object get(int index) {
        try {
            // fromJson converts the raw element into a wrapper type; an index out of range fails
            // in org.json and is rethrown.
            return JSONObject.fromJson(json.get(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(int index) {
        try {
            return json.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(int index) {
        try {
            // Wraps the element in a new JSONObject; an element that is not an object throws.
            return new JSONObject(json.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray put(Object value) {
        try {
            // toJson converts wrapper values first, so nested arrays and objects are stored as
            // org.json types.
            json.put(JSONObject.toJson(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        // Returns this so puts can be chained.
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
