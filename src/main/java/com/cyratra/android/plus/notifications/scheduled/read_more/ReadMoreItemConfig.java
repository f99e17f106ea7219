package com.cyratra.android.plus.notifications.scheduled.read_more;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The "readMoreItem" section of the scheduled notifications config: whether the read-more
 * notification is on, and the placement its item is fetched from.
 */
public class ReadMoreItemConfig implements Parcelable {

    /**
     * Off unless the config turns it on, so a config without the section fetches no read-more item.
     */
    @SerializedName("isReadMoreFeatureEnabled")
    private boolean enabled = false;

    @SerializedName("placementName")
    private String placementName = "";

    public ReadMoreItemConfig() {
    }

    /**
     * The JSON keys of this section; the validator requires all of them when the section is present.
     */
    @NonNull
    public static ArrayList<String> getSerializedNames() {
        return new ArrayList<>(Arrays.asList(
                "isReadMoreFeatureEnabled",
                "placementName"
        ));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getPlacementName() {
        return placementName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.placementName);
    }

    protected ReadMoreItemConfig(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.placementName = in.readString();
    }

    public static final Creator<ReadMoreItemConfig> CREATOR = new Creator<ReadMoreItemConfig>() {
        @Override
        public ReadMoreItemConfig createFromParcel(Parcel source) {
            return new ReadMoreItemConfig(source);
        }

        @Override
        public ReadMoreItemConfig[] newArray(int size) {
            return new ReadMoreItemConfig[size];
        }
    };
}
