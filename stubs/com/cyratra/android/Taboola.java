// Stand-in for the outside ad SDK (com.cyratra.android): its static entry point.
package com.cyratra.android;

import com.cyratra.android.tblnative.TBLNativePage;
import com.cyratra.android.tblweb.TBLWebPage;
import com.cyratra.android.utils.Logger;

import java.util.Map;

public final class Taboola {
    private static final String TAG = "Taboola";

    private static volatile TBLPublisherInfo publisherInfo;

    private Taboola() {
    }

    public static void init(TBLPublisherInfo info) {
        publisherInfo = info;
        Logger.d(TAG, "init " + info);
    }

    /** Null before init. */
    public static TBLPublisherInfo getPublisherInfo() {
        return publisherInfo;
    }

    /** The stand-in's content does not depend on extra properties: they are logged only. */
    public static void setGlobalExtraProperties(Map<String, String> properties) {
        Logger.d(TAG, "global extra properties " + properties);
    }

    public static TBLNativePage getNativePage(String sourceType, String pageUrl) {
        return new TBLNativePage(sourceType, pageUrl);
    }

    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        return new TBLClassicPage(pageType, pageUrl);
    }

    public static TBLWebPage getWebPage() {
        return new TBLWebPage();
    }

    public static TaboolaSdk getTaboolaImpl() {
        return TaboolaSdk.getInstance();
    }
}
