package com.cyratra.android.plus.notifications.scheduled.time_window;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One element of "allowedTimeWindows": a daily window of local time, "HH:mm" to "HH:mm", in which
 * scheduled notifications may render. An end before the start runs past midnight.
 */
public class AllowedTimeWindows implements Parcelable {

    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;

    public AllowedTimeWindows() {
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
    }

    protected AllowedTimeWindows(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
    }

    public static final Creator<AllowedTimeWindows> CREATOR = new Creator<AllowedTimeWindows>() {
        @Override
        public AllowedTimeWindows createFromParcel(Parcel source) {
            return new AllowedTimeWindows(source);
        }

        @Override
        public AllowedTimeWindows[] newArray(int size) {
            return new AllowedTimeWindows[size];
        }
    };
}
