/*
 * Turns the single-item layout part of a scheduled-notifications config into a model that can be
 * written out as a Gson JSON tree. SingleItemLayoutModel.create reads the trending and sponsored
 * sub-layouts from the config holder and passes each one's properties and layout names to the
 * matching nested create. Each nested create maps every name to an enum constant and falls back to
 * that enum's default for a name it does not know. toJsonObject then walks down the same tree: the
 * outer object nests the trending and sponsored objects, and each of those nests its collapsed and
 * expanded enum entries. Models should be built through the create methods, because toJsonObject
 * dereferences the fields those methods fill.
 */
package com.cyratra.android.plus.notifications.scheduled.layout;

import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.cyratra.android.plus.notifications.scheduled.ScheduledNotificationsConfig;

/**
 * Contains layouts specific models for creating a 1 item layout.
 *
 * The structure is:
 * <pre>
 * SingleItemLayoutModel
 * |
 * ----TrendingLayoutModel
 * |   |
 * |   ----TrendingCollapsedLayoutType          [1 to 1]
 * |   |
 * |   ----TrendingExpandedLayoutType           [1 to 1]
 * |
 * ----SponsoredLayoutModel
 *     |
 *     ----SponsoredCollapsedLayoutType         [1 to 1]
 *     |
 *     ----SponsoredExpandedLayoutType          [1 to 1]
 *
 * </pre>
 */
@SuppressWarnings("WeakerAccess")
public class SingleItemLayoutModel extends LayoutModel {
    private static final String TAG = "SingleItemLayoutModel";

    /**
     * Holds the collapsed and expanded layout choices for the sponsored notification. Unlike the
     * trending model it keeps no layout-specific properties, so its JSON holds only the two layout
     * entries.
     */
    public static class SponsoredLayoutModel extends LayoutModel {
        /**
         * Each constant carries the layout name it is parsed from and written as, and an item
         * range of exactly one.
         */
        public enum SponsoredCollapsedLayoutType {
            SponsoredCollapsedLayoutDefault("layout_sponsored_content_collapsed_default"),

            SponsoredCollapsedLayout_1("layout_sponsored_content_collapsed_1"),
            SponsoredCollapsedLayout_2("layout_sponsored_content_collapsed_2"),
            SponsoredCollapsedLayout_3("layout_sponsored_content_collapsed_3"),
            SponsoredCollapsedLayout_4("layout_sponsored_content_collapsed_4"),
            SponsoredCollapsedLayout_5("layout_sponsored_content_collapsed_5"),
            SponsoredCollapsedLayout_6("layout_sponsored_content_collapsed_6");

            private final String layoutName;
            private final int maxNumberOfItems;
            private final int minNumberOfItems;

            /**
             * Every constant gets a minimum and maximum of 1, so its JSON entry always reads
             * minNumberOfItems 1 and maxNumberOfItems 1. The maximum is copied from the minimum,
             * so changing the minimum here moves both.
             */
            SponsoredCollapsedLayoutType(String layoutName) {
                this.layoutName = layoutName;
                minNumberOfItems = 1;
                maxNumberOfItems = minNumberOfItems;
            }

            static SponsoredCollapsedLayoutType getDefault() {
                return SponsoredCollapsedLayoutDefault;
            }

