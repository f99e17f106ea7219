/*
 * Per-country UI strings parsed from a JSON array by the nested Gson adapter. The four named
 * fields keep their English defaults unless the JSON supplies them. Every string-valued key of an
 * element is also kept in localizedStrings, and the keys beyond the four named ones go into
 * extraStrings. Serialization writes back only localizedStrings, so a round trip depends on that
 * map rather than on the named fields.
 */
package com.cyratra.android.plus.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalizationStrings implements Serializable {

    @SerializedName("iso_country")
    private String isoCountry = "default";

    @SerializedName("sponsored")
    private String sponsored = "Sponsored";

    @SerializedName("label_now")
    private String labelNow = "Now";

    @SerializedName("error_connection_not_available")
    private String errorConnectionNotAvailable = "No internet connection to display page";

    private Map<String, String> extraStrings = new HashMap<>();

    /**
     * Null until the adapter sets it; it is the only data serialize writes for an element.
     */
    private Map<String, String> localizedStrings;

    private void setExtraStrings(Map<String, String> extraStrings) {
        this.extraStrings = extraStrings;
    }

    public String getIsoCountry() {
        return isoCountry;
    }

    public Map<String, String> getExtraStrings() {
        return extraStrings;
    }

    public String getErrorConnectionNotAvailable() {
        return errorConnectionNotAvailable;
    }

    public String getLabelNow() {
        return labelNow;
    }

    public String getSponsored() {
        return sponsored;
    }

    /**
     * These four labels are fixed English text and ignore the parsed data.
     */
    public String getChangeText() {
        return "Change";
    }

    public String getOpenText() {
        return "Open";
    }

    public String getReadMoreText() {
        return "Read More";
    }

    public String getBreakingText() {
        return "Breaking";
    }

    public static class LocalizationStringsJsonAdapter implements JsonDeserializer<ArrayList<LocalizationStrings>>, JsonSerializer<ArrayList<LocalizationStrings>> {

        @Override
        public ArrayList<LocalizationStrings> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            ArrayList<LocalizationStrings> localizationStrings = new ArrayList<>();
            Gson gson = new Gson();

            // json must be an array. Each element becomes one instance, built first through Gson's
            // field mapping so that unspecified named fields keep their defaults.
            for (JsonElement element : json.getAsJsonArray()) {
                LocalizationStrings temp = gson.fromJson(element, LocalizationStrings.class);

                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                // These names match the @SerializedName keys above and are stripped from
                // extraStrings.
                List<String> allKeys = new ArrayList<>(Arrays.asList("iso_country", "sponsored", "label_now",
                        "error_connection_not_available"));
                try {
                    // A value that cannot be read as a string throws JsonSyntaxException. The
                    // element is still added, with empty extraStrings and only its primitive
                    // values in localizedStrings.
                    Map<String, String> extraParams = gson.fromJson(element, type);
                    // Copied before removeKeys so that localizedStrings keeps the named keys too:
                    // for {"sponsored":"Ad","cta":"Go"}, localizedStrings holds both entries and
                    // extraStrings only cta.
                    temp.localizedStrings = new HashMap<>(extraParams);
                    removeKeys(allKeys, extraParams);
                    temp.setExtraStrings(extraParams);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    temp.localizedStrings = new HashMap<>();
                    for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                        if (entry.getValue().isJsonPrimitive()) {
                            // getAsString turns numbers and booleans into text, so 5 becomes "5";
                            // nested objects and arrays are skipped.
                            temp.localizedStrings.put(entry.getKey(), entry.getValue().getAsString());
                        }
                    }
                }
                localizationStrings.add(temp);
            }
            return localizationStrings;
        }

        @Override
        public JsonElement serialize(ArrayList<LocalizationStrings> mSrc, Type typeOfSrc, JsonSerializationContext context) {
            JsonElement jsonElements = new JsonArray();
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();

                JsonArray jsonArray = new JsonArray();
                for (LocalizationStrings elements : mSrc) {
                    // An element whose localizedStrings was never set turns into JSON null here.
                    jsonArray.add(gson.toJsonTree(elements.localizedStrings, type));
                }

                // Assigned only after the loop, so any failure yields an empty array rather than a
                // partial one.
                jsonElements = jsonArray;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonElements;
        }

        /**
         * Removes each listed key in place; keys that are not present are ignored.
         */
        private void removeKeys(List<String> keys, Map<String, String> mobile) {
            for (String key : keys) {
                mobile.remove(key);
            }
        }
    }
}
