// Stand-in for the outside ad SDK (com.cyratra.android): the SDK core object.
package com.cyratra.android;

import android.content.Context;

import com.cyratra.android.context.AppContextHolder;
import com.cyratra.android.global_components.advertisingid.TBLAdvertisingIdInfo;
import com.cyratra.android.global_components.eventsmanager.events.TBLMobileEvent;
import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.NetworkManager;
import com.google.gson.Gson;

/** One per process, reached with getInstance() or Taboola.getTaboolaImpl(). */
public class TaboolaSdk {
    private static final String TAG = "TaboolaSdk";
    private static final TaboolaSdk INSTANCE = new TaboolaSdk();

    private TBLAdvertisingIdInfo advertisingIdInfo;
    private NetworkManager networkManager;

    private TaboolaSdk() {
    }

    public static TaboolaSdk getInstance() {
        return INSTANCE;
    }

    public synchronized TBLAdvertisingIdInfo getAdvertisingIdInfo() {
        if (advertisingIdInfo == null) {
            advertisingIdInfo = new TBLAdvertisingIdInfo();
        }
        return advertisingIdInfo;
    }

    /** Needs the application context (AppContextHolder). */
    public synchronized NetworkManager getNetworkManager() {
        if (networkManager == null) {
            Context context = AppContextHolder.getInstance().getContext();
            if (context == null) {
                throw new IllegalStateException("No application context: call AppContextHolder.setContext first");
            }
            networkManager = new NetworkManager(context);
        }
        return networkManager;
    }

    /**
     * The handler becomes the default one; the handler that was there before still gets each
     * exception afterwards.
     */
    public void registerExceptionHandler(final Thread.UncaughtExceptionHandler blocker) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                blocker.uncaughtException(thread, throwable);
            } finally {
                if (previous != null && previous != blocker) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /** The ad service is not rebuilt: the events are written to the log as JSON. */
    public void reportEvents(TBLPublisherInfo publisherInfo, TBLMobileEvent... events) {
        String json;
        try {
            json = new Gson().toJson(events);
        } catch (RuntimeException e) {
            json = String.valueOf(events != null ? events.length : 0) + " events";
        }
        Logger.i(TAG, "reportEvents publisher=" + (publisherInfo != null ? publisherInfo.getPublisherName() : null)
                + " events=" + json);
    }
}