            /**
             * Maps a name to its constant by exact, case-sensitive match. Any other string, such
             * as "layout_sponsored_content_collapsed_7" or an upper-case variant, reaches the
             * default branch and yields SponsoredCollapsedLayoutDefault, so the result is never
             * null. A null name throws NullPointerException, because a switch on a String rejects
             * null.
             */
            static SponsoredCollapsedLayoutType fromLayoutName(@NonNull String layoutName) {
                SponsoredCollapsedLayoutType sponsoredCollapsedLayoutType;
                switch (layoutName) {
                    case "layout_sponsored_content_collapsed_1":
                        sponsoredCollapsedLayoutType = SponsoredCollapsedLayout_1;
                        break;
                    case "layout_sponsored_content_collapsed_2":
                        sponsoredCollapsedLayoutType = SponsoredCollapsedLayout_2;
                        break;
                    case "layout_sponsored_content_collapsed_3":
                        sponsoredCollapsedLayoutType = SponsoredCollapsedLayout_3;
                        break;
                    case "layout_sponsored_content_collapsed_4":
                        sponsoredCollapsedLayoutType = SponsoredCollapsedLayout_4;
                        break;
                    case "layout_sponsored_content_collapsed_5":
                        sponsoredCollapsedLayoutType = SponsoredCollapsedLayout_5;
                        break;
                    case "layout_sponsored_content_collapsed_6":
                        sponsoredCollapsedLayoutType = SponsoredCollapsedLayout_6;
                        break;
                    // The default name is matched explicitly, yet the fallback branch returns the
                    // same constant, so both paths give the same result.
                    case "layout_sponsored_content_collapsed_default":
                        sponsoredCollapsedLayoutType = SponsoredCollapsedLayoutDefault;
                        break;
                    default:
                        sponsoredCollapsedLayoutType = getDefault();
                        break;
                }
                return sponsoredCollapsedLayoutType;
            }

            @NonNull
            JsonElement toJson() {
                JsonObject obj = new JsonObject();
                obj.addProperty("layout", layoutName);
                obj.addProperty("minNumberOfItems", minNumberOfItems);
                obj.addProperty("maxNumberOfItems", maxNumberOfItems);
                return obj;
            }

            public String getLayoutName() {
                return layoutName;
            }

            /**
             * Returns the layout name, so fromLayoutName(x.toString()) gives back x for every
             * constant of this enum.
             */
            @Override
            @NonNull
            public String toString() {
                return getLayoutName();
            }
        }

        /**
         * Mirrors the collapsed enum with the expanded names. The two are resolved independently,
         * so any collapsed constant can be paired with any expanded one.
         */
        public enum SponsoredExpandedLayoutType {
            SponsoredExpandedLayoutDefault("layout_sponsored_content_expanded_default"),

            SponsoredExpandedLayout_1("layout_sponsored_content_expanded_1"),
            SponsoredExpandedLayout_2("layout_sponsored_content_expanded_2"),
            SponsoredExpandedLayout_3("layout_sponsored_content_expanded_3"),
            SponsoredExpandedLayout_4("layout_sponsored_content_expanded_4"),
            SponsoredExpandedLayout_5("layout_sponsored_content_expanded_5"),
            SponsoredExpandedLayout_6("layout_sponsored_content_expanded_6");

            private final String layoutName;
            private final int maxNumberOfItems;
            private final int minNumberOfItems;

            SponsoredExpandedLayoutType(String layoutName) {
                this.layoutName = layoutName;
                minNumberOfItems = 1;
                maxNumberOfItems = minNumberOfItems;
            }

            static SponsoredExpandedLayoutType getDefault() {
                return SponsoredExpandedLayoutDefault;
            }

            /**
             * Uses the same exact-match rule as the collapsed lookup: an unknown expanded name
             * yields SponsoredExpandedLayoutDefault, and a null name throws NullPointerException
             * from the switch.
             */
            static SponsoredExpandedLayoutType fromLayoutName(@NonNull String layoutName) {
                SponsoredExpandedLayoutType sponsoredExpandedLayoutType;
                switch (layoutName) {
                    case "layout_sponsored_content_expanded_1":
                        sponsoredExpandedLayoutType = SponsoredExpandedLayout_1;
                        break;
                    case "layout_sponsored_content_expanded_2":
                        sponsoredExpandedLayoutType = SponsoredExpandedLayout_2;
                        break;
                    case "layout_sponsored_content_expanded_3":
                        sponsoredExpandedLayoutType = SponsoredExpandedLayout_3;
                        break;
                    case "layout_sponsored_content_expanded_4":
                        sponsoredExpandedLayoutType = SponsoredExpandedLayout_4;
                        break;
                    case "layout_sponsored_content_expanded_5":
                        sponsoredExpandedLayoutType = SponsoredExpandedLayout_5;
                        break;
                    case "layout_sponsored_content_expanded_6":
                        sponsoredExpandedLayoutType = SponsoredExpandedLayout_6;
                        break;
                    case "layout_sponsored_content_expanded_default":
                        sponsoredExpandedLayoutType = SponsoredExpandedLayoutDefault;
                        break;
                    default:
                        sponsoredExpandedLayoutType = getDefault();
                        break;
                }
                return sponsoredExpandedLayoutType;
            }

