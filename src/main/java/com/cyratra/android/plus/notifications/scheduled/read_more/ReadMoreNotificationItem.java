package com.cyratra.android.plus.notifications.scheduled.read_more;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.cyratra.android.tblnative.TBLPlacement;

import java.io.Serializable;

/**
 * The pair shown by the read-more notification: the anchor placement taken from the fetched
 * content and the placement fetched for the read-more request.
 */
public class ReadMoreNotificationItem implements Parcelable, Serializable {
    @NonNull
    private TBLPlacement firstPlacement;
    @NonNull
    private TBLPlacement secondPlacement;

    public ReadMoreNotificationItem(@NonNull TBLPlacement firstPlacement, @NonNull TBLPlacement secondPlacement) {
        this.firstPlacement = firstPlacement;
        this.secondPlacement = secondPlacement;
    }

    /**
     * The anchor placement, whose thumbnail the read-more notification shows.
     */
    @NonNull
    public TBLPlacement getFirstPlacement() {
        return firstPlacement;
    }

    /**
     * The read-more placement, whose title and description the notification shows.
     */
    @NonNull
    public TBLPlacement getSecondPlacement() {
        return secondPlacement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.firstPlacement, flags);
        dest.writeParcelable(this.secondPlacement, flags);
    }

    protected ReadMoreNotificationItem(Parcel in) {
        this.firstPlacement = in.readParcelable(TBLPlacement.class.getClassLoader());
        this.secondPlacement = in.readParcelable(TBLPlacement.class.getClassLoader());
    }

    public static final Parcelable.Creator<ReadMoreNotificationItem> CREATOR = new Parcelable.Creator<ReadMoreNotificationItem>() {
        @Override
        public ReadMoreNotificationItem createFromParcel(Parcel source) {
            return new ReadMoreNotificationItem(source);
        }

        @Override
        public ReadMoreNotificationItem[] newArray(int size) {
            return new ReadMoreNotificationItem[size];
        }
    };
}
