/*
 * Wraps a placement id and its TBLPlacement so the pair can travel through an Android Parcel.
 * CREATOR rebuilds an instance from what writeToParcel wrote, reading the fields back in the same
 * order.
 */
package news.readerapp.data.content.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyratra.android.tblnative.TBLPlacement;

public class CachedPlacementContainer implements Parcelable {
    private long placementId;
    private TBLPlacement placement;

    public CachedPlacementContainer(long placementId, TBLPlacement placement) {
        this.placementId = placementId;
        this.placement = placement;
    }

    public long getPlacementId() {
        return placementId;
    }

    public TBLPlacement getPlacement() {
        return placement;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel constructor reads the long first and then the placement, so this write order
        // must match it. Swapping the two would misread both fields.
        parcel.writeLong(placementId);
        parcel.writeParcelable(placement, i);
    }


    protected CachedPlacementContainer(Parcel in) {
        placementId = in.readLong();
        this.placement = in.readParcelable(TBLPlacement.class.getClassLoader());
    }

    public static final Creator<CachedPlacementContainer> CREATOR = new Creator<CachedPlacementContainer>() {
        @Override
        public CachedPlacementContainer createFromParcel(Parcel in) {
            return new CachedPlacementContainer(in);
        }

        @Override
        public CachedPlacementContainer[] newArray(int size) {
            return new CachedPlacementContainer[size];
        }
    };
}