            @NonNull
            JsonElement toJson() {
                JsonObject obj = new JsonObject();
                obj.addProperty("layout", layoutName);
                obj.addProperty("minNumberOfItems", minNumberOfItems);
                obj.addProperty("maxNumberOfItems", maxNumberOfItems);
                return obj;
            }

            public String getLayoutName() {
                return layoutName;
            }

            @Override
            @NonNull
            public String toString() {
                return getLayoutName();
            }
        }

        /**
         * Both stay null until create or the setters run, and toJsonObject calls toJson on each
         * without a check.
         */
        private SponsoredCollapsedLayoutType collapsedLayout;
        private SponsoredExpandedLayoutType expandedLayout;

        /**
         * Creates a SponsoredLayoutModel.
         *
         * @param layoutSpecificProperties an instance of LayoutSpecificProperties for layout specific customization; currently not used.
         * @param collapsedLayoutName      string name for collapsed layout.
         * @param expandedLayoutName       string name for expanded layout.
         * @return an instance of SponsoredLayoutModel
         */
        public static SponsoredLayoutModel create(@NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.SponsoredNotificationsLayout.LayoutSpecificProperties layoutSpecificProperties, @NonNull String collapsedLayoutName, @NonNull String expandedLayoutName) {
            SponsoredLayoutModel sponsoredLayoutModel = new SponsoredLayoutModel();
            // The properties are passed on, but setProperties keeps nothing, so they never show up
            // in toJsonObject.
            sponsoredLayoutModel.setProperties(layoutSpecificProperties);

            // fromLayoutName never returns null, so after create both layouts are set and toJsonObject
            // can dereference them.
            sponsoredLayoutModel.setCollapsedLayout(SponsoredCollapsedLayoutType.fromLayoutName(collapsedLayoutName));
            sponsoredLayoutModel.setExpandedLayout(SponsoredExpandedLayoutType.fromLayoutName(expandedLayoutName));
            return sponsoredLayoutModel;
        }


        /**
         * Produces {"sponsoredCollapsedLayout": entry, "sponsoredExpandedLayout": entry}, where
         * each entry is the matching enum's toJson result.
         */
        @Override
        @NonNull
        JsonElement toJsonObject() {
            JsonObject obj = new JsonObject();
            obj.add("sponsoredCollapsedLayout", collapsedLayout.toJson());
            obj.add("sponsoredExpandedLayout", expandedLayout.toJson());
            return obj;
        }

        public SponsoredCollapsedLayoutType getCollapsedLayout() {
            return collapsedLayout;
        }

        public SponsoredExpandedLayoutType getExpandedLayout() {
            return expandedLayout;
        }

        /**
         * The setters are package-private and the fields are private, so code outside this package
         * can set the sponsored layouts only through create.
         */
        void setCollapsedLayout(SponsoredCollapsedLayoutType collapsedLayout) {
            this.collapsedLayout = collapsedLayout;
        }

        void setExpandedLayout(SponsoredExpandedLayoutType expandedLayout) {
            this.expandedLayout = expandedLayout;
        }

        void setProperties(ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.SponsoredNotificationsLayout.LayoutSpecificProperties properties) {
            // no specific config now

        }
    }


