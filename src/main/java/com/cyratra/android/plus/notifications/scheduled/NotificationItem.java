/*
 * Pairs one TBLPlacement with a hot-item flag, and can be passed both as a Parcelable and as a
 * Serializable. In parcel form it holds the placement followed by one byte for the flag, and the
 * Parcel constructor reads them back in that order.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.cyratra.android.tblnative.TBLPlacement;

import java.io.Serializable;

public class NotificationItem implements Parcelable, Serializable {
    @NonNull
    private TBLPlacement placement;
    /**
     * False when built with the one-argument constructor. It can change after construction through
     * setHotItem.
     */
    private boolean hotItem;

    public NotificationItem(@NonNull TBLPlacement placement) {
        this(placement, false);
    }

    @NonNull
    public TBLPlacement getPlacement() {
        return placement;
    }

    public boolean isHotItem() {
        return hotItem;
    }

    public void setHotItem(boolean hotItem) {
        this.hotItem = hotItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.placement, flags);
        // The boolean becomes a single byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.hotItem ? (byte) 1 : (byte) 0);
    }

    /**
     * Package-private, so only code in this package can set the flag at creation time.
     */
    NotificationItem(@NonNull TBLPlacement placement, boolean hotItem) {
        this.placement = placement;
        this.hotItem = hotItem;
    }

    protected NotificationItem(Parcel in) {
        // The placement is read with TBLPlacement's class loader. It must come before the flag
        // byte, to mirror writeToParcel.
        this.placement = in.readParcelable(TBLPlacement.class.getClassLoader());
        this.hotItem = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NotificationItem> CREATOR = new Parcelable.Creator<NotificationItem>() {
        @Override
        public NotificationItem createFromParcel(Parcel source) {
            return new NotificationItem(source);
        }

        @Override
        public NotificationItem[] newArray(int size) {
            return new NotificationItem[size];
        }
    };
}
