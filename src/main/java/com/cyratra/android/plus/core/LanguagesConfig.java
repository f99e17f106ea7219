/*
 * Holds a language setting parsed from JSON by Gson and passed between components as a Parcelable.
 * A cache expiration time and a nested publisher map are the only state, and the Parcel read order
 * must mirror the write order exactly. If the JSON omits the expiration key, the value given at
 * field initialisation stays in place.
 */
package com.cyratra.android.plus.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LanguagesConfig implements Parcelable {

    public static final String DEFAULT_NAME = "default";

    private static final String LANGUAGES = "languages";
    private static final String PUBLISHER = "publisher";
    private static final String CONFIG_CACHE_EXPIRATION_TIME_MS = "configCacheExpirationTimeMs";

    @SerializedName(CONFIG_CACHE_EXPIRATION_TIME_MS)
    private long configCacheExpirationTimeMs = TimeUnit.DAYS.toMillis(1);

    @SerializedName(LANGUAGES)
    private Languages languages;

    public LanguagesConfig() {
    }

    public static final Creator<LanguagesConfig> CREATOR = new Creator<LanguagesConfig>() {
        @Override
        public LanguagesConfig createFromParcel(Parcel source) {
            return new LanguagesConfig(source);
        }

        @Override
        public LanguagesConfig[] newArray(int size) {
            return new LanguagesConfig[size];
        }
    };

    public long getConfigCacheExpirationTimeMs() {
        return configCacheExpirationTimeMs;
    }

    public Languages getLanguages() {
        return languages;
    }

    @NonNull
    @Override
    public String toString() {
        return "LanguagesConfig{" +
                "configCacheExpirationTimeMs=" + configCacheExpirationTimeMs +
                ", languages=" + languages +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long goes first and the nested parcelable second; the Parcel constructor reads them
        // in this same order, so reordering either side corrupts the fields.
        dest.writeLong(this.configCacheExpirationTimeMs);
        dest.writeParcelable(this.languages, flags);
    }

    protected LanguagesConfig(Parcel in) {
        this.configCacheExpirationTimeMs = in.readLong();
        this.languages = in.readParcelable(Languages.class.getClassLoader());
    }

    public static class Languages implements Parcelable {

        public Languages() {
        }

        @SerializedName(PUBLISHER)
        private Map<String, String> publishers = new HashMap<>();

        public static final Creator<Languages> CREATOR = new Creator<Languages>() {
            @Override
            public Languages createFromParcel(Parcel source) {
                return new Languages(source);
            }

            @Override
            public Languages[] newArray(int size) {
                return new Languages[size];
            }
        };

        public Map<String, String> getPublishers() {
            return publishers;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeMap(this.publishers);
        }

        Languages(Parcel in) {
            // The field initialiser has already created the map before this body runs, so readMap
            // fills that map directly.
            in.readMap(this.publishers, String.class.getClassLoader());
        }
    }
}