    /**
     * These are filled only by create through the private setters below, and toJsonObject
     * dereferences both of them.
     */
    private TrendingLayoutModel trendingLayout;
    private SponsoredLayoutModel sponsoredLayout;

    /**
     * Creates an instance of SingleItemLayoutModel.
     *
     * @param singleItemNotificationsLayout layout holder object containing sub layout holder object for sponsored and trending layouts
     * @param itemCount                     amount of items configured to be in notification
     * @return an object of SingleItemLayoutModel.
     */
    @NonNull
    public static SingleItemLayoutModel create(@NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout singleItemNotificationsLayout, @IntRange(from = 1) int itemCount) {
        // A count of 0 or less throws IllegalArgumentException before the config is read. The
        // @IntRange annotation is only checked by tooling, so this test is what enforces the range
        // at run time.
        if (itemCount < 1) {
            throw new IllegalArgumentException("Item count must be greater than 0");
        }

        // Both sub-layout holders are read before any model is built. A null holder throws
        // NullPointerException at the nested create calls below, so no partly built model is
        // returned.
        ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout trendingLayout = singleItemNotificationsLayout.getTrendingLayout();
        ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.SponsoredNotificationsLayout sponsoredNotificationsLayout = singleItemNotificationsLayout.getSponsoredLayout();

        SingleItemLayoutModel singleItemLayoutModel = new SingleItemLayoutModel();

        // The layout name strings go straight to the nested create methods, so a name they do not
        // recognise becomes that enum's default constant instead of causing an error.
        TrendingLayoutModel trendingLayoutModel = TrendingLayoutModel.create(trendingLayout.getLayoutSpecificProperties(), trendingLayout.getCollapsedLayout(), trendingLayout.getExpandedLayout());
        SponsoredLayoutModel sponsoredLayoutModel = SponsoredLayoutModel.create(sponsoredNotificationsLayout.getLayoutSpecificProperties(), sponsoredNotificationsLayout.getCollapsedLayout(), sponsoredNotificationsLayout.getExpandedLayout());

        singleItemLayoutModel.setTrendingLayout(trendingLayoutModel);
        singleItemLayoutModel.setSponsoredLayout(sponsoredLayoutModel);

        return singleItemLayoutModel;
    }

    private void setSponsoredLayout(SponsoredLayoutModel sponsoredLayout) {
        this.sponsoredLayout = sponsoredLayout;
    }

    private void setTrendingLayout(TrendingLayoutModel trendingLayout) {
        this.trendingLayout = trendingLayout;
    }

    @Override
    @NonNull
    JsonElement toJsonObject() {
        // Output shape: {"trendingNotificationLayoutModel": trending JSON,
        // "sponsoredNotificationLayoutModel": sponsored JSON}. These keys differ from the field
        // names, and any reader of the JSON must use these literal strings.
        JsonObject obj = new JsonObject();
        obj.add("trendingNotificationLayoutModel", trendingLayout.toJsonObject());
        obj.add("sponsoredNotificationLayoutModel", sponsoredLayout.toJsonObject());
        return obj;
    }

    public SponsoredLayoutModel getSponsoredLayout() {
        return sponsoredLayout;
    }

    public TrendingLayoutModel getTrendingLayout() {
        return trendingLayout;
    }

    /**
     * Contains specific configurations for Layouts
     */
    public static class TrendingLayoutModel extends LayoutModel {
        /**
         * There are four collapsed variants, each limited to one item. SingleTestInvalid is an
         * ordinary constant that can be reached by its name; getCollapsedSpecificConfig gives it
         * no specific config.
         */
        @SuppressWarnings("unused")
        public enum TrendingCollapsedLayoutType {
            SingleDefault("layout_collapsed_single_default"),
            SingleItemV1("layout_collapsed_single_item_v1"),
            SingleItemV2("layout_collapsed_single_item_v2"),

            SingleTestInvalid("test_layout_collapsed_invalid");

            private final String layoutName;
            private final int maxNumberOfItems;
            private final int minNumberOfItems;

