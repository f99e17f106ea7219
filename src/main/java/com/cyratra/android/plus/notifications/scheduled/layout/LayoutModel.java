/*
 * Base for layout models that describe themselves as JSON strings. Subclasses build a Gson tree in
 * toJsonObject, and toJsonString renders it. Each helper catches any exception, logs it, and
 * returns an empty string instead.
 */
package com.cyratra.android.plus.notifications.scheduled.layout;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.cyratra.android.utils.Logger;

import org.json.JSONObject;

public abstract class LayoutModel {
    private final static String TAG = "LayoutModel";
    protected final Gson gson = new Gson();

    /**
     * Builds a standalone two-key object from the given names, independent of the subclass's own
     * tree.
     */
    public String createLayoutConfigJson(@NonNull String preferredCollapsedLayout, @NonNull String preferredExpandedLayout) {
        String layoutJsonConfigString = "";
        try {
            JSONObject newLayoutJsonConfig = new JSONObject();
            newLayoutJsonConfig.put("preferredCollapsedLayout", preferredCollapsedLayout);
            newLayoutJsonConfig.put("preferredExpandedLayout", preferredExpandedLayout);

            layoutJsonConfigString = newLayoutJsonConfig.toString();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return layoutJsonConfigString;
    }

    /**
     * Any exception thrown while a subclass builds its tree, such as a null field, ends up here
     * and yields "".
     */
    public String toJsonString() {
        String jsonString = "";
        try {
            jsonString = toJsonObject().toString();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return jsonString;
    }

    @NonNull
    abstract JsonElement toJsonObject();
}
