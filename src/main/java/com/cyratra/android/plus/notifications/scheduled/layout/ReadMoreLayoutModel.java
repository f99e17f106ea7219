/*
 * Builds the read-more notification layout. create stores the config's layout-specific properties,
 * resolves the collapsed and expanded names to enums, and keeps them only if the item count meets
 * both minimums, otherwise the defaults. toJsonObject writes both layouts plus the collapsed and
 * expanded read-more properties, converted through the inherited Gson instance, so a model is only
 * fully serializable after create has set every field.
 */
package com.cyratra.android.plus.notifications.scheduled.layout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationsLayoutConfig;

public class ReadMoreLayoutModel extends LayoutModel {
    private static final String TAG = "ReadMoreLayoutModel";

    private CollapsedReadMoreLayout collapsedLayout;
    private ExpandedReadMoreLayout expandedLayout;

    private ReadMoreNotificationsLayoutConfig.LayoutSpecificProperties layoutSpecificProperties;

    public static ReadMoreLayoutModel create(@NonNull ReadMoreNotificationsLayoutConfig layoutConfig,
                                             final @IntRange(from = 1) int itemCount,
                                             boolean isLocked) {
        // Checked before any object is built, so a bad count never produces a partly configured
        // model.
        if (itemCount < 1) {
            throw new IllegalArgumentException("Item count must be greater than 0");
        }

        ReadMoreLayoutModel multipleItemLayout = new ReadMoreLayoutModel();

        // Stored as given; toJsonObject dereferences it, so null properties make toJsonString log
        // the exception and return "".
        multipleItemLayout.setLayoutSpecificProperties(layoutConfig.getLayoutSpecificProperties());
        multipleItemLayout.applyFlag(isLocked);

        // Unknown or null names resolve to the single default constant of each enum.
        final CollapsedReadMoreLayout collapsedLayout = CollapsedReadMoreLayout.fromValue(layoutConfig.getPreferredCollapsedLayout());
        final ExpandedReadMoreLayout expandedLayout = ExpandedReadMoreLayout.fromValue(layoutConfig.getPreferredExpandedLayout());

        // For safety, fall back to the default layouts when the configured
        // layouts need more items than we want to show.
        if (collapsedLayout.getMinNumberOfItems() <= itemCount && expandedLayout.getMinNumberOfItems() <= itemCount) {
            // Both minimums are 1 and itemCount is at least 1 after the check above, so this
            // branch is taken for every count create accepts.
            multipleItemLayout.setCollapsedLayout(collapsedLayout);
            multipleItemLayout.setExpandedLayout(expandedLayout);
        } else {
            // Both fallbacks resolve to the same single constants that fromValue returns, so the
            // resulting layouts are identical either way.
            multipleItemLayout.setCollapsedLayout(CollapsedReadMoreLayout.getDefault());
            multipleItemLayout.setExpandedLayout(ExpandedReadMoreLayout.getDefault());
        }
        return multipleItemLayout;
    }

    private void setCollapsedLayout(CollapsedReadMoreLayout collapsedLayout) {
        this.collapsedLayout = collapsedLayout;
    }

    private void setExpandedLayout(ExpandedReadMoreLayout expandedLayout) {
        this.expandedLayout = expandedLayout;
    }

    private void setLayoutSpecificProperties(final ReadMoreNotificationsLayoutConfig.LayoutSpecificProperties layoutSpecificProperties) {
        this.layoutSpecificProperties = layoutSpecificProperties;
    }

    @NonNull
    @Override
    JsonElement toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("collapsedLayout", collapsedLayout.toJsonObject());
        jsonObject.add("expandedLayout", expandedLayout.toJsonObject());

        // The key spellings differ ("collapse..." versus "expanded..."), so consumers must match
        // them exactly; a null sub-property becomes a JSON null via toJsonTree.
        jsonObject.add("collapseLayoutSpecificConfig", gson.toJsonTree(getLayoutSpecificProperties().getCollapsedReadMore()));
        jsonObject.add("expandedLayoutSpecificConfig", gson.toJsonTree(getLayoutSpecificProperties().getExpandedReadMore()));
        return jsonObject;
    }

    public CollapsedReadMoreLayout getCollapsedLayout() {
        return collapsedLayout;
    }

    public ExpandedReadMoreLayout getExpandedLayout() {
        return expandedLayout;
    }

    public ReadMoreNotificationsLayoutConfig.LayoutSpecificProperties getLayoutSpecificProperties() {
        return layoutSpecificProperties;
    }

    private void applyFlag(boolean locked) {
    }

    /**
     * Each read-more layout shows exactly one item, so its range is 1..1.
     */
    public enum CollapsedReadMoreLayout {
        ReadMoreCollapsed("layout_collapsed_read_more");

        private final String layoutName;
        private final int minNumberOfItems;
        private final int maxNumberOfItems;

        CollapsedReadMoreLayout(String layoutName) {
            this.layoutName = layoutName;
            this.minNumberOfItems = 1;
            this.maxNumberOfItems = 1;
        }

        @NonNull
        JsonElement toJsonObject() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("layout", layoutName);
            jsonObject.addProperty("minNumberOfItems", minNumberOfItems);
            jsonObject.addProperty("maxNumberOfItems", maxNumberOfItems);
            return jsonObject;
        }

        static CollapsedReadMoreLayout getDefault() {
            return ReadMoreCollapsed;
        }

        public String getLayoutName() {
            return this.layoutName;
        }

        @NonNull
        @Override
        public String toString() {
            return getLayoutName();
        }

        int getMinNumberOfItems() {
            return minNumberOfItems;
        }

        /**
         * Null or unrecognised names resolve to ReadMoreCollapsed, the only constant.
         */
        static CollapsedReadMoreLayout fromValue(String layoutName) {
            if (CollapsedReadMoreLayout.ReadMoreCollapsed.getLayoutName().equals(layoutName)) {
                return ReadMoreCollapsed;
            } else {
                return getDefault();
            }
        }
    }

    public enum ExpandedReadMoreLayout {
        ReadMoreExpanded("layout_expanded_read_more");

        private final String layoutName;
        private final int minNumberOfItems;
        private final int maxNumberOfItems;

        /**
         * The range 1..1 matches the collapsed layout, so the create check passes for every valid
         * count.
         */
        ExpandedReadMoreLayout(String layoutName) {
            this.layoutName = layoutName;
            this.minNumberOfItems = 1;
            this.maxNumberOfItems = 1;
        }

        @NonNull
        JsonElement toJsonObject() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("layout", layoutName);
            jsonObject.addProperty("minNumberOfItems", minNumberOfItems);
            jsonObject.addProperty("maxNumberOfItems", maxNumberOfItems);
            return jsonObject;
        }

        static ExpandedReadMoreLayout getDefault() {
            return ReadMoreExpanded;
        }

        public String getLayoutName() {
            return this.layoutName;
        }

        @NonNull
        @Override
        public String toString() {
            return getLayoutName();
        }

        int getMinNumberOfItems() {
            return minNumberOfItems;
        }

        /**
         * Null or unrecognised names resolve to ReadMoreExpanded, the only constant.
         */
        static ExpandedReadMoreLayout fromValue(String layoutName) {
            if (ExpandedReadMoreLayout.ReadMoreExpanded.getLayoutName().equals(layoutName)) {
                return ReadMoreExpanded;
            } else {
                return getDefault();
            }
        }
    }
}
