/*
 * Settings for the feed widget request: preferred placement name, publisher, mode, page type,
 * target type and free-form extra properties. Each has a built-in default that stays when the JSON
 * leaves it out.
 */
package news.readerapp.data.config.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class TaboolaFeedConfig implements Serializable {

    @SerializedName("preferredPlacementName")
    private String preferredPlacementName = "classic_feed_content";

    @Expose
    @SerializedName("publisher")
    private String publisher = "example-publisher";

    @Expose
    @SerializedName("mode")
    private String mode = "editorial-thumbs";

    @Expose
    @SerializedName("pageType")
    private String pageType = "article";

    @Expose
    @SerializedName("targetType")
    private String targetType = "mix";

    /**
     * Defaults to an empty map rather than null, and the getter hands back this map itself.
     */
    @Expose
    @SerializedName("extraProperties")
    private HashMap<String, String> extraProperties = new HashMap<>();

    public HashMap<String, String> getExtraProperties() {
        return extraProperties;
    }

    public String getMode() {
        return mode;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPreferredPlacementName() {
        return preferredPlacementName;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getTargetType() {
        return targetType;
    }
}
