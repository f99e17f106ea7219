// Stand-in for the outside ad SDK (com.cyratra.android): values for org.json objects.
package com.cyratra.android.utils;

import org.json.JSONObject;

public final class JsonValues {
    private JsonValues() {
    }

    /** The string itself, or JSONObject.NULL for null so that the key is still written. */
    public static Object toJsonValue(String value) {
        return value == null ? JSONObject.NULL : value;
    }
}
