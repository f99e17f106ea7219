package com.cyratra.android.plus.notifications.scheduled.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration model for notification content.
 */
public class NotificationContentConfig implements Parcelable {

    /**
     * Number of items to include in each content batch request.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("itemsBatchSize")
    private int batchSize = 1;

    /**
     * Maps category names to placement names.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @SerializedName("categoryToPlacement")
    private Map<String, String> categoryToPlacement = new HashMap<>();

    /**
     * Additional properties passed to the native SDK.
     */
    @SerializedName("taboolaApiExtraProperties")
    private Map<String, String> extraProperties = new HashMap<>();

    /**
     * Returns the names of the batch size and category mapping fields.
     *
     * @return List of field names
     */
    @SuppressWarnings("unused")
    @NonNull
    public static ArrayList<String> getFieldNames() {
        return new ArrayList<>(Arrays.asList(
                "itemsBatchSize",
                "categoryToPlacement"
        ));
    }

    /**
     * Gets the mapping between category names and placement names.
     *
     * @return A map where keys are category names and values are placement names
     */
    @NonNull
    public Map<String, String> getCategoryToPlacement() {
        return categoryToPlacement;
    }

    /**
     * Gets the number of items to request in each batch.
     *
     * @return Number of items per batch
     */
    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Gets additional properties to pass to the native SDK.
     *
     * @return Map of additional properties
     */
    @NonNull
    public Map<String, String> getExtraProperties() {
        return extraProperties;
    }

    @SuppressWarnings("FieldNamingPattern")
    public static final Creator<NotificationContentConfig> CREATOR = new Creator<NotificationContentConfig>() {
        @Override
        public NotificationContentConfig createFromParcel(Parcel in) {
            return new NotificationContentConfig(in);
        }

        @Override
        public NotificationContentConfig[] newArray(int size) {
            return new NotificationContentConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is batch size, then the mapping count and its pairs, then the
        // extra-properties count and its pairs. The Parcel constructor must read in exactly this
        // order.
        dest.writeInt(batchSize);
        dest.writeInt(categoryToPlacement.size());
        for (Map.Entry<String, String> entry : categoryToPlacement.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(extraProperties.size());
        for (Map.Entry<String, String> entry : extraProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @SuppressWarnings("EmptyMethod")
    public NotificationContentConfig() {
        // Default constructor
    }

    /**
     * The counts read here are the written map sizes and are used only as loop bounds and initial
     * capacity.
     */
    protected NotificationContentConfig(Parcel in) {
        batchSize = in.readInt();
        int mapSize = in.readInt();
        categoryToPlacement = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            // Pairs with a null or empty key or value are dropped, so a round trip can return a
            // smaller map than the one written.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) { // Skip null or empty entries
                categoryToPlacement.put(key, value);
            }
        }
        // Reads the second map's count only after all pairs of the first map are consumed; the two
        // loops must keep this order.
        int size = in.readInt();
        extraProperties = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) { // Skip null or empty entries
                extraProperties.put(key, value);
            }
        }
    }
}
