// Stand-in for the AppsFlyer SDK (5.x API): keeps tracked events where a run can read them.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<Event> trackedEvents = new ArrayList<>();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    /**
     * Starts tracking. The attribution service is not reachable from here, so no conversion data
     * is ever reported to the listener.
     */
    public synchronized void startTracking(Context context) {
    }

    /** Records an in-app event; the values are copied. Events before startTracking are kept too. */
    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        trackedEvents.add(new Event(eventName, eventValues == null
                ? Collections.emptyMap() : new LinkedHashMap<>(eventValues)));
    }

    /** The uninstall service is not rebuilt: the token is not kept. */
    public synchronized void updateServerUninstallToken(Context context, String token) {
    }

    /** The events given to trackEvent, oldest first. */
    public synchronized List<Event> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
    }

    /** One tracked event: its name and a copy of its values. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = Collections.unmodifiableMap(values);
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }
}
