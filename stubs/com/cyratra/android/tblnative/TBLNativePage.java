// Stand-in for the outside ad SDK (com.cyratra.android): a page that native units are built on.
package com.cyratra.android.tblnative;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLNativeListener;

import java.util.Map;

public class TBLNativePage {
    private final String sourceType;
    private final String pageUrl;

    public TBLNativePage(String sourceType, String pageUrl) {
        this.sourceType = sourceType;
        this.pageUrl = pageUrl;
    }

    /**
     * @param publisherName used when publisherInfo is null
     * @param requestData   may be null
     */
    public TBLNativeUnit build(String publisherName, TBLPublisherInfo publisherInfo,
                               TBLRequestData requestData, TBLNativeListener listener) {
        return new TBLNativeUnit(publisherName, publisherInfo, listener);
    }

    /** The stand-in's content does not depend on extra properties. */
    public void setPageExtraProperties(Map<String, String> properties) {
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
