// Stand-in for the outside ad SDK (com.cyratra.android): a native unit, the source of placements.
package com.cyratra.android.tblnative;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLNativeListener;
import com.cyratra.android.utils.StandInContent;
import com.cyratra.android.utils.TBLOnClickHelper;

import java.util.Locale;

/** Fetches go through its TBLNativeUnitInternal, reached with TBLNativeUnitAccessor. */
public class TBLNativeUnit {
    private final String publisherName;
    private final TBLPublisherInfo publisherInfo;
    private final TBLNativeUnitInternal internalUnit;
    private volatile TBLNativeListener listener;
    private volatile Drawable imagePlaceholder;

    TBLNativeUnit(String publisherName, TBLPublisherInfo publisherInfo, TBLNativeListener listener) {
        this.publisherName = publisherName;
        this.publisherInfo = publisherInfo;
        this.listener = listener;
        this.internalUnit = new TBLNativeUnitInternal(this);
    }

    /** Shown in thumbnails that cannot be drawn. */
    public void setImagePlaceholder(Drawable placeholder) {
        this.imagePlaceholder = placeholder;
    }

    public Drawable getImagePlaceholder() {
        return imagePlaceholder;
    }

    public void setTBLNativeListener(TBLNativeListener listener) {
        this.listener = listener;
    }

    public TBLNativeListener getTBLNativeListener() {
        return listener;
    }

    /** True once the unit has a publisher. */
    public boolean isInitialized() {
        return !TextUtils.isEmpty(getPublisher());
    }

    /** Opens the page that tells who recommends the content. */
    public void handleAttributionClick(Context context) {
        TBLOnClickHelper.openUrl(context, StandInContent.ATTRIBUTION_URL + Locale.getDefault().getCountry());
    }

    /** The publisher of the publisher info, else the name given to build. */
    public String getPublisher() {
        return publisherInfo != null && !TextUtils.isEmpty(publisherInfo.getPublisherName())
                ? publisherInfo.getPublisherName() : publisherName;
    }

    TBLNativeUnitInternal getInternalUnit() {
        return internalUnit;
    }
}
