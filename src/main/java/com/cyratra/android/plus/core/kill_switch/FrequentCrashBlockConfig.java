package com.cyratra.android.plus.core.kill_switch;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Frequent-crash guard ("frequentCrashBlock" in the kill switch). When maxCrashCount uncaught
 * exceptions fall within crashCountPeriodMs, the SDK features stay blocked until older crashes
 * leave the period. Each crash is reported through the actions (0 = Kusto, 1 = Kibana). The
 * no-arg defaults apply until a config is stored, and to keys missing from it.
 */
public class FrequentCrashBlockConfig implements Parcelable {

    @SerializedName("isEnabled")
    private boolean enabled = true;

    @SerializedName("maxCrashCount")
    private int maxCrashCount = 3;

    @SerializedName("crashCountPeriodMs")
    private long crashCountPeriodMs = TimeUnit.DAYS.toMillis(1);

    @SerializedName("crashActions")
    private ArrayList<Integer> crashActions = new ArrayList<>(Arrays.asList(0));

    public FrequentCrashBlockConfig() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getMaxCrashCount() {
        return maxCrashCount;
    }

    public long getCrashCountPeriodMs() {
        return crashCountPeriodMs;
    }

    public Integer[] getCrashActions() {
        return crashActions.toArray(new Integer[0]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeInt(maxCrashCount);
        dest.writeLong(crashCountPeriodMs);
        dest.writeList(crashActions);
    }

    protected FrequentCrashBlockConfig(Parcel in) {
        enabled = in.readByte() != 0;
        maxCrashCount = in.readInt();
        crashCountPeriodMs = in.readLong();
        crashActions = new ArrayList<>();
        in.readList(crashActions, Integer.class.getClassLoader());
    }

    public static final Creator<FrequentCrashBlockConfig> CREATOR = new Creator<FrequentCrashBlockConfig>() {
        @Override
        public FrequentCrashBlockConfig createFromParcel(Parcel source) {
            return new FrequentCrashBlockConfig(source);
        }

        @Override
        public FrequentCrashBlockConfig[] newArray(int size) {
            return new FrequentCrashBlockConfig[size];
        }
    };
}
