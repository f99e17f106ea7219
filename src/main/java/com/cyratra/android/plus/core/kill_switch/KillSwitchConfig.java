/*
 * Gson-mapped remote settings that can also be written to and rebuilt from a Parcel. The
 * frequent-crash guard settings are nested here and written as their own Parcelable. Both fields
 * start with defaults, so JSON without a key leaves that default in place when Gson builds the
 * object through the no-arg constructor.
 */
package com.cyratra.android.plus.core.kill_switch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The remote kill switch ("killSwitch" in the core config): while active, the SDK fetches no new
 * notification content. It also carries the frequent-crash guard settings.
 */
public class KillSwitchConfig implements Parcelable {

    /**
     * False by default, so a config without this key leaves the features allowed;
     * KillSwitchChecker.isAllowed returns its negation.
     */
    @SerializedName("isKillSwitchActive")
    private boolean killSwitchActive = false;

    /**
     * A fresh guard config with its own defaults: enabled, a limit of 3 crashes in one day, and
     * Kusto reporting.
     */
    @SerializedName("frequentCrashBlock")
    private FrequentCrashBlockConfig frequentCrashBlockConfig = new FrequentCrashBlockConfig();

    public KillSwitchConfig() {
    }

    /**
     * JSON key names; each call returns a new mutable list.
     */
    public static ArrayList<String> getRequiredFields() {
        return new ArrayList<>(Arrays.asList("isKillSwitchActive", "frequentCrashBlock"));
    }

    public boolean isKillSwitchActive() {
        return killSwitchActive;
    }

    public FrequentCrashBlockConfig getFrequentCrashBlockConfig() {
        return frequentCrashBlockConfig;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, a byte for the flag and then the nested config, must match the read
        // order in the Parcel constructor.
        dest.writeByte((byte) (killSwitchActive ? 1 : 0));
        dest.writeParcelable(frequentCrashBlockConfig, flags);
    }

    protected KillSwitchConfig(Parcel in) {
        killSwitchActive = in.readByte() != 0;
        // The nested config is read with its own class loader so that its CREATOR can be found.
        frequentCrashBlockConfig = in.readParcelable(FrequentCrashBlockConfig.class.getClassLoader());
    }

    public static final Creator<KillSwitchConfig> CREATOR = new Creator<KillSwitchConfig>() {
        @Override
        public KillSwitchConfig createFromParcel(Parcel source) {
            return new KillSwitchConfig(source);
        }

        @Override
        public KillSwitchConfig[] newArray(int size) {
            return new KillSwitchConfig[size];
        }
    };
}
