/*
 * Base for checks that decide whether a JSON element matches, with helpers that test for keys and
 * turn a match into a config object. matchesJson parses the string and defers to the subclass's
 * matches.
 */
package com.cyratra.android.plus.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public abstract class JsonMatcher {

    protected final Gson gson;

    protected JsonMatcher() {
        gson = new Gson();
    }

    /**
     * Returns false for null and true for an empty key list. Any element that is not an object
     * makes getAsJsonObject throw.
     */
    protected static boolean hasAllKeys(@Nullable JsonElement json, @NonNull ArrayList<String> keys) {
        if (json == null) {
            return false;
        }

        for (String key : keys) {
            if (!json.getAsJsonObject().has(key)) {
                return false;
            }
        }

        return true;
    }

    public boolean matchesJson(@NonNull String jsonString) {
        // Malformed text throws from the parser instead of returning false.
        JsonElement json = new JsonParser().parse(jsonString);

        return matches(json);
    }

    public abstract boolean matches(@NonNull JsonElement json);

    /**
     * Parses a matching element into the config class; validators whose config needs more than
     * plain Gson override it.
     */
    public <T extends ConstantsHolder> T parseConfig(@NonNull JsonElement json, @NonNull Class<T> configClass) {
        return gson.fromJson(json, configClass);
    }
}
