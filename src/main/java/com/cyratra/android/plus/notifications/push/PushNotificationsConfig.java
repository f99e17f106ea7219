/*
 * Configuration model for push notifications. Gson fills it from the JSON keys named in
 * @SerializedName, and it travels between components as a Parcelable. The top level holds four
 * feature flags, a map of API keys keyed by package name, and a layout. The layout holds an
 * application-name label and layout-specific properties, which in turn hold collapsed and expanded
 * breaking entries with a label string id each. The static required-field lists are what
 * PushConfigValidator checks at each nesting level. In every class, writeToParcel and the Parcel
 * constructor must handle fields in the same order.
 */
package com.cyratra.android.plus.notifications.push;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.cyratra.android.plus.common.ConstantsHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PushNotificationsConfig extends ConstantsHolder implements Parcelable {
    /**
     * The JSON key differs from the field name. If the key is renamed, the same string in
     * getRequiredFields must change with it.
     */
    @SerializedName("isPushNotificationsFeatureEnabled")
    private boolean pushNotificationsFeatureEnabled;

    @SerializedName("isManualRenderingEnabled")
    private boolean manualRenderingEnabled;

    @SerializedName("isManualReportingEnabled")
    private boolean manualReportingEnabled;

    @SerializedName("isManualClickHandlingEnabled")
    private boolean manualClickHandlingEnabled;

    /**
     * Maps an application package name to its API key. getApiKey looks up the entry by
     * Context.getPackageName().
     */
    @SerializedName("pushNotificationsApiKey")
    private Map<String, String> apiKeys;

    /**
     * The no-arg constructor does not set this field, so it stays null unless the JSON or a parcel
     * supplies a layout.
     */
    @SerializedName("pushNotificationsLayout")
    private PushNotificationsLayout layout;

    /**
     * Gson uses this constructor when one exists, so any flag missing from the JSON keeps its
     * false default and the key map starts empty.
     */
    public PushNotificationsConfig() {
        pushNotificationsFeatureEnabled = false;
        manualRenderingEnabled = false;
        manualReportingEnabled = false;
        manualClickHandlingEnabled = false;
        apiKeys = new HashMap<>();
    }

    public static ArrayList<String> getRequiredFields() {
        return new ArrayList<>(Arrays.asList(new String[]{"isPushNotificationsFeatureEnabled", "pushNotificationsApiKey", "pushNotificationsLayout"}));
    }

    /**
     * Layout section, found under the JSON key "pushNotificationsLayout".
     */
    static class PushNotificationsLayout implements Parcelable {
        @SerializedName("applicationNameLabel")
        private String applicationNameLabel;

        @SerializedName("layoutSpecificProperties")
        private LayoutSpecificConfigs layoutSpecificProperties;

        /**
         * Properties default to an instance whose breaking entries are also non-null.
         * applicationNameLabel stays null, which lets getApplicationName fall through to AppInfo.
         */
        public PushNotificationsLayout() {
            layoutSpecificProperties = new LayoutSpecificConfigs();
        }

        /**
         * Only the properties object is required; applicationNameLabel is optional.
         */
        public static ArrayList<String> getRequiredFields3() {
            return new ArrayList<>(Collections.singletonList("layoutSpecificProperties"));
        }

        public String getApplicationNameLabel() {
            return applicationNameLabel;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the label, then the properties. The Parcel constructor below reads them back in
         * that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.applicationNameLabel);
            dest.writeParcelable(this.layoutSpecificProperties, flags);
        }

        protected PushNotificationsLayout(Parcel in) {
            this.applicationNameLabel = in.readString();
            // The class loader is what lets Parcel find the CREATOR of the nested type it is
            // reading.
            layoutSpecificProperties = in.readParcelable(LayoutSpecificConfigs.class.getClassLoader());
        }

        /**
         * Android requires a static CREATOR field to rebuild a Parcelable from a Parcel.
         */
        public static final Creator<PushNotificationsLayout> CREATOR = new Creator<PushNotificationsLayout>() {
            @Override
            public PushNotificationsLayout createFromParcel(Parcel in) {
                return new PushNotificationsLayout(in);
            }

            @Override
            public PushNotificationsLayout[] newArray(int size) {
                return new PushNotificationsLayout[size];
            }
        };

        LayoutSpecificConfigs getLayoutSpecificConfigs() {
            return layoutSpecificProperties;
        }
    }

    /**
     * Holds the collapsed and expanded breaking layout entries.
     */
    static class LayoutSpecificConfigs implements Parcelable {
        @SerializedName("layout_collapsed_breaking")
        private CollapsedBreaking collapsedBreaking;

        @SerializedName("layout_expanded_breaking")
        private ExpandedBreaking expandedBreaking;

        /**
         * Both entries are non-null by default, but their label ids start out null.
         */
        public LayoutSpecificConfigs() {
            collapsedBreaking = new CollapsedBreaking();
            expandedBreaking = new ExpandedBreaking();
        }

        public static ArrayList<String> getRequiredFields2() {
            return new ArrayList<>(Arrays.asList(new String[]{"layout_collapsed_breaking", "layout_expanded_breaking"}));
        }

        public CollapsedBreaking getCollapsedBreaking() {
            return collapsedBreaking;
        }

        public ExpandedBreaking getExpandedBreaking() {
            return expandedBreaking;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Collapsed is written first, then expanded, matching the read order in the Parcel
            // constructor.
            dest.writeParcelable(this.collapsedBreaking, flags);
            dest.writeParcelable(this.expandedBreaking, flags);
        }

        protected LayoutSpecificConfigs(Parcel in) {
            this.collapsedBreaking = in.readParcelable(CollapsedBreaking.class.getClassLoader());
            this.expandedBreaking = in.readParcelable(ExpandedBreaking.class.getClassLoader());
        }

        public static final Creator<LayoutSpecificConfigs> CREATOR = new Creator<LayoutSpecificConfigs>() {
            @Override
            public LayoutSpecificConfigs createFromParcel(Parcel in) {
                return new LayoutSpecificConfigs(in);
            }

            @Override
            public LayoutSpecificConfigs[] newArray(int size) {
                return new LayoutSpecificConfigs[size];
            }
        };

        /**
         * Expanded breaking entry. Its only setting is the label string id, which is null unless
         * the JSON sets it.
         */
        static class ExpandedBreaking implements Parcelable {
            @SerializedName("breakingLabelStringId")
            private String breakingLabelStringId;

            public ExpandedBreaking() {
            }

            public String getBreakingLabelStringId() {
                return breakingLabelStringId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.breakingLabelStringId);
            }

            protected ExpandedBreaking(Parcel in) {
                this.breakingLabelStringId = in.readString();
            }

            public static final Creator<ExpandedBreaking> CREATOR = new Creator<ExpandedBreaking>() {
                @Override
                public ExpandedBreaking createFromParcel(Parcel in) {
                    return new ExpandedBreaking(in);
                }

                @Override
                public ExpandedBreaking[] newArray(int size) {
                    return new ExpandedBreaking[size];
                }
            };
        }

        /**
         * Collapsed breaking entry, with the same shape and parcel layout as ExpandedBreaking.
         */
        static class CollapsedBreaking implements Parcelable {
            @SerializedName("breakingLabelStringId")
            private String breakingLabelStringId;

            public CollapsedBreaking() {
            }

            public String getBreakingLabelStringId() {
                return breakingLabelStringId;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.breakingLabelStringId);
            }

            protected CollapsedBreaking(Parcel in) {
                this.breakingLabelStringId = in.readString();
            }

            public static final Creator<CollapsedBreaking> CREATOR = new Creator<CollapsedBreaking>() {
                @Override
                public CollapsedBreaking createFromParcel(Parcel in) {
                    return new CollapsedBreaking(in);
                }

                @Override
                public CollapsedBreaking[] newArray(int size) {
                    return new CollapsedBreaking[size];
                }
            };
        }
    }

    /**
     * Rebuilds the top-level config through the protected Parcel constructor.
     */
    public static final Creator<PushNotificationsConfig> CREATOR = new Creator<PushNotificationsConfig>() {
        @Override
        public PushNotificationsConfig createFromParcel(Parcel in) {
            return new PushNotificationsConfig(in);
        }

        @Override
        public PushNotificationsConfig[] newArray(int size) {
            return new PushNotificationsConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte, 1 or 0, and read back as true when the byte is
        // non-zero. The order is the four flags, then the map, then the layout; the Parcel
        // constructor must follow the same order.
        dest.writeByte(this.pushNotificationsFeatureEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.manualRenderingEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.manualReportingEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.manualClickHandlingEnabled ? (byte) 1 : (byte) 0);
        dest.writeMap(this.apiKeys);
        dest.writeParcelable(this.layout, flags);
    }

    protected PushNotificationsConfig(Parcel in) {
        this.pushNotificationsFeatureEnabled = in.readByte() != 0;
        this.manualRenderingEnabled = in.readByte() != 0;
        this.manualReportingEnabled = in.readByte() != 0;
        this.manualClickHandlingEnabled = in.readByte() != 0;
        // readMap adds entries to an existing map, so a fresh map has to be created first.
        this.apiKeys = new HashMap<>();
        in.readMap(this.apiKeys, String.class.getClassLoader());
        // Comes back null if the layout was null when it was written.
        this.layout = in.readParcelable(PushNotificationsLayout.class.getClassLoader());
    }

    @Nullable
    String getApiKey(Context appContext) {
        // Returns null when the map is empty or has no entry for this package. For example,
        // {"com.a":"k"} with package "com.b" gives null.
        return apiKeys.isEmpty() ? null : apiKeys.get(appContext.getPackageName());
    }

    @NonNull
    PushNotificationsLayout getLayout() {
        return layout;
    }

    boolean isManualClickHandlingEnabled() {
        return manualClickHandlingEnabled;
    }

    boolean isManualRenderingEnabled() {
        return manualRenderingEnabled;
    }

    boolean isPushNotificationsFeatureEnabled() {
        return pushNotificationsFeatureEnabled;
    }
}
