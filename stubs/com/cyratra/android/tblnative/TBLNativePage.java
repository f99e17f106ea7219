// Stand-in for the outside ad SDK (com.cyratra.android): a page that native units are built on.
package com.cyratra.android.tblnative;

import com.cyratra.android.TBLPublisherInfo;
import com.cyratra.android.listeners.TBLNativeListener;

import java.util.HashMap;
import java.util.Map;

public class TBLNativePage {
    private final String sourceType;
    private final String pageUrl;
    private final Map<String, String> pageExtraProperties = new HashMap<>();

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
        return new TBLNativeUnit(this, publisherName, publisherInfo, requestData, listener);
    }

    /** Added to (and replacing keys of) the properties set before. */
    public void setPageExtraProperties(Map<String, String> properties) {
        if (properties != null) {
            pageExtraProperties.putAll(properties);
        }
    }

    public Map<String, String> getPageExtraProperties() {
        return pageExtraProperties;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getPageUrl() {
        return pageUrl;
    }
}
