package com.pridalio.android.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON text of a value made of lists, maps, strings, numbers and booleans.
 */
public class Json {
    private final Object json;

    public Json(Object value) throws JSONException {
        json = JSONObject.wrap(value);
        if (json == null) {
            throw new JSONException("Cannot convert to JSON: " + value);
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
