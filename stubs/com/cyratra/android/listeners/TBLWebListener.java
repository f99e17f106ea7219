// Stand-in for the outside ad SDK (com.cyratra.android): callbacks of a web page integration.
package com.cyratra.android.listeners;

public class TBLWebListener {

    /** Return true to let the SDK open the clicked URL, false when the app handles it. */
    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
        return true;
    }
}
