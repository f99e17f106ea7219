/*
 * Holds an ordered list of notification items plus an optional read-more item, as the content set
 * for scheduled notifications. It can be passed as a Serializable or a Parcelable. getSize,
 * isEmpty and getPlacements all read the same list. The parcel form holds the typed item list
 * followed by the read-more parcelable, and the Parcel constructor reads them in that order.
 */
package com.cyratra.android.plus.notifications.scheduled;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.plus.notifications.scheduled.read_more.ReadMoreNotificationItem;
import com.cyratra.android.tblnative.TBLPlacement;

import java.io.Serializable;
import java.util.ArrayList;

public final class TBContent implements Serializable, Parcelable {
    @NonNull
    private final ArrayList<NotificationItem> notificationItems;
    @Nullable
    private ReadMoreNotificationItem readMoreItem;

    public int getSize() {
        return notificationItems.size();
    }

    @NonNull
    public ArrayList<NotificationItem> getNotificationItems() {
        return notificationItems;
    }

    @NonNull
    public ArrayList<TBLPlacement> getPlacements() {
        // Builds a new list on each call, keeping item order: three items give three placements in
        // the same order. Editing the result leaves the items untouched.
        ArrayList<TBLPlacement> placements = new ArrayList<>();
        for (NotificationItem item : notificationItems) {
            placements.add(item.getPlacement());
        }
        return placements;
    }

    @Nullable
    public ReadMoreNotificationItem getReadMoreItem() {
        return readMoreItem;
    }

    public boolean isEmpty() {
        return notificationItems.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Items are written through their own writeToParcel, then the read-more item, which may be
        // null.
        dest.writeTypedList(this.notificationItems);
        dest.writeParcelable(this.readMoreItem, flags);
    }

    public TBContent(@NonNull ArrayList<NotificationItem> notificationItems, @Nullable ReadMoreNotificationItem readMoreItem) {
        this.notificationItems = notificationItems;
        this.readMoreItem = readMoreItem;
    }

    private TBContent(Parcel in) {
        // createTypedArrayList can return null. An empty list is substituted so the field stays
        // non-null.
        ArrayList<NotificationItem> temp = in.createTypedArrayList(NotificationItem.CREATOR);
        this.notificationItems = temp == null ? new ArrayList<>() : temp;
        // Reads the read-more item with its own class loader. It comes back null if it was written
        // as null.
        this.readMoreItem = in.readParcelable(ReadMoreNotificationItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<TBContent> CREATOR = new Parcelable.Creator<TBContent>() {
        @Override
        public TBContent createFromParcel(Parcel source) {
            return new TBContent(source);
        }

        @Override
        public TBContent[] newArray(int size) {
            return new TBContent[size];
        }
    };
}
