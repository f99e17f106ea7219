/*
 * Models the top-level SDK-plus configuration parsed by Gson: a typed core section, localization
 * strings read by a custom adapter, and the push and scheduled sections kept as raw JSON for their
 * features to interpret. It also moves between components as a Parcelable, encoding each raw JSON
 * section as text.
 */
package com.cyratra.android.plus.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.cyratra.android.plus.common.ConstantsHolder;
import com.cyratra.android.plus.common.LocalizationStrings;

import java.util.ArrayList;
import java.util.Collections;

public class SdkPlusConfig extends ConstantsHolder implements Parcelable {

    private static final String SCHEDULED_NOTIFICATIONS_CONFIG = "scheduledNotifications";
    private static final String LOCALIZATION_STRINGS = "localizationStrings";
    private static final String PUSH_NOTIFICATIONS_CONFIG = "pushNotifications";

    @SerializedName("core")
    private CoreConfig coreConfig;

    @SerializedName(PUSH_NOTIFICATIONS_CONFIG)
    private JsonElement pushNotificationsConfig;

    @SerializedName(SCHEDULED_NOTIFICATIONS_CONFIG)
    private JsonElement scheduledNotificationsConfig;

    // A custom TypeAdapter is used
    @SerializedName(LOCALIZATION_STRINGS)
    @JsonAdapter(LocalizationStrings.LocalizationStringsJsonAdapter.class)
    private ArrayList<LocalizationStrings> localizationStrings = new ArrayList<>();

    public SdkPlusConfig() {
    }

    public static ArrayList<String> getRequiredFields() {
        // Builds a fresh mutable list on each call, so a caller may change it without affecting
        // later calls.
        return new ArrayList<>(Collections.singletonList("core"));
    }

    public CoreConfig getCoreConfig() {
        return coreConfig;
    }

    public ArrayList<LocalizationStrings> getLocalizationStrings() {
        return localizationStrings;
    }

    public JsonElement getPushNotificationsConfig() {
        return pushNotificationsConfig;
    }

    public JsonElement getScheduledNotificationsConfig() {
        return scheduledNotificationsConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in this order: core, push text, scheduled text, then localization list. A null JSON
     * section is written as an empty string so that each slot is always present.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.coreConfig, flags);
        if (pushNotificationsConfig != null) {
            dest.writeString(pushNotificationsConfig.toString());
        } else {
            dest.writeString("");
        }
        if (scheduledNotificationsConfig != null) {
            dest.writeString(scheduledNotificationsConfig.toString());
        } else {
            dest.writeString("");
        }
        dest.writeList(this.localizationStrings);
    }

    protected SdkPlusConfig(Parcel in) {
        // Reads in the same order as writeToParcel. An empty or null string leaves the section
        // null, which reverses the empty-string encoding of a null section.
        JsonParser parser = new JsonParser();
        this.coreConfig = in.readParcelable(CoreConfig.class.getClassLoader());
        String pushNotificationsConfigAsString = in.readString();
        String scheduledNotificationsConfigAsString = in.readString();

        if (!TextUtils.isEmpty(pushNotificationsConfigAsString)) {
            this.pushNotificationsConfig = parser.parse(pushNotificationsConfigAsString);
        }
        if (!TextUtils.isEmpty(scheduledNotificationsConfigAsString)) {
            this.scheduledNotificationsConfig = parser.parse(scheduledNotificationsConfigAsString);
        }

        // The field is reset before readList, because readList appends into an existing list.
        this.localizationStrings = new ArrayList<>();
        in.readList(this.localizationStrings, LocalizationStrings.class.getClassLoader());
    }

    public static final Creator<SdkPlusConfig> CREATOR = new Creator<SdkPlusConfig>() {
        @Override
        public SdkPlusConfig createFromParcel(Parcel source) {
            return new SdkPlusConfig(source);
        }

        @Override
        public SdkPlusConfig[] newArray(int size) {
            return new SdkPlusConfig[size];
        }
    };
}
