/*
 * Turns a generic placement name plus a category name into a category-specific placement name,
 * using the placement mappings read from JSON.
 */
package news.readerapp.data.config.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContentConfig {

    @SerializedName("cacheExpirationTimeMs")
    private long cacheExpirationTimeMs;

    @SerializedName("placementsMappings")
    @NonNull
    private List<PlacementMapping> placementsMappings = new ArrayList<>();

    public long getCacheExpirationTimeMs() {
        return cacheExpirationTimeMs;
    }

    @NonNull
    public String getCategorizedPlacementName(String placementName, String categoryName) {
        @Nullable PlacementMapping mapping = findPlacementMapping(placementName);
        if (mapping != null) {
            String categorizedPlacementName = mapping.getCategoryToPlacement().get(categoryName);
            if (categorizedPlacementName != null) {
                return categorizedPlacementName;
            } else {
                String message = "getCategorizedPlacementName: haven't found categorized placement name for " + categoryName;
            }
        } else {
            String message = "getCategorizedPlacementName: haven't found categories mappings for " + placementName;
        }

        return "";
    }

    @Nullable
    public PlacementMapping findPlacementMapping(String placementName) {
        // A linear scan that returns the first match ignoring case, so a later entry whose name
        // differs only in case is never reached.
        for (PlacementMapping item : placementsMappings) {
            if (item.getPlacementName().equalsIgnoreCase(placementName)) {
                return item;
            }
        }

        return null;
    }

    public static class PlacementMapping {
        @SerializedName("placementName")
        private String placementName;

        @SerializedName("categoryToPlacement")
        private Map<String, String> categoryToPlacement;

        public Map<String, String> getCategoryToPlacement() {
            return categoryToPlacement;
        }

        public String getPlacementName() {
            return placementName;
        }
    }

}
