// Stand-in for the outside ad SDK (com.cyratra.android): callbacks of a stories unit.
package com.cyratra.android.listeners;

/** Every method may be overridden; the defaults do nothing. */
public class TBLStoriesListener {

    /** The stories could not be loaded. */
    public void onStoriesError(String error) {
    }

    /** A story opened full screen, over the app's own UI. */
    public void onStoriesFullScreenOpen() {
    }

    /** The full-screen story closed, and the app's UI shows again. */
    public void onStoriesFullScreenClose() {
    }
}