            TrendingCollapsedLayoutType(String layoutName) {
                this.layoutName = layoutName;
                minNumberOfItems = 1;
                maxNumberOfItems = minNumberOfItems;
            }

            static TrendingCollapsedLayoutType getDefault() {
                return TrendingCollapsedLayoutType.SingleDefault;
            }

            static TrendingCollapsedLayoutType fromLayoutName(String layoutName) {
                TrendingCollapsedLayoutType trendingLayoutType;
                switch (layoutName) {
                    case "layout_collapsed_single_default":
                        trendingLayoutType = SingleDefault;
                        break;
                    case "layout_collapsed_single_item_v1":
                        trendingLayoutType = SingleItemV1;
                        break;
                    case "layout_collapsed_single_item_v2":
                        trendingLayoutType = SingleItemV2;
                        break;
                    case "test_layout_collapsed_invalid":
                        trendingLayoutType = SingleTestInvalid;
                        break;
                    default:
                        trendingLayoutType = TrendingCollapsedLayoutType.getDefault();
                        break;
                }
                return trendingLayoutType;
            }

            @NonNull
            JsonElement toJson() {
                JsonObject obj = new JsonObject();
                obj.addProperty("layout", layoutName);
                obj.addProperty("minNumberOfItems", minNumberOfItems);
                obj.addProperty("maxNumberOfItems", maxNumberOfItems);
                return obj;
            }

            public String getLayoutName() {
                return layoutName;
            }


            @Override
            @NonNull
            public String toString() {
                return getLayoutName();
            }
        }

        /**
         * Only one expanded layout exists, so every lookup resolves to SingleDefault.
         */
        @SuppressWarnings("unused")
        public enum TrendingExpandedLayoutType {
            SingleDefault("layout_expanded_single_default");

            private final String layoutName;
            private final int maxNumberOfItems;
            private final int minNumberOfItems;

            TrendingExpandedLayoutType(String layoutName) {
                this.layoutName = layoutName;
                minNumberOfItems = 1;
                maxNumberOfItems = minNumberOfItems;
            }

            static TrendingExpandedLayoutType getDefault() {
                return TrendingExpandedLayoutType.SingleDefault;
            }

            /**
             * Compares with equals on the literal, so a null name returns the default here instead
             * of throwing, unlike the collapsed lookup. Both branches return the same constant.
             */
            static TrendingExpandedLayoutType fromLayoutName(String layoutName) {
                if ("layout_expanded_single_default".equals(layoutName)) {
                    return SingleDefault;
                }
                return TrendingExpandedLayoutType.getDefault();
            }

            @NonNull
            JsonElement toJson() {
                JsonObject obj = new JsonObject();
                obj.addProperty("layout", layoutName);
                obj.addProperty("minNumberOfItems", minNumberOfItems);
                obj.addProperty("maxNumberOfItems", maxNumberOfItems);
                return obj;
            }

            public String getLayoutName() {
                return layoutName;
            }


            @Override
            @NonNull
            public String toString() {
                return getLayoutName();
            }
        }

        /**
         * Set by create. The collapsed choice also decides which entry of properties is written as
         * the collapsed config.
         */
        private TrendingCollapsedLayoutType collapsedLayout;
        private TrendingExpandedLayoutType expandedLayout;
        /**
         * Stored as given by create. getCollapsedSpecificConfig and toJsonObject dereference it, so it
         * must be non-null before serializing.
         */
        private ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties properties;

