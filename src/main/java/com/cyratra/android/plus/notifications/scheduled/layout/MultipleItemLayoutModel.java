/*
 * Builds the multiple-item notification layout from config. create resolves the configured
 * collapsed and expanded names to enums, and names it does not know fall back to the thumbnail
 * defaults. toJsonObject serializes each layout together with its item-count range. create only
 * rejects counts below 1 and never compares itemCount with the layouts' minimums; callers use
 * fitsWithinItemCount for that check.
 */
package com.cyratra.android.plus.notifications.scheduled.layout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;

public class MultipleItemLayoutModel extends LayoutModel {
    private static final String TAG = "MultipleItemLayoutModel";

    private CollapsedLayout collapsedLayout;
    private ExpandedLayout expandedLayout;

    public static MultipleItemLayoutModel create(@NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout.MultipleItemNotificationsLayout layoutConfig,
                                                 final @IntRange(from = 1) int itemCount) {
        // Runtime check, because @IntRange is only an annotation; apart from this check, itemCount
        // plays no part in create.
        if (itemCount < 1) {
            throw new IllegalArgumentException("Item count must be greater than 0");
        }

        MultipleItemLayoutModel multipleItemLayout = new MultipleItemLayoutModel();

        multipleItemLayout.setLayoutSpecificProperties(layoutConfig.getLayoutSpecificProperties());

        // fromValue never returns null, so a model built by create always has both layouts set for
        // toJsonObject and fitsWithinItemCount.
        final CollapsedLayout collapsedLayout = CollapsedLayout.fromValue(layoutConfig.getCollapsedLayout());
        final ExpandedLayout expandedLayout = ExpandedLayout.fromValue(layoutConfig.getExpandedLayout());

        multipleItemLayout.setCollapsedLayout(collapsedLayout);
        multipleItemLayout.setExpandedLayout(expandedLayout);
        return multipleItemLayout;
    }

    private void setLayoutSpecificProperties(final ScheduledNotificationsConfig.ScheduledNotificationsLayout.MultipleItemNotificationsLayout.LayoutSpecificProperties layoutSpecificProperties) {
        // Layout specific properties are not used by this layout
    }

    private void setCollapsedLayout(CollapsedLayout collapsedLayout) {
        this.collapsedLayout = collapsedLayout;
    }

    private void setExpandedLayout(ExpandedLayout expandedLayout) {
        this.expandedLayout = expandedLayout;
    }

    @NonNull
    @Override
    JsonElement toJsonObject() {
        JsonObject jsonObject = new JsonObject();
        // Produces e.g.
        // {"collapsedLayout":{"layout":"layout_collapsed_multiple_thumbnails","minNumberOfItems":2,"maxNumberOfItems":3},"expandedLayout":{...,"maxNumberOfItems":6}}.
        jsonObject.add("collapsedLayout", collapsedLayout.toJsonObject());
        jsonObject.add("expandedLayout", expandedLayout.toJsonObject());
        return jsonObject;
    }

    public CollapsedLayout getCollapsedLayout() {
        return collapsedLayout;
    }

    public ExpandedLayout getExpandedLayout() {
        return expandedLayout;
    }

    /**
     * Both layouts must accept the count; with both minimums at 2, a count of 1 returns false and
     * 2 or more returns true.
     */
    public boolean fitsWithinItemCount(int itemCount) {
        return collapsedLayout.getMinNumberOfItems() <= itemCount && expandedLayout.getMinNumberOfItems() <= itemCount;
    }

    /**
     * Each constant carries its layout name and an item-count range; the range is set in the
     * constructor, not per constant.
     */
    public enum CollapsedLayout {
        MultipleThumbnails("layout_collapsed_multiple_thumbnails")
        ;

        private final String layoutName;
        private final int minNumberOfItems;
        private final int maxNumberOfItems;

        CollapsedLayout(String layoutName) {
            this.layoutName = layoutName;
            // Every constant gets the range 2..3 regardless of its name.
            this.minNumberOfItems = 2;
            this.maxNumberOfItems = 3;
        }

        @NonNull
        JsonElement toJsonObject() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("layout", layoutName);
            jsonObject.addProperty("minNumberOfItems", minNumberOfItems);
            jsonObject.addProperty("maxNumberOfItems", maxNumberOfItems);
            return jsonObject;
        }

        static CollapsedLayout getDefault() {
            return MultipleThumbnails;
        }

        public String getLayoutName() {
            return this.layoutName;
        }

        @NonNull
        @Override
        public String toString() {
            return getLayoutName();
        }

        public int getMaxNumberOfItems() {
            return maxNumberOfItems;
        }

        int getMinNumberOfItems() {
            return minNumberOfItems;
        }

        /**
         * The comparison is called on the constant's name, so a null or unknown input does not
         * throw and gets the default; with one constant, every input resolves to
         * MultipleThumbnails.
         */
        static CollapsedLayout fromValue(String layoutName) {
            if (CollapsedLayout.MultipleThumbnails.getLayoutName().equals(layoutName)) {
                return MultipleThumbnails;
            } else {
                return getDefault();
            }
        }
    }

    public enum ExpandedLayout {
        MultipleThumbnails("layout_expanded_multiple_thumbnails")
        ;

        private final String layoutName;
        private final int minNumberOfItems;
        private final int maxNumberOfItems;

        /**
         * Every expanded constant gets the range 2..6, wider at the top than the collapsed range.
         */
        ExpandedLayout(String layoutName) {
            this.layoutName = layoutName;
            this.minNumberOfItems = 2;
            this.maxNumberOfItems = 6;
        }

        @NonNull
        JsonElement toJsonObject() {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("layout", layoutName);
            jsonObject.addProperty("minNumberOfItems", minNumberOfItems);
            jsonObject.addProperty("maxNumberOfItems", maxNumberOfItems);
            return jsonObject;
        }

        static ExpandedLayout getDefault() {
            return MultipleThumbnails;
        }

        public String getLayoutName() {
            return this.layoutName;
        }

        @NonNull
        @Override
        public String toString() {
            return getLayoutName();
        }

        public int getMaxNumberOfItems() {
            return maxNumberOfItems;
        }

        int getMinNumberOfItems() {
            return minNumberOfItems;
        }

        /**
         * Same fallback as CollapsedLayout.fromValue: null or unknown names resolve to the
         * default.
         */
        static ExpandedLayout fromValue(String layoutName) {
            if (ExpandedLayout.MultipleThumbnails.getLayoutName().equals(layoutName)) {
                return MultipleThumbnails;
            } else {
                return getDefault();
            }
        }
    }
}
