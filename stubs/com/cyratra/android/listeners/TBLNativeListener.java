// Stand-in for the outside ad SDK (com.cyratra.android): callbacks of a native unit.
package com.cyratra.android.listeners;

public abstract class TBLNativeListener {

    /** Return true to let the SDK open the clicked item's URL, false when the app handles it. */
    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
        return true;
    }
}
