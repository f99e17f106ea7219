// Stand-in for the outside ad SDK (com.cyratra.android): Gson form of a TBLPlacement.
package com.cyratra.android.tblnative;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Writes and reads the placement's own fields (name, batch id, items with their extra data), the
 * same JSON a plain Gson writes for it, so placements saved with new Gson().toJson(..) read back
 * with this adapter.
 */
public class TBPlacementTypeAdapter implements JsonSerializer<TBLPlacement>, JsonDeserializer<TBLPlacement> {
    private final Gson plainGson = new Gson();

    @Override
    public JsonElement serialize(TBLPlacement src, Type typeOfSrc, JsonSerializationContext context) {
        return plainGson.toJsonTree(src, TBLPlacement.class);
    }

    @Override
    public TBLPlacement deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (!json.isJsonObject()) {
            throw new JsonParseException("A placement must be a JSON object: " + json);
        }
        return plainGson.fromJson(json, TBLPlacement.class);
    }
}
