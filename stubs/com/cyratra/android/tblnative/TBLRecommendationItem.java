// Stand-in for the outside ad SDK (com.cyratra.android): one recommended item.
package com.cyratra.android.tblnative;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.utils.Logger;
import com.cyratra.android.utils.TBLOnClickHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Its data is the extra data map (see utils.StandInContent for the keys). Transient fields are
 * left out of JSON, Parcel and Java serialization, so an item read back from a cache opens its
 * URL without asking the unit's listener.
 */
public class TBLRecommendationItem implements Parcelable, Serializable {
    private static final String TAG = "TBLRecommendationItem";
    private static final int DEFAULT_THUMBNAIL_WIDTH = 400;
    private static final int DEFAULT_THUMBNAIL_HEIGHT = 300;

    private HashMap<String, String> mExtraDataMap;
    private String mPlacementName;
    private int mThumbnailWidth;
    private int mThumbnailHeight;

    private transient TBLNativeUnit mUnit;
    private transient boolean mAvailable;
    private transient Bitmap mThumbnail;

    /** For Gson. */
    private TBLRecommendationItem() {
        this.mExtraDataMap = new HashMap<>();
    }

    TBLRecommendationItem(HashMap<String, String> extraDataMap, String placementName,
                          int thumbnailWidth, int thumbnailHeight, TBLNativeUnit unit) {
        this.mExtraDataMap = extraDataMap;
        this.mPlacementName = placementName;
        this.mThumbnailWidth = thumbnailWidth;
        this.mThumbnailHeight = thumbnailHeight;
        this.mUnit = unit;
    }

    public HashMap<String, String> getExtraDataMap() {
        return mExtraDataMap;
    }

    /** The name of the placement this item came in. */
    public String getPlacement() {
        return mPlacementName;
    }

    /** Opens the item's URL, unless the unit's listener returns false from onItemClick. */
    public void handleClick(Context context) {
        String url = mExtraDataMap.get("url");
        TBLNativeListener listener = mUnit != null ? mUnit.getTBLNativeListener() : null;
        if (listener != null && !listener.onItemClick(mPlacementName, mExtraDataMap.get("id"), url,
                !"sponsored".equals(mExtraDataMap.get("origin")), null)) {
            return;
        }
        TBLOnClickHelper.openUrl(context, url);
    }

    public void notifyAvailable() {
        mAvailable = true;
        Logger.d(TAG, "available: " + mExtraDataMap.get("id"));
    }

    /**
     * This stub only logs the call, while the public class reports the item's visibility to the ad
     * service.
     */
    public void notifyVisible() {
        Logger.d(TAG, "visible: " + mExtraDataMap.get("id"));
    }

    int getThumbnailWidth() {
        return mThumbnailWidth;
    }

    int getThumbnailHeight() {
        return mThumbnailHeight;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    /** The ad service is not rebuilt: the event is written to the log. */
    public void reportEvent(String eventType, Map<String, String> params, String source) {
        Logger.i(TAG, "reportEvent " + eventType + " item=" + mExtraDataMap.get("id") + " source=" + source + " " + params);
    }

    public TBLImageView getThumbnailView(Context context) {
        return getThumbnailView(context,
                mThumbnailHeight > 0 ? mThumbnailHeight : DEFAULT_THUMBNAIL_HEIGHT,
                mThumbnailWidth > 0 ? mThumbnailWidth : DEFAULT_THUMBNAIL_WIDTH);
    }

    public TBLImageView getThumbnailView(Context context, int height, int width) {
        TBLImageView view = new TBLImageView(context);
        view.setItem(this);
        Bitmap bitmap = getThumbnail(width, height);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (mUnit != null && mUnit.getImagePlaceholder() != null) {
            view.setImageDrawable(mUnit.getImagePlaceholder());
        }
        return view;
    }

    public TextView getTitleView(Context context) {
        TextView view = new TextView(context);
        view.setText(mExtraDataMap.get("name"));
        return view;
    }

    /** Null when the item has no branding (organic items). */
    public TextView getBrandingView(Context context) {
        String branding = mExtraDataMap.get("branding");
        if (TextUtils.isEmpty(branding)) {
            return null;
        }
        TextView view = new TextView(context);
        view.setText(branding);
        return view;
    }

    /**
     * The thumbnail is drawn here, not downloaded: a plain picture in a colour taken from the
     * item id. Null for a size of 0 or less.
     */
    synchronized Bitmap getThumbnail(int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (mThumbnail == null || mThumbnail.getWidth() != width || mThumbnail.getHeight() != height) {
            int hash = String.valueOf(mExtraDataMap.get("id")).hashCode();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | (hash & 0x007F7F7F));
            mThumbnail = bitmap;
        }
        return mThumbnail;
    }

    void prefetchThumbnail() {
        getThumbnail(mThumbnailWidth > 0 ? mThumbnailWidth : DEFAULT_THUMBNAIL_WIDTH,
                mThumbnailHeight > 0 ? mThumbnailHeight : DEFAULT_THUMBNAIL_HEIGHT);
    }

    @Override
    public String toString() {
        return "TBLRecommendationItem" + mExtraDataMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPlacementName);
        dest.writeInt(mThumbnailWidth);
        dest.writeInt(mThumbnailHeight);
        dest.writeInt(mExtraDataMap.size());
        for (Map.Entry<String, String> entry : mExtraDataMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Parcelable.Creator<TBLRecommendationItem> CREATOR = new Parcelable.Creator<TBLRecommendationItem>() {
        @Override
        public TBLRecommendationItem createFromParcel(Parcel source) {
            String placementName = source.readString();
            int width = source.readInt();
            int height = source.readInt();
            int size = source.readInt();
            HashMap<String, String> data = new HashMap<>();
            for (int i = 0; i < size; i++) {
                data.put(source.readString(), source.readString());
            }
            return new TBLRecommendationItem(data, placementName, width, height, null);
        }

        @Override
        public TBLRecommendationItem[] newArray(int size) {
            return new TBLRecommendationItem[size];
        }
    };
}
