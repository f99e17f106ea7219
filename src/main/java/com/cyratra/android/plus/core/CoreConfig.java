/*
 * Holds core SDK settings read from JSON by Gson under the SerializedName keys, and can be written
 * to and read from a Parcel. The public no-argument constructor lets the field initializers apply,
 * so the cache lifetime and report frequency keep their defaults when the JSON omits them.
 */
package com.cyratra.android.plus.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.cyratra.android.plus.common.ConstantsHolder;
import com.cyratra.android.plus.core.kill_switch.KillSwitchConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class CoreConfig extends ConstantsHolder implements Parcelable {

    public CoreConfig() {
    }

    /**
     * Builds a fresh list on each call, so callers may modify it. The entries are JSON keys, not
     * Java field names, and the two fields with defaults are not listed.
     */
    public static ArrayList<String> getRequiredFields() {
        return new ArrayList<>(Arrays.asList(
                "_configVersion",
                "configRefreshJobTriggerIntervalMs",
                "configVariant",
                "taboolaApiKey",
                "killSwitch"
        ));
    }

    @SerializedName("configCacheExpirationTimeMs")
    private long configCacheExpirationTimeMs = TimeUnit.DAYS.toMillis(1);

    @SerializedName("configRefreshJobTriggerIntervalMs")
    private long configRefreshJobTriggerIntervalMs;

    @SerializedName("kustoReportFrequency")
    private float kustoReportFrequency = 0.1f;

    @SerializedName("_configVersion")
    private String configVersion;

    @SerializedName("configVariant")
    private String configVariant;

    @SerializedName("taboolaApiKey")
    private String taboolaApiKey;

    @SerializedName("killSwitch")
    private KillSwitchConfig killSwitch;

    public long getConfigCacheExpirationTimeMs() {
        return configCacheExpirationTimeMs;
    }

    public long getConfigRefreshJobTriggerIntervalMs() {
        return configRefreshJobTriggerIntervalMs;
    }

    public String getConfigVariant() {
        return configVariant;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public KillSwitchConfig getKillSwitch() {
        return killSwitch;
    }

    public float getKustoReportFrequency() {
        return kustoReportFrequency;
    }

    public String getTaboolaApiKey() {
        return taboolaApiKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(configVersion);
        parcel.writeLong(configCacheExpirationTimeMs);
        parcel.writeLong(configRefreshJobTriggerIntervalMs);
        parcel.writeFloat(kustoReportFrequency);
        parcel.writeString(configVariant);
        parcel.writeString(taboolaApiKey);
        parcel.writeParcelable(killSwitch, i);
    }

    public static final Creator<CoreConfig> CREATOR = new Creator<CoreConfig>() {
        @Override
        public CoreConfig createFromParcel(Parcel parcel) {
            return new CoreConfig(parcel);
        }

        @Override
        public CoreConfig[] newArray(int i) {
            return new CoreConfig[i];
        }
    };

    /**
     * The field initializers run first but are overwritten, since every field is read back here.
     */
    CoreConfig(Parcel in) {
        configVersion = in.readString();
        configCacheExpirationTimeMs = in.readLong();
        configRefreshJobTriggerIntervalMs = in.readLong();
        kustoReportFrequency = in.readFloat();
        configVariant = in.readString();
        taboolaApiKey = in.readString();
        killSwitch = in.readParcelable(KillSwitchConfig.class.getClassLoader());
    }
}
