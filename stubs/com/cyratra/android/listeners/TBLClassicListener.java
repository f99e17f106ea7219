// Stand-in for the outside ad SDK (com.cyratra.android): callbacks of a classic unit.
package com.cyratra.android.listeners;

/** Every method may be overridden; the defaults do nothing. */
public class TBLClassicListener {

    /** Return true to let the SDK open the clicked URL, false when the app handles it. */
    public boolean onItemClick(String placementName, String itemId, String clickUrl, boolean isOrganic, String customData) {
        return true;
    }

    public void onAdReceiveSuccess() {
    }

    public void onAdReceiveFail(String error) {
    }

    public void onUpdateContentCompleted() {
    }

    /** The unit's content height in pixels. */
    public void onResize(int height) {
    }

    public void onEvent(int actionType, String data) {
    }

    public void onTaboolaWidgetOnTop() {
    }
}