        /**
         * Creates a TrendingLayoutModel object.
         *
         * @param layoutSpecificProperties holder object containing specific config for expanded and collapsed layouts
         * @param collapsedLayoutName      string name for collapsed layout.
         * @param expandedLayoutName       string name for expanded layout.
         * @return an instance of TrendingLayoutModel.
         */
        public static TrendingLayoutModel create(@NonNull ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties layoutSpecificProperties, @NonNull String collapsedLayoutName, @NonNull String expandedLayoutName) {
            TrendingLayoutModel trendingLayoutModel = new TrendingLayoutModel();
            // Unlike the sponsored model, the properties object is kept, because toJsonObject
            // later reads both the collapsed and expanded configs from it.
            trendingLayoutModel.setProperties(layoutSpecificProperties);

            trendingLayoutModel.setCollapsedLayout(TrendingCollapsedLayoutType.fromLayoutName(collapsedLayoutName));
            trendingLayoutModel.setExpandedLayout(TrendingExpandedLayoutType.fromLayoutName(expandedLayoutName));
            return trendingLayoutModel;
        }


        /**
         * Returns the specific config for the selected collapsed layout,
         * or nothing if no other config is needed.
         *
         * @return an object containing the specific config.
         */
        @Nullable
        private Parcelable getCollapsedSpecificConfig() {
            Parcelable specificConfig;

            // A null collapsedLayout throws NullPointerException here, as any switch on an enum
            // does. Each of the three mapped layouts reads its own getter, for example
            // SingleItemV2 returns properties.getCollapsedSingleItemV2(). That value is passed
            // back unchanged, so a null from the getter also makes toJsonObject leave the key out.
            switch (collapsedLayout) {
                case SingleDefault:
                    specificConfig = properties.getCollapsedSingleDefault();
                    break;
                case SingleItemV1:
                    specificConfig = properties.getCollapsedSingleItemV1();
                    break;
                case SingleItemV2:
                    specificConfig = properties.getCollapsedSingleItemV2();
                    break;
                // SingleTestInvalid lands here, so it has no collapsed config and toJsonObject omits
                // that key.
                default:
                    specificConfig = null;
                    break;
            }

            return specificConfig;
        }

        @Override
        @NonNull
        JsonElement toJsonObject() {
            // Output for SingleItemV1 is {"collapsedLayout": entry, "expandedLayout": entry,
            // "collapseLayoutSpecificConfig": tree of the V1 config,
            // "expandedLayoutSpecificConfig": tree of the expanded default config}. Readers must
            // match these key strings exactly.
            JsonObject obj = new JsonObject();
            obj.add("collapsedLayout", collapsedLayout.toJson());
            obj.add("expandedLayout", expandedLayout.toJson());

            Parcelable collapsedConfig = getCollapsedSpecificConfig();
            // The collapsed config is optional and its key is left out when there is none. The
            // expanded key below is always added, because gson.toJsonTree turns a null value into
            // JsonNull rather than skipping it.
            if (null != collapsedConfig) {
                obj.add("collapseLayoutSpecificConfig", gson.toJsonTree(collapsedConfig));
            }
            // The expanded config always comes from getExpandedSingleDefault, which matches the
            // only constant of TrendingExpandedLayoutType. It dereferences properties, so a null
            // properties object throws here.
            obj.add("expandedLayoutSpecificConfig", gson.toJsonTree(properties.getExpandedSingleDefault()));
            return obj;
        }

        public TrendingCollapsedLayoutType getCollapsedLayout() {
            return collapsedLayout;
        }

        public TrendingExpandedLayoutType getExpandedLayout() {
            return expandedLayout;
        }

        /**
         * Returns the same object that create stored, not a copy.
         */
        public ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties getProperties() {
            return properties;
        }

        void setCollapsedLayout(TrendingCollapsedLayoutType collapsedLayout) {
            this.collapsedLayout = collapsedLayout;
        }

        /**
         * This setter is public, unlike the collapsed one, so code outside the package can replace
         * the expanded choice after create.
         */
        public void setExpandedLayout(TrendingExpandedLayoutType expandedLayout) {
            this.expandedLayout = expandedLayout;
        }

        void setProperties(ScheduledNotificationsConfig.ScheduledNotificationsLayout.SingleItemNotificationsLayout.TrendingNotificationsLayout.LayoutSpecificProperties properties) {
            this.properties = properties;
        }

    }
}
