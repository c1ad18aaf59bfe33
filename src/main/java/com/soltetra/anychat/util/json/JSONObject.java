package com.soltetra.anychat.util.json;

import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * JSON 对象。Parsing and writing are handed to the platform's org.json; its checked errors
 * come out as the unchecked {@link JSONException}.
 */
public class JSONObject {

    private static final Gson GSON = new Gson();

    final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    public JSONObject(String source) {
        try {
            json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public int getInt(String name) {
        try {
            return json.getInt(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public float getFloat(String name) {
        try {
            return (float) json.getDouble(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(String name) {
        try {
            return json.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(String name) {
        try {
            return new JSONObject(json.getJSONObject(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray getJSONArray(String name) {
        try {
            return new JSONArray(json.getJSONArray(name));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public boolean has(String name) {
        return json.has(name);
    }

    public Iterator<String> keys() {
        return json.keys();
    }

    public Object opt(String name) {
        return fromJson(json.opt(name));
    }

    public int optInt(String name) {
        return json.optInt(name);
    }

    public String optString(String name) {
        return json.optString(name);
    }

    /** Strings, numbers, booleans, JSON objects and arrays, collections, arrays and plain beans. */
    public JSONObject put(String name, Object value) {
        try {
            json.put(name, toJson(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    /** The org.json form of a value: beans go through Gson, so their field names are the keys. */
    static Object toJson(Object value) throws org.json.JSONException {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean || value == org.json.JSONObject.NULL) {
            return value;
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).json;
        }
        if (value instanceof Collection) {
            return new JSONArray((Collection<?>) value).json;
        }
        if (value.getClass().isArray()) {
            org.json.JSONArray array = new org.json.JSONArray();
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                Object element = toJson(Array.get(value, i));
                array.put(element == null ? org.json.JSONObject.NULL : element);
            }
            return array;
        }
        return new org.json.JSONTokener(GSON.toJson(value)).nextValue();
    }

    static Object fromJson(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }
}
