// Stand-in for the outside ad SDK (com.cyratra.android): a batch of items of one placement.
package com.cyratra.android.tblnative;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Batch 0 is the first answer for a placement and is named as requested; the next batches are
 * named "<name> <batchId>".
 */
public class TBLPlacement implements Parcelable, Serializable {
    private String mName;
    private int mBatchId;
    private ArrayList<TBLRecommendationItem> mItems;

    /** For Gson. */
    private TBLPlacement() {
        this.mItems = new ArrayList<>();
    }

    TBLPlacement(String name, int batchId, ArrayList<TBLRecommendationItem> items) {
        this.mName = name;
        this.mBatchId = batchId;
        this.mItems = items;
    }

    public String getName() {
        return mName;
    }

    public int getBatchId() {
        return mBatchId;
    }

    public ArrayList<TBLRecommendationItem> getItems() {
        return mItems;
    }

    /** The thumbnails are drawn locally (see TBLRecommendationItem), so this draws them now. */
    public void prefetchThumbnails() {
        if (mItems != null) {
            for (TBLRecommendationItem item : mItems) {
                item.prefetchThumbnail();
            }
        }
    }

    /** The name without the " <batchId>" suffix of a next batch. */
    String getBaseName() {
        String suffix = " " + mBatchId;
        return mBatchId > 0 && mName.endsWith(suffix) ? mName.substring(0, mName.length() - suffix.length()) : mName;
    }

    @Override
    public String toString() {
        return "TBLPlacement{name=" + mName + ", batchId=" + mBatchId + ", items=" + (mItems != null ? mItems.size() : 0) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeInt(mBatchId);
        dest.writeTypedList(mItems);
    }

    public static final Parcelable.Creator<TBLPlacement> CREATOR = new Parcelable.Creator<TBLPlacement>() {
        @Override
        public TBLPlacement createFromParcel(Parcel source) {
            String name = source.readString();
            int batchId = source.readInt();
            ArrayList<TBLRecommendationItem> items = source.createTypedArrayList(TBLRecommendationItem.CREATOR);
            return new TBLPlacement(name, batchId, items);
        }

        @Override
        public TBLPlacement[] newArray(int size) {
            return new TBLPlacement[size];
        }
    };
}
