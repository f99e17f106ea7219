/*
 * Gson-mapped layout settings for the read-more notification, with each level able to be written
 * to and rebuilt from a Parcel. The outer class names the preferred collapsed and expanded
 * layouts. LayoutSpecificProperties maps each default layout name to a ReadMoreLayoutProperties,
 * which holds only its action text key. Each field starts with a default, so a section that lacks
 * a key keeps that default, and each class reads its fields back from a Parcel in the order
 * writeToParcel wrote them.
 */
package com.cyratra.android.plus.notifications.scheduled.read_more;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "readMoreNotificationsLayout" section of the scheduled notifications layout: the preferred
 * read-more layouts and their layout specific properties.
 */
public class ReadMoreNotificationsLayoutConfig implements Parcelable {

    /**
     * The default layout names are the same strings as the JSON keys in LayoutSpecificProperties,
     * so the default preferred layouts have matching property entries.
     */
    @SerializedName("preferredCollapsedReadMoreLayout")
    private String preferredCollapsedLayout = "layout_collapsed_read_more";
    @SerializedName("preferredExpandedReadMoreLayout")
    private String preferredExpandedLayout = "layout_expanded_read_more";
    /**
     * Optional in JSON. The default holds one property object per read-more layout, each with a
     * null text key.
     */
    @SerializedName("layoutSpecificProperties")
    private LayoutSpecificProperties layoutSpecificProperties = new LayoutSpecificProperties();

    public ReadMoreNotificationsLayoutConfig() {
    }

    /**
     * The keys the validator requires when the section is present; the layout specific properties
     * are optional and keep their defaults.
     */
    @NonNull
    public static ArrayList<String> getSerializedNames() {
        // A new list on each call, so a caller may change it without affecting other callers.
        // layoutSpecificProperties is left out on purpose.
        return new ArrayList<>(Arrays.asList(
                "preferredCollapsedReadMoreLayout",
                "preferredExpandedReadMoreLayout"
        ));
    }

    public String getPreferredCollapsedLayout() {
        return preferredCollapsedLayout;
    }

    public String getPreferredExpandedLayout() {
        return preferredExpandedLayout;
    }

    public LayoutSpecificProperties getLayoutSpecificProperties() {
        return layoutSpecificProperties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as collapsed name, expanded name, then the properties. The Parcel constructor
        // reads them back in this order.
        dest.writeString(this.preferredCollapsedLayout);
        dest.writeString(this.preferredExpandedLayout);
        dest.writeParcelable(this.layoutSpecificProperties, flags);
    }

    protected ReadMoreNotificationsLayoutConfig(Parcel in) {
        this.preferredCollapsedLayout = in.readString();
        this.preferredExpandedLayout = in.readString();
        // A nested Parcelable needs a class loader that can find its CREATOR, so the properties
        // class supplies its own.
        this.layoutSpecificProperties = in.readParcelable(LayoutSpecificProperties.class.getClassLoader());
    }

    public static final Creator<ReadMoreNotificationsLayoutConfig> CREATOR = new Creator<ReadMoreNotificationsLayoutConfig>() {
        @Override
        public ReadMoreNotificationsLayoutConfig createFromParcel(Parcel source) {
            return new ReadMoreNotificationsLayoutConfig(source);
        }

        @Override
        public ReadMoreNotificationsLayoutConfig[] newArray(int size) {
            return new ReadMoreNotificationsLayoutConfig[size];
        }
    };

    /**
     * Properties per read-more layout, keyed by layout name like the trending layout properties.
     */
    public static class LayoutSpecificProperties implements Parcelable {
        /**
         * The JSON key is the layout name itself, for example layout_collapsed_read_more, not a
         * property name.
         */
        @SerializedName("layout_collapsed_read_more")
        private ReadMoreLayoutProperties collapsedReadMore = new ReadMoreLayoutProperties();
        @SerializedName("layout_expanded_read_more")
        private ReadMoreLayoutProperties expandedReadMore = new ReadMoreLayoutProperties();

        public LayoutSpecificProperties() {
        }

        public ReadMoreLayoutProperties getCollapsedReadMore() {
            return collapsedReadMore;
        }

        public ReadMoreLayoutProperties getExpandedReadMore() {
            return expandedReadMore;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Collapsed before expanded; the Parcel constructor depends on this order when it
            // reads them back.
            dest.writeParcelable(this.collapsedReadMore, flags);
            dest.writeParcelable(this.expandedReadMore, flags);
        }

        protected LayoutSpecificProperties(Parcel in) {
            this.collapsedReadMore = in.readParcelable(ReadMoreLayoutProperties.class.getClassLoader());
            this.expandedReadMore = in.readParcelable(ReadMoreLayoutProperties.class.getClassLoader());
        }

        public static final Creator<LayoutSpecificProperties> CREATOR = new Creator<LayoutSpecificProperties>() {
            @Override
            public LayoutSpecificProperties createFromParcel(Parcel source) {
                return new LayoutSpecificProperties(source);
            }

            @Override
            public LayoutSpecificProperties[] newArray(int size) {
                return new LayoutSpecificProperties[size];
            }
        };
    }

    /**
     * Properties of one read-more layout.
     */
    public static class ReadMoreLayoutProperties implements Parcelable {
        /**
         * Key of the action button text in the localization extra strings. No initializer, so it is
         * null when the key is absent and the default read-more text is shown.
         */
        @SerializedName("actionTextStringId")
        private String textKey;

        public ReadMoreLayoutProperties() {
        }

        public String getTextKey() {
            return textKey;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString accepts null, so an absent text key comes back as null after the parcel
            // round trip, and the default read-more text still applies.
            dest.writeString(this.textKey);
        }

        protected ReadMoreLayoutProperties(Parcel in) {
            this.textKey = in.readString();
        }

        public static final Creator<ReadMoreLayoutProperties> CREATOR = new Creator<ReadMoreLayoutProperties>() {
            @Override
            public ReadMoreLayoutProperties createFromParcel(Parcel source) {
                return new ReadMoreLayoutProperties(source);
            }

            @Override
            public ReadMoreLayoutProperties[] newArray(int size) {
                return new ReadMoreLayoutProperties[size];
            }
        };
    }
}
